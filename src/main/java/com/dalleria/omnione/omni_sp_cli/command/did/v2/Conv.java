/*
 * Loads a version-2 DID document from a file and rewrites it into a form with no null fields, but
 * only when --contract is given. With the flag, null fields on each key in the authentication,
 * verification method and key agreement lists become empty strings. A missing service list or
 * proofs list becomes an empty list, and a missing proof becomes a Proof whose fields are all
 * empty strings. The document is read through IWDIDFile and written back through an IWDIDManager
 * built on the same path, so the output replaces the input file. The static decode helper is also
 * called by the Create command.
 */
package com.dalleria.omnione.omni_sp_cli.command.did.v2;

import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.data.did.v2.DIDs;
import com.dalleria.omnione.core.key.IWDIDManager;
import com.dalleria.omnione.core.key.store.IWDIDFile;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command(name = "conv"
        , description = "DID smart contract 지원형태로 변경"
        , mixinStandardHelpOptions = true
        , version = "OmniOne SP CLI Version 1.0.3"
)
public class Conv implements Callable<Void> {

    /**
     * The same path is both read and overwritten, so the file is changed in place.
     */
    @CommandLine.Option(names = {"-f", "--didfile"}
            , required = false
            , showDefaultValue = CommandLine.Help.Visibility.ALWAYS
            , defaultValue = "omnione.did"
            , description = "DID Document file path")
    public String didFile;

    /**
     * Without this flag the command only prints a message: nothing is converted or saved, and
     * result stays false.
     */
    @CommandLine.Option(names = {"--contract"}, description = "Smart Contract Type") public boolean bContractType = false;

    /**
     * Set to true only after the converted document has been saved; any exception from loading or
     * saving leaves call() before that point.
     */
    public boolean result = false;

    @Override
    public Void call() throws Exception {
        System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Did.decode(""));
        CommandUtils.printCommandMessage(this);

        // Both objects are built on the same path; the file object supplies the parsed document
        // and the manager writes the result back.
        IWDIDManager didManager = new IWDIDManager(didFile);
        IWDIDFile didFileInstance = new IWDIDFile(didFile);
        DIDs didDocument = didFileInstance.getDataFromDIDsV2();

        if(!bContractType) {
            System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Did.decode(""));
        } else {
            List<PublicKey> authList = didDocument.getAuthentication();
            List<PublicKey> verifyMethodList = didDocument.getVerificationMethod();
            List<PublicKey> keyAgreementList = didDocument.getKeyAgreement();

            // The setter is called only when the helper filled at least one null field in that
            // list.
            if (authList != null && fillMissingKeyFields(authList)) {
                didDocument.setAuthentication(authList);
            }
            if (verifyMethodList != null && fillMissingKeyFields(verifyMethodList)) {
                didDocument.setVerificationMethod(verifyMethodList);
            }
            if (keyAgreementList != null && fillMissingKeyFields(keyAgreementList)) {
                didDocument.setKeyAgreement(keyAgreementList);
            }

            if(didDocument.getService() == null) {
                didDocument.setService(new ArrayList<>());
            }

            // The proof is created only when absent, so an existing proof, even a partial one, is
            // kept as it is.
            if (didDocument.getProof() == null) {
                Proof proof = new Proof();
                proof.setCreated("");
                proof.setCreator("");
                proof.setNonce("");
                proof.setSignatureValue("");
                proof.setType("");
                didDocument.setProof(proof);
            }

            if(didDocument.getProofs() == null){
                didDocument.setProofs(new ArrayList<Proof>());
            }

            // The whole document is serialized to JSON and saved even when no field needed
            // filling.
            didManager.saveToFile2(didDocument.toJson());

            System.out.println(com.dalleria.omnione.omni_sp_cli.command.keymanger.List.decode("") + didFile);

            this.result = true;
        }

        return null;
    }

    /**
     * Checks six fields on every key and replaces each null with an empty string, returning true
     * if any replacement happened. A null or empty list returns false. Example: with two keys
     * where only the second lacks a status, one field is set and the method returns true.
     */
    private boolean fillMissingKeyFields(List<PublicKey> keyList) {
        boolean modified = false;

        if (keyList != null && (keyList.size() > 0)) {
            for (PublicKey key : keyList) {
                if (key.getPublicKey() == null) {
                    key.setPublicKey("");
                    modified = true;
                }
                if (key.getExpirationDate() == null) {
                    key.setExpirationDate("");
                    modified = true;
                }
                if (key.getController() == null) {
                    key.setController("");
                    modified = true;
                }
                if (key.getPublicKeyBase58() == null) {
                    key.setPublicKeyBase58("");
                    modified = true;
                }
                if (key.getStatus() == null) {
                    key.setStatus("");
                    modified = true;
                }
                if (key.getType() == null) {
                    key.setType("");
                    modified = true;
                }
            }
        }

        return modified;
    }


    @Override
    public String toString() {
        // Joins decoded text around didFile, giving a printable description of this command's
        // settings.
        return com.dalleria.omnione.omni_sp_cli.command.keymanger.List.decode("") +
                didFile +
                com.dalleria.omnione.omni_sp_cli.command.did.Did.decode("")
                ;
    }

    // XORs the characters from the end backwards, alternating between two keys
    public static String decode(String text) {
        // Indices are walked from the last character downwards in pairs: the character at the
        // current index is XORed with firstKey and the one before it with secondKey. For a length
        // of 3, positions 2 and 0 use firstKey and position 1 uses secondKey. The break stops the
        // loop after the first-key step once the index drops below zero, so an odd length never
        // reads a negative index.
        int spareKey = (3 ^ 5) << 4 ^ 5;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = 5 << 4 ^ (2 ^ 5) << 1;
        int index;
        int cursor = index = length - 1;
        int firstKey = (2 ^ 5) << 3 ^ (3 ^ 5);
        for (; cursor >= 0; cursor = index) {
            int current = index;
            char ch = text.charAt(current);
            index--;
            chars[current] = (char) (ch ^ firstKey);
            if (index < 0) {
                break;
            }
            int next = index;
            index--;
            chars[next] = (char) (text.charAt(next) ^ secondKey);
        }
        return new String(chars);
    }

    /**
     * Delegates to decode.
     */
    public static String decodeString(String s) { return decode(s); }
}
