package com.rallelin.luna.attributes;

import com.rallelin.luna.LunaAPI;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * Provides querying and setting of PKCS#11 attributes for public, private and secret keys.
 *
 */
@SuppressWarnings("rawtypes")
public class LunaPkcs11Attributes {

	public static final int PUBLIC = 1;
	public static final int PRIVATE = 2;
	public static final int SECRET = 3;
	
	/**
	 * Holds one key type's attributes in three maps keyed by attribute type, split by value kind.
	 * A type is checked against the other kinds' lists only on set, so it can still sit in more
	 * than one map.
	 */
	class Attributes
	{
		public HashMap booleanAttributes;
		public HashMap longAttributes;
		public HashMap byteArrayAttributes;
		
		@SuppressWarnings("unchecked")
		public Attributes()
		{
			booleanAttributes = new HashMap<Long, Boolean>(); 
			longAttributes = new HashMap<Long, Long>(); 
			byteArrayAttributes = new HashMap<Long, byte[]>();
		}
		
		@SuppressWarnings("unchecked")
		public Attributes(Attributes a)
		{
			// The copy constructor gives the copy its own maps. Boolean and Long values are
			// immutable, so sharing them is harmless.
			booleanAttributes = new HashMap<Long, Boolean>(a.booleanAttributes); 
			longAttributes = new HashMap<Long, Long>(a.longAttributes); 
			byteArrayAttributes = new HashMap<Long, byte[]>();
	        // Byte arrays are mutable, so each one is cloned. Without this, editing a copied array
	        // would change the source as well. A null value would throw here.
	        for (Object key : a.byteArrayAttributes.keySet()) { 
	            byteArrayAttributes.put((Long)key, ((byte[])a.byteArrayAttributes.get(key)).clone()); 
	        }
		}
		
		/**
		 * This overloads equals rather than overriding Object.equals, so collections and
		 * Object-typed callers fall back to identity comparison.
		 */
		public boolean equals(Attributes o)
		{
			if (!booleanAttributes.equals(o.booleanAttributes))
				return false;
			
			if (!longAttributes.equals(o.longAttributes))
				return false;
			
			// The key sets are compared first so the loop below only has to walk one side.
			// Arrays.equals then compares the contents, because array equals compares identity.
			if (!byteArrayAttributes.keySet().equals(o.byteArrayAttributes.keySet()))
				return false;
			
	        for (Object key : o.byteArrayAttributes.keySet()) { 
	        	if (!Arrays.equals((byte[])byteArrayAttributes.get(key), (byte[])o.byteArrayAttributes.get(key)))
	        		return false;
	            
	        }
	        
	        return true;
		}
	}
	
	@SuppressWarnings("unchecked")
	public LunaPkcs11Attributes()
	{
		this.publicAttributes = new Attributes();
		this.privateAttributes = new Attributes();
		this.secretAttributes = new Attributes();
	}
	
	@SuppressWarnings("unchecked")
	public LunaPkcs11Attributes(LunaPkcs11Attributes attributes)
	{
		this.publicAttributes = new Attributes(attributes.publicAttributes);
		this.privateAttributes = new Attributes(attributes.privateAttributes);
		this.secretAttributes = new Attributes(attributes.secretAttributes);
	}
	
	private Attributes publicAttributes;
	private Attributes privateAttributes;
	private Attributes secretAttributes;
	
	/**
	 * Lists the types known to hold booleans. A setter rejects a type only when it is listed under
	 * another kind. An unlisted type, such as 258 or 2147487750, is accepted by any setter.
	 */
	private boolean isAttributeTypeBoolean(long tp) {
		long[] boolTypes = { 
				LunaAPI.CKA_TOKEN,
				LunaAPI.CKA_SENSITIVE,
				LunaAPI.CKA_PRIVATE,
				LunaAPI.CKA_EXTRACTABLE,
				LunaAPI.CKA_MODIFIABLE,
				LunaAPI.CKA_ENCRYPT,
				LunaAPI.CKA_DECRYPT,
				LunaAPI.CKA_SIGN,
				LunaAPI.CKA_VERIFY,
				LunaAPI.CKA_WRAP,
				LunaAPI.CKA_UNWRAP,
				LunaAPI.CKA_DERIVE
				}; 
		for (long t : boolTypes)
		{
			if (t == tp)
				return true;
		}
		return false;
	}
	
