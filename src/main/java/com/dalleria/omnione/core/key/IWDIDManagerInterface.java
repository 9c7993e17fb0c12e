/*
 * Declares the operations of a DID manager that works on one DID document file. Methods that sign,
 * verify or build requests and proofs take a key tag, and most take an IWKeyManagerInterface to
 * act with. Server exchanges go through sendToServer, whose reply body reaches the caller through
 * Callback. Only isExistDID and deleteDIDFile declare no IWException.
 */
package com.dalleria.omnione.core.key;

import com.dalleria.omnione.core.data.did.DIDAssertionType;
import com.dalleria.omnione.core.data.did.DIDToken;
import com.dalleria.omnione.core.data.did.DIDs;
import com.dalleria.omnione.core.exception.IWException;

import java.util.List;

/**
 * A DID manager: keeps one DID document in a {@code .did} file and makes the requests, proofs and
 * assertions of that DID with the keys of a key manager.
 */
public interface IWDIDManagerInterface {

    /**
     * Receives the body of a server's reply ({@link #sendToServer}).
     */
    interface Callback {
        /**
         * Declared to throw Exception, so a handler may fail with any checked exception, while
         * sendToServer itself declares only IWException.
         */
        void processServerResponse(String content) throws Exception;
    }

    boolean isExistDID();

    String genDID() throws IWException;

    String genDID(String methodName) throws IWException;

    String genDidWithMethodName(String methodName) throws IWException;

    byte[] getSign(String keyTag, byte[] message, IWKeyManagerInterface keyManager) throws IWException;

    byte[] getSign2(String keyTag, byte[] message, IWKeyManagerInterface keyManager) throws IWException;

    /**
     * Returns nothing, so a failed check can only surface as a thrown IWException.
     */
    void verifySign(String keyTag, byte[] message, byte[] signature, IWKeyManagerInterface keyManager) throws IWException;

    String makeRequestDIDsRead() throws IWException;

    String makeRequestDIDsCreate(String didId, List<String> keyTagList, IWKeyManagerInterface keyManager) throws IWException;

    /**
     * This form takes a controller, a key type, one key tag and expiresDay in place of a list of
     * key tags.
     */
    String makeRequestDIDsCreate(String didId, String controller, String keyType, String keyTag, int expiresDay,
                                 IWKeyManagerInterface keyManager) throws IWException;

    String makeRequestDIDsAdd(String keyTag, IWKeyManagerInterface keyManager) throws IWException;

    String makeRequestDIDsAdd(String keyTag, String controller, String keyType, int expiresDay, boolean isFirst,
                              IWKeyManagerInterface keyManager) throws IWException;

    String makeRequestDIDsDelete(String keyTag) throws IWException;

    String makeRequestDIDsModify(String preDIDDoc, String keyTag, IWKeyManagerInterface keyManager) throws IWException;

    boolean isExistKeyId(String didDocument, String keyId) throws IWException;

    String makeProof(String preDIDDoc, String keyTag, byte[] nonce, IWKeyManagerInterface keyManager) throws IWException;

    String makeProof2(String preDIDDoc, String keyTag, byte[] nonce, IWKeyManagerInterface keyManager) throws IWException;

    /**
     * Takes the key tags and the nonces as two separate lists rather than as pairs.
     */
    String makeProof(String preDIDDoc, List<String> keyTags, List<byte[]> nonceList, IWKeyManagerInterface keyManager) throws IWException;

    String makeDIDAssertion(DIDAssertionType type, String keyTag, byte[] nonce, String vault,
                            IWKeyManagerInterface keyManager) throws IWException;

    String makeDIDAssertion2(DIDAssertionType type, String keyTag, byte[] nonce, String vault,
                             IWKeyManagerInterface keyManager) throws IWException;

    String makeDIDTokenAssertion(DIDAssertionType type, String keyTag, DIDToken didToken, byte[] nonce,
                                 IWKeyManagerInterface keyManager) throws IWException;

    /**
     * Returns nothing itself; the reply body is delivered through callback.
     */
    void sendToServer(String url, String requestJson, Callback callback) throws IWException;

    boolean saveToFile(String didJson) throws IWException;

    boolean saveToFile2(String didJson) throws IWException;

    DIDs verifyWithLocal(String assertionJson, DIDs didDocument) throws IWException;

    void deleteDIDFile();
}
