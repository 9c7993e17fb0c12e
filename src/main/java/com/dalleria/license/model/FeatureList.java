package com.dalleria.license.model;

import com.dalleria.license.validation.StringHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * class name   :  FeatureList
 * description  :  This class contains the license information of feature.
 *
 */

public final class FeatureList {
	private List FEATURE_LIST;

	private List FEATURE_NAME_LIST;

	private Map FEATURE_MAP; // K : Feature , V : FloatingLicense 

	private Map FEATURE_EXPIREDT_MAP; // K : Feature , V : ExpireDate 


	/**
	 * method name  : setFeatureList
	 * method       : method for setter
	 * 			
	 */
	public void setFeatureList(List featureList){
		this.FEATURE_LIST = featureList;
	}

	/**
	 * method name  : getFeatureNameList
	 * method       : method for getter
	 * 			
	 */
	public List getFeatureNameList(){
		return this.FEATURE_NAME_LIST;
	}
	/**
	 * method name  : getFeatureList
	 * method       : method for getter
	 * 			
	 */
	public List getFeatureList(){
		return this.FEATURE_LIST;
	}
	/**
	 * method name  : toString
	 * method       : Returns formated string.
	 * 			
	 */
	@Override
	public String toString(){

		StringBuffer targetFeatureList = new StringBuffer();

		if(this.FEATURE_LIST != null){

			for(int i = 0;i < this.FEATURE_LIST.size();i++){
				targetFeatureList.append( ((LicenseFeature)this.FEATURE_LIST.get(i)) .toString());
			}
		}else{
			targetFeatureList.append(StringHelper.decode(""));
		}

		return targetFeatureList.toString();

	}
	/**
	 * method name  : buildExpireDtMap
	 * method       : method for creating the expiration date information 
	 * 			
	 */
	private Map buildExpireDtMap(List featureList){
		Map exireDtMap = new HashMap();
		if(featureList != null && featureList.size() > 0){

			for(int j = 0;j < featureList.size();j++){
				exireDtMap.put(((LicenseFeature)featureList.get(j)).getFeatureName(),((LicenseFeature)featureList.get(j)).getExpireDt());
			}

		}
		return exireDtMap;
	}

	/**
	 * method name  : getProductFeatureFloating
	 * method       : method for getter
	 * 			
	 */
	public FloatingLicense getProductFeatureFloating(String featureName){
		if(this.FEATURE_LIST != null && this.FEATURE_LIST.size() > 0)
			return (FloatingLicense) this.FEATURE_MAP.get(featureName);
		else
			return null;
	}
	/**
	 * method name  : buildFloatingMap
	 * method       : method for creating the floating information 
	 * 			
	 */
	private Map buildFloatingMap(List featureList){
		Map floatingMap = new HashMap();
		if(featureList != null && featureList.size() > 0){

			for(int j = 0;j < featureList.size();j++){
				floatingMap.put(((LicenseFeature)featureList.get(j)).getFeatureName(),((LicenseFeature)featureList.get(j)).getFloating());
			}

		}
		return floatingMap;

	}
	/**
	 * Constructor for Initialization
	 * 
	 */

	public FeatureList(List featureList) {
		this.FEATURE_LIST = featureList;

		if(this.FEATURE_LIST != null && this.FEATURE_LIST.size() > 0){

			this.FEATURE_NAME_LIST = buildNameList(this.FEATURE_LIST);
			this.FEATURE_MAP = buildFloatingMap(this.FEATURE_LIST);
			this.FEATURE_EXPIREDT_MAP = buildExpireDtMap(this.FEATURE_LIST);

		}

	}
	/**
	 * method name  : getFeatureExpireDtList
	 * method       : method for getter
	 * 			
	 */
	public Map getFeatureExpireDtList(){
		return this.FEATURE_EXPIREDT_MAP;
	}

	/**
	 * method name  : buildNameList
	 * method       : method for creating the name information 
	 * 			
	 */
	private List buildNameList(List featureList){
		List featureNameList = null;
		if(this.FEATURE_LIST != null && this.FEATURE_LIST.size() > 0){

			featureNameList = new ArrayList();
			for(int j = 0;j < this.FEATURE_LIST.size();j++){
				featureNameList.add(((LicenseFeature)this.FEATURE_LIST.get(j)).getFeatureName());
			}

		}
		return featureNameList;

	}



}
