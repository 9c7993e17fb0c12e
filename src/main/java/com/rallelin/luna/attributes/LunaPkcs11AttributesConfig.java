/*
 * Turns a line-based text configuration into LunaPkcs11Attributes objects keyed by PKCS#11
 * mechanism code. parseConfig reads every trimmed line, skips blank and '#' lines, and sends each
 * line of the form MECHANISM.keytype(ATTR=value,...) through parseLine. parseLine first calls
 * parseMechanismKeyTypeValues, which stores the line's prefix and value list in two shared fields.
 * parseValues then walks that list with nextComma and hands each ATTR=value pair to
 * setPkcs11Attribute. Because those per-line fields live on the instance, parse calls on one
 * instance must not overlap.
 */
package com.rallelin.luna.attributes;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.LunaUtils;
import com.rallelin.luna.exception.LunaPkcs11AttributesConfigException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provides parsing of PKCS#11 attribute configuration files.
 */
public class LunaPkcs11AttributesConfig {

	/**
	 * Replaced by an empty map at the start of each parseConfig call, so entries stored earlier
	 * through setAttributes are dropped by the next parse.
	 */
	private HashMap<Long, LunaPkcs11Attributes> mechanismAttributes = new HashMap<Long, LunaPkcs11Attributes>();
	
	/**
	 * Text before the first '(' of the current line, e.g. "CKM_AES_KEY_GEN.secret"; values holds
	 * the text between that '(' and the last ')'. Both are overwritten for every line.
	 */
	private String mechanismKeyType;
	private String values;
	
	/**
	 * Result of one line: the resolved mechanism code and the attribute object that line wrote
	 * into.
	 */
	class MechanismPkcs11Attributes
	{
		public long mechanism;
		public LunaPkcs11Attributes pkcs11Attributes;
	}

	/**
	 * The finally block closes the reader, and with it the stream, even when a read fails;
	 * InputStreamReader without a charset decodes with the platform default.
	 */
	private ArrayList<String> readLines(InputStream inputStream) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

		ArrayList<String> lines = new ArrayList<String>();

		try {
			String line;
			while ((line = br.readLine()) != null) {
				lines.add(line.trim());
			}
		} finally {
			br.close();
		}

