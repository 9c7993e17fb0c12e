/*
 * Pairs a set of PKCS#11 attributes with another AlgorithmParameterSpec, so both can travel
 * through APIs that take a single spec. Setters can replace either field after construction.
 * Neither the constructor nor the setters check for null.
 */
package com.rallelin.luna.provider.param;

import com.rallelin.luna.attributes.LunaPkcs11Attributes;

import java.security.spec.AlgorithmParameterSpec;

public class LunaPkcs11AttributesParameterSpec implements AlgorithmParameterSpec {

	private LunaPkcs11Attributes attributes;
	private AlgorithmParameterSpec parameterSpec;

	public LunaPkcs11AttributesParameterSpec(LunaPkcs11Attributes attributes, AlgorithmParameterSpec parameterSpec) {
		this.attributes = attributes;
		this.parameterSpec = parameterSpec;
	}

	public LunaPkcs11Attributes getAttributes() {
		return attributes;
	}

	public void setAttributes(LunaPkcs11Attributes attributes) {
		this.attributes = attributes;
	}

	public AlgorithmParameterSpec getParameterSpec() {
		return parameterSpec;
	}

	public void setParameterSpec(AlgorithmParameterSpec parameterSpec) {
		this.parameterSpec = parameterSpec;
	}

}
