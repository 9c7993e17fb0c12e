package com.dalleria.license.model;

import com.dalleria.license.validation.StringHelper;

/**
 * class name   :  LicenseFeature
 * description  :  This class contains the information of product feature.
 *
 */

public final class LicenseFeature {
	private String EXPIRE_DATE;
	private String FEATURE_NAME;
	private FloatingLicense FLOATING;




	/**
	 * method name  : setExpireDt
	 * method       : method for setter
	 * 			
	 */
	public void setExpireDt(String expireDt){
		this.EXPIRE_DATE = expireDt;
	}

	/**
	 * method name  : getFeatureName
	 * method       : method for getter
	 * 			
	 */
	public String getFeatureName(){
		return this.FEATURE_NAME;
	}

	/**
	 * method name  : getFloating
	 * method       : method for getter
	 * 			
	 */
	public FloatingLicense getFloating(){
		return this.FLOATING;
	}
	/**
	 * method name  : getExpireDt
	 * method       : method for getter
	 * 			
	 */
	public String getExpireDt(){
		return this.EXPIRE_DATE;
	}
	/**
	 * Constructor for Initialization
	 * 
	 */
	public LicenseFeature(String featureName, String expireDt, FloatingLicense floating) {
		this.FEATURE_NAME = featureName;
		this.EXPIRE_DATE = expireDt;
		this.FLOATING = floating;
	}
	/**
	 * method name  : toString
	 * method       : Returns formated string.
	 * 			
	 */
	@Override
	public String toString(){
		StringBuffer licenseFeatureStr = new StringBuffer();

		licenseFeatureStr.append(StringHelper.decode(""));
		licenseFeatureStr.append(StringHelper.decode(""));
		licenseFeatureStr.append(this.FEATURE_NAME);
		licenseFeatureStr.append(StringHelper.decode(""));
		licenseFeatureStr.append(StringHelper.decode(""));
		licenseFeatureStr.append(this.EXPIRE_DATE);
		licenseFeatureStr.append(StringHelper.decode(""));

		if(this.FLOATING != null)
			licenseFeatureStr.append(this.FLOATING.toString());
		else
			licenseFeatureStr.append(StringHelper.decode(""));
		licenseFeatureStr.append(StringHelper.decode(""));
		return licenseFeatureStr.toString();
	}
	/**
	 * method name  : setFloating
	 * method       : method for setter
	 * 			
	 */
	public void setFloating(FloatingLicense floating){
		this.FLOATING = floating;
	}

	/**
	 * method name  : setFeatureName
	 * method       : method for setter
	 * 			
	 */
	public void setFeatureName(String featureName){
		this.FEATURE_NAME = featureName;
	}


}
