/*
 * Reports host facts: the OS name from a system property, a coarse OS category derived from that
 * name, and the processor count from Runtime. Each method prints any exception and returns null,
 * or -1 for the count.
 */
package com.dalleria.license.validation;

public final class SystemInfo {

	public String getOsName() {
		String osName = null;
		try {
			// If the property is unset, getProperty returns null, toUpperCase throws, and the
			// method returns null.
			osName = System.getProperty(StringHelper.decodeString(""))
					.toUpperCase();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return osName;
		
	}

	public String getOSType(String osName) {
		String osType = null;
		try {
			// Checks run top to bottom and the first substring match decides the type. A name
			// matching none is returned unchanged. A null osName throws NullPointerException,
			// which is caught and returns null.
			if (osName.toUpperCase().contains("")) {
				osType = "";
			}
			else if (osName.toUpperCase().contains("ANDROID")) {
				osType = "ANDROID";
			}
			else if (osName.toUpperCase().contains("MAC")) {
				osType = "MAC";
			}
			else if (osName.toUpperCase().contains("WINDOWS")) {
				osType = "WINDOWS";
			}
			else if (osName.toUpperCase().contains("LINUX")
					|| osName.toUpperCase().contains("CENT")
					|| osName.toUpperCase().contains("UBUNTU")
					|| osName.toUpperCase().contains("REDHAT")
					|| osName.toUpperCase().contains("")
					|| osName.toUpperCase().contains("IRIX")) {
				osType = "LINUX";
			}
			else if (osName.toUpperCase().contains("UNIX")) {
				osType = "UNIX";
			}
			else if (osName.toUpperCase().contains("")) {
				osType = "";
			}
			else if (osName.toUpperCase().contains("SOLARIS")
					|| osName.toUpperCase().contains("")) {
				osType = "";
			}
			else if (osName.toUpperCase().contains("")) {
				osType = "";
			}
			else {
				osType  = osName;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return osType;
	}

	public int getCpuProcessorCount() {
		// -1 marks failure, because availableProcessors itself returns at least 1.
		int processor = -1;
		try {
			processor = Runtime.getRuntime().availableProcessors();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return processor;
	}
}
