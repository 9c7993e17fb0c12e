package com.rallelin.luna.X509;

import com.rallelin.luna.LunaUtils;

/**
 * PrintableString (tag 0x13) stored as raw bytes; it gives its own instance the tag 0x13.
 */
public class AsnPrintableString extends AsnOctetString
{

    public AsnPrintableString() {
        // Only this object takes the tag 0x13; other octet-string objects keep theirs.
        super((byte) 0x13);
    }

    public static AsnOctetString ConstructPrintableString(final byte[] b)
    {
        AsnOctetString obj = new AsnPrintableString();
        obj.mOctetString = b.clone();
        obj.EncodeValue(); // initialize mDerEncoding, too
        return obj;
    }


    @Override
    public String toString()
    {
        StringBuffer rv = new StringBuffer();
        rv.append("AsnPrintableString({").append(LunaUtils.getHexString(mOctetString, true)).append("})");
        return rv.toString();
    }

}
