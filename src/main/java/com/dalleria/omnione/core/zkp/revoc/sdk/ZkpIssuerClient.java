package com.dalleria.omnione.core.zkp.revoc.sdk;

import com.dalleria.omnione.core.exception.IWCommonException;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.zkp.data.Credential;
import com.dalleria.omnione.core.zkp.data.CredentialDefinition;
import com.dalleria.omnione.core.zkp.data.CredentialOffer;
import com.dalleria.omnione.core.zkp.data.CredentialPrimaryKeyPair;
import com.dalleria.omnione.core.zkp.data.CredentialRequest;
import com.dalleria.omnione.core.zkp.data.attribute.AttributeValue;
import com.dalleria.omnione.core.zkp.data.credential.CredentialSignature;
import com.dalleria.omnione.core.zkp.data.credential.CredentialValues;
import com.dalleria.omnione.core.zkp.data.credential.NonRevocationCredentialSignature;
import com.dalleria.omnione.core.zkp.data.credential.PrimaryCredentialSignature;
import com.dalleria.omnione.core.zkp.data.credential.SignatureCorrectnessProof;
import com.dalleria.omnione.core.zkp.data.keypair.KeyCorrectnessProof;
import com.dalleria.omnione.core.zkp.data.schema.CredentialSchema;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.CredentialRevocationKeyPair;
import com.dalleria.omnione.core.zkp.revoc.CredentialRevocationPublicKey;
import com.dalleria.omnione.core.zkp.revoc.RevocationPrivateKey;
import com.dalleria.omnione.core.zkp.revoc.RevocationPublicKey;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistry;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistryDefinition;
import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import com.dalleria.omnione.core.zkp.revoc.data.Pair;
import com.dalleria.omnione.core.zkp.revoc.data.PointG2;
import com.dalleria.omnione.core.zkp.revoc.data.dto.CredentialDefinitionInfo;
import com.dalleria.omnione.core.zkp.revoc.data.dto.RevocationRegistryDefinitionInfo;
import com.dalleria.omnione.core.zkp.revoc.enums.IssuanceType;
import com.dalleria.omnione.core.zkp.revoc.sdk.response.ZkpCreateCredentialResponse;
import com.dalleria.omnione.core.zkp.revoc.sdk.response.ZkpCreateDefinitionResponse;
import com.dalleria.omnione.core.zkp.revoc.sdk.response.ZkpCreateSchemaResponse;
import com.dalleria.omnione.core.zkp.revoc.sdk.response.ZkpInitRevocationResponse;
import com.dalleria.omnione.core.zkp.revoc.utils.RevocationTailsAccessor;
import com.dalleria.omnione.core.zkp.util.generator.CredentialKeyGenerator;
import com.dalleria.omnione.core.zkp.util.generator.CredentialSignatureGenerator;
import com.dalleria.omnione.core.zkp.util.generator.KeyCorrectnessProofGenerator;
import com.dalleria.omnione.core.zkp.util.generator.SignatureProofGenerator;
import com.dalleria.omnione.core.zkp.util.verifier.CredentialRequestVerifier;
import org.apache.milagro.amcl.BN254.BIG;
import org.apache.milagro.amcl.BN254.PAIR;
import org.apache.milagro.amcl.BN254.ROM;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The issuer side of the ZKP SDK: schemas, credential definitions, revocation registries, offers and credentials.
 */
public class ZkpIssuerClient {
    private static final String MASTER_SECRET = "master_secret";
    private static final String SIGNATURE_TYPE = "CL";
    private static final String DEFAULT_TAG = "TAG1";
    private static final String SUCCESS = "success";

    /**
     * Builds a credential schema; its id is {@code <issuerKey>:2:<name>:<version>}.
     */
    public ZkpCreateSchemaResponse createSchema(String issuerKey, String version, String name, List<String> attrNames, String type) {
        CredentialSchema schema = new CredentialSchema();
        // Parts are joined as given, so a ':' in name or version adds separators. For example,
        // issuer K, name a and version 1.0 give K:2:a:1.0.
        schema.setId(issuerKey + ":2:" + name + ":" + version);
        schema.setName(name);
        schema.setVersion(version);
        schema.setAttrNames(attrNames);
        schema.setType(type);
        return new ZkpCreateSchemaResponse(ZkpErrorCode.OMNI_ERROR_ZKP_SUCCESS, SUCCESS, schema);
    }

