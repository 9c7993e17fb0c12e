/*
 * Picocli command that changes a key manager store's password from an old value to a new one. It
 * first checks that the store file exists. It then opens the file with the path-only IWKeyManager
 * constructor and calls changePassword. The success callback sets result, and the failure callback
 * prints the error message and code from IWErrorCode.
 */
package com.dalleria.omnione.omni_sp_cli.command.keymanger;

import com.dalleria.omnione.core.exception.IWErrorCode;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;
import com.dalleria.omnione.omni_sp_cli.command.did.Create;
import com.dalleria.omnione.omni_sp_cli.command.did.Reg;
import com.dalleria.omnione.omni_sp_cli.command.did.v2.Conv;

import java.io.File;
import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command(name = "changepwd", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3", description = "wallet password 변경")
public class ChangePwd implements Callable<Void> {

    @CommandLine.Option(names = {"-m", "--keymanager"}, defaultValue = "omnione.wallet", showDefaultValue = CommandLine.Help.Visibility.ALWAYS, description = "keymanager file path")
    public String keyManagerFile;

    @CommandLine.Option(names = {"-p", "--oldKeymanagerpass"}, description = "old password", required = true, interactive = true)
    public char[] keyManagerPass;

    /**
     * Interactive like the old password, so both are prompted for rather than left in shell
     * history.
     */
    @CommandLine.Option(names = {"-n", "--newkeymanagerpass"}, description = "new password", required = true, interactive = true)
    public char[] newKeyManagerPass;

    public boolean result = false;

    @Override
    public Void call() throws Exception {
        System.out.println(Create.decodeString(""));
        CommandUtils.printCommandMessage(this);

        // For a missing file the command prints the path and returns before any manager is built,
        // leaving result false.
        if (!new File(keyManagerFile).exists()) {
            System.out.println(Reg.decodeString("") + keyManagerFile);
            return null;
        }
        // The manager is built from the path alone; the old password is checked only by
        // changePassword, and the outcome arrives through the callback below.
        new IWKeyManager(keyManagerFile).changePassword(keyManagerPass, newKeyManagerPass, true, new IWKeyManagerInterface.SuccessCallBack() {
            @Override
            public void success() {
                result = true;

                System.out.println(Conv.decodeString(""));
            }

            @Override
            public void failure(IWErrorCode error) {
                // Failure prints the error's message and numeric code; result stays false.
                System.out.println(Create.decodeString("") + error.getMsg() + Conv.decodeString("") + error.getCode() + Create.decodeString(""));
            }
        });
        return null;
    }

    @Override
    public String toString() {
        // The password is masked; result is included, so its value depends on when toString is
        // called.
        return Create.decodeString("") + keyManagerFile + Reg.decodeString("") + "****" + Create.decodeString("") + result + Reg.decodeString("");
    }
}
