/*
 * Lists the hardware addresses and IP address strings of the interfaces that
 * NetworkInterface.getNetworkInterfaces enumerates. Both methods return null instead of a list if
 * enumeration throws. main prints both results.
 */
package com.dalleria.license.validation;

import com.dalleria.license.error.LicenseException;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final class NetworkInfo {

	public List getMacAddress() {
		List<String> macAddress = new ArrayList<String>();

		try {
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			while(nets.hasMoreElements()){
				NetworkInterface network = nets.nextElement();
				// getHardwareAddress returns null for interfaces without one. mac.length then
				// throws NullPointerException, which is caught below, leaving sb empty so the
				// interface is skipped.
				byte[] mac = network.getHardwareAddress();
				StringBuilder sb = new StringBuilder();
				try{					
					for (int i = 0; i < mac.length; i++) {
						// Formats each byte with a pattern from StringHelper.decodeString and
						// appends a separator after every byte except the last.
						sb.append(String.format(StringHelper.decodeString(""), mac[i], (i<mac.length-1)?LicenseException.decodeString(""):""));
					}
				}catch(NullPointerException e){
				}
				if( StringHelper.isNull(sb.toString()) == false )
					macAddress.add(sb.toString());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			macAddress = null;
		}
		return macAddress;
	}
	
	
	public static void main(String [] args) {
		NetworkInfo info = new NetworkInfo();
		System.out.println(info.getMacAddress());
		System.out.println(info.getIpAddress());
	}
	public List getIpAddress() {
		List<String> ipAddress = new ArrayList<String>();
		try {
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			while(nets.hasMoreElements()){
				NetworkInterface network = nets.nextElement();
				for (Enumeration<InetAddress> e = network.getInetAddresses(); e.hasMoreElements();) {
					InetAddress i = e.nextElement();
					// Includes IPv4 and IPv6 text forms from every interface, loopback included,
					// with no deduplication.
					ipAddress.add(i.getHostAddress());
				}				
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			ipAddress = null;
		}
		return ipAddress;
	}
}