	private boolean isAttributeTypeLong(long tp) {
		long[] longTypes = { 
				LunaAPI.CKA_CLASS,
				LunaAPI.CKA_KEY_TYPE,
				LunaAPI.CKA_VALUE_LEN,
				LunaAPI.CKA_MODULUS_BITS,
				LunaAPI.CKA_VALUE_BITS
				};
		for (long t : longTypes)
		{
			if (t == tp)
				return true;
		}
		return false;
	}
	
	private boolean isAttributeTypeByteArray(long tp) {
		long[] byteArrayTypes = { 
				LunaAPI.CKA_LABEL,
				LunaAPI.CKA_PUBLIC_EXPONENT,
				LunaAPI.CKA_PRIME,
				LunaAPI.CKA_SUBPRIME,
				LunaAPI.CKA_BASE,
				LunaAPI.CKA_ECDSA_PARAMS
				};
		for (long t : byteArrayTypes)
		{
			if (t == tp)
				return true;
		}
		return false;
	}
    
	/**
	 * Sets/overrides the PKCS#11 attribute of type Boolean for a specified key type. 
	 * If attribute is already set, the new value will override the old one.
	 * @param keyType one of PUBLIC, PRIVATE or SECRET
	 * @param attribute PKCS#11 attribute type
	 * @param value of the boolean attribute
	 */
	@SuppressWarnings("unchecked")
	public void setBooleanAttribute(int keyType, long attribute, boolean value) {
		// Only types listed as long or byte array are refused here. Every other type is stored as
		// a boolean.
		if (isAttributeTypeLong(attribute) || isAttributeTypeByteArray(attribute))
			throw new IllegalArgumentException("Attribute type is not valid for booleans.");
		
		// keyType must be PUBLIC (1), PRIVATE (2) or SECRET (3). Any other value throws
		// IllegalArgumentException with no message, both here and in every accessor below.
		switch (keyType) {
		case PUBLIC:
			this.publicAttributes.booleanAttributes.put(attribute, value);
			break;
		case PRIVATE:
			this.privateAttributes.booleanAttributes.put(attribute, value);
			break;
		case SECRET:
			this.secretAttributes.booleanAttributes.put(attribute, value);
			break;
		default:
			throw new IllegalArgumentException();
		} 
	}

	/**
	 * Retrieves the PKCS#11 attribute of type Boolean for a specified key type;
	 * @param keyType one of PUBLIC, PRIVATE or SECRET
	 * @param attribute PKCS#11 attribute type
	 * @return Boolean value of the specified attribute if set
	 * @throws IllegalStateException if attribute not set
	 */
	public boolean getBooleanAttribute(int keyType, long attribute) {
		Boolean ret = null;
		
		switch (keyType) {
		case PUBLIC:
			ret = (Boolean)this.publicAttributes.booleanAttributes.get(attribute);
			break;
		case PRIVATE:
			ret = (Boolean)this.privateAttributes.booleanAttributes.get(attribute);
			break;
		case SECRET:
			ret = (Boolean)this.secretAttributes.booleanAttributes.get(attribute);
			break;
		default:
			throw new IllegalArgumentException();
		} 
		
		// A missing entry is reported as an exception rather than a default false. Callers should
		// check isBooleanAttributeSet first.
		if (ret == null)
			throw new IllegalStateException("attribute not set");
		
		return ret.booleanValue();
	}

	/**
	 * Indicates whether the PKCS#11 attribute of type Boolean for a specified key type has been set. 
	 * @param keyType one of PUBLIC, PRIVATE or SECRET
	 * @param attribute PKCS#11 attribute type
	 * @return true if the specified attribute is set, false otherwise
	 */
	public boolean isBooleanAttributeSet(int keyType, long attribute) {
		switch (keyType) {
		case PUBLIC:
			return this.publicAttributes.booleanAttributes.containsKey(attribute);
		case PRIVATE:
			return this.privateAttributes.booleanAttributes.containsKey(attribute);
		case SECRET:
			return this.secretAttributes.booleanAttributes.containsKey(attribute);
		default:
			throw new IllegalArgumentException();
		} 
	}
	
