package com.dalleria.omnione.sdk_server_core.data;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * What the caller's {@link EncDecInterface#dec} needs to open an encrypted DID-auth reply: the
 * encrypted data, the client's public key and the nonce. The SDK passes it through unread.
 */
@Getter
@Setter
@NoArgsConstructor
public class EncDecParam {
    /**
     * Kept in whatever encoding the caller's dec expects. Nothing here decodes it.
     */
    private String encData;
    private String publicKey;
    private String nonce;

    /**
     * All three are stored as given, unchecked. The no-arg constructor with setters builds the
     * same object.
     */
    public EncDecParam(String encData, String publicKey, String nonce) {
        this.encData = encData;
        this.publicKey = publicKey;
        this.nonce = nonce;
    }
}
