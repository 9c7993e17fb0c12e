/*
 * Generates a new secp256k1 private key and prints it to standard output. It prints the key and
 * its public key twice each: once via toString and once as base58 of the raw bytes. Nothing is
 * written to any key store. The file also provides a static string-decoding helper.
 */
package com.dalleria.omnione.omni_sp_cli.command.keymanger;

import com.dalleria.omnione.core.eoscommander.crypto.ec.CurveParam;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.core.util.GDPBase58;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;

import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command(name = "createkey", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3", description = "PrivateKey 생성(ECC)")
public class CreateKey implements Callable<Void> {

    @Override
    public java.lang.Void call() throws Exception {

        CommandUtils.printCommandMessage(this);

        // A fresh random key is made on each call and is never persisted, so the printed output is
        // the only copy.
        EosPrivateKey privateKey =  new EosPrivateKey(CurveParam.SECP256_K1);
        System.out.println(decodeString("") + privateKey.toString());
        System.out.println(decodeString("") + privateKey.getPublicKey().toString());
        // Base58 of getBytes gives a second, byte-level encoding alongside the toString form
        // above.
        System.out.println(decodeString("") + GDPBase58.encode(privateKey.getBytes()));
        System.out.println(decodeString("") + GDPBase58.encode(privateKey.getPublicKey().getBytes()));
       
        return null;
    }

    // Decodes an encoded string by XOR-ing characters from the end, alternating two masks
    public static String decodeString(String encoded) {
        int unusedMask = 4 << 4 ^ 3;
        int length = encoded.length();
        char[] decoded = new char[length];
        int secondMask = (2 ^ 5) << 3 ^ 5;
        int index;
        int cursor = index = length - 1;
        int firstMask = 5 << 3 ^ 3;
        // Characters are handled from the end in pairs: the last gets firstMask and the one before
        // it gets secondMask. For length 5, positions 4, 2 and 0 use firstMask, and positions 3
        // and 1 use secondMask.
        for (; cursor >= 0; cursor = index) {
            int position = index;
            char current = encoded.charAt(position);
            index--;
            decoded[position] = (char) (current ^ firstMask);
            // With an odd length the final unpaired character at index 0 is handled alone, so the
            // loop exits here.
            if (index < 0) {
                break;
            }
            int nextPosition = index;
            index--;
            decoded[nextPosition] = (char) (encoded.charAt(nextPosition) ^ secondMask);
        }
        return new String(decoded);
    }

    /**
     * Short alias that delegates to decodeString.
     */
    public static String decode(String s) { return decodeString(s); }
}
