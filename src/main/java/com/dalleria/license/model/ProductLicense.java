package com.dalleria.license.model;

import com.dalleria.license.encoding.StringDecoder;

/**
 * class name   :  ProductLicense
 * description  :  This class contains the product information.
 *
 */

public final class ProductLicense {

	private String PRODUCT_NAME;

	private String PRODUCT_VERSION;

	private String SITE_NAME;

	private String SITE_CODE;

	private String LICENSE_CODE;

	private String ISSUER;

	private String ISSUED_DATE;

	private String EXPIRE_DATE;

	private String LICENSE_TYPE;

	/**
	 * method name  : setSiteName
	 * method       : method for setter
	 * 			
	 */
	public void setSiteName(String siteName) {
		this.SITE_NAME = siteName;
	}
	/**
	 * method name  : getSiteCode
	 * method       : method for getter
	 * 			
	 */
	public String getSiteCode() {
		return SITE_CODE;
	}
	/**
	 * method name  : getSiteName
	 * method       : method for getter
	 * 			
	 */
	public String getSiteName() {
		return SITE_NAME;
	}


	/**
	 * method name  : setExpireDt
	 * method       : method for setter
	 * 			
	 */
	public void setExpireDt(String expireDt) {
		this.EXPIRE_DATE = expireDt;
	}
	/**
	 * method name  : getIssuer
	 * method       : method for getter
	 * 			
	 */
	public String getIssuer() {
		return ISSUER;
	}
	/**
	 * method name  : getLicenseType
	 * method       : method for getter
	 * 			
	 */
	public String getLicenseType() {
		return LICENSE_TYPE;
	}
	/**
	 * method name  : setProductNm
	 * method       : method for setter
	 * 			
	 */
	public void setProductNm(String productNm) {
		this.PRODUCT_NAME = productNm;
	}
	/**
	 * method name  : toString
	 * method       : Returns formated string.
	 * 			
	 */
	@Override
	public String toString(){
		StringBuilder list = new StringBuilder();

		list.append(StringDecoder.decode(""));
		list.append(this.PRODUCT_NAME);
		list.append(StringDecoder.decode(""));
		list.append(this.PRODUCT_VERSION);
		list.append(StringDecoder.decode(""));
		list.append(this.SITE_NAME);
		list.append(StringDecoder.decode(""));
		list.append(this.SITE_CODE);
		list.append(StringDecoder.decode(""));
		list.append(this.LICENSE_CODE);
		list.append(StringDecoder.decode(""));
		list.append(this.ISSUER);
		list.append(StringDecoder.decode(""));
		list.append(this.ISSUED_DATE);
		list.append(StringDecoder.decode(""));
		list.append(this.EXPIRE_DATE);
		list.append(StringDecoder.decode(""));
		list.append(this.LICENSE_TYPE);
		list.append(StringDecoder.decode(""));

		return list.toString();
	}
	/**
	 * method name  : setSiteCode
	 * method       : method for setter
	 * 			
	 */
	public  void setSiteCode(String siteCode) {
		this.SITE_CODE = siteCode;
	}
	/**
	 * method name  : getExpireDate
	 * method       : method for getter
	 * 			
	 */
	public String getExpireDate(){
		return this.EXPIRE_DATE;
	}
	/**
	 * method name  : setLicenseCode
	 * method       : method for setter
	 * 			
	 */
	public  void setLicenseCode(String code) {
		this.LICENSE_CODE = code;
	}
	/**
	 * method name  : getLicenseCode
	 * method       : method for getter
	 * 			
	 */
	public String getLicenseCode(){
		return this.LICENSE_CODE;
	}


	/**
	 * method name  : getProductVersion
	 * method       : method for getter
	 * 			
	 */
	public String getProductVersion() {
		return PRODUCT_VERSION;
	}

	/**
	 * method name  : setLicenseType
	 * method       : method for setter
	 * 			
	 */
	public void setLicenseType(String devType) {
		this.LICENSE_TYPE = devType;
	}

	/**
	 * method name  : getProductNm
	 * method       : method for getter
	 * 			
	 */
	public String getProductNm() {
		return PRODUCT_NAME;
	}

	/**
	 * method name  : setProductVersion
	 * method       : method for setter
	 * 			
	 */
	public void setProductVersion(String productVersion) {
		this.PRODUCT_VERSION = productVersion;
	}

	/**
	 * method name  : setIssuedDate
	 * method       : method for setter
	 * 			
	 */
	public  void setIssuedDate(String issuedDate) {
		this.ISSUED_DATE = issuedDate;
	}
	/**
	 * method name  : getIssuedDate
	 * method       : method for getter
	 * 			
	 */
	public String getIssuedDate() {
		return ISSUED_DATE;
	}
	/**
	 * method name  : setIssuer
	 * method       : method for setter
	 * 			
	 */
	public void setIssuer(String issuer){
		this.ISSUER = issuer;
	}
	/**
	 * Constructor for Initialization
	 * 
	 */
	public ProductLicense(String nm,String version,String sitenm,String sitecode,String code,String issuer,String issudate,String expire,String devtype) {
		this.PRODUCT_NAME = nm;
		this.PRODUCT_VERSION = version;
		this.SITE_NAME = sitenm;
		this.SITE_CODE = sitecode;
		this.LICENSE_CODE = code;
		this.ISSUER = issuer;
		this.ISSUED_DATE = issudate;
		this.EXPIRE_DATE = expire;
		this.LICENSE_TYPE = devtype;
	}

}
