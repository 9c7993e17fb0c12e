package com.dalleria.license.model;

import com.dalleria.license.common.StringUtil;
import com.dalleria.license.validation.StringHelper;
import java.util.List;

/**
 * class name   :  HostInfo
 * description  :  Information class of the host to which the node is registered
 *
 */
public final class HostInfo {
	private List IP;

	private List DOMAIN;

	private List OS;

	private List MAC;

	private String CPU_CORE_COUNT;

	private String WAS_INSTANCE_COUNT;

	private List HOST_ID;


	/**
	 * method name  : setCpuCoreCount
	 * method       : method for setter
	 * 			
	 */
	public void setCpuCoreCount(String cpuCoreCount) {
		this.CPU_CORE_COUNT = cpuCoreCount;
	}
	/**
	 * method name  : setOs
	 * method       : method for setter
	 * 			
	 */
	public void setOs(List Os) {
		this.OS = Os;
	}
	/**
	 * method name  : getCpuCoreCount
	 * method       : method for getter
	 * 			
	 */
	public String getCpuCoreCount() {
		return CPU_CORE_COUNT;
	}
	/**
	 * method name  : getWasInstanceCount
	 * method       : method for getter
	 * 			
	 */
	public String getWasInstanceCount() {
		return WAS_INSTANCE_COUNT;
	}


	/**
	 * method name  : setDomain
	 * method       : method for setter
	 * 			
	 */
	public void setDomain(List Domain) {
		this.DOMAIN = Domain;
	}
	/**
	 * method name  : setIp
	 * method       : method for setter
	 * 			
	 */
	public void setIp(List Ip) {
		this.IP = Ip;
	}
	/**
	 * method name  : getDomain
	 * method       : method for getter
	 * 			
	 */
	public List getDomain() {
		return DOMAIN;
	}

	/**
	 * Constructor for Initialization
	 * 
	 */
	public HostInfo(List mac, List ip, List domain, List os, List hostId, String cpuCoreCount,String wasInstanceCount) {
		this.MAC = mac;
		this.IP = ip;
		this.DOMAIN = domain;
		this.OS = os;
		this.HOST_ID = hostId;
		this.CPU_CORE_COUNT = cpuCoreCount;
		this.WAS_INSTANCE_COUNT = wasInstanceCount;
	}

	/**
	 * method name  : getMac
	 * method       : method for getter
	 * 			
	 */
	public List getMac() {
		return MAC;
	}
	/**
	 * method name  : toString
	 * method       : Returns formated string.
	 * 			
	 */
	@Override
	public String toString(){
		StringBuffer hostInfo = new StringBuffer();

		hostInfo.append(StringHelper.decode(""));
		hostInfo.append(StringUtil.decode(""));
		if(this.MAC != null)
			hostInfo.append(this.MAC.toString());
		else
			hostInfo.append(StringHelper.decode(""));

		hostInfo.append(StringUtil.decode(""));
		if(this.IP != null)
			hostInfo.append(this.IP.toString());
		else
			hostInfo.append(StringHelper.decode(""));

		hostInfo.append(StringUtil.decode(""));
		if(this.DOMAIN != null)
			hostInfo.append(this.DOMAIN.toString());
		else
			hostInfo.append(StringHelper.decode(""));

		hostInfo.append(StringUtil.decode(""));
		if(this.OS != null)
			hostInfo.append(this.OS.toString());
		else
			hostInfo.append(StringHelper.decode(""));

		hostInfo.append(StringUtil.decode(""));
		if(this.HOST_ID != null)
			hostInfo.append(this.HOST_ID.toString());
		else
			hostInfo.append(StringHelper.decode(""));

		hostInfo.append(StringUtil.decode(""));

		hostInfo.append(this.CPU_CORE_COUNT);
		hostInfo.append(StringHelper.decode(""));
		hostInfo.append(this.WAS_INSTANCE_COUNT);

		return hostInfo.toString();
	}

	public void setMac(List Mac) {
		this.MAC = Mac;
	}
	/**
	 * method name  : getOs
	 * method       : method for getter
	 * 			
	 */
	public List getOs() {
		return this.OS;
	}
	/**
	 * method name  : getIp
	 * method       : method for getter
	 * 			
	 */
	public List getIp() {
		return this.IP;
	}
	/**
	 * method name  : getHostId
	 * method       : method for getter
	 * 			
	 */
	public List getHostId() {
		return this.HOST_ID;
	}
	/**
	 * method name  : setWasInstanceCount
	 * method       : method for setter
	 * 			
	 */
	public void setWasInstanceCount(String count) {
		this.WAS_INSTANCE_COUNT = count;
	}
	/**
	 * method name  : setHostId
	 * method       : method for setter
	 * 			
	 */
	public void setHostId(List HostId) {
		this.HOST_ID = HostId;
	}
}
