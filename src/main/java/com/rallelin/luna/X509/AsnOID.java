/*
 * Converts object identifiers between three forms: an array of arcs, a dotted decimal string, and
 * DER content bytes. The int-array and string constructors fill mOID and then call EncodeValue,
 * which builds the content bytes and passes them to Initialize. The byte-array constructors hand
 * the encoding to the AsnBase constructor with an AsnNull as parameters, and DecodeValue rebuilds
 * mOID from the content bytes. The default constructor leaves mOID null until an OID is set or
 * decoded.
 */
package com.rallelin.luna.X509;

import java.util.Arrays;

public class AsnOID extends AsnBase
{
    private static final byte[] AsnOIDTag = new byte[] { (byte)0x06 };

    private int[] mOID;

    public static final int[] rsaEncryption = new int[] { 1,2,840,113549,1,1,1 };
    public static final int[] md2WithRSAEncryption = new int[] { 1,2,840,113549,1,1,2 };
    public static final int[] md5WithRSAEncryption = new int[] { 1,2,840,113549,1,1,4 };
    public static final int[] sha1WithRSAEncryption = new int[] { 1,2,840,113549,1,1,5 };
    public static final int[] sha224WithRSAEncryption = new int[] { 1,2,840,113549,1,1,14 };
    public static final int[] sha256WithRSAEncryption = new int[] { 1,2,840,113549,1,1,11 };
    public static final int[] sha384WithRSAEncryption = new int[] { 1,2,840,113549,1,1,12 };
    public static final int[] sha512WithRSAEncryption = new int[] { 1,2,840,113549,1,1,13 };
    public static final int[] idDSA = new int[] { 1,2,840,10040,4,1 };
    public static final int[] idDSAWithSHA1 = new int[] { 1,2,840,10040,4,3 };
    public static final int[] idMd2 = new int[] { 1,2,840,113549,2,2 };
    public static final int[] idMd5 = new int[] { 1,2,840,113549,2,5 };
    public static final int[] idSHA1 = new int[] { 1,3,14,3,2,26 };
    public static final int[] idSHA224 = new int[] { 2,16,840,1,101,3,4,2,4 };
    public static final int[] idSHA256 = new int[] { 2,16,840,1,101,3,4,2,1 };
    public static final int[] idSHA384 = new int[] { 2,16,840,1,101,3,4,2,2 };
    public static final int[] idSHA512 = new int[] { 2,16,840,1,101,3,4,2,3 };
    public static final int[] sha1WithECDSAEncryption = new int[] { 1,2,840,10045,4,1 };
    public static final int[] sha224WithECDSAEncryption = new int[] { 1,2,840,10045,4,3,1 };
    public static final int[] sha256WithECDSAEncryption = new int[] { 1,2,840,10045,4,3,2 };
    public static final int[] sha384WithECDSAEncryption = new int[] { 1,2,840,10045,4,3,3 };
    public static final int[] sha512WithECDSAEncryption = new int[] { 1,2,840,10045,4,3,4 };
    public static final int[] sha256WithECDSAGBCSEncryption = new int[] { 1,3,6,1,4,12383,100,1,12383,100,1,1,1 };
    public static final int[] idECDSA = new int[] { 1,2,840,10045,2,1 };
    public static final int[] idEdDSASignature = new int[] { 1,3,101,101 };
    public static final int[] idRSAwithPSS = new int[] { 1,2,840,113549,1,1,10 };
    public static final int[] idMGF1 = new int[] { 1,2,840,113549,1,1,8 };
    public static final int[] idCeKeyUsage = new int[] { 2,5,29,15 };
    public static final int[] idCeExtKeyUsage = new int[] { 2,5,29,37 };
    public static final int[] idCeBasicConstraints = new int[] { 2,5,29,19 };
    public static final int[] dhKeyAgreement = new int[] { 1,2,840,113549,1,3,1 };
    public static final int[] idAes128Cbc = new int[] { 2, 16, 840, 1, 101, 3, 4, 1, 2 };
    public static final int[] idAes192Cbc = new int[] { 2, 16, 840, 1, 101, 3, 4, 1, 22 };
    public static final int[] idAes256Cbc = new int[] { 2, 16, 840, 1, 101, 3, 4, 1, 42 };
    public static final int[] idAes128Wrap = new int[] { 2, 16, 840, 1, 101, 3, 4, 1, 5 };
    public static final int[] idAes192Wrap = new int[] { 2, 16, 840, 1, 101, 3, 4, 1, 25 };
    public static final int[] idAes256Wrap = new int[] { 2, 16, 840, 1, 101, 3, 4, 1, 45 };

    public AsnOID()
    {
        mOID = null;
    }

