package com.dalleria.license.model;

import com.dalleria.license.encoding.StringDecoder;
import java.util.List;

/**
 * class name   :  FloatingLicense
 * description  :  This class contains the floating information.
 *
 */

public final class FloatingLicense {
	private String USER_COUNT;

	private String DEVICE_COUNT;

	private List BROWSER;

	private List APP_ID;

	private String OPTIONS;


	/**
	 * method name  : setBrowser
	 * method       : method for setter
	 * 			
	 */
	public void setBrowser(List browser) {
		this.BROWSER = browser;
	}

	/**
	 * method name  : setAppId
	 * method       : method for setter
	 * 			
	 */
	public void setAppId(List appId) {
		this.APP_ID = appId;
	}
	/**
	 * method name  : getAppId
	 * method       : method for getter
	 * 			
	 */
	public List getAppId() {
		return APP_ID;
	}
	/**
	 * method name  : getOptions
	 * method       : method for getter
	 * 			
	 */
	public String getOptions() {
		return OPTIONS;
	}
	/**
	 * method name  : getBrowser
	 * method       : method for getter
	 * 			
	 */
	public List getBrowser() {
		return BROWSER;
	}

	/**
	 * method name  : toString
	 * method       : Returns formated string.
	 * 			
	 */
	@Override
	public String toString() {
		StringBuffer floatingStr = new StringBuffer();
		floatingStr.append(StringDecoder.decode(""));
		floatingStr.append(StringDecoder.decode(""));

		floatingStr.append(this.USER_COUNT);

		floatingStr.append(StringDecoder.decode(""));
		floatingStr.append(this.DEVICE_COUNT);

		floatingStr.append(StringDecoder.decode(""));
		if(this.BROWSER != null)
			floatingStr.append(this.BROWSER.toString());
		else
			floatingStr.append(StringDecoder.decode(""));

		floatingStr.append(StringDecoder.decode(""));
		if(this.APP_ID != null)
			floatingStr.append(this.APP_ID.toString());
		else
			floatingStr.append(StringDecoder.decode(""));

		floatingStr.append(StringDecoder.decode(""));
		floatingStr.append(this.OPTIONS);


		return floatingStr.toString();
	}

	/**
	 * method name  : setOptions
	 * method       : method for setter
	 * 			
	 */
	public void setOptions(String options) {
		this.OPTIONS = options;
	}

	/**
	 * method name  : setUserCount
	 * method       : method for setter
	 * 			
	 */
	public void setUserCount(String count) {
		this.USER_COUNT = count;
	}
	/**
	 * method name  : getUserCount
	 * method       : method for getter
	 * 			
	 */
	public String getUserCount() {
		return USER_COUNT;
	}

	/**
	 * method name  : setDeviceCount
	 * method       : method for setter
	 * 			
	 */
	public void setDeviceCount(String deviceCount) {
		this.DEVICE_COUNT = deviceCount;
	}

	/**
	 * Constructor for Initialization
	 * 
	 */
	public FloatingLicense(String userCount, String deviceCount, List Browser, List AppId, String Options) {
		this.USER_COUNT = userCount;
		this.DEVICE_COUNT = deviceCount;
		this.BROWSER = Browser;
		this.APP_ID = AppId;
		this.OPTIONS = Options;
	}
	/**
	 * method name  : getDeviceCount
	 * method       : method for getter
	 * 			
	 */
	public String getDeviceCount() {
		return DEVICE_COUNT;
	}

}
