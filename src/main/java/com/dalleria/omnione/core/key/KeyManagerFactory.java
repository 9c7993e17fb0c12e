package com.dalleria.omnione.core.key;

import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.data.AESType;
import com.dalleria.omnione.core.key.extend.hsm.HsmKeyManager;
import com.dalleria.omnione.core.key.extend.hsm.LunaKeyManager;

/**
 * Builds the key manager of the chosen type: the wallet-file manager or one of the HSM managers.
 * The HSM options are process-wide and are set by the command-line program before
 * {@link #getKeyManager} is called.
 */
public class KeyManagerFactory {

    /**
     * DEFAULT is the wallet-file manager.
     */
    public enum KeyManagerType {
        DEFAULT, NCIPHER_HSM_TYPE, LUNA_HSM_TYPE
    }

    /**
     * Switches both HSM managers between their two key store modes (nCipher's own store or the
     * Luna key store's JKS type); each manager reads only its own flag.
     */
    public static void setHsmOption(boolean sc) {
        // One flag drives both managers, so their modes cannot be set apart.
        HsmKeyManager.nCipherMode = sc;
        LunaKeyManager.IS_JKS_TYPE = sc;
    }

    /**
     * Hands the nCipher hardserver ports on as system properties, named as the command-line options,
     * for the provider that is loaded after this call.
     */
    public static void setHsmPortOption(String port, String privPort) {
        // System properties are process-wide and must be set before the nCipher provider loads.
        System.setProperty("nfast_server_port", port);
        System.setProperty("nfast_server_privport", privPort);
    }

    /**
     * Sets the Luna slot used when a new key store file is created.
     */
    public static void setHsmSlotOption(String slot) {
        LunaKeyManager.LUNA_SERVER_SLOT = slot;
    }

    public static IWKeyManagerInterface getKeyManager(KeyManagerType type, String file, char[] pass) throws IWException {
        // A null type throws NullPointerException from the switch.
        switch (type) {
            case NCIPHER_HSM_TYPE:
                return new HsmKeyManager(file, pass);
            case LUNA_HSM_TYPE:
                return new LunaKeyManager(file, pass);
            // With DEFAULT, a missing file becomes a new AES256 wallet.
            default:
                return new IWKeyManager(file, pass);
        }
    }

    /**
     * As {@link #getKeyManager(KeyManagerType, String, char[])}; the AES type sets the wallet encryption of the
     * file manager. The HSM managers take none.
     */
    public static IWKeyManagerInterface getKeyManager(KeyManagerType type, String file, char[] pass, AESType aesType) throws IWException {
        // For HSM types the AES type is dropped.
        if (type == KeyManagerType.DEFAULT) {
            return new IWKeyManager(file, pass, aesType);
        }
        return getKeyManager(type, file, pass);
    }
}
