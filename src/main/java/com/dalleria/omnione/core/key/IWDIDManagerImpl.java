/*
 * Builds, edits and signs DID documents in two models, the older DIDs with publicKey and
 * authentication lists and the v2 DIDs with verificationMethod, authentication and keyAgreement
 * lists. It also signs DID assertions, and it keeps the current document in one IWDIDFile. The
 * request builders read the stored document through didFile.getData or getDataFromDIDsV2, add,
 * remove or update key entries using data from an IWKeyManagerInterface, stamp an updated time and
 * return JSON. None of them write the file: only saveToFile and saveToFile2 write it, and
 * deleteDIDFile removes it. Every proof is built the same way: attach it unsigned, serialize, sign
 * that JSON through the abstract signData, then fill in signatureValue and type.
 */
package com.dalleria.omnione.core.key;

import com.dalleria.omnione.core.crypto.GDPCryptoConst;
import com.dalleria.omnione.core.crypto.GDPCryptoHelperClient;
import com.dalleria.omnione.core.data.did.Authentication;
import com.dalleria.omnione.core.data.did.DIDAssertion;
import com.dalleria.omnione.core.data.did.DIDAssertionType;
import com.dalleria.omnione.core.data.did.DIDDefaultAssertion;
import com.dalleria.omnione.core.data.did.DIDPayloadAssertion;
import com.dalleria.omnione.core.data.did.DIDToken;
import com.dalleria.omnione.core.data.did.DIDTokenAssertion;
import com.dalleria.omnione.core.data.did.DIDVaultAssertion;
import com.dalleria.omnione.core.data.did.DIDs;
import com.dalleria.omnione.core.data.did.Payload;
import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.data.did.Vault;
import com.dalleria.omnione.core.data.did.v2.KeyStatus;
import com.dalleria.omnione.core.data.did.v2.KeyType;
import com.dalleria.omnione.core.data.iw.VerifiableClaim;
import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.ec.CurveParam;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcDsa;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcTools;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.eoscommander.util.StringUtils;
import com.dalleria.omnione.core.exception.IWErrorCode;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.data.IWKey;
import com.dalleria.omnione.core.key.store.IWDIDFile;
import com.dalleria.omnione.core.util.GDPBase58;
import com.dalleria.omnione.core.util.GDPLogger;
import com.dalleria.omnione.core.util.TimeUtil;
import com.dalleria.omnione.core.util.http.HttpClient;
import com.dalleria.omnione.core.util.http.HttpException;
import com.dalleria.omnione.core.zkp.test.StringDecryptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Subclasses supply the signing, verification and key-byte operations, so the algorithm actually
 * used for signatures is decided there and not here.
 */
public abstract class IWDIDManagerImpl extends IWDIDManagerBase implements IWDIDManagerInterface {

    /**
     * The only store behind every check against an existing DID. It is set once in the constructor
     * and never reassigned.
     */
    private IWDIDFile didFile;
    /**
     * Appended to the algorithm type reported by the key manager to form every key and proof type.
     * For example, if getAlgoType returned "Secp256r1", the type would be
     * "Secp256r1VerificationKey2018", which is the exact string verifyWithLocal tests when it
     * chooses the curve.
     */
    private static final String VERIFICATION_KEY_TYPE = "VerificationKey2018";
    private static final String AUTHENTICATION_KEY_TYPE = "AuthenticationKey2021";
    /**
     * Used only as the suffix for keyAgreement entries in the v2 add builder, in place of
     * VERIFICATION_KEY_TYPE.
     */
    private static final String ENCRYPTION_KEY_TYPE = "EncryptionKey";

    /**
     * Any failure from the IWDIDFile constructor propagates. Whether a document is actually stored
     * is checked later through isExistDID.
     */
    public IWDIDManagerImpl(String fileName) throws IWException {
        didFile = new IWDIDFile(fileName);
    }

    @Override
    public boolean isExistDID() {
        // Most builders and the assertion methods call this first: the create builders require
        // that no file exists, and the read, add, delete and assertion methods require that one
        // does.
        return didFile.isExist();
    }

    @Override
    public String genDID() throws IWException {
        // The random nonce from the crypto helper becomes the method-specific id once
        // Base58-encoded. Nothing checks the result for uniqueness or writes it anywhere.
        GDPCryptoHelperClient crypto = new GDPCryptoHelperClient();
        byte[] nonce = crypto.generateNonce();
        return GDPCryptoConst.decrypt("") + GDPBase58.encode(nonce);
    }

