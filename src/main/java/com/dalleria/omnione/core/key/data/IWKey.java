/*
 * Holds one key pair under a key id and an algorithm number, for the key manager to hand out or
 * store. Which pair is filled depends on the constructor: the EosPublicKey/EosPrivateKey
 * constructor serves the elliptic-curve types, and the PublicKey/PrivateKey constructor serves
 * RSA. The other pair stays null, so a caller must read algType (compared with
 * ALGORITHM_TYPE.getValue()) to know which getters return keys. Only the EOS private key can be
 * replaced after construction, through setEosPriKey. ALGORITHM_TYPE gives each algorithm the fixed
 * number that is stored in algType.
 */
package com.dalleria.omnione.core.key.data;

import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A key pair handed to or made by a key manager: EOS keys for secp256k1/secp256r1, JCA keys for RSA.
 */
public class IWKey {

    /**
     * Key algorithm; the values are those of the command line ("0(k1), 1(rsa), 3(r1)").
     */
    public enum ALGORITHM_TYPE {
        /**
         * The numbers are not consecutive: 0, 1 and 3 are used and 2 is not, so an algorithm must
         * be looked up by getValue() and not by ordinal().
         */
        ALGORITHM_SECP256k1(0),
        ALGORITHM_TYPE_RSA(1),
        ALGORITHM_SECP256r1(3);

        private final int value;

        ALGORITHM_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String keyId;
    /**
     * Kept as a plain int, not as the enum, so it holds whatever number the creator passes;
     * nothing here checks it against ALGORITHM_TYPE.
     */
    private int algType;
    private EosPublicKey eosPubKey;
    private EosPrivateKey eosPriKey;
    private PublicKey pubKey;
    private PrivateKey priKey;

    /**
     * Leaves pubKey and priKey null.
     */
    public IWKey(String keyId, int algType, EosPublicKey eosPubKey, EosPrivateKey eosPriKey) {
        this.keyId = keyId;
        this.algType = algType;
        this.eosPubKey = eosPubKey;
        this.eosPriKey = eosPriKey;
    }

    /**
     * Leaves eosPubKey and eosPriKey null.
     */
    public IWKey(String keyId, int algType, PublicKey pubKey, PrivateKey priKey) {
        this.keyId = keyId;
        this.algType = algType;
        this.pubKey = pubKey;
        this.priKey = priKey;
    }

    public String getKeyId() {
        return keyId;
    }

    public int getAlgType() {
        return algType;
    }

    public EosPublicKey getEosPubKey() {
        return eosPubKey;
    }

    public EosPrivateKey getEosPriKey() {
        return eosPriKey;
    }

    public void setEosPriKey(EosPrivateKey eosPriKey) {
        this.eosPriKey = eosPriKey;
    }

    public PublicKey getPubKey() {
        return pubKey;
    }

    public PrivateKey getPriKey() {
        return priKey;
    }
}