	/**
	 * Sets/overrides the PKCS#11 attribute of type long for a specified key type. 
	 * If attribute is already set, the new value will override the old one.
	 * @param keyType one of PUBLIC, PRIVATE or SECRET
	 * @param attribute PKCS#11 attribute type
	 * @param value long attribute value
	 */
	@SuppressWarnings("unchecked")
	public void setLongAttribute(int keyType, long attribute, long value) {
		if (isAttributeTypeBoolean(attribute) || isAttributeTypeByteArray(attribute))
			throw new IllegalArgumentException("Attribute type is not valid for longs.");
		
		switch (keyType) {
		case PUBLIC:
			this.publicAttributes.longAttributes.put(attribute, value);
			break;
		case PRIVATE:
			this.privateAttributes.longAttributes.put(attribute, value);
			break;
		case SECRET:
			this.secretAttributes.longAttributes.put(attribute, value);
			break;
		default:
			throw new IllegalArgumentException();
		} 
	}
	
	/**
	 * Retrieves the PKCS#11 attribute of type long for a specified key type. 
	 * @param keyType one of PUBLIC, PRIVATE or SECRET
	 * @param attribute PKCS#11 attribute type
	 * @return long value of attribute
	 * @throws IllegalStateException if attribute not set
	 */
	public long getLongAttribute(int keyType, long attribute) {
		Long ret = null;
		switch (keyType) {
		case PUBLIC:
			ret = (Long)this.publicAttributes.longAttributes.get(attribute);
			break;
		case PRIVATE:
			ret = (Long)this.privateAttributes.longAttributes.get(attribute);
			break;
		case SECRET:
			ret = (Long)this.secretAttributes.longAttributes.get(attribute);
			break;
		default:
			throw new IllegalArgumentException();
		} 
		
		if (ret == null)
			throw new IllegalStateException("attribute not set");
		
		return ret.longValue();
	}
	
	/**
	 * Indicates whether the PKCS#11 attribute of type long for a specified key type has been set. 
	 * @param keyType one of PUBLIC, PRIVATE or SECRET
	 * @param attribute PKCS#11 attribute type
	 * @return true if the specified attribute is set, false otherwise
	 */
	public boolean isLongAttributeSet(int keyType, long attribute) {
		switch (keyType) {
		case PUBLIC:
			return this.publicAttributes.longAttributes.containsKey(attribute);
		case PRIVATE:
			return this.privateAttributes.longAttributes.containsKey(attribute);
		case SECRET:
			return this.secretAttributes.longAttributes.containsKey(attribute);
		default:
			throw new IllegalArgumentException();
		} 
	}
	
	/**
	 * Sets/overrides the PKCS#11 attribute of type byte array for a specified key type. 
	 * If attribute is already set, the new value will override the old one.
	 * @param keyType one of PUBLIC, PRIVATE or SECRET
	 * @param attribute PKCS#11 attribute type
	 * @param value byte array attribute value
	 */
	@SuppressWarnings("unchecked")
	public void setByteArrayAttribute(int keyType, long attribute, byte[] value) {
		if (isAttributeTypeBoolean(attribute) || isAttributeTypeLong(attribute))
			throw new IllegalArgumentException("Attribute type is not valid for byte arrays.");
		
		switch (keyType) {
		case PUBLIC:
			// The caller's array is stored as given, not copied. Later changes the caller makes to
			// it show through, until a copy constructor clones it.
			this.publicAttributes.byteArrayAttributes.put(attribute, value);
			break;
		case PRIVATE:
			this.privateAttributes.byteArrayAttributes.put(attribute, value);
			break;
		case SECRET:
			this.secretAttributes.byteArrayAttributes.put(attribute, value);
			break;
		default:
			throw new IllegalArgumentException();
		} 
	}
	
	/**
	 * Retrieves the PKCS#11 attribute of type byte array for a specified key type. 
	 * @param keyType one of PUBLIC, PRIVATE or SECRET
	 * @param attribute PKCS#11 attribute type
	 * @return byte array value of attribute
	 * @throws IllegalStateException if attribute not set
	 */
	public byte[] getByteArrayAttribute(int keyType, long attribute) {
		byte[] ret = null;
		
		switch (keyType) {
		case PUBLIC:
			ret = (byte[])this.publicAttributes.byteArrayAttributes.get(attribute);
			break;
		case PRIVATE:
			ret = (byte[])this.privateAttributes.byteArrayAttributes.get(attribute);
			break;
		case SECRET:
			ret = (byte[])this.secretAttributes.byteArrayAttributes.get(attribute);
			break;
		default:
			throw new IllegalArgumentException();
		} 
		
		// A stored null value also lands here, so it reads as "not set" even though the matching
		// isByteArrayAttributeSet returns true.
		if (ret == null)
			throw new IllegalStateException("attribute not set");
		
		// The stored array itself is returned, so a caller writing into it changes this object's
		// state.
		return ret;
	}
	
