/*
 * Shared constants: the two unlimited markers, the SDK version string and a set of
 * operating-system tokens.
 */
package com.dalleria.license.constant;

public final class LicenseConstants {

    /**
     * The numeric marker equals 0, so a count field holding 0 carries the same value as this
     * marker; the string form is "*".
     */
    public final static int INT_UNLIMITED = 0;
    public final static String STR_UNLIMITED = "*";

    public final static String RSLICENSESDK_VERSION = "1.1.1";

    /**
     * All tokens are upper case, and several are shorter than the system they are named for, such
     * as CENT and BSD.
     */
    public final static String OS_TYPE_WINDOWS = "WINDOWS";
    public final static String OS_TYPE_REDHAT = "REDHAT";
    public final static String OS_TYPE_CENTOS = "CENT";
    public final static String OS_TYPE_SUN = "SUN";
    public final static String OS_TYPE_HP = "HP";
    public final static String OS_TYPE_AIX = "AIX";
    public final static String OS_TYPE_FREEBSD = "BSD";
    public final static String OS_TYPE_UBUNTU = "UBUNTU";
    public final static String OS_TYPE_ANDROID = "ANDROID";
    public final static String OS_TYPE_MAC = "MAC";
    public final static String OS_TYPE_LINUX = "LINUX";
    public final static String OS_TYPE_SOLARIS = "SOLARIS";
    public final static String OS_TYPE_IRIX = "IRIX";
    public final static String OS_TYPE_IOS = "IOS";
    public final static String OS_TYPE_UNIX = "UNIX";
	
}
