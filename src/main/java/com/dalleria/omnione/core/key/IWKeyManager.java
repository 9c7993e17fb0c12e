package com.dalleria.omnione.core.key;

import com.dalleria.omnione.core.exception.IWErrorCode;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.data.AESType;
import com.dalleria.omnione.core.key.data.IWKeyStoreData;
import com.dalleria.omnione.core.key.data.IWKeyStoreData.KeyElement;
import com.dalleria.omnione.core.key.extend.BaseKeyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The file key manager: software keys in a password-protected wallet file.
 */
public class IWKeyManager extends BaseKeyManager {

    /**
     * Opens an existing wallet.
     */
    public IWKeyManager(String walletFile) throws IWException {
        super(walletFile, null);
    }

    /**
     * Opens the wallet, or creates an AES256 wallet; the password is set by the first {@link #unLock}.
     */
    public IWKeyManager(String walletFile, char[] password) throws IWException {
        this(walletFile, password, AESType.AES256);
    }

    /**
     * Opens the wallet, or creates it with the given AES type; the password is set by the first {@link #unLock}.
     */
    public IWKeyManager(String walletFile, char[] password, AESType aesType) throws IWException {
        super(walletFile, aesType);
    }

    /**
     * Checks the old password, gives the wallet a new salt and proxy key for the new password and re-encrypts
     * every private key under the new derived key. A failure after the head is rewritten puts the old wallet back.
     * @param keepUnlocked true leaves the wallet unlocked with the new password; false locks it afterwards
     */
    public void changePassword(char[] oldPassword, char[] newPassword, boolean keepUnlocked, SuccessCallBack callBack) throws IWException {
        final int[] failure = { 0 };
        OnUnLockListener listener = new OnUnLockListener() {
            @Override
            public void onSuccess() {
                failure[0] = 0;
            }

            @Override
            public void onFail(int errorCode) {
                failure[0] = errorCode;
            }

            @Override
            public void onCancel() {
            }
        };

        unLock(oldPassword, listener);
        if (failure[0] != 0) {
            callBack.failure(errorCodeOf(failure[0]));
            return;
        }

        IWKeyStoreData data = keyStoreFile.getKeyStoreData();
        String before = data.toJson();
        try {
            List<byte[]> privateKeys = new ArrayList<>();
            for (KeyElement element : data.getKeyList()) {
                privateKeys.add(openPrivateKey(element.getPrivateKey()));
            }
            data.setHead(newHead(AESType.valueOf(data.getHead().getEncType())));
            keyStoreFile.write(data);
            resetAuthenticator();
            lock();
            unLock(newPassword, listener);
            if (failure[0] != 0) {
                throw new IWException(errorCodeOf(failure[0]));
            }

            data = keyStoreFile.getKeyStoreData();
            for (int i = 0; i < privateKeys.size(); i++) {
                data.getKeyList().get(i).setPrivateKey(sealPrivateKey(privateKeys.get(i)));
                Arrays.fill(privateKeys.get(i), (byte) 0);
            }
            keyStoreFile.write(data);
        } catch (IWException e) {
            IWKeyStoreData old = new IWKeyStoreData();
            old.fromJson(before);
            keyStoreFile.write(old);
            resetAuthenticator();
            lock();
            callBack.failure(errorCodeOf(e.getErrorCode()));
            return;
        }
        if (!keepUnlocked) {
            lock();
        }
        callBack.success();
    }

    private static IWErrorCode errorCodeOf(int code) {
        for (IWErrorCode errorCode : IWErrorCode.values()) {
            if (errorCode.getCode() == code) {
                return errorCode;
            }
        }
        return IWErrorCode.ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_AUTHENTICATE_FAIL;
    }
}
