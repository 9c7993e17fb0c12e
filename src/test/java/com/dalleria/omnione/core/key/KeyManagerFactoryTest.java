/*
 * Checks that KeyManagerFactory chooses the manager by type. The default type yields a working
 * file wallet that records the requested AES type. The Luna and nCipher types fail with the same
 * argument exception, raised inside each manager's loadKeyStore, as the stack-trace search shows.
 */
package com.dalleria.omnione.core.key;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalleria.omnione.core.key.KeyManagerFactory.KeyManagerType;
import com.dalleria.omnione.core.key.data.AESType;
import com.dalleria.omnione.core.key.data.IWKey;
import com.dalleria.omnione.core.key.extend.hsm.HsmKeyManager;
import com.dalleria.omnione.core.key.extend.hsm.LunaKeyManager;
import com.rallelin.luna.provider.LunaProvider;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.security.Security;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The factory job: the file manager works through it; the HSM managers stop where they stop without a device.
 */
class KeyManagerFactoryTest {

    private static final char[] PASSWORD = "pw".toCharArray();

    @TempDir
    Path dir;

    @Test
    void defaultTypeGivesAWorkingWalletManagerOfTheGivenAesType() throws Exception {
        // The wallet path gets a .wallet suffix on disk, and the AES type name is written into
        // that file.
        IWKeyManagerInterface manager = KeyManagerFactory.getKeyManager(KeyManagerType.DEFAULT,
                dir.resolve("w").toString(), PASSWORD, AESType.AES128);
        IWKeyManager wallet = assertInstanceOf(IWKeyManager.class, manager);
        assertTrue(Files.readString(dir.resolve("w.wallet")).contains("AES128"));

        // Opened directly with random derived-key bytes. The listener ignores the outcome, so a
        // failed open would surface only as an error from generateRandomKey.
        byte[] derivedKey = new byte[48];
        new SecureRandom().nextBytes(derivedKey);
        wallet.unlockCallback(new IWKeyManagerInterface.OnUnLockListener() {
            public void onSuccess() { }
            public void onFail(int code) { }
            public void onCancel() { }
        }).onAuthenticated(derivedKey);
        wallet.generateRandomKey("k", IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256k1.getValue());
        byte[] data = "data".getBytes(StandardCharsets.UTF_8);
        // Signing and verifying through the interface type shows the returned object works as a
        // generic manager; verifySign throws on a mismatch.
        manager.verifySign("k", data, manager.getSign("k", data));
    }

    @Test
    void lunaTypeRegistersTheProviderAndStopsAtTheBlankSystemPropertyName() {
        KeyManagerFactory.setHsmSlotOption("1");
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> KeyManagerFactory.getKeyManager(KeyManagerType.LUNA_HSM_TYPE, dir.resolve("l").toString(), PASSWORD));
        // This is the message System.getProperty gives for an empty property name, and the
        // stack-trace search pins it to LunaKeyManager.loadKeyStore.
        assertEquals("key can't be empty", e.getMessage());
        assertTrue(java.util.Arrays.stream(e.getStackTrace())
                .anyMatch(f -> f.getClassName().equals(LunaKeyManager.class.getName()) && f.getMethodName().equals("loadKeyStore")));
        // The provider stays registered with the JDK security providers even though creating the
        // manager failed.
        assertNotNull(Security.getProvider(LunaProvider.getInstance().getName()));
    }

    @Test
    void ncipherTypeStopsAtTheBlankSystemPropertyName() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> KeyManagerFactory.getKeyManager(KeyManagerType.NCIPHER_HSM_TYPE, dir.resolve("n").toString(), PASSWORD));
        // The same empty-property-name failure, located in HsmKeyManager.loadKeyStore.
        assertEquals("key can't be empty", e.getMessage());
        assertTrue(java.util.Arrays.stream(e.getStackTrace())
                .anyMatch(f -> f.getClassName().equals(HsmKeyManager.class.getName()) && f.getMethodName().equals("loadKeyStore")));
    }
}