    public AsnOID(final int[] oid)
    {
        mOID = (int[])oid.clone();
        EncodeValue(); // initialize mDerEncoding, too
    }

    public AsnOID(String s)
    {
        mOID = null;
        // split takes a regex, so the dot is escaped; "1.2.840" yields 1, 2 and 840, while an
        // empty or non-numeric piece makes parseInt fail and raises AsnDecodingException naming
        // the piece.
        String[] values = s.split("\\.");
        for(String n : values) {
            try {
                int v = Integer.parseInt(n);
                mOID = ExtendIntArray(mOID, v);
            } catch (NumberFormatException exc) {
                throw new AsnDecodingException("exception parsing oid string: '" + s + "' ('" + n + "')");
            }
        }
        // A string with fewer than two arcs passes parsing but makes EncodeValue throw
        // AsnEncodingException.
        EncodeValue(); // initialize mDerEncoding
    }

    public AsnOID(final byte[] encodedValue, int offset, int expectedLength)
    {
        super(encodedValue, offset, expectedLength, new AsnNull());
    }

    public AsnOID(final byte[] encodedValue)
    {
        super(encodedValue, 0, encodedValue.length, new AsnNull());
    }

    public int[] GetOID()
    {
        // Returns a copy so callers cannot change the arcs behind the stored encoding.
        return (int[])mOID.clone();
    }

    public String GetOIDAsString()
    {
        StringBuffer rv = new StringBuffer();
        for(int i = 0; i < mOID.length; ++i) {
            if(i != 0)
                rv.append(".");
            rv.append(mOID[i]);
        }
        return rv.toString();
    }

    @Override
    public String toString()
    {
        return "AsnOID(" + GetOIDAsString() + ")";
    }

    public boolean Equals(AsnOID oid)
    {
        // Arrays.equals also reports true when both arc arrays are null.
        return Arrays.equals(oid.mOID, this.mOID);
    }

    public boolean Equals(final int[] oid)
    {
        return Arrays.equals(oid, mOID);
    }

    @Override
    public byte[] SubclassTag()
    {
        return AsnOIDTag;
    }

    @Override
    protected void DecodeValue(final byte[] value, AsnBase parameters)
    {
        mOID = null;
        if(value == null || value.length == 0)
            throw new AsnDecodingException("Invalid OID encoding: too short");

        // The first content byte packs the first two arcs as 40*first+second; for example, 0x2A
        // (42) gives arcs 1 and 2.
        mOID = ExtendIntArray(mOID, value[0] / 40);
        mOID = ExtendIntArray(mOID, value[0] % 40);
        int v = 0;
        // Each later arc is a run of base-128 groups, most significant first. A byte with its high
        // bit set is negative as a Java byte, adds its low 7 bits and continues; a byte with the
        // high bit clear ends the arc. For example, 0x86 0x48 gives 6, then 6*128+72 = 840.
        for(int i = 1; i < value.length; ++i) {
            int t = value[i];
            if(t < 0) {
                t &= 0x7f;
                v = (v * 128) + t;
            } else {
                v = (v * 128) + t;
                mOID = ExtendIntArray(mOID, v);
                v = 0;
            }
        }

        // A nonzero leftover means the data ended inside a continuation run.
        if(v != 0)
            throw new AsnDecodingException("Invalid OID encoding: last value not terminated");
    }

    @Override
    protected void EncodeValue()
    {
        if(mOID == null || mOID.length < 2)
            throw new AsnEncodingException("Invalid OID");

        byte[] value = null;
        // This mirrors the decoder's first byte; for arcs 1 and 2 it writes 42.
        value = ExtendByteArray(value, (byte)((mOID[0] * 40) + mOID[1]));
        // there's no de facto max length for the OID, since it's encoded as
        // an integer sequence.
        for(int i = 2; i < mOID.length; ++i) {
            int t = mOID[i];
            byte[] v = new byte[0];
            boolean first = true;

            // A zero arc needs an explicit single 0x00 byte, because the loop below never runs for
            // zero.
            if(t == 0)
                v = ExtendByteArray(v, (byte)t);
            // Groups are produced least significant first, and only that first group lacks the
            // high bit. For example, 840 gives 72 (0x48), then 6+128 (0x86). The reverse copy
            // below then writes 0x86 0x48, so the high-bit-clear byte ends the arc.
            while(t != 0) {
                if(first) {
                    v = ExtendByteArray(v, (byte)(t % 128));
                    first = false;
                } else {
                    v = ExtendByteArray(v, (byte)((t % 128) + 128));
                }
                t /= 128;
            }

            for(int j = v.length - 1; j >= 0; --j)
                value = ExtendByteArray(value, v[j]);
        }

        Initialize(value);
    }
}