		return lines;
	}
	
	/**
	 * Only the literal strings "0" and "1" are accepted; "true" or "false" raise a config
	 * exception.
	 */
	boolean parseBooleanValue(final String value)
	{
		switch (value) {
		case "0": return false;
		case "1": return true;
		default: throw new LunaPkcs11AttributesConfigException("Invalid boolean value: " + value);
		}
	}
	
	/**
	 * A "0x" value is right-aligned into 8 bytes and read big-endian; if the decoder yields bytes
	 * 01 02, they land at indexes 6 and 7 and getLong returns 258. Zero bytes or more than 8 bytes
	 * are rejected, and 8 bytes with the top bit set give a negative long. Any other text goes to
	 * Long.parseLong, which throws NumberFormatException on non-decimal input.
	 */
	long parseLongValue(final String value) 
	{
		if (value.startsWith("0x")) {
			byte[] valueBytes = LunaUtils.hexStringToByteArray(value.substring(2, value.length()));
			
			byte[] valuePadded = new byte[8];
			if (valueBytes.length <= 0 || valueBytes.length > 8) throw new LunaPkcs11AttributesConfigException("Syntax error: long value out of range: " + value);
			
			System.arraycopy(valueBytes, 0, valuePadded, 8 - valueBytes.length, valueBytes.length);
			
			ByteBuffer b = ByteBuffer.wrap(valuePadded);
			b.order(ByteOrder.BIG_ENDIAN);
			return b.getLong();
		} else {
			return Long.parseLong(value);
		}
	}
	
	/**
	 * Accepts hex ("0x...") or a quoted string; a quoted value keeps the text between its first
	 * and last quote. Every backslash is then removed, so "ab\"c" becomes ab"c. With only one
	 * quote, endIdx equals startIdx and substring throws StringIndexOutOfBoundsException.
	 */
	byte[] parseByteArrayValue(final String value)
	{
		if (value.startsWith("0x")) 
		{
			return LunaUtils.hexStringToByteArray(value.substring(2, value.length()));
		}
		else if (value.startsWith("\"")) 
		{
			int startIdx = value.indexOf('"');
			int endIdx = value.lastIndexOf('"');
			
			String string = value.substring(startIdx + 1, endIdx);
			
			string = string.replaceAll("\\\\", "");
			
			return string.getBytes();
		} 
		else 
		{
			throw new LunaPkcs11AttributesConfigException("Syntax error: invalid byte array: " + value);
		}	
	}
	
	/**
	 * Names must match exactly: parseValue does not trim, so "CKA_SIGN =1" or a space after a
	 * comma ends here as an invalid attribute type.
	 */
	private void setPkcs11Attribute(LunaPkcs11Attributes attributes, int keyType, String type, String value) 
	{
		switch (type) {
		case "CKA_CLASS": 
			attributes.setLongAttribute(keyType, LunaAPI.CKA_CLASS, parseLongValue(value));
			break;
		case "CKA_TOKEN": 
			attributes.setBooleanAttribute(keyType, LunaAPI.CKA_TOKEN, parseBooleanValue(value));
			break;
		case "CKA_ID": 
			attributes.setByteArrayAttribute(keyType, LunaAPI.CKA_ID, parseByteArrayValue(value));
			break;
		case "CKA_PUBLIC_EXPONENT": 
			attributes.setByteArrayAttribute(keyType, LunaAPI.CKA_PUBLIC_EXPONENT, parseByteArrayValue(value));
			break;
		case "CKA_ENCRYPT": 
			attributes.setBooleanAttribute(keyType, LunaAPI.CKA_ENCRYPT, parseBooleanValue(value));
			break;
		case "CKA_DECRYPT":
			attributes.setBooleanAttribute(keyType, LunaAPI.CKA_DECRYPT, parseBooleanValue(value));
			break;
		case "CKA_SIGN":
			attributes.setBooleanAttribute(keyType, LunaAPI.CKA_SIGN, parseBooleanValue(value));
			break;
		case "CKA_VERIFY":
			attributes.setBooleanAttribute(keyType, LunaAPI.CKA_VERIFY, parseBooleanValue(value));
			break;
		case "CKA_WRAP":
			attributes.setBooleanAttribute(keyType, LunaAPI.CKA_WRAP, parseBooleanValue(value));
			break;
		case "CKA_UNWRAP":
			attributes.setBooleanAttribute(keyType, LunaAPI.CKA_UNWRAP, parseBooleanValue(value));
			break;
		case "CKA_DERIVE":
			attributes.setBooleanAttribute(keyType, LunaAPI.CKA_DERIVE, parseBooleanValue(value));
			break;
		case "CKA_EXTRACTABLE":
			attributes.setBooleanAttribute(keyType, LunaAPI.CKA_EXTRACTABLE, parseBooleanValue(value));
			break;
		case "CKA_SENSITIVE":
			attributes.setBooleanAttribute(keyType, LunaAPI.CKA_SENSITIVE, parseBooleanValue(value));
			break;
		case "CKA_PRIVATE":
			attributes.setBooleanAttribute(keyType, LunaAPI.CKA_PRIVATE, parseBooleanValue(value));
			break;
		case "CKA_MODIFIABLE":
			attributes.setBooleanAttribute(keyType, LunaAPI.CKA_MODIFIABLE, parseBooleanValue(value));
			break;
		case "CKA_MODULUS_BITS":
			attributes.setLongAttribute(keyType, LunaAPI.CKA_MODULUS_BITS, parseLongValue(value));
			break;
		case "CKA_VALUE_LEN":
			attributes.setLongAttribute(keyType, LunaAPI.CKA_VALUE_LEN, parseLongValue(value));
			break;
		case "CKA_LABEL":
			attributes.setByteArrayAttribute(keyType, LunaAPI.CKA_LABEL, parseByteArrayValue(value));
			break;
		case "CKA_KEY_TYPE":
			attributes.setLongAttribute(keyType, LunaAPI.CKA_KEY_TYPE, parseLongValue(value));
			break;
		case "CKA_BIP32_VERSION_BYTES":
			attributes.setByteArrayAttribute(keyType, LunaAPI.CKA_BIP32_VERSION_BYTES, parseByteArrayValue(value));
			break;
		case "CKA_ECDSA_PARAMS":
			attributes.setByteArrayAttribute(keyType, LunaAPI.CKA_ECDSA_PARAMS, parseByteArrayValue(value));
			break;	
		case "CKA_AUTH_DATA":
			attributes.setByteArrayAttribute(keyType, LunaAPI.CKA_AUTH_DATA, parseByteArrayValue(value));
			break;
		case "CKA_ASSIGNED":
			attributes.setBooleanAttribute(keyType, LunaAPI.CKA_ASSIGNED, parseBooleanValue(value));
			break;
		default:
			throw new LunaPkcs11AttributesConfigException("Invalid attribute type: " + type);
		}
	}

	/**
	 * Unknown mechanism names throw, so a line is rejected before any of its attributes are set.
	 */
	private long getMechanismFromString(String s)
	{
		switch (s) {
		// symmetric
		case "CKM_DES_KEY_GEN": return LunaAPI.CKM_DES_KEY_GEN;
		case "CKM_DES2_KEY_GEN": return LunaAPI.CKM_DES2_KEY_GEN;
		case "CKM_DES3_KEY_GEN": return LunaAPI.CKM_DES3_KEY_GEN;
		case "CKM_RC2_KEY_GEN": return LunaAPI.CKM_RC2_KEY_GEN;
		case "CKM_RC4_KEY_GEN": return LunaAPI.CKM_RC4_KEY_GEN;
		case "CKM_RC5_KEY_GEN": return LunaAPI.CKM_RC5_KEY_GEN;
		case "CKM_ARIA_KEY_GEN": return LunaAPI.CKM_ARIA_KEY_GEN;
		case "CKM_AES_KEY_GEN": return LunaAPI.CKM_AES_KEY_GEN;		
		case "CKM_GENERIC_SECRET_KEY_GEN": return LunaAPI.CKM_GENERIC_SECRET_KEY_GEN;
		case "CKM_BIP32_MASTER_DERIVE": return LunaAPI.CKM_BIP32_MASTER_DERIVE;
		case "CKM_BIP32_CHILD_DERIVE": return LunaAPI.CKM_BIP32_CHILD_DERIVE;
		// asymmetric		
		case "CKM_RSA_PKCS_KEY_PAIR_GEN": return LunaAPI.CKM_RSA_PKCS_KEY_PAIR_GEN;	
		case "CKM_ECDSA_KEY_PAIR_GEN": return LunaAPI.CKM_ECDSA_KEY_PAIR_GEN;
		case "CKM_ECDSA_KEY_PAIR_GEN_W_EXTRA_BITS": return LunaAPI.CKM_ECDSA_KEY_PAIR_GEN_W_EXTRA_BITS;
		case "CKM_EC_EDWARDS_KEY_PAIR_GEN": return LunaAPI.CKM_EC_EDWARDS_KEY_PAIR_GEN;
		case "CKM_EC_MONTGOMERY_KEY_PAIR_GEN": return LunaAPI.CKM_EC_MONTGOMERY_KEY_PAIR_GEN;
		case "CKM_DSA_KEY_PAIR_GEN": return LunaAPI.CKM_DSA_KEY_PAIR_GEN;
		case "CKM_DH_PKCS_KEY_PAIR_GEN": return LunaAPI.CKM_DH_PKCS_KEY_PAIR_GEN;
		case "CKM_X9_42_DH_KEY_PAIR_GEN": return LunaAPI.CKM_X9_42_DH_KEY_PAIR_GEN;
		default: throw new LunaPkcs11AttributesConfigException("Unsupported mechanism: " + s);
		}		
	}

	/**
	 * Key type names are lowercase only.
	 */
	int getKeyTypeFromString(String s) 
	{
		switch (s) {
		case "public": return LunaPkcs11Attributes.PUBLIC;
		case "private": return LunaPkcs11Attributes.PRIVATE;
		case "secret": return LunaPkcs11Attributes.SECRET;
		default: throw new LunaPkcs11AttributesConfigException("Unsupported key type: " + s);
		}
	}

	/**
	 * Uses the first '(' and the last ')', so any text after the final ')' is ignored. A ')' that
	 * appears only before the '(' makes the substring call throw.
	 */
	void parseMechanismKeyTypeValues(String line)
	{
		int idx;
		int idx2;
		
		idx = line.indexOf('(', 0);
		if (idx == -1) throw new LunaPkcs11AttributesConfigException("Invalid syntax.");		
		this.mechanismKeyType = line.substring(0, idx);

		idx2 = line.lastIndexOf(')');
		if (idx2 == -1) throw new LunaPkcs11AttributesConfigException("Invalid syntax.");
		this.values = line.substring(idx + 1, idx2);
	}

	/**
	 * Returns the index of the next comma outside double quotes, or -1. For
	 * CKA_LABEL="a,b",CKA_TOKEN=1 the comma at 12 is quoted, so it returns 15. start must be below
	 * values.length(), or charAt throws; an empty list "()" therefore fails on the first call.
	 */
	private int nextComma(int start)
	{
		int idx = start;
		boolean inQuotes = false;
		boolean prevEscape = false;
		do
		{
			if (this.values.charAt(idx) == '"' && !prevEscape)
			{
				inQuotes = !inQuotes;
			}

			if (!inQuotes && this.values.charAt(idx) == ',')
			{
				return idx; // found
			}

			// Only the single preceding character counts as an escape, so in \\" the quote is
			// still treated as escaped.
			prevEscape = this.values.charAt(idx) == '\\';

		} while (++idx != this.values.length());

		return -1; // not found; end of string
	}
	
	/**
	 * Splits on the first '=', so a value may itself contain '='. An empty name reaches
	 * setPkcs11Attribute and is rejected there.
	 */
	private void parseValue(LunaPkcs11Attributes attributes, int keyType, String s)
	{
		int idx;
		idx = s.indexOf('=');
		if (idx == -1) throw new LunaPkcs11AttributesConfigException("Syntax error: missing '='");

		String type = s.substring(0, idx);

		if (idx + 1 >= s.length()) throw new LunaPkcs11AttributesConfigException("Syntax error: missing value for attribute");
		String value = s.substring(idx + 1, s.length());

		setPkcs11Attribute(attributes, keyType, type, value);		
	}
	
	/**
	 * A trailing comma ends the loop without an empty element, so "CKA_TOKEN=1," is accepted. A
	 * doubled comma yields an empty element and fails with "missing '='".
	 */
	private void parseValues(LunaPkcs11Attributes attributes, int keyType)
	{
		int startIdx = 0;
		int idx;
		for (;;)
		{
			idx = nextComma(startIdx);
			if (idx == -1) break;
			parseValue(attributes, keyType, this.values.substring(startIdx, idx));
			startIdx = idx + 1;
			if (startIdx >= this.values.length()) return;
		}

		parseValue(attributes, keyType, this.values.substring(startIdx, this.values.length()));

	}
	
	/**
	 * Returns null when the prefix does not split on '.' into exactly two parts; parseConfig turns
	 * that into "Invalid config."
	 */
	private MechanismPkcs11Attributes parseLine(String line)
	{
		parseMechanismKeyTypeValues(line);

		MechanismPkcs11Attributes ret = new MechanismPkcs11Attributes();

		String[] mechSplit = this.mechanismKeyType.trim().split("\\.");

		if (mechSplit.length != 2) return null;
		ret.mechanism = getMechanismFromString(mechSplit[0]);
		int keyType = getKeyTypeFromString(mechSplit[1]);

		// Reuses the object already stored for this mechanism, so separate public and private
		// lines for one mechanism merge into one object. A duplicate attribute on a later line
		// overwrites the earlier value.
		LunaPkcs11Attributes attributes = mechanismAttributes.get(ret.mechanism);
		if (attributes == null) {
			attributes = new LunaPkcs11Attributes();
		}
		ret.pkcs11Attributes = attributes;
		
		parseValues(attributes, keyType);

		return ret;
	}
	
	/**
	 * Parses a specific PKCS#11 attribute configuration.
	 * @param inputStream that provides the configuration
	 * @throws IOException
	 */
	public void parseConfig(InputStream inputStream) throws IOException {
		// All lines are read before the map is reset, so a read failure keeps the previous
		// configuration. A parse failure after the reset leaves only the lines parsed before it.
		ArrayList<String> lines = readLines(inputStream);

		mechanismAttributes = new HashMap<Long, LunaPkcs11Attributes>();
		
		for (String line : lines) {

			// Lines are already trimmed by readLines. A blank line is skipped like a comment.
			line = line.trim();

			// comment
			if (line.startsWith("#") || line.isEmpty()) continue;
			
			MechanismPkcs11Attributes lineAttributes = parseLine(line);
			if (lineAttributes == null) {
				throw new LunaPkcs11AttributesConfigException("Invalid config.");
			}
			else 
			{
				// For a mechanism already present this puts back the same object, which parseLine
				// has already updated in place.
				mechanismAttributes.put(lineAttributes.mechanism, lineAttributes.pkcs11Attributes);
			}			
		}
	}

	/**
	 * Returns a copy of the PKCS#11 attributes for a particular mechanism, as specified in a 
	 * previously parsed configuration, if any. Otherwise, returns an empty set of attributes.
	 * @param mechanism a particular PKCS#11 mechanism
	 * @return PKCS#11 attributes for the provided mechanism
	 */
	public LunaPkcs11Attributes getAttributes(long mechanism) {
		// The copy constructor clones every byte array, so changes the caller makes to the result
		// do not reach the stored configuration.
		LunaPkcs11Attributes mechAttributes = mechanismAttributes.get(mechanism);
		if (mechAttributes == null) {
			return new LunaPkcs11Attributes();
		}
		return new LunaPkcs11Attributes(mechAttributes);
	}
	
	/**
	 * Sets the PKCS#11 attributes for a particular mechanism.
	 * @param mechanism a particular PKCS#11 mechanism
	 * @param attributes PKCS#11 attributes to set for the provided mechanism
	 */
	public void setAttributes(long mechanism, LunaPkcs11Attributes attributes) {
		// Stores the caller's object without copying, so the caller's later changes show up in
		// getAttributes, until the next parseConfig drops it.
		mechanismAttributes.put(mechanism, attributes);
	}
}
