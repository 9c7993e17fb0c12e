/*
 * Groups the DID version-2 subcommands under "did2"; its own call() does nothing and returns null.
 */
package com.dalleria.omnione.omni_sp_cli.command.did.v2;

import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command(name = "did2"
        , description = "DID Command"
        , mixinStandardHelpOptions = true
        , version = "OmniOne SP CLI Version 1.0.3"
        , subcommands = {Create.class, AddKey.class, RevokeKey.class, Reg.class, Update.class, Conv.class}
)
public class Did implements Callable {
    @Override
    public Object call() throws Exception {
        return null;
    }
}