    /**
     * Makes the keys of a credential definition for the schema: the primary key pair with its correctness proof,
     * and the revocation key pair when revocation is on. The id is {@code <issuerKey>:3:CL:<schemaId>:TAG1}.
     */
    public ZkpCreateDefinitionResponse createDefinition(String issuerKey, CredentialSchema schema) throws ZkpException {
        // Passes a copy of the names, so any change the generator makes to its list leaves the
        // schema's list as it was.
        CredentialPrimaryKeyPair primaryKeyPair = CredentialKeyGenerator.createPrimaryKeyPair(new ArrayList<>(schema.getAttrNames()), MASTER_SECRET);
        KeyCorrectnessProof keyCorrectnessProof = KeyCorrectnessProofGenerator.generateKeyProof(primaryKeyPair);
        // The setting is read here and read again in createCredential. Turning revocation on
        // afterwards still leaves this definition with no revocation key pair.
        CredentialRevocationKeyPair revocationKeyPair = ZkpSetting.getInstance().isSupportedRevocation()
                ? CredentialKeyGenerator.createRevocationKeyPair() : null;

        CredentialDefinition definition = new CredentialDefinition();
        // The tag is always TAG1, so a second definition for the same issuer and schema gets the
        // same id.
        definition.setId(issuerKey + ":3:" + SIGNATURE_TYPE + ":" + schema.getId() + ":" + DEFAULT_TAG);
        definition.setSchemaId(schema.getId());
        definition.setType(SIGNATURE_TYPE);
        definition.setTag(DEFAULT_TAG);
        // Only the public keys go into the definition; the private keys stay in
        // CredentialDefinitionInfo.
        definition.setValue(new CredentialDefinition.Value(primaryKeyPair.getPublicKey(),
                revocationKeyPair == null ? null : revocationKeyPair.getPublicKey()));

        CredentialDefinitionInfo info = new CredentialDefinitionInfo(definition, primaryKeyPair, revocationKeyPair, keyCorrectnessProof);
        return new ZkpCreateDefinitionResponse(ZkpErrorCode.OMNI_ERROR_ZKP_SUCCESS, SUCCESS, info);
    }

    /**
     * Stores the credential definition with its private keys in the key manager.
     */
    public boolean insertCredentialDefinition(IWKeyManagerInterface km, CredentialDefinitionInfo info) throws IWException {
        // Returns true or throws; there is no false result.
        km.addCredDefInfo(info);
        return true;
    }

    /**
     * Creates a revocation registry for a credential definition of the key manager: a secret gamma,
     * z = e(g, g')^(gamma^(L+1)), the tails g' * gamma^k (k = 0..2L, k != L+1) in the tails store, and the accumulator,
     * which holds every index for issuance by default and none for issuance on demand.
     * The id is {@code <issuerKey>:4:<credDefId>:CL_ACCUM:<tag>}.
     */
    public ZkpInitRevocationResponse createAndStoreRevocationRegistry(IWKeyManagerInterface km, String issuerKey, String credDefId, String tag) throws ZkpException {
        CredentialDefinitionInfo credDefInfo;
        try {
            credDefInfo = km.getCredDefInfo(credDefId);
        } catch (IWException e) {
            // Only the message survives; every key manager error becomes OMNI_ERROR_ZKP_IO.
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_IO, e.getErrorMsg());
        }
        // Needs a definition created with revocation on. Otherwise getRevocationKeyPair() is null
        // and this throws NullPointerException.
        CredentialRevocationPublicKey pk = credDefInfo.getRevocationKeyPair().getPublicKey();
        // Read once and written into the definition, so later setting changes do not alter this
        // registry's L or issuance type.
        int maxCredNum = ZkpSetting.getInstance().getMaxCredNumber();
        IssuanceType issuanceType = ZkpSetting.getInstance().getIssuanceType();
        GroupOrderElement gamma = new GroupOrderElement();

        Pair z = new Pair(pk.getG(), pk.getGDash());
        // The exponent gamma^(L+1) is reduced mod r; for example, L = 100 gives gamma^101 mod r.
        // maxCredNum must stay below Integer.MAX_VALUE, or L + 1 wraps to a negative value.
        z.setPair(PAIR.GTpow(z.getPair(), gamma.getBn().powmod(new BIG(maxCredNum + 1), new BIG(ROM.CURVE_Order))));

        // Tails must be stored before the accumulator is built, because the loop reads them back
        // by tailsHash.
        String tailsHash = RevocationTailsAccessor.storeTails(pk.getGDash(), gamma, maxCredNum);

        PointG2 accum = new PointG2();
        // A new PointG2 holds a random point, so it is set to infinity, the zero of the sum.
        accum.getPoint().inf();
        if (issuanceType == IssuanceType.ISSUANCE_BY_DEFAULT) {
            for (int i = 1; i <= maxCredNum; i++) {
                // For i = 1..L this reads tails L down to 1. For example, L = 3 sums g'*gamma^3 +
                // g'*gamma^2 + g'*gamma^1. Index L+1, which is not stored, is never reached.
                accum.getPoint().add(RevocationTailsAccessor.accessTail(tailsHash, maxCredNum + 1 - i).getTail().getPoint());
            }
        }

