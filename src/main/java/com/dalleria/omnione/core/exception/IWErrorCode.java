/*
 * Lists the numeric codes and messages for DID manager and key manager failures. IWException takes
 * one of these values and reports its code and message. DID manager codes run from 1001 and key
 * manager codes from 2001, each increasing by one without gaps.
 */
package com.dalleria.omnione.core.exception;

/**
 * Error codes of the key manager and the DID manager.
 */
public enum IWErrorCode {
    /**
     * DID manager codes run from 1001 to 1012. Code 1010, for user signature checks, sits in this
     * range even though its name lacks the DIDMANAGER prefix.
     */
    ERR_CODE_DIDMANAGER_FILE_NOT_EXIST(1001, "DID file does not exist"),
    ERR_CODE_DIDMANAGER_FILE_ALREADY_EXIST(1002, "DID file already exists"),
    ERR_CODE_DIDMANAGER_INVALID_PREFIX(1003, "invalid DID prefix"),
    ERR_CODE_DIDMANAGER_INVALID_METHODNAME(1004, "invalid DID method name"),
    ERR_CODE_DIDMANAGER_KEYID_NOT_EXIST(1005, "key id does not exist"),
    ERR_CODE_DIDMANAGER_KEYID_ALREADY_EXIST(1006, "key id already exists"),
    ERR_CODE_DIDMANAGER_ADD_KEY_FAIL(1007, "failed to add key"),
    ERR_CODE_DIDMANAGER_INVALID_DID_DOCUMENT(1008, "invalid DID document"),
    ERR_CODE_DIDMANAGER_DID_ASSERITON_TYPE_NOT_CORRECT(1009, "DID assertion type is not correct"),
    ERR_USER_SIGNATURE_VERIFICATION_FAILED(1010, "user signature verification failed"),
    ERR_CODE_DIDMANAGER_FILE_WRITE_FAIL(1011, "failed to write the DID file"),
    ERR_CODE_DIDMANAGER_SERVER_REQUEST_FAIL(1012, "the server request failed"),

    /**
     * Key manager codes run from 2001 to 2018.
     */
    ERR_CODE_KEYMANAGER_LOCKED(2001, "key manager is locked"),
    ERR_CODE_KEYMANAGER_KEYID_ALREADY_EXIST(2002, "key id already exists"),
    ERR_CODE_KEYMANAGER_INVALID_ALGORITHM_TYPE(2003, "invalid algorithm type"),
    ERR_CODE_KEYMANAGER_FILE_LOAD_FAIL(2004, "failed to load the wallet file"),
    ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL(2005, "failed to write the wallet file"),
    ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_KEYGEN_FAIL(2006, "failed to generate the key store key"),
    ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_AUTHENTICATE_FAIL(2007, "key store authentication failed"),
    ERR_CODE_KEYMANAGER_AES_ENCRYPT_FAIL(2008, "AES encryption failed"),
    ERR_CODE_KEYMANAGER_AES_DECRYPT_FAIL(2009, "AES decryption failed"),
    ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL(2010, "failed to generate the ECIES shared secret"),
    ERR_CODE_KEYMANAGER_ECIES_INVALID_PRIVATE_KEY(2011, "invalid private key for ECIES"),
    ERR_CODE_KEYMANAGER_NCIPHER_DOES_NOT_SUPPORT_ECIES(2012, "the HSM does not support ECIES"),
    ERR_CODE_KEYMANAGER_OUT_OF_RANGE_VALUE(2013, "value out of range"),
    ERR_CODE_KEYMANAGER_INVALID_PUBLIC_KEY(2014, "invalid public key"),
    ERR_CODE_KEYMANAGER_INVALID_SIGN_VALUE(2015, "invalid signature value"),
    ERR_CODE_KEYMANAGER_VERIFY_SIGN_FAIL(2016, "signature verification failed"),
    ERR_CODE_KEYMANAGER_KEYID_NOT_EXIST(2017, "key id does not exist"),
    ERR_CODE_KEYMANAGER_RSA_ENCRYPT_FAIL(2018, "RSA encryption failed");

    private final int code;
    private final String msg;

    IWErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * The code is what tells values apart, because some messages repeat: 1006 and 2002 share one,
     * and so do 1005 and 2017.
     */
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
