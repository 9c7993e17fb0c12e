/*
 * Root picocli command that registers the key-manager and DID subcommands and holds global options
 * in static fields. Because the fields are static, other classes read them after parsing. call
 * passes the read timeout on to HttpClient.
 */
package com.dalleria.omnione.omni_sp_cli.command;

import com.dalleria.omnione.core.util.http.HttpClient;
import com.dalleria.omnione.omni_sp_cli.command.did.Did;
import com.dalleria.omnione.omni_sp_cli.command.keymanger.KeyManager;

import java.util.concurrent.Callable;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

/**
 * Omni
 */
@Command(name = "omni-cli",
        mixinStandardHelpOptions = true,
        version = "OmniOne SP CLI Version 1.0.3",
        subcommands = {
                KeyManager.class,
                Did.class,
                com.dalleria.omnione.omni_sp_cli.command.did.v2.Did.class
        }
)
public class Omni implements Callable<Void> {

    /**
     * 통합 로그 활성화
     **/
    @Option(names = {"-d", "--debug"}, required = false, description = "debug log option")
    public static boolean debug = false;

    // Hidden option; printCommandMessage copies it into the GDPLogger output flags.
    @Option(names = {"-t", "--detail"}, hidden = true )
    public static boolean omniDebug = false;

    /* Debug Mode Timeout 기능 */
    @Option(names = {"--read_timeout"}, hidden = true)
    public static int READ_TIMEOUT = 3000;

    // Does only setup; under RunAll it runs before the chosen subcommand, so HTTP calls made by
    // that subcommand use the parsed timeout.
    @Override
    public Void call() throws Exception {

        /* Read Timeout 설정 */
        HttpClient.READ_TIMEOUT = READ_TIMEOUT;
        // Returns null because the root command produces no result of its own.
        return null;
    }

}
