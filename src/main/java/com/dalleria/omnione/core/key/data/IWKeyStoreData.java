package com.dalleria.omnione.core.key.data;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Content of a wallet file: the head, the stored keys and the stored claims.
 */
public class IWKeyStoreData extends IWObject {
    /**
     * Null until set or read from JSON.
     */
    private IWHeadElement head;
    private List<KeyElement> keyList = new ArrayList<>();
    private List<String> claimList = new ArrayList<>();     // claim JSON texts, as added
    private Map<String, String> zkpInfo = new LinkedHashMap<>();  // ZKP credential definition / revocation registry infos (JSON, encrypted like the private keys) by id

    public IWKeyStoreData() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        // Gson builds a new object and its fields are copied into this one, since fromJson cannot
        // replace this.
        IWKeyStoreData jsonObject = gsonWrapper.fromJson(jsonString, IWKeyStoreData.class);
        this.head = jsonObject.head;
        // Gson uses the no-argument constructor, so a list absent from the JSON stays empty; an
        // explicit null in the JSON still sets null.
        this.keyList = jsonObject.keyList;
        this.claimList = jsonObject.claimList;
        this.zkpInfo = jsonObject.zkpInfo;
    }

    public IWHeadElement getHead() {
        return head;
    }

    public void setHead(IWHeadElement head) {
        this.head = head;
    }

    /**
     * Returns the list itself, so adding to or removing from it changes this store.
     */
    public List<KeyElement> getKeyList() {
        return keyList;
    }

    public List<String> getClaimList() {
        return claimList;
    }

    public Map<String, String> getZkpInfo() {
        return zkpInfo;
    }

    /**
     * One stored key. The private key is encrypted under the password-derived key.
     */
    public static class KeyElement {
        private String keyId;
        private int algType;           // IWKey.ALGORITHM_TYPE value
        private String publicKey;      // Base58: compressed point (EC) or X.509 encoding (RSA)
        private String privateKey;     // Base58 of the encrypted EOS key text (EC) or PKCS#8 encoding (RSA)

        /**
         * No-argument constructor for JSON reading.
         */
        public KeyElement() { }

        public KeyElement(String keyId, int algType, String publicKey, String privateKey) {
            this.keyId = keyId;
            this.algType = algType;
            this.publicKey = publicKey;
            this.privateKey = privateKey;
        }

        public String getKeyId() {
            return keyId;
        }

        public int getAlgType() {
            return algType;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public String getPrivateKey() {
            return privateKey;
        }

        /**
         * Only the private key is replaceable; id, type and public key stay fixed.
         */
        public void setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
        }
    }
}