	/**
	 * Indicates whether the PKCS#11 attribute of type byte array for a specified key type has been set. 
	 * @param keyType one of PUBLIC, PRIVATE or SECRET
	 * @param attribute PKCS#11 attribute type
	 * @return true if the specified attribute is set, false otherwise
	 */
	public boolean isByteArrayAttributeSet(int keyType, long attribute) {
		switch (keyType) {
		case PUBLIC:
			return this.publicAttributes.byteArrayAttributes.containsKey(attribute);
		case PRIVATE:
			return this.privateAttributes.byteArrayAttributes.containsKey(attribute);
		case SECRET:
			return this.secretAttributes.byteArrayAttributes.containsKey(attribute);
		default:
			throw new IllegalArgumentException();
		} 
	}
	
	/**
	 * Like Attributes.equals, this is an overload, so it is not used by hash-based collections or
	 * by Object-typed callers.
	 */
	public boolean equals(LunaPkcs11Attributes o)
	{
		return this.publicAttributes.equals(o.publicAttributes) 
				&& this.privateAttributes.equals(o.privateAttributes) 
				&& this.secretAttributes.equals(o.secretAttributes);
	}
	
	/**
	 * Copies the keys into a new long array in HashMap iteration order, which is unspecified. An
	 * empty set gives a zero-length array.
	 */
	private long[] getAttributeTypes(Set<Long> s) {
		long[] types = new long[s.size()];
		int i = 0;
		for (long tp : s) {
			types[i] = tp;
			i++;
		}
		return types;
	}

	/**
	 * Returns all set boolean attribute types. 
	 * These can then be passed to the getBooleanAttribute method to retrieve the actual attribute values.
	 * @param keyType one of PUBLIC, PRIVATE or SECRET
	 * @return array of all set boolean attribute types
	 */
	@SuppressWarnings("unchecked")
	public long[] getBooleanAttributeTypes(int keyType) {
		Set<Long> s;
		switch (keyType) {
		case PUBLIC:
			s = this.publicAttributes.booleanAttributes.keySet();
			break;
		case PRIVATE:
			s = this.privateAttributes.booleanAttributes.keySet();
			break;
		case SECRET:
			s = this.secretAttributes.booleanAttributes.keySet();
			break;
		default:
			throw new IllegalArgumentException();
		} 
		
		return getAttributeTypes(s);
	}
	
	/**
	 * Returns all set long attribute types. 
	 * These can then be passed to the getLongAttribute method to retrieve the actual attribute values.
	 * @param keyType one of PUBLIC, PRIVATE or SECRET
	 * @return array of all set long attribute types
	 */
	@SuppressWarnings("unchecked")
	public long[] getLongAttributeTypes(int keyType) {
		Set<Long> s;
		switch (keyType) {
		case PUBLIC:
			s = this.publicAttributes.longAttributes.keySet();
			break;
		case PRIVATE:
			s = this.privateAttributes.longAttributes.keySet();
			break;
		case SECRET:
			s = this.secretAttributes.longAttributes.keySet();
			break;
		default:
			throw new IllegalArgumentException();
		} 
		
		return getAttributeTypes(s);
	}
	
	/**
	 * Returns all set byte array attribute types. 
	 * These can then be passed to the getByteArrayAttribute method to retrieve the actual attribute values.
	 * @param keyType one of PUBLIC, PRIVATE or SECRET
	 * @return array of all set byte array attribute types
	 */
	@SuppressWarnings("unchecked")
	public long[] getByteArrayAttributeTypes(int keyType) {
		Set<Long> s;
		switch (keyType) {
		case PUBLIC:
			s = this.publicAttributes.byteArrayAttributes.keySet();
			break;
		case PRIVATE:
			s = this.privateAttributes.byteArrayAttributes.keySet();
			break;
		case SECRET:
			s = this.secretAttributes.byteArrayAttributes.keySet();
			break;
		default:
			throw new IllegalArgumentException();
		} 
		
		return getAttributeTypes(s);
	}
	
}