        // For example, issuer K and tag t give K:4:<credDefId>:CL_ACCUM:t.
        String revRegId = issuerKey + ":4:" + credDefId + ":" + SIGNATURE_TYPE + "_ACCUM:" + tag;
        RevocationRegistryDefinition definition = new RevocationRegistryDefinition();
        definition.setRevocationRegistryId(revRegId);
        definition.setCredDefId(credDefId);
        definition.setTag(tag);
        definition.setValue(new RevocationRegistryDefinition.Value(issuanceType, maxCredNum, tailsHash,
                new RevocationRegistryDefinition.PublicKeys(new RevocationPublicKey(z))));

        // The record is only returned. insertRevocationCredentialDefinition puts it in the key
        // manager; only the tails are stored here.
        RevocationRegistryDefinitionInfo info = new RevocationRegistryDefinitionInfo(definition,
                new RevocationRegistryDefinitionInfo.RevocationRegistryInfo(revRegId),
                new RevocationRegistry(accum), new RevocationPrivateKey(gamma));
        return new ZkpInitRevocationResponse(ZkpErrorCode.OMNI_ERROR_ZKP_SUCCESS, SUCCESS, info);
    }

    /**
     * Stores the revocation registry with its private key in the key manager.
     */
    public boolean insertRevocationCredentialDefinition(IWKeyManagerInterface km, RevocationRegistryDefinitionInfo info) throws IWException {
        // Returns true or throws; there is no false result.
        km.addRevRegInfo(info);
        return true;
    }

    /**
     * Offers a credential of a definition of the key manager.
     */
    public static CredentialOffer createCredentialOffer(IWKeyManagerInterface km, String credDefId, String issuerKey, BigInteger nonce) throws ZkpException, IWCommonException {
        CredentialDefinitionInfo credDefInfo;
        try {
            credDefInfo = km.getCredDefInfo(credDefId);
        } catch (IWException e) {
            // Unlike createAndStoreRevocationRegistry, this keeps the key manager's own error
            // code.
            throw new IWCommonException(e.getErrorCode(), e.getErrorMsg());
        }
        // The caller chooses the nonce. The same value must come back as createCredential's nonce,
        // because the request proof is checked against it.
        return new CredentialOffer(credDefInfo.getCredentialDefinition().getSchemaId(), credDefId,
                credDefInfo.getKeyCorrectnessProof(), nonce);
    }

    /**
     * Issues a credential for a request: checks the proof of the blinded secrets against the offer nonce,
     * signs the values (and the revocation index when revocation is on) and proves the signature with the request nonce.
     *
     * @param revIndex index in the revocation registry; -1 when revocation is off
     * @param cdi      the credential definition with its keys
     * @param rdi      the revocation registry with its key; null when revocation is off
     * @param values   the attribute values
     * @param req      the holder's credential request
     * @param nonce    nonce of the credential offer
     */
    public ZkpCreateCredentialResponse createCredential(int revIndex, CredentialDefinitionInfo cdi, RevocationRegistryDefinitionInfo rdi,
                                                        LinkedHashMap<String, AttributeValue> values, CredentialRequest req, BigInteger nonce) throws ZkpException {
        CredentialPrimaryKeyPair primaryKeyPair = cdi.getPrimaryKeyPair();
        // Checked before anything is signed, so a request whose proof fails gets no signature.
        if (!CredentialRequestVerifier.verify(primaryKeyPair.getPublicKey(), req.getBlindedCredentialSecrets(),
                req.getBlindedCredentialSecretsCorrectnessProof(), nonce)) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_BIG_NUMBER_COMPARE_FAIL, "credential request proof does not verify");
        }

        CredentialValues credentialValues = new CredentialValues(values);
        // revIndex also goes to the primary signature, so -1 reaches it when revocation is off.
        PrimaryCredentialSignature primary = CredentialSignatureGenerator.createPrimaryCredentialSignature(req.getProverDid(), revIndex,
                primaryKeyPair, credentialValues, req.getBlindedCredentialSecrets());
        NonRevocationCredentialSignature nonRevocation = null;
        // Follows the current setting, not whether cdi has revocation keys. With revocation on,
        // cdi needs a revocation key pair and rdi must not be null.
        if (ZkpSetting.getInstance().isSupportedRevocation()) {
            nonRevocation = CredentialSignatureGenerator.createNonRevocationCredentialSignature(req.getProverDid(), revIndex,
                    cdi.getRevocationKeyPair(), rdi.getRevocationPrivateKey(), req.getBlindedCredentialSecrets());
        }
        CredentialSignature signature = new CredentialSignature(primary, nonRevocation);
        // Uses the request's own nonce, not the offer nonce checked above.
        SignatureCorrectnessProof proof = SignatureProofGenerator.createSignatureProof(signature, primaryKeyPair, req.getNonce());

        Credential credential = new Credential(cdi.getCredentialDefinition().getSchemaId(), cdi.getCredentialDefinition().getId(),
                rdi == null ? null : rdi.getRevocationRegistryInfo().getId(), values, signature, proof);
        return new ZkpCreateCredentialResponse(ZkpErrorCode.OMNI_ERROR_ZKP_SUCCESS, SUCCESS, credential);
    }
}