    @Override
    public String genDID(String methodName) throws IWException {
        // The name must match the pattern supplied by StringDecryptor before any nonce is
        // generated, so a rejected name costs no randomness.
        if (!methodName.matches(StringDecryptor.decrypt(""))) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_INVALID_PREFIX);
        }
        GDPCryptoHelperClient crypto = new GDPCryptoHelperClient();
        byte[] nonce = crypto.generateNonce();
        String methodSpecificId = GDPBase58.encode(nonce);

        // A non-empty name goes between the GDPCryptoConst prefix and the id, separated by a
        // colon. Otherwise a different prefix from StringDecryptor is joined directly to the id.
        if (methodName != null && methodName.length() > 0) {
            return GDPCryptoConst.decrypt("") + methodName + ":" + methodSpecificId;

        } else {
            return StringDecryptor.decrypt("") + methodSpecificId;
        }
    }

    @Override
    public String genDidWithMethodName(String methodName) throws IWException {
        // Two gates apply in order: the pattern from GDPCryptoConst, then a length of 1 to 20
        // characters inclusive. A 21-character name that matches the pattern is still rejected
        // with the same error code.
        if (!methodName.matches(GDPCryptoConst.decrypt(""))) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_INVALID_METHODNAME);
        }
        if (methodName == null || methodName.length() < 1 || methodName.length() > 20) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_INVALID_METHODNAME);
        }
        GDPCryptoHelperClient crypto = new GDPCryptoHelperClient();
        byte[] nonce = crypto.generateNonce();
        String methodSpecificId = GDPBase58.encode(nonce);

        // The result is the StringDecryptor prefix, then the name, a colon and the Base58 nonce,
        // concatenated in that order.
        String did = StringDecryptor.decrypt("");
        did += methodName;
        did += ":";
        did += methodSpecificId;

        return did;
    }

    @Override
    public byte[] getSign(String keyTag, byte[] message, IWKeyManagerInterface keyManager) throws IWException {
        if (!hasPublicKeyId(keyTag)) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_NOT_EXIST);
        }

        return signData(message, keyTag, keyManager);
    }

    @Override
    public byte[] getSign2(String keyTag, byte[] message, IWKeyManagerInterface keyManager) throws IWException {
        if (!hasKeyOfType(keyTag, KeyType.VERIFICATIONMETHOD.getType()) && !hasKeyOfType(keyTag, KeyType.AUTHENTICATION.getType())) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_NOT_EXIST);
        }
        return signData(message, keyTag, keyManager);
    }

    @Override
    public void verifySign(String keyTag, byte[] message, byte[] signature, IWKeyManagerInterface keyManager) throws IWException {
        if (!hasPublicKeyId(keyTag)) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_NOT_EXIST);
        }
        verifyWithKey(keyTag, message, signature, keyManager);
    }

    @Override
    public String makeRequestDIDsRead() throws IWException {

        // Reading requires a stored file. If the file exists but getData yields null, the caller
        // gets null rather than an exception.
        if (!isExistDID()) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_NOT_EXIST);
        }

        DIDs didDoc = didFile.getData();
        if (didDoc == null) {
            return null;
        } else {
            return didDoc.toJson();
        }
    }

    @Override
    public String makeRequestDIDsCreate(String didId, List<String> keyTagList, IWKeyManagerInterface keyManager) throws IWException {

        if (isExistDID()) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_ALREADY_EXIST);
        }
        if (keyTagList == null || keyTagList.size() == 0) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_ADD_KEY_FAIL);
        }

        DIDs didDocument = new DIDs();
        List<PublicKey> publicKeyList = new ArrayList<PublicKey>();
        List<Authentication> authenticationList = new ArrayList<Authentication>();

        for (int i = 0; i < keyTagList.size(); i++) {
            String keyTag = keyTagList.get(i);

            if (!keyManager.isExistKey(keyTag)) {
                throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_NOT_EXIST);
            }

            String keyType = keyManager.getAlgoType(keyTag);
            // keyTag is reassigned to the full key id here. That is why the public key lookup
            // below uses the original entry keyTagList.get(i); passing keyTag there would query
            // the key manager with the full id.
            keyTag = buildKeyId(didId, keyTag);

            PublicKey publicKey = new PublicKey();
            publicKey.setId(keyTag);
            publicKey.setType(keyType + VERIFICATION_KEY_TYPE);
            publicKey.setPublicKeyBase58(keyManager.getPublicKey(keyTagList.get(i)));
            publicKeyList.add(publicKey);

            Authentication authentication = new Authentication();
            authentication.setId(keyTag);
            authenticationList.add(authentication);
        }

        didDocument.setId(didId);
        didDocument.setPublicKey(publicKeyList);
        didDocument.setAuthentication(authenticationList);
        // The older model stamps the time with VerifiableClaim.dateToString, while the v2 builders
        // use TimeUtil.dateToString.
        didDocument.setUpdated(VerifiableClaim.dateToString(new Date()));
        return didDocument.toJson();
    }

    @Override
    public String makeRequestDIDsCreate(String didId, String controller, String keyType, String keyTag, int expiresDay, IWKeyManagerInterface keyManager) throws IWException {
        if (isExistDID()) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_ALREADY_EXIST);
        }

        if (StringUtils.isEmpty(keyTag)) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_ADD_KEY_FAIL);
        }

        List<PublicKey> publicKeyList = new ArrayList<PublicKey>();
        // In the v2 model the authentication list holds PublicKey objects, not the Authentication
        // objects of the older model.
        List<PublicKey> authenticationList = new ArrayList<PublicKey>();

        if (!keyManager.isExistKey(keyTag)) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_NOT_EXIST);
        }

        String keyAlgo = keyManager.getAlgoType(keyTag);
        String keyId = buildKeyId(didId, keyTag);

        PublicKey verificationMethod = new PublicKey();
        verificationMethod.setId(keyId);
        verificationMethod.setController(controller);
        verificationMethod.setType(keyAlgo + VERIFICATION_KEY_TYPE);
        verificationMethod.setPublicKeyBase58(keyManager.getPublicKey(keyTag));
        // The expiration is computed from the current time by TimeUtil and the expiresDay
        // argument. The status always starts as VALID.
        verificationMethod.setExpirationDate(new TimeUtil().setExpiresDayFromCurrent(expiresDay));
        verificationMethod.setStatus(KeyStatus.VALID.getStatus());

        if (keyType.equals(KeyType.AUTHENTICATION.getType())) {
            authenticationList.add(verificationMethod);
        }else if(keyType.equals(KeyType.VERIFICATIONMETHOD.getType())){
            publicKeyList.add(verificationMethod);
        }
        else if (keyType.equals(KeyType.VERIFICATIONMETHOD_AUTHENTICATION.getType())) {
            publicKeyList.add(verificationMethod);
            PublicKey publicKey = new PublicKey();
            // publicKeyList was created empty above, so index 0 is the entry just added, and the
            // reference carries only its id.
            publicKey.setId(publicKeyList.get(0).getId());
            authenticationList.add(publicKey);
        }

        com.dalleria.omnione.core.data.did.v2.DIDs didDocument = new com.dalleria.omnione.core.data.did.v2.DIDs();
        didDocument.setId(didId);
        didDocument.setController(controller);

        // An empty list is left unset on the document instead of being stored as an empty list.
        if (!authenticationList.isEmpty()) {
            didDocument.setAuthentication(authenticationList);
        }
        if (!publicKeyList.isEmpty()) {
            didDocument.setVerificationMethod(publicKeyList);
        }
        didDocument.setUpdated(new TimeUtil().dateToString(new Date()));

        return didDocument.toJson();
    }

    @Override
    public String makeRequestDIDsAdd(String keyTag, IWKeyManagerInterface keyManager) throws IWException {

        if (!isExistDID()) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_NOT_EXIST);
        }
        if (hasPublicKeyId(keyTag)) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_ALREADY_EXIST);
        }

        DIDs didDocument = didFile.getData();
        List<PublicKey> publicKeyList = didDocument.getPublicKey();
        List<Authentication> authenticationList = didDocument.getAuthentication();

        if (!keyManager.isExistKey(keyTag)) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_NOT_EXIST);
        }

        String keyType = keyManager.getAlgoType(keyTag);
        // The full id is derived from the stored document's own id, so the caller passes only the
        // bare tag.
        String keyId = buildKeyId(didDocument.getId(), keyTag);

        PublicKey publicKey = new PublicKey();
        publicKey.setId(keyId);
        publicKey.setType(keyType + VERIFICATION_KEY_TYPE);
        publicKey.setPublicKeyBase58(keyManager.getPublicKey(keyTag));
        publicKeyList.add(publicKey);


        Authentication authentication = new Authentication();
        authentication.setId(keyId);
        authenticationList.add(authentication);

        didDocument.setPublicKey(publicKeyList);
        didDocument.setAuthentication(authenticationList);
        didDocument.setUpdated(VerifiableClaim.dateToString(new Date()));
        return didDocument.toJson();
    }

    @Override
    public String makeRequestDIDsAdd(String keyTag, String controller, String keyType, int expiresDay,
                                     boolean isFirst, IWKeyManagerInterface keyManager) throws IWException {

        if (!isExistDID()) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_NOT_EXIST);
        }

        if (hasKeyOfType(keyTag, keyType)) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_ALREADY_EXIST);
        }

        com.dalleria.omnione.core.data.did.v2.DIDs didDocument = didFile.getDataFromDIDsV2();

        if (!keyManager.isExistKey(keyTag)) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_NOT_EXIST);
        }

        String keyAlgo = keyManager.getAlgoType(keyTag);
        String keyId = buildKeyId(didDocument.getId(), keyTag);

        List<PublicKey> publicKeyList = didDocument.getVerificationMethod();
        List<PublicKey> authenticationList = didDocument.getAuthentication();
        List<PublicKey> keyAgreementList = didDocument.getKeyAgreement();

        // The combined type needs both the verificationMethod and the authentication list to exist
        // before the inserts below.
        boolean both = keyType.equals(KeyType.VERIFICATIONMETHOD_AUTHENTICATION.getType());
        if (publicKeyList == null && (both || keyType.equals(KeyType.VERIFICATIONMETHOD.getType())))
            publicKeyList = new ArrayList<>();

        if (authenticationList == null && (both || keyType.equals(KeyType.AUTHENTICATION.getType())))
            authenticationList = new ArrayList<>();

        if (keyAgreementList == null && keyType.equals(KeyType.KEYAGREEMENT.getType()))
            keyAgreementList = new ArrayList<>();

        PublicKey verificationMethod = new PublicKey();
        verificationMethod.setId(keyId);
        verificationMethod.setController(controller);
        verificationMethod.setPublicKeyBase58(keyManager.getPublicKey(keyTag));
        verificationMethod.setStatus(KeyStatus.VALID.getStatus());

        // A keyAgreement entry gets no expiration date. Its type is set later, with the encryption
        // suffix.
        if (!keyType.equals(KeyType.KEYAGREEMENT.getType())){
            verificationMethod.setType(keyAlgo + VERIFICATION_KEY_TYPE);
            verificationMethod.setExpirationDate(new TimeUtil().setExpiresDayFromCurrent(expiresDay));
        }


        if (keyType.equals(KeyType.AUTHENTICATION.getType()))
            authenticationList.add(isFirst ? 0 : authenticationList.size(), verificationMethod);
        if (keyType.equals(KeyType.VERIFICATIONMETHOD.getType()))
            publicKeyList.add(isFirst ? 0 : publicKeyList.size(), verificationMethod);
        // As in the v2 create builder, the full entry goes in verificationMethod and only an id
        // reference goes in authentication. Both honour isFirst.
        if (keyType.equals(KeyType.VERIFICATIONMETHOD_AUTHENTICATION.getType())) {
            publicKeyList.add(isFirst ? 0 : publicKeyList.size(), verificationMethod);
            PublicKey publicKey = new PublicKey();
            publicKey.setId(verificationMethod.getId());
            authenticationList.add(isFirst ? 0 : authenticationList.size(), publicKey);
        }
        // keyAgreement entries are always appended and ignore isFirst.
        if (keyType.equals(KeyType.KEYAGREEMENT.getType())) {
            verificationMethod.setType(keyAlgo + ENCRYPTION_KEY_TYPE);
            keyAgreementList.add(verificationMethod);
        }

        didDocument.setAuthentication(authenticationList);
        didDocument.setKeyAgreement(keyAgreementList);
        didDocument.setVerificationMethod(publicKeyList);
        didDocument.setUpdated(new TimeUtil().dateToString(new Date()));

        return didDocument.toJson();
    }

    @Override
    public String makeRequestDIDsDelete(String keyTag) throws IWException {

        if (!isExistDID()) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_NOT_EXIST);
        }

        DIDs didDocument = didFile.getData();
        List<PublicKey> publicKeyList = didDocument.getPublicKey();
        List<Authentication> authenticationList = didDocument.getAuthentication();

        keyTag = buildKeyId(didDocument.getId(), keyTag);
        // Each loop breaks right after remove, because continuing a for-each over a standard
        // java.util list after a structural change throws ConcurrentModificationException.
        for (PublicKey publicKey : publicKeyList) {
            if (keyTag.equals(publicKey.getId())) {
                publicKeyList.remove(publicKey);
                break;
            }
        }

        for (Authentication authentication : authenticationList) {
            if (keyTag.equals(authentication.getId())) {
                authenticationList.remove(authentication);
                break;
            }
        }
        didDocument.setPublicKey(publicKeyList);
        didDocument.setAuthentication(authenticationList);
        didDocument.setUpdated(VerifiableClaim.dateToString(new Date()));
        return didDocument.toJson();
    }

    @Override
    public String makeRequestDIDsModify(String preDIDDoc, String keyTag, IWKeyManagerInterface keyManager) throws IWException {

        DIDs didDocument = new DIDs(preDIDDoc);

        String didId = didDocument.getId();
        List<PublicKey> publicKeyList = didDocument.getPublicKey();
        List<Authentication> authenticationList = didDocument.getAuthentication();

        // The document is rejected only when the id and both lists are all empty. A document with
        // just an id passes this check.
        if ((didId == null || didId.length() <= 0)
                && (publicKeyList == null || publicKeyList.size() <= 0)
                && (authenticationList == null || authenticationList.size() <= 0)) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_INVALID_DID_DOCUMENT);
        }

        if (!keyManager.isExistKey(keyTag)) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_NOT_EXIST);
        }

        String keyId = buildKeyId(didDocument.getId(), keyTag);

        for (PublicKey publicKey : publicKeyList) {
            if (keyId.equals(publicKey.getId())) {
                publicKeyList.remove(publicKey);
                break;
            }
        }

        for (Authentication authentication : authenticationList) {
            if (keyId.equals(authentication.getId())) {
                authenticationList.remove(authentication);
                break;
            }
        }

        String keyType = keyManager.getAlgoType(keyTag);
        PublicKey publicKey = new PublicKey();
        publicKey.setId(keyId);
        publicKey.setType(keyType + VERIFICATION_KEY_TYPE);
        publicKey.setPublicKeyBase58(keyManager.getPublicKey(keyTag));
        publicKeyList.add(publicKey);

        //add auth
        Authentication authentication = new Authentication();
        authentication.setId(keyId);
        authenticationList.add(authentication);

        didDocument.setPublicKey(publicKeyList);
        didDocument.setAuthentication(authenticationList);
        didDocument.setUpdated(VerifiableClaim.dateToString(new Date()));
        // The content has changed, so any earlier signature no longer covers it. The proof is
        // dropped so that it can be re-signed, for example through makeProof.
        didDocument.setProof(null);

        return didDocument.toJson();

    }

    @Override
    public boolean isExistKeyId(String didDocument, String keyId) throws IWException {
        DIDs didDoc = new DIDs();

        List<String> keyTagList = new ArrayList<String>();

        if (didDocument == null || didDocument.equals("")) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_INVALID_DID_DOCUMENT);
        }

        didDoc.fromJson(didDocument);
        List<PublicKey> publicKeyList = didDoc.getPublicKey();
        for (int i = 0; i < publicKeyList.size(); i++) {
            keyTagList.add(getKeyFragment(publicKeyList.get(i).getId()));
        }

        for (int i = 0; i < keyTagList.size(); i++) {
            if (keyId.equals(keyTagList.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String makeProof(String preDIDDoc, String keyTag, byte[] nonce, IWKeyManagerInterface keyManager) throws IWException {
        DIDs didDocument = new DIDs();
        didDocument.fromJson(preDIDDoc);

        if (!keyManager.isExistKey(keyTag)) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_NOT_EXIST);
        }

        Proof proof = createProof(buildKeyId(didDocument.getId(), keyTag), nonce);
        didDocument.setProof(proof);

        byte[] signedTx = signData(didDocument.toJson().getBytes(), keyTag, keyManager);
        proof.setSignatureValue(Base58.encode(signedTx));
        String keyType = keyManager.getAlgoType(keyTag);
        proof.setType(keyType + VERIFICATION_KEY_TYPE);
        // The same proof object is already attached. Setting it again leaves the document pointing
        // at the completed proof.
        didDocument.setProof(proof);
        return didDocument.toJson();
    }

    @Override
    public String makeProof2(String preDIDDoc, String keyTag, byte[] nonce, IWKeyManagerInterface keyManager) throws IWException {
        com.dalleria.omnione.core.data.did.v2.DIDs didDocument = new com.dalleria.omnione.core.data.did.v2.DIDs();
        didDocument.fromJson(preDIDDoc);

        if (!keyManager.isExistKey(keyTag)) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_NOT_EXIST);
        }

        Proof proof = createProof(buildKeyId(didDocument.getId(), keyTag), nonce);
        didDocument.setProof(proof);
        didDocument.setProofs(null);

        byte[] signedTx = signData(didDocument.toJson().getBytes(), keyTag, keyManager);
        proof.setSignatureValue(Base58.encode(signedTx));
        String keyType = keyManager.getAlgoType(keyTag);
        proof.setType(keyType + VERIFICATION_KEY_TYPE);
        didDocument.setProof(proof);
        return didDocument.toJson();
    }

    @Override
    public String makeProof(String preDIDDoc, List<String> keyTags, List<byte[]> nonceList, IWKeyManagerInterface keyManager) throws IWException {
        com.dalleria.omnione.core.data.did.v2.DIDs didDocument = new com.dalleria.omnione.core.data.did.v2.DIDs();
        didDocument.fromJson(preDIDDoc);

        List<Proof> proofList = new ArrayList<>();
        for (int i = 0; i < keyTags.size(); i++) {
            if (!keyManager.isExistKey(keyTags.get(i))) {
                throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_NOT_EXIST);
            }

            String keyTag = buildKeyId(didDocument.getId(), keyTags.get(i));
            Proof proof = createProof(keyTag, nonceList.get(i));
            // The single proof field is overwritten on every pass, so a signature never includes
            // proofs from earlier keys.
            didDocument.setProof(proof);
            didDocument.setProofs(null);

            byte[] signedTx = signData(didDocument.toJson().getBytes(), keyTags.get(i), keyManager);
            proof.setSignatureValue(Base58.encode(signedTx));
            String keyType = keyManager.getAlgoType(keyTags.get(i));
            proof.setType(keyType + VERIFICATION_KEY_TYPE);
            proofList.add(proof);
        }

        // Two or more keys yield the proofs list with the single proof cleared. Exactly one key
        // yields only the single proof field.
        if (keyTags.size() > 1) {
            didDocument.setProofs(proofList);
            didDocument.setProof(null);
        } else {
            didDocument.setProof(proofList.get(0));
        }
        return didDocument.toJson();
    }

    @Override
    public String makeDIDAssertion(DIDAssertionType type, String keyTag, byte[] nonce,
                                   String vault, IWKeyManagerInterface keyManager) throws IWException {

        if (!isExistDID()) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_NOT_EXIST);
        }

        DIDDefaultAssertion assertion;

        if (type.equals(DIDAssertionType.DEFAULT)) {
            assertion = createDefaultAssertion(keyTag, nonce, keyManager);
        } else if (type.equals(DIDAssertionType.VAULT)) {
            assertion = createVaultAssertion(keyTag, nonce, vault, keyManager);
        } else if (type.equals(DIDAssertionType.PAYLOAD)) {
            assertion = makeDIDAssertionPayload(keyTag, nonce, vault, keyManager);
        } else {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_DID_ASSERITON_TYPE_NOT_CORRECT);
        }

        return assertion.toJson();
    }

    /**
     * The assertion id is the stored document's DID. The signature covers the assertion JSON with
     * the unsigned proof attached. getSign checks again that the tag is present in the stored
     * document.
     */
    private DIDDefaultAssertion createDefaultAssertion(String keyTag, byte[] nonce, IWKeyManagerInterface keyManager) throws IWException {
        DIDs did = didFile.getData();
        DIDDefaultAssertion assertion = new DIDDefaultAssertion();

        assertion.setType(DIDAssertionType.DEFAULT.getType());
        assertion.setId(did.getId());

        Proof proof = createProof(buildKeyId(did.getId(), keyTag), nonce);
        assertion.setProof(proof);

        // The assertion is logged in its unsigned form, under a tag from GDPCryptoConst.
        GDPLogger.print(GDPCryptoConst.decrypt(""), assertion.toJson());

        byte[] signature = getSign(keyTag, assertion.toJson().getBytes(), keyManager);
        proof.setSignatureValue(Base58.encode(signature));
        String keyType = keyManager.getAlgoType(keyTag);
        proof.setType(keyType + VERIFICATION_KEY_TYPE);
        assertion.setProof(proof);

        return assertion;
    }

    /**
     * Mirrors createDefaultAssertion but reads the v2 document and signs through getSign2, so the
     * key must be in verificationMethod or authentication.
     */
    private DIDDefaultAssertion createDefaultAssertionV2(String keyTag, byte[] nonce, IWKeyManagerInterface keyManager) throws IWException {
        com.dalleria.omnione.core.data.did.v2.DIDs did = didFile.getDataFromDIDsV2();
        DIDDefaultAssertion assertion = new DIDDefaultAssertion();

        assertion.setType(DIDAssertionType.DEFAULT.getType());
        assertion.setId(did.getId());

        Proof proof = createProof(buildKeyId(did.getId(), keyTag), nonce);
        assertion.setProof(proof);

        GDPLogger.print(StringDecryptor.decrypt(""), assertion.toJson());

        byte[] signature = getSign2(keyTag, assertion.toJson().getBytes(), keyManager);
        proof.setSignatureValue(Base58.encode(signature));
        String keyType = keyManager.getAlgoType(keyTag);
        proof.setType(keyType + VERIFICATION_KEY_TYPE);
        assertion.setProof(proof);

        return assertion;
    }

    /**
     * The vault JSON is parsed and embedded before signing, so the signature covers it as well.
     */
    private DIDVaultAssertion createVaultAssertion(String keyTag, byte[] nonce, String vault, IWKeyManagerInterface keyManager) throws IWException {
        DIDs did = didFile.getData();
        DIDVaultAssertion assertion = new DIDVaultAssertion();

        assertion.setType(DIDAssertionType.VAULT.getType());
        assertion.setId(did.getId());

        Proof proof = createProof(buildKeyId(did.getId(), keyTag), nonce);
        assertion.setProof(proof);

        Vault vaultObj = new Vault();
        vaultObj.fromJson(vault);
        assertion.setVault(vaultObj);

        GDPLogger.print(GDPCryptoConst.decrypt(""), assertion.toJson());

        byte[] signedTx = getSign(keyTag, assertion.toJson().getBytes(), keyManager);
        proof.setSignatureValue(Base58.encode(signedTx));
        String keyType = keyManager.getAlgoType(keyTag);
        proof.setType(keyType + VERIFICATION_KEY_TYPE);
        assertion.setProof(proof);

        return assertion;
    }

    /**
     * This method is public, so it can also be called directly, bypassing makeDIDAssertion's
     * file-existence check; that check is skipped. The payload is embedded before signing, as in
     * the vault case.
     */
    public DIDPayloadAssertion makeDIDAssertionPayload(String keyTag, byte[] nonce, String payload, IWKeyManagerInterface keyManager) throws IWException {
        DIDs did = didFile.getData();
        DIDPayloadAssertion assertion = new DIDPayloadAssertion();

        assertion.setType(DIDAssertionType.PAYLOAD.getType());
        assertion.setId(did.getId());

        Proof proof = createProof(buildKeyId(did.getId(), keyTag), nonce);
        assertion.setProof(proof);

        Payload payloadObj = new Payload();
        payloadObj.fromJson(payload);
        assertion.setPayload(payloadObj);

        GDPLogger.print(StringDecryptor.decrypt(""), assertion.toJson());

        byte[] signature = getSign(keyTag, assertion.toJson().getBytes(), keyManager);
        proof.setSignatureValue(Base58.encode(signature));
        String keyType = keyManager.getAlgoType(keyTag);
        proof.setType(keyType + VERIFICATION_KEY_TYPE);
        assertion.setProof(proof);

        return assertion;
    }

    @Override
    public String makeDIDTokenAssertion(DIDAssertionType type, String keyTag, DIDToken didToken, byte[] nonce, IWKeyManagerInterface keyManager) throws IWException {
        if (!isExistDID()) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_NOT_EXIST);
        }

        if (!type.equals(DIDAssertionType.TOKEN_TRANS)) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_DID_ASSERITON_TYPE_NOT_CORRECT);
        }

        return createTokenAssertion(keyTag, didToken, nonce, keyManager).toJson();
    }

    private DIDTokenAssertion createTokenAssertion(String keyTag, DIDToken didToken, byte[] nonce, IWKeyManagerInterface keyManager) throws IWException {
        DIDs did = didFile.getData();
        DIDTokenAssertion assertion = new DIDTokenAssertion();

        assertion.setType(DIDAssertionType.TOKEN_TRANS.getType());
        // The token is set before serialization, so the signature covers it.
        assertion.setTransToken(didToken);
        assertion.setId(did.getId());

        Proof proof = createProof(buildKeyId(did.getId(), keyTag), nonce);
        assertion.setProof(proof);

        GDPLogger.print(GDPCryptoConst.decrypt(""), assertion.toJson());
        byte[] signedTx = getSign(keyTag, assertion.toJson().getBytes(), keyManager);
        proof.setSignatureValue(Base58.encode(signedTx));
        String keyType = keyManager.getAlgoType(keyTag);
        proof.setType(keyType + VERIFICATION_KEY_TYPE);
        assertion.setProof(proof);

        return assertion;
    }

    @Override
    public void sendToServer(String url, String requestJson, Callback callback) throws IWException {
        HttpClient httpClient = new HttpClient();
        String resBody;
        try {
            resBody = httpClient.send(url, requestJson);
            if (resBody != null && resBody.length() > 0) {
                callback.processServerResponse(resBody);
            } else {
                throw new Exception(StringDecryptor.decrypt(""));
            }

        } catch (HttpException e) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_SERVER_REQUEST_FAIL, e);
        } catch (Exception e) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_SERVER_REQUEST_FAIL, e);
        }
    }

    @Override
    public boolean saveToFile(String didJson) throws IWException {

        DIDs did = new DIDs();
        did.fromJson(didJson);

        didFile.write(did);

        return true;
    }

    @Override
    public boolean saveToFile2(String didJson) throws IWException {
        com.dalleria.omnione.core.data.did.v2.DIDs did = new com.dalleria.omnione.core.data.did.v2.DIDs();
        did.fromJson(didJson);

        didFile.write(did);

        return true;
    }

    @Override
    public DIDs verifyWithLocal(String assertionJson, DIDs didDocument) throws IWException {

        DIDDefaultAssertion assertion = (DIDDefaultAssertion) DIDAssertion.parsingDidAuth(assertionJson);
        String challenge = assertion.getId();

        Proof proof = assertion.getProof();
        Proof unsignedProof = new Proof();
        unsignedProof.setCreated(proof.getCreated());
        unsignedProof.setCreator(proof.getCreator());
        unsignedProof.setNonce(proof.getNonce());
        assertion.setProof(unsignedProof);

        // Only the exact type "Secp256r1VerificationKey2018" selects the r1 curve. Every other
        // type, including null, falls back to k1.
        CurveParam curveParam = "Secp256r1VerificationKey2018".equals(proof.getType())
                ? EcTools.getCurveParam(CurveParam.SECP256_R1)
                : EcTools.getCurveParam(CurveParam.SECP256_K1);

        Sha256 sha256 = Sha256.from(assertion.toJson().getBytes());

        EcSignature ecSig = new EcSignature(Base58.decode(proof.getSignatureValue()), curveParam);
        EosPublicKey recoveredPubKey = EcDsa.recoverPubKey(sha256.getBytes(), ecSig);

        EosPublicKey pubKey = null;
        // The loop does not stop at the first match, so if several entries share the creator's id,
        // the last one is used.
        for (PublicKey docPubKey : didDocument.getPublicKey()) {
            if (!proof.getCreator().equals(docPubKey.getId())) {
                continue;
            }
            // The document key is decoded with the curve taken from the signature, so both keys
            // are compared on the same curve.
            pubKey = new EosPublicKey(Base58.decode(docPubKey.getPublicKeyBase58()), ecSig.curveParam);
        }

        if (!recoveredPubKey.equals(pubKey)) {
            throw new IWException(IWErrorCode.ERR_USER_SIGNATURE_VERIFICATION_FAILED);
        }
        return didDocument;
    }

    /**
     * Returns the text before the first '#': for example, "did:x:abc#key1" gives "did:x:abc".
     * Without a '#', indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    private String getDidBase(String didUrl) {
        return didUrl.substring(0, didUrl.indexOf('#'));
    }

    /**
     * For an id that passes the contains test against the GDPCryptoConst value, this returns the
     * text after the first '#', so "did:x:abc#key1" would give "key1". Any other id, or a null id,
     * gives null.
     */
    private String getKeyFragment(String id) {

        if(id != null && id.contains(GDPCryptoConst.decrypt("")))
            return id.substring(id.indexOf('#') + 1, id.length());

        return null;
    }

    /**
     * Returns did only when every entry's base part equals it. The first mismatch logs a message
     * and returns null. An empty list returns did unchanged.
     */
    protected String verifyDidPrefix(String did, List<String> verificationList) {
        for (int i = 0; i < verificationList.size(); i++) {
            if (!did.equals(getDidBase(verificationList.get(i)))) {
                GDPLogger.print(StringDecryptor.decrypt(""),
                        GDPCryptoConst.decrypt(""));
                did = null;
                return did;
            }
        }
        return did;
    }

    /**
     * Compares bare fragments, not full ids, across both older-model lists. A missing stored
     * document counts as "not present" rather than as an error.
     */
    private boolean hasPublicKeyId(String keyId) {
        DIDs did = didFile.getData();

        if (did == null) {
            return false;
        }

        for (PublicKey key : did.getPublicKey()) {
            String id = getKeyFragment(key.getId());
            if(id != null && keyId.equals(id)) {
                return true;
            }
        }

        for (Authentication key : did.getAuthentication()) {
            String id = getKeyFragment(key.getId());
            if(id != null && keyId.equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares full ids built from the stored v2 document's id, in the list chosen by keyType. For
     * the combined type, a match in either list counts. Any unrecognised keyType, or no stored
     * document, returns false.
     */
    private boolean hasKeyOfType(String keyTag, String keyType) {
        com.dalleria.omnione.core.data.did.v2.DIDs did = didFile.getDataFromDIDsV2();
        if (did == null) {
            return false;
        }

        String keyId = buildKeyId(did.getId(), keyTag);
        if (keyType.equals(KeyType.KEYAGREEMENT.getType()))
            return containsKeyId(keyId, did.getKeyAgreement());
        if (keyType.equals(KeyType.VERIFICATIONMETHOD.getType()))
            return containsKeyId(keyId, did.getVerificationMethod());
        if (keyType.equals(KeyType.AUTHENTICATION.getType()))
            return containsKeyId(keyId, did.getAuthentication());
        if (keyType.equals(KeyType.VERIFICATIONMETHOD_AUTHENTICATION.getType())) {
            if (containsKeyId(keyId, did.getVerificationMethod()))
                return true;
            if (containsKeyId(keyId, did.getAuthentication()))
                return true;
        }

        return false;
    }

    /**
     * Matching is exact on the full id. A null or empty list returns false.
     */
    private boolean containsKeyId(String keyId, List<PublicKey> keyList) {
        if (keyList == null || keyList.size() == 0)
            return false;
        for (PublicKey key : keyList) {
            if (keyId.equals(key.getId()))
                return true;
        }
        return false;
    }

    @Override
    public void deleteDIDFile() {
        didFile.delete();
    }

    @Override
    public String makeDIDAssertion2(DIDAssertionType type, String keyTag, byte[] nonce,
                                    String vault, IWKeyManagerInterface keyManager) throws IWException {

        if (!isExistDID()) {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_NOT_EXIST);
        }

        DIDDefaultAssertion assertion;

        if (type.equals(DIDAssertionType.DEFAULT)) {
            assertion = createDefaultAssertionV2(keyTag, nonce, keyManager);
        } else {
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_DID_ASSERITON_TYPE_NOT_CORRECT);
        }

        return assertion.toJson();
    }

    /**
     * Changes every entry with a matching id, not just the first. Entries whose status is null are
     * skipped. The objects are changed in place, and the return value reports whether at least one
     * changed.
     */
    private boolean updateKeyStatus(String keyId, String status, String expiredDate, List<PublicKey> keyList) {
        if (keyList == null || keyList.size() == 0)
            return false;
        boolean isUpdated = false;
        for (PublicKey key : keyList) {
            if (keyId.equals(key.getId()) && key.getStatus() != null) {
                key.setStatus(status);
                key.setExpirationDate(expiredDate);
                isUpdated = true;
            }
        }
        return isUpdated;
    }

    /**
     * Marks the key REVOKED and sets its expiration to the current time.
     */
    public String revokeKey(String keyId) throws IWException {
        return setKeyStatus(keyId, KeyStatus.REVOKED.getStatus(), new TimeUtil().dateToString(new Date()));
    }

    /**
     * Applies the status and expiration to the key's entries in all three v2 lists. The proof is
     * cleared because the content changed. The JSON is returned without being saved, so the caller
     * must persist it with saveToFile2.
     */
    public String setKeyStatus(String keyId, String status, String expiredDate) throws IWException {
        if (!isExistDID())
            throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_NOT_EXIST);

        com.dalleria.omnione.core.data.did.v2.DIDs didDocument = didFile.getDataFromDIDsV2();
        // The caller passes the bare tag, and the full id is derived from the stored document's
        // id, as in the add builders.
        keyId = buildKeyId(didDocument.getId(), keyId);
        List<PublicKey> authenticationList = didDocument.getAuthentication();
        List<PublicKey> assertionMethodList = didDocument.getVerificationMethod();
        List<PublicKey> keyAgreementList = didDocument.getKeyAgreement();

        if (authenticationList != null && updateKeyStatus(keyId, status, expiredDate, authenticationList))
            didDocument.setAuthentication(authenticationList);
        if (assertionMethodList != null && updateKeyStatus(keyId, status, expiredDate, assertionMethodList))
            didDocument.setVerificationMethod(assertionMethodList);
        if (keyAgreementList != null && updateKeyStatus(keyId, status, expiredDate, keyAgreementList))
            didDocument.setKeyAgreement(keyAgreementList);
        didDocument.setUpdated(new TimeUtil().dateToString(new Date()));
        didDocument.setProof(null);
        return didDocument.toJson();
    }

    /**
     * Every signing path here ends in this method: getSign, getSign2 and the proof builders. The
     * bytes passed in are the JSON of whatever is being signed.
     */
    protected abstract byte[] signData(byte[] data, String keyTag, IWKeyManagerInterface keyManager) throws IWException;

    protected abstract byte[] getKeyBytes(IWKey key);

    /**
     * Called only from verifySign, after the key has been found in the stored older-model
     * document.
     */
    protected abstract void verifyWithKey(String keyTag, byte[] data, byte[] signData, IWKeyManagerInterface keyManager) throws IWException;
}
