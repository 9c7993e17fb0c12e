package com.dalleria.omnione.core.key.extend;

import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.ec.CurveParam;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcDsa;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcTools;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.exception.IWErrorCode;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.IWKeyManagerImpl;
import com.dalleria.omnione.core.key.data.AESType;

/**
 * Base of the file and HSM key managers. Signing runs through one chain of hooks, so that a subclass that
 * overrides {@code sign(..)} or {@code signMessage(..)}/{@code signMessageInternal(..)} signs with its own keys:
 * {@code getSign -> sign -> signMessage -> signMessageInternal -> the wallet key}.
 */
public abstract class BaseKeyManager extends IWKeyManagerImpl {

    /**
     * Opens the wallet, or creates an AES256 wallet whose password the first {@code unLock} sets.
     * @param walletPath wallet file name
     */
    public BaseKeyManager(String walletPath) throws IWException {
        // New wallets made through this constructor use AES256.
        super(walletPath, AESType.AES256);
    }

    /**
     * @param aesType AES type of a new wallet; null opens an existing wallet only
     */
    protected BaseKeyManager(String walletPath, AESType aesType) throws IWException {
        super(walletPath, aesType);
    }

    @Override
    public byte[] getSign(String keyId, byte[] data) throws IWException {
        // Goes through sign(..), so a subclass override of sign or signMessage decides the
        // signature.
        return sign(keyId, data);
    }

    protected byte[] sign(String keyId, byte[] message) throws IWException {
        return signMessage(keyId, message);
    }

    /**
     * @param rsEach32 r and s each exactly 32 bytes
     */
    protected byte[] sign(String keyId, byte[] message, boolean rsEach32) throws IWException {
        // The rsEach32 path skips signMessage and goes straight to signMessageInternal.
        return signMessageInternal(keyId, message, rsEach32);
    }

    protected byte[] signMessage(String keyId, byte[] msg) throws IWException {
        // rsEach32 is always false on this path.
        return signMessageInternal(keyId, msg, false);
    }

    /**
     * @param rsEach32 r and s each exactly 32 bytes
     */
    protected byte[] signMessageInternal(String keyId, byte[] msg, boolean rsEach32) throws IWException {
        return signWithWalletKey(keyId, msg, rsEach32);
    }

    @Override
    public void verifySign(String keyId, byte[] data, byte[] signature) throws IWException {
        // Checked first, so a locked manager fails before any key lookup.
        if (!isUnLock()) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_LOCKED);
        }
        // Null means no curve for this key, so it cannot be checked here.
        CurveParam curveParam = getKeyCurveParam(keyId);
        if (curveParam == null) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_INVALID_PUBLIC_KEY);
        }
        byte[] pubKeyBytes = Base58.decode(getPublicKey(keyId));
        // 33 bytes is one prefix byte plus the 32-byte x coordinate of a compressed point.
        if (pubKeyBytes.length != 33) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_INVALID_PUBLIC_KEY);
        }
        // 65 bytes is 32 for r, 32 for s and one more byte.
        if (signature == null || signature.length != 65) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_INVALID_SIGN_VALUE);
        }
        // Any failure here, malformed bytes included, is reported as a failed verification.
        try {
            verifyEcSignatureWithCurve(pubKeyBytes, data, signature, curveParam.getCurveParamType());
        } catch (Exception e) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_VERIFY_SIGN_FAIL);
        }
    }

    /**
     * Verifies a secp256k1 signature.
     */
    public void verifyEcSignature(byte[] pubKeyBytes, byte[] messageBytes, byte[] signature) throws IWException {
        verifyEcSignatureWithCurve(pubKeyBytes, messageBytes, signature, 0);
    }

    /**
     * Verifies a 65-byte signature over SHA-256 of the message: some recovery id must give back the public key.
     * @param curveType 0 = secp256k1, 1 = secp256r1
     */
    public void verifyEcSignatureWithCurve(byte[] pubKeyBytes, byte[] messageBytes, byte[] signature, int curveType) throws IWException {
        // 0 and 1 are the curve values documented above.
        CurveParam curveParam = EcTools.getCurveParam(curveType);
        EcSignature ecSignature = new EcSignature(signature, curveParam);
        byte[] digest = Sha256.from(messageBytes).getBytes();
        EosPublicKey expected = new EosPublicKey(pubKeyBytes, curveParam);
        // All four recovery ids are tried, so the recovery byte inside the signature does not
        // decide the outcome.
        for (int recId = 0; recId < 4; recId++) {
            if (expected.equals(EcDsa.recoverPubKey(curveParam, digest, ecSignature, recId))) {
                return;
            }
        }
        // No recovery id gave back the expected key.
        throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_VERIFY_SIGN_FAIL);
    }
}
