package com.dalleria.license.codec;

import com.dalleria.license.error.LicenseException;

/**
 * Transport and integrity layer of a licence. A licence travels as the Base64 text of
 * (licence JSON || integrity value), the integrity value being a trailing block of MAC_LENGTH bytes.
 * This build holds no key, so no integrity value can be checked or made: every licence is refused
 * with the code the checker expects (-201 too short, -202 bad format, -204 integrity check failed).
 */
public final class LicenseCore {

    /** Length in bytes of the trailing integrity value (an HMAC-SHA256 tag). */
    private static final int MAC_LENGTH = 32;

    /**
     * Holds no state; each call works on its argument alone.
     */
    public LicenseCore() {
    }

    /**
     * Decodes the transport and checks the integrity value.
     *
     * @param licenceText   Base64 transport text
     * @return never returns; the licence JSON would be given back only after a passed check
     * @throws LicenseException -203 empty input, -202 bad Base64 length, -201 too short, -204 not verifiable
     */
    public String checkIntegrity(String licenceText) throws LicenseException {
        byte[] data = Base64Codec.decode(licenceText);
        // A null result from the decoder is reported as -203, before any length check.
        if (data == null) {
            throw new LicenseException(-203);
        }
        // At exactly MAC_LENGTH bytes no JSON would remain in front of the integrity value, so 32
        // bytes is refused like 31.
        if (data.length <= MAC_LENGTH) {
            throw new LicenseException(-201);
        }
        // No key is held, so the integrity value cannot be verified.
        throw new LicenseException(-204);
    }

    /**
     * Issues a licence: (JSON || integrity value) in Base64. Needs a key, which this build does not hold.
     *
     * @throws LicenseException always -204
     */
    public String genLicenseWithIntegrity(int size, String licenceJson) throws LicenseException {
        // Neither argument is read; the call fails the same way for any size or JSON.
        throw new LicenseException(-204);
    }
}
