/*
 * A checked exception carrying a numeric error code and an optional message in its own public
 * fields rather than in Throwable's message. It also bundles the same end-first, two-key XOR
 * routine as SampleLicenseData, with different keys.
 */
package com.dalleria.license.error;

public final class LicenseException extends Exception {

	public int errCode;
	public String errMessage;
	
	public void setErrMsg(String errMsg) {
		this.errMessage = errMsg;
	}

	/**
	 * errMessage is not passed to super, so Throwable.getMessage() returns null; read it through
	 * getErrMsg().
	 */
	public LicenseException(int errCode, String errMessage) {
		this.errCode = errCode;
		this.errMessage = errMessage;
	}
	
	public int getErrCode() {
		return errCode;
	}
	
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
	
	public String getErrMsg() {
		return this.errMessage;
	}
	
	/**
	 * Leaves errMessage null until setErrMsg is called.
	 */
	public LicenseException(int errCode) {
		this.errCode = errCode;
	}
	
	 /**
	  * The key expressions give values different from those in SampleLicenseData, so the two
	  * routines do not produce the same output for one input.
	  */
	 public static String anyValidIdentifierName(String any) {
         int keyNonASCII = (3^5)<<3 ^ 5;
         int n = any.length();
         char[] decoded = new char[n];
         
         int keyASCII1 = 4<<3 ^ 2;
         int keyASCII2 = 2<<3 ^ 2;
         int i = n - 1;
         // XOR characters from the end, alternating between the two keys
         while(i>=0){
        	 int index = i--; 
        	 char ch = (char)(any.charAt(index)^keyASCII2);
        	 decoded[index] = ch;
        	 if(i<0){
        		 break;
        	 }
        	 index = i--;
        	 ch = (char)(any.charAt(index)^keyASCII1);
        	 decoded[index] = ch;
         }
         
         String output = new String(decoded);
         return output;
 	}

	 /**
	  * This static getMessage(String) overloads rather than overrides Throwable.getMessage(),
	  * because its parameter list differs.
	  */
	 public static String getMessage(String s) { return anyValidIdentifierName(s); }

	 public static String decodeString(String s) { return anyValidIdentifierName(s); }
}
