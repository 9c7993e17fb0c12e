/*
 * Holds the state of a credential issuance or presentation result in either a legacy claim form
 * (reqVc, vcComplete) or a W3C form (credentials and presentations), and isW3CType decides which
 * fields the read methods use. The W3C setters turn that flag on. The privacy, id and key-id
 * getters branch on it, reading vpComplete or reqVp in the W3C case and vcComplete otherwise, so
 * the matching object must be set before they are called. Split claim bytes are mirrored as
 * URL-safe Base64 strings, and fromJson restores state by copying fields from a freshly parsed
 * instance.
 */
package com.dalleria.omnione.sdk_server_core.data;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.data.iw.PrivacyVcType;
import com.dalleria.omnione.core.data.iw.Unprotected;
import com.dalleria.omnione.core.data.iw.VerifiableClaim;
import com.dalleria.omnione.core.data.iw.v2.VerifiableCredential;
import com.dalleria.omnione.core.data.iw.v2.VerifiablePresentation;
import com.dalleria.omnione.core.util.GDPBase64;
import com.dalleria.omnione.core.util.json.GsonWrapper;
import com.dalleria.omnione.sdk_server_core.OmniVersion;
import com.dalleria.omnione.sdk_server_core.cache.DelayedEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VcResult extends IWObject {
    private VerifiableClaim reqVc;
    private VerifiableClaim vcComplete;
    /**
     * Defaults to the legacy claim form; every W3C setter below turns it on, and setW3CType can
     * set it either way.
     */
    private boolean isW3CType = false;
    private VerifiableCredential reqVerifiableCredential;
    private VerifiableCredential verifiableCredentialComplete;
    private VerifiablePresentation reqVp;
    private VerifiablePresentation vpComplete;
    private String encVcJson;
    private String status;
    /**
     * Starts as an empty list so setSplitClaim can append to it directly.
     */
    private List<String> splitClaimBase64 = new ArrayList<>();
    private List<byte[]> splitClaim;
    private String nonce;
    private String transactionJsonConsignment;
    private List<Unprotected> privacyList;
    private List<String> signKeyId;

    public VerifiableClaim getReqVc() {
        return reqVc;
    }

    public VcResult setReqVc(VerifiableClaim reqVc) {
        this.reqVc = reqVc;
        return this;
    }

    public VerifiableClaim getVcComplete() {
        return vcComplete;
    }

    public VcResult setVcComplete(VerifiableClaim vcComplete) {
        this.vcComplete = vcComplete;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public VcResult setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getEncVcJson() {
        return encVcJson;
    }

    public void setEncVcJson(String encVcJson) {
        this.encVcJson = encVcJson;
    }

    public boolean isW3CType() {
        return isW3CType;
    }

    public void setW3CType(boolean w3CType) {
        isW3CType = w3CType;
    }

    public VerifiableCredential getReqVerifiableCredential() {
        return reqVerifiableCredential;
    }

    public VcResult setReqVerifiableCredential(VerifiableCredential reqVerifiableCredential) {
        // Turning the flag on here makes the privacy and id getters read vpComplete, so a caller
        // using the W3C form must also set vpComplete before calling them.
        isW3CType = true;
        this.reqVerifiableCredential = reqVerifiableCredential;
        return this;
    }

    public VerifiableCredential getVerifiableCredentialComplete() {
        return verifiableCredentialComplete;
    }

    public VcResult setVerifiableCredentialCompleteType(VerifiableCredential verifiableCredentialComplete) {
        isW3CType = true;
        this.verifiableCredentialComplete = verifiableCredentialComplete;
        return this;
    }

    public VerifiablePresentation getReqVp() {
        return reqVp;
    }

    public VcResult setReqVp(VerifiablePresentation reqVp) {
        isW3CType = true;
        this.reqVp = reqVp;
        return this;
    }

    public VerifiablePresentation getVpComplete() {
        return vpComplete;
    }

    public VcResult setVpComplete(VerifiablePresentation vpComplete) {
        isW3CType = true;
        this.vpComplete = vpComplete;
        return this;
    }

    public List<Unprotected> getPrivacyList() {
        // In the W3C case the privacy entries of every credential in vpComplete are concatenated
        // in presentation order, with duplicates kept; otherwise the legacy claim's unprotected
        // list is returned as that getter gives it.
        if (isW3CType) {
            List<Unprotected> privacyList = new ArrayList<>();
            for (VerifiableCredential vc : vpComplete.getVerifiableCredential()) {
                privacyList.addAll(vc.getCredentialSubject().getPrivacyList());
            }
            return privacyList;
        } else {
            return this.vcComplete.getClaim().getPrivacy().getUnprotected();
        }
    }

    /*getPrivacyListByVcType with duplication */
    public List<Unprotected> getPrivacyListByVcType() {
        // Builds the same list as getPrivacyList: every credential's privacy entries in
        // presentation order, with duplicates kept.
        if (isW3CType) {
            List<Unprotected> privacyList = new ArrayList<>();
            for (VerifiableCredential vc : vpComplete.getVerifiableCredential()) {
                String assertionCode = vc.getAssertion().getCode();
                privacyList.addAll(vc.getCredentialSubject().getPrivacyList());
            }
            return privacyList;
        } else {
            return this.vcComplete.getClaim().getPrivacy().getUnprotected();
        }
    }

    public List<PrivacyVcType> getPrivacyListWithVcType() {
        List<PrivacyVcType> res = new ArrayList<>();
        if (isW3CType) {
            // Groups privacy entries by each credential's assertion code; for codes A, B, A the
            // result has two entries, with A holding the first and third credentials' entries in
            // that order. Because a HashMap is used, the order of the returned entries need not
            // follow the credentials' order.
            Map<String, List<Unprotected>> map = new HashMap<>();
            for (VerifiableCredential vc : vpComplete.getVerifiableCredential()) {
                List<Unprotected> privacyListTemp = new ArrayList<Unprotected>();
                if (!map.containsKey(vc.getAssertion().getCode())) {
                    map.put(vc.getAssertion().getCode(), null);
                }else {
                    privacyListTemp = map.get(vc.getAssertion().getCode());
                }
                // For a new code privacyListTemp is the fresh empty list, and for a repeated code
                // it is the list already stored, so entries build up under one key.
                privacyListTemp.addAll(vc.getCredentialSubject().getPrivacyList());
                map.put(vc.getAssertion().getCode(), privacyListTemp);
            }
            for (String key : map.keySet()) {
                PrivacyVcType vcType = new PrivacyVcType();
                vcType.setVcType(key);
                vcType.setUnprotected(map.get(key));
                res.add(vcType);
            }
        } else {
            // The legacy form always yields exactly one entry, keyed by the claim's assertion
            // code.
            PrivacyVcType vcType = new PrivacyVcType();
            vcType.setVcType(this.vcComplete.getAssertion().getCode());
            vcType.setUnprotected(this.vcComplete.getClaim().getPrivacy().getUnprotected());
            res.add(vcType);
        }
        return res;

    }

    // VC ids, each listed once.
    public List<String> getVcIdList() {
        List<String> vcIdList = new ArrayList<>();
        if (isW3CType) {
            List<VerifiableCredential> vcList = vpComplete.getVerifiableCredential();
            // A null credential list yields null rather than an empty list, so callers must handle
            // both.
            if (vcList == null) {
                return null;
            }
            // Ids x, y, x give [x, y], keeping first-seen order.
            for (VerifiableCredential vc : vcList) {
                if (!vcIdList.contains(vc.getId())) {
                    vcIdList.add(vc.getId());
                }
            }
        } else {
            // In the legacy form the list always holds exactly one id, since the check runs
            // against an empty list.
            if (!vcIdList.contains(this.vcComplete.getId())) {
                vcIdList.add(this.vcComplete.getId());
            }
        }
        return vcIdList;
    }

    public void setPrivacyList(List<Unprotected> privacyList) {
        this.privacyList = privacyList;
    }

    /**
     * Get privacy information value by its type code
     *
     * @param vcType privacy type code
     * @return privacy information value
     */
    @Deprecated
    public String getPrivacyBytTypeCode(String vcType) {
        // Delegates unchanged to getPrivacyByTypeCode.
        return getPrivacyByTypeCode(vcType);
    }

    /**
     * Get privacy information value by its type code
     *
     * @param vcType privacy type code
     * @return privacy information value
     */
    public String getPrivacyByTypeCode(String vcType) {
        // The first entry whose type equals vcType wins, scanning credentials in presentation
        // order and then each credential's list; null is returned when nothing matches. Every
        // scanned entry's type must be non-null, since equals is called on it.
        if (isW3CType) {
            List<VerifiableCredential> vcList = vpComplete.getVerifiableCredential();
            for (VerifiableCredential vc : vcList) {
                for (Unprotected pi : vc.getCredentialSubject().getPrivacyList()) {
                    if (pi.getType().equals(vcType)) {
                        return pi.getValue();
                    }
                }
            }
        } else {
            for (Unprotected pi : this.vcComplete.getClaim().getPrivacy().getUnprotected()) {
                if (pi.getType().equals(vcType)) {
                    return pi.getValue();
                }
            }
        }
        return null;
    }

    public List<String> getSplitClaimBase64() {
        return splitClaimBase64;
    }

    public void setSplitClaimBase64(List<String> splitClaimBase64) {
        this.splitClaimBase64 = splitClaimBase64;
    }

    public String getNonce() {
        return nonce;
    }

    public List<byte[]> getSplitClaim() {
        return splitClaim;
    }

    public void setSplitClaim(List<byte[]> splitClaim) {
        this.splitClaim = splitClaim;
        // Appends one URL-safe Base64 string per byte array to the existing splitClaimBase64, so
        // strings already there are kept; a null argument throws when its size is read.
        for (int i = 0; i < this.splitClaim.size(); i++) {
            this.splitClaimBase64.add(GDPBase64.encodeUrlString(this.splitClaim.get(i)));
        }
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getTransactionJsonConsignment() {
        return transactionJsonConsignment;
    }

    public void setTransactionJsonConsignment(String transactionJsonConsignment) {
        this.transactionJsonConsignment = transactionJsonConsignment;
    }

    /**
     * Get signatory's kid list from VP.
     *
     * @return kid list
     */
    public List<String> getSignKeyId() {

        if (isW3CType) {

            // Key ids come from reqVp, the requested presentation, not from vpComplete.
            VerifiablePresentation vp = this.reqVp;
            List<String> kidList = new ArrayList<>();
            // the key id is the second part of the proof creator
            if (vp.getProofs() != null) {
                for (Proof proof : vp.getProofs()) {
                    // Splits the creator on the separator returned by DelayedEntry.decode and
                    // takes element 1; a creator without that separator throws
                    // ArrayIndexOutOfBoundsException.
                    kidList.add(proof.getCreator().split(DelayedEntry.decode(""))[1]);
                }
            }

            // The single proof's key id is added after those from the proof list, split on the
            // separator returned by OmniVersion.decode.
            if (vp.getProof() != null) {
                kidList.add(vp.getProof().getCreator().split(OmniVersion.decode(""))[1]);
            }
            // The field is replaced only when at least one key id was found; otherwise, and in the
            // legacy form, the previously stored value is returned, which stays null unless an
            // earlier call filled it.
            if (kidList.size() > 0) {
                signKeyId = kidList;
            }
        }

        return signKeyId;
    }

    @Override
    public void fromJson(String json) {
        // Parses into a separate instance and copies its fields so this object is updated in
        // place; privacyList and signKeyId are not copied and keep their current values.
        GsonWrapper gson = new GsonWrapper();
        VcResult vcResult = gson.fromJson(json, VcResult.class);
        reqVc = vcResult.reqVc;
        vcComplete = vcResult.vcComplete;
        status = vcResult.status;
        encVcJson = vcResult.encVcJson;
        isW3CType = vcResult.isW3CType;
        reqVerifiableCredential = vcResult.reqVerifiableCredential;
        verifiableCredentialComplete = vcResult.verifiableCredentialComplete;
        reqVp = vcResult.reqVp;
        vpComplete = vcResult.vpComplete;
        splitClaimBase64 = vcResult.splitClaimBase64;
        splitClaim = vcResult.splitClaim;
        nonce = vcResult.nonce;
        transactionJsonConsignment = vcResult.transactionJsonConsignment;
    }
}
