package com.dalleria.omnione.sdk_server_core.data;

import lombok.Getter;
import lombok.Setter;

/**
 * A client's DID-auth reply ({@link ProfileResult}) with what is needed to read it: the caller's
 * decryption ({@link EncDecInterface}) and its parameters, used when the reply is encrypted, plus the
 * caller's base data (node, key manager, main key id).
 */
@Getter
@Setter
public class DidAuthEncParam extends IWApiBaseData {
    /**
     * Lombok generates getters and setters. No field is checked here, so any may be null.
     */
    private ProfileResult profileResult;
    private EncDecInterface encDecInterface;
    private EncDecParam encDecParam;
}
