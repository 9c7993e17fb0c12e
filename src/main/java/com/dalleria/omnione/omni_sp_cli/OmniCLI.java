/*
 * Starts the command-line tool. main puts a single default argument in place of null or empty
 * arguments and builds a picocli CommandLine with Omni as the root. When the property file exists,
 * its values are used as option defaults. It then runs the parsed command chain.
 */
package com.dalleria.omnione.omni_sp_cli;

import com.dalleria.omnione.omni_sp_cli.command.Omni;
import com.dalleria.omnione.omni_sp_cli.command.did.v2.Conv;
import com.dalleria.omnione.omni_sp_cli.command.keymanger.CreateKey;

import java.io.File;

import picocli.CommandLine;

/**
 * The type Omni cli.
 */
public class OmniCLI {

    /* CLI Version */
    public static final String VERSION = "";

    /* DEFAULT FILE NAMES */
    public static final String DEFAULT_KEYMANAGER_NAME = "omnione.wallet";
    public static final String DEFAULT_DID_NAME = "omnione.did";
    public static final String DEFAULT_DID_AUTH_NAME = "omnione.didauth";
    public static final String DEFAULT_DID_REVOKE_AUTH_NAME = "omnione.didrevokeauth";
    public static final String DEFAULT_DID_TOKEN_NAME = "omnione.didtoken";
    public static final String DEFAULT_CLAIM_NAME = "claim.json";
    public static final String DEFAULT_COPY_NAME = "claimcopy.json";

    /* PROPERTY FILE*/
    public static final String DEFAULT_PROPERTY = "";
    public static final String DEFAULT_AES_TYPE = "aes256";

    /**
     * The entry point of application.
     *
     * @param args the input arguments
     */
    public static void main(String[] args) {
        // Null and empty argument arrays each get their own one-element default, so the parser
        // always receives at least one argument.
        if( args == null ){
            args = new String[] { Conv.decodeString("") };
        }
        else if (args.length == 0 ) {
            args = new String[] { CreateKey.decodeString("") };
        }

        CommandLine commandLine = new CommandLine(new Omni());

        File file = new File(DEFAULT_PROPERTY);
        if (file.exists()) {
            // Applied only when the file exists, so a missing property file leaves the annotated
            // defaults in place.
            commandLine.setDefaultValueProvider(new CommandLine.PropertiesDefaultProvider(file));
        }
        // RunAll runs every command in the parsed chain, so Omni.call runs and copies the read
        // timeout into HttpClient before the subcommand runs.
        commandLine.setExecutionStrategy(new CommandLine.RunAll());
        commandLine.execute(args);
    }
}
