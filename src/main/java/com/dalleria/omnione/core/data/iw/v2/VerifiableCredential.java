/*
 * Models a version-2 verifiable credential as its id, the Assertion naming its VC type, and a
 * nested CredentialSubject holding the disclosed Unprotected items. The outer and nested classes
 * each parse JSON through GsonWrapper into a throwaway instance and keep its fields, and only
 * getters are offered.
 */
package com.dalleria.omnione.core.data.iw.v2;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.iw.Assertion;
import com.dalleria.omnione.core.data.iw.Unprotected;
import com.dalleria.omnione.core.util.json.GsonWrapper;

import java.util.List;

/**
 * A verifiable credential (v2): its id, the VC type it asserts and its subject with the disclosed personal items.
 */
public class VerifiableCredential extends IWObject {
    private String id;
    private Assertion assertion;
    private CredentialSubject credentialSubject;

    /**
     * The credential subject: the disclosed personal items.
     */
    public static class CredentialSubject extends IWObject {
        private List<Unprotected> privacyList;

        public CredentialSubject() { }

        @Override
        public void fromJson(String jsonString) {
            // Keeps only the list from the parsed copy; the list is held by reference and
            // getPrivacyList returns it as is.
            this.privacyList = new GsonWrapper().fromJson(jsonString, CredentialSubject.class).privacyList;
        }

        public List<Unprotected> getPrivacyList() {
            return privacyList;
        }
    }

    public VerifiableCredential() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        // Id, assertion and subject are replaced together from the parsed copy.
        VerifiableCredential jsonObject = gsonWrapper.fromJson(jsonString, VerifiableCredential.class);
        this.id = jsonObject.id;
        this.assertion = jsonObject.assertion;
        this.credentialSubject = jsonObject.credentialSubject;
    }

    public String getId() {
        return id;
    }

    public Assertion getAssertion() {
        return assertion;
    }

    public CredentialSubject getCredentialSubject() {
        return credentialSubject;
    }
}
