/*
 * Groups the key manager subcommands under the picocli command keymanager. Its own call does no
 * work and returns null, so any real action comes from one of the nine listed subcommands.
 */
package com.dalleria.omnione.omni_sp_cli.command.keymanger;

import java.util.concurrent.Callable;

import picocli.CommandLine.Command;

/**
 * List carries no import, so it resolves to the List class in this package, not java.util.List.
 */
@Command(name = "keymanager", description = "KeyManager Command", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3", subcommands = {
        CreateKey.class, GetPubKey.class, CreateStore.class, AddKey.class, RemoveKey.class, List.class, Sign.class, ECISE.class, ChangePwd.class
})
public class KeyManager implements Callable<Void> {

    @Override
    public Void call() throws Exception {
        return null;
    }
}
