package com.dalleria.license.model;

import com.dalleria.license.encoding.StringDecoder;
import com.dalleria.license.validation.StringHelper;

/**
 * class name   :  NodeLicense
 * description  :  This class contains the node information.
 *
 */

public final class NodeLicense {
	private HostInfo NODE_LOCKED;

	private FloatingLicense FLOATING;

	/**
	 * method name  : setNodeLocked
	 * method       : method for setter
	 * 			
	 */
	public void setNodeLocked(HostInfo nodeLocked){
		this.NODE_LOCKED = nodeLocked;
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
	 * Constructor for Initialization
	 * 
	 */

	public NodeLicense(HostInfo nodeLocked, FloatingLicense floating) {
		this.NODE_LOCKED = nodeLocked;
		this.FLOATING = floating;
	}
	/**
	 * method name  : getNodeLocked
	 * method       : method for getter
	 * 			
	 */
	public HostInfo getNodeLocked(){
		return this.NODE_LOCKED;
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
	 * method name  : toString
	 * method       : Returns formated string.
	 * 			
	 */
	@Override
	public String toString(){
		StringBuffer nodeInfo = new StringBuffer();
		nodeInfo.append(StringHelper.decode(""));
		if(this.NODE_LOCKED != null)
			nodeInfo.append(this.NODE_LOCKED.toString());
		else
			nodeInfo.append(StringDecoder.decode(""));
		if(this.FLOATING != null)
			nodeInfo.append(this.FLOATING.toString());
		else
			nodeInfo.append(StringHelper.decode(""));
		return nodeInfo.toString();
	}
}
