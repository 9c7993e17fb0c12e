package com.rallelin.luna.X509;

import com.rallelin.luna.LunaUtils;

/**
 * PrintableString (tag 0x13) stored as raw bytes; it works by overwriting the shared octet-string
 * tag.
 */
public class AsnPrintableString extends AsnOctetString
{

    public AsnPrintableString() {
        // Constructing one switches the shared tag to 0x13 for all octet-string objects until a
        // decoding constructor resets it.
        super((byte) 0x13);
    }

    public static AsnOctetString ConstructPrintableString(final byte[] b)
    {
        AsnOctetString obj = new AsnPrintableString();
        obj.mOctetString = (byte[])b.clone();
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
