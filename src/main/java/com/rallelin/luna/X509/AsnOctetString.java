package com.rallelin.luna.X509;

import com.rallelin.luna.LunaUtils;

import java.util.Arrays;

// This is actually the base Asn type for a class of classes that use the Primitive Octet String
// tag, 0x04.  Child classes can extend this to define new types that will be encoded with
// that tag.
public class AsnOctetString extends AsnBase
{
    // These fields are static; the tag array holds the default tag shared by all instances.
    private static byte tagIdOs = 0x04;
    /**
     * The default tag array, shared by every instance and subclass that was not given a tag of its
     * own.
     */
    static byte[] AsnOctetStringTag = new byte[] { tagIdOs };
    // The tag given to this instance's constructor, or null for the default tag.
    private byte[] mTag;
    protected byte[] mOctetString;

    // A default OctetString has no nonValue data
    public AsnOctetString() {
        mOctetString = null;
    }

    // This constructor sets the tag of this instance only.  Child classes should replace
    // the constructors for special types of Octet String that use different tags.
    public AsnOctetString(byte tagId)
    {
        mTag = new byte[] { tagId };
        mOctetString = null;
    }

    public AsnOctetString(final byte[] encodedValue, int offset, int expectedLength)
    {
        super(encodedValue, offset, expectedLength, new AsnNull());
        // Even if the tag is overridden, it will be reset to the global (default) tag.
        AsnOctetStringTag[0] = tagIdOs;
    }

    public AsnOctetString(final byte[] encodedValue)
    {
        super(encodedValue, 0, encodedValue.length, new AsnNull());
        // Even if the tag is overridden, it will be reset to the global (default) tag.
        AsnOctetStringTag[0] = tagIdOs;
    }

    public static AsnOctetString ConstructOctetString(final byte[] b)
    {
        // The object built is an AsnExtensionValue, not a plain AsnOctetString; the bytes are
        // cloned so the caller's array stays separate.
        AsnOctetString obj = new AsnExtensionValue();
        obj.mOctetString = b.clone();
        obj.EncodeValue(); // initialize mDerEncoding, too
        return obj;
    }

    public byte[] GetOctetString()
    {
        return mOctetString.clone();
    }

    @Override
    public String toString()
    {
        StringBuffer rv = new StringBuffer();
        rv.append("AsnOctetString({").append(LunaUtils.getHexString(mOctetString, true)).append("})");
        return rv.toString();
    }

    @Override
    public byte[] SubclassTag()
    {
        return mTag != null ? mTag : AsnOctetStringTag;
    }

    @Override
    protected void EncodeValue()
    {
        final byte[] value;
        if(mOctetString == null)
            value = new byte[0];
        else {
            value = new byte[mOctetString.length];
            System.arraycopy(mOctetString, 0, value, 0, mOctetString.length);
        }
        Initialize(value);
    }

    @Override
    protected void DecodeValue(final byte[] v, AsnBase parameters)
    {
        // A missing value decodes as an empty string, matching EncodeValue, which writes null as
        // zero bytes.
        if(v == null)
            mOctetString = new byte[0];
        else {
            mOctetString = new byte[v.length];
            System.arraycopy(v, 0, mOctetString, 0, v.length);
        }
    }

    // Use this to read octet strings that carry the default tag
    public static AsnOctetString ReadAsOctetString(byte[] incoming, int offset, int remaining)
    {
        int tupleLength = TupleLength(incoming, offset);
        if(tupleLength > remaining)
            throw new AsnDecodingException("Overran end of buffer");
        byte[] tag = ExtractTag(incoming, offset, tupleLength);
        // Compared against the default tag 0x04.
        if(!Arrays.equals(tag, AsnOctetStringTag))
            throw new AsnDecodingException("Expected Sequence; field type not found");
        return new AsnOctetString(incoming, offset, tupleLength);
    }
}
