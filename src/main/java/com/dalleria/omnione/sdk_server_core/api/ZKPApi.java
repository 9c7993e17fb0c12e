package com.dalleria.omnione.sdk_server_core.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dalleria.omnione.core.exception.IWCommonException;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.util.GDPLogger;
import com.dalleria.omnione.core.zkp.data.CredentialDefinition;
import com.dalleria.omnione.core.zkp.data.CredentialRequest;
import com.dalleria.omnione.core.zkp.data.Proof;
import com.dalleria.omnione.core.zkp.data.ProofRequest;
import com.dalleria.omnione.core.zkp.data.attribute.AttributeValue;
import com.dalleria.omnione.core.zkp.data.proofrequest.AttributeInfo;
import com.dalleria.omnione.core.zkp.data.proofrequest.PredicateInfo;
import com.dalleria.omnione.core.zkp.data.schema.CredentialSchema;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistry;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistryDefinition;
import com.dalleria.omnione.core.zkp.revoc.data.PointG2;
import com.dalleria.omnione.core.zkp.revoc.data.dto.CredentialDefinitionInfo;
import com.dalleria.omnione.core.zkp.revoc.data.dto.ProofVerifyParam;
import com.dalleria.omnione.core.zkp.revoc.data.dto.RevocationRegistryDefinitionInfo;
import com.dalleria.omnione.core.zkp.revoc.enums.IssuanceType;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpIssuerClient;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpResponse;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpSetting;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpVerifierClient;
import com.dalleria.omnione.core.zkp.revoc.sdk.response.ZkpCreateCredentialResponse;
import com.dalleria.omnione.core.zkp.revoc.sdk.response.ZkpCreateDefinitionResponse;
import com.dalleria.omnione.core.zkp.revoc.sdk.response.ZkpCreateSchemaResponse;
import com.dalleria.omnione.core.zkp.revoc.sdk.response.ZkpCreateWitnessResponse;
import com.dalleria.omnione.core.zkp.revoc.sdk.response.ZkpInitRevocationResponse;
import com.dalleria.omnione.core.zkp.revoc.utils.RevocationRegistryDelta;
import com.dalleria.omnione.core.zkp.revoc.utils.RevocationState;
import com.dalleria.omnione.core.zkp.revoc.utils.RevocationTailsAccessor;
import com.dalleria.omnione.core.zkp.revoc.utils.Tail;
import com.dalleria.omnione.core.zkp.revoc.utils.Witness;
import com.dalleria.omnione.core.zkp.util.DateUtil;
import com.dalleria.omnione.core.zkp.util.gson.ZkpGsonWrapper;
import com.dalleria.omnione.sdk_server_core.cache.DelayedEntry;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainExceptionCode;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBResultDatas;
import com.dalleria.omnione.sdk_server_core.blockchain.common.TxResponse;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.ZKPTestTbl;
import com.dalleria.omnione.sdk_server_core.data.IWApiBaseData;
import com.dalleria.omnione.sdk_server_core.data.response.ResultCode;
import com.dalleria.omnione.sdk_server_core.data.response.SDKResponse;
import com.dalleria.omnione.sdk_server_core.database.DBManager;
import com.dalleria.omnione.sdk_server_core.database.repository.RevocationDef;
import com.dalleria.omnione.sdk_server_core.database.repository.RevocationEntry;
import com.dalleria.omnione.sdk_server_core.util.StringUtil;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The only field is a constant log title, so methods share state only through the key manager, the
 * blockchain and DBManager. The synchronized method and blocks lock this instance, so they order
 * calls only among callers that share the same ZKPApi object.
 */
public class ZKPApi {

    private final String SVRSDK_LOG_TITLE = "";

    /**
     * Reads the credential definition info from the key manager rather than from the chain. Catch
     * clauses are tried top to bottom, so a ZkpException is matched before the IWException clause,
     * and any other exception becomes ERR_UNKNOWN carrying its message.
     */
    public SDKResponse getCredentialDefinitionInfo(IWApiBaseData apiBaseData, String credDefId){
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse sdkResponse = new SDKResponse();
        try{
            // Whatever the key manager returns, including null, is set as result data and the
            // result is marked SUCCESS; only a thrown exception changes the outcome.
            CredentialDefinitionInfo credDefInfo = apiBaseData.getKeyManager().getCredDefInfo(credDefId);
            sdkResponse.setResultData(credDefInfo);
            sdkResponse.setResult(ResultCode.SUCCESS);

        } catch(ZkpException zkpEx) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(zkpEx), zkpEx);
            sdkResponse.setResult(zkpEx);
        }catch (IWException iwEx) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(iwEx), iwEx);
            sdkResponse.setResult(iwEx);
        }catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), e.getMessage(), e);
            sdkResponse.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        return sdkResponse;
    }

    /**
     * Same pattern as getCredentialDefinitionInfo, but looks the revocation registry definition
     * info up by its id through getRevRegInfoById, the lookup that populateRevocationEntries also
     * uses.
     */
    public SDKResponse getRevocationRegistryDefinitionInfo(IWApiBaseData apiBaseData, String revDefId){
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse sdkResponse = new SDKResponse();
        try{
            RevocationRegistryDefinitionInfo revRegDefInfo = apiBaseData.getKeyManager().getRevRegInfoById(revDefId);
            sdkResponse.setResultData(revRegDefInfo);
            sdkResponse.setResult(ResultCode.SUCCESS);

        } catch(ZkpException zkpEx) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(zkpEx), zkpEx);
            sdkResponse.setResult(zkpEx);
        }catch (IWException iwEx) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(iwEx), iwEx);
            sdkResponse.setResult(iwEx);
        }catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), e.getMessage(), e);
            sdkResponse.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        return sdkResponse;
    }
    /**
     * Queries the state database by schema key, then keeps only a row whose key equals schemaKey
     * exactly, since the query result is not trusted to hold only that key. A null or empty list
     * gives ERR_ZKP_SCHEMA_NOTFOUND and returns before the trace log; rows that exist but never
     * match give ERR_ZKP_SCHEMA_NOT_MATCH.
     */
    public SDKResponse getCredentialSchema(IWApiBaseData iwApiBaseData, String schemaKey){
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse sdkResponse = new SDKResponse();
        try{
            StateDBResultDatas stateDBResultDatas = iwApiBaseData.getDataApi().getCredentialSchema(iwApiBaseData.getServerInfo(), schemaKey);
            List<ZKPTestTbl> list = stateDBResultDatas.getDataList();
            if (list == null || list.size() == 0) {
                sdkResponse.setResult(ResultCode.ERR_ZKP_SCHEMA_NOTFOUND);
                GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + sdkResponse);
                return sdkResponse;
            }

            CredentialSchema schema = null;
            for (ZKPTestTbl tbl : list) {
                // The first matching row wins because of the break, so a duplicate key later in
                // the list is ignored.
                if (tbl.getKey().equals(schemaKey)) {
                    String strCredentialSchema = tbl.getValue();
                    schema = ZkpGsonWrapper.getGson().fromJson(strCredentialSchema, CredentialSchema.class);
                    sdkResponse.setResultData(schema);
                    sdkResponse.setResult(ResultCode.SUCCESS);
                    break;
                }
            }

            // schema stays null when no row's key matched; it is also null if the matched value
            // parses to null, in which case this overrides the SUCCESS set inside the loop.
            if (schema == null) {
                sdkResponse.setResult(ResultCode.ERR_ZKP_SCHEMA_NOT_MATCH);
            }

        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(blockChainException), blockChainException);
            sdkResponse.setResult(blockChainException);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), e.getMessage(), e);
            sdkResponse.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + sdkResponse);
        return sdkResponse;
    }

    /**
     * Same lookup as getCredentialSchema for a credential definition: an empty result gives
     * ERR_ZKP_CREDENTIAL_NOTFOUND, rows without an exact key match give
     * ERR_ZKP_CREDENTIAL_NOT_MATCH, and the first exact match is parsed and returned.
     */
    public SDKResponse getCredentialDefinition(IWApiBaseData apiBaseData, String credDefId){
        System.out.println("");
        String funcName = DelayedEntry.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse sdkResponse = new SDKResponse();
        try{
            StateDBResultDatas stateDBResultDatas = apiBaseData.getDataApi().getCredentialDefinition(apiBaseData.getServerInfo(), credDefId);
            List<ZKPTestTbl> list = stateDBResultDatas.getDataList();
            if (null == list || list.size() == 0) {
                sdkResponse.setResult(ResultCode.ERR_ZKP_CREDENTIAL_NOTFOUND);
                GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + sdkResponse);
                return sdkResponse;
            }

            CredentialDefinition cred = null;
            for (ZKPTestTbl tbl : list) {
                // Rows whose key differs from credDefId are skipped rather than parsed, so a
                // malformed row under another key cannot fail the call.
                if (false == tbl.getKey().equals(credDefId)) {
                    continue;
                }
                String strCredentialDefinition = tbl.getValue();
                cred = ZkpGsonWrapper.getGson().fromJson(strCredentialDefinition, CredentialDefinition.class);
                sdkResponse.setResultData(cred);
                sdkResponse.setResult(ResultCode.SUCCESS);
                break;
            }

            if (cred == null) {
                sdkResponse.setResult(ResultCode.ERR_ZKP_CREDENTIAL_NOT_MATCH);
            }

        }catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(blockChainException), blockChainException);
            sdkResponse.setResult(blockChainException);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e.getMessage(), e);
            sdkResponse.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + sdkResponse);
        return sdkResponse;
    }


    /**
     * Fetches the on-chain revocation registry, which holds the accumulator, under revRegKey;
     * error codes follow the same NOTFOUND versus NOT_MATCH split as the schema and definition
     * lookups.
     */
    public SDKResponse getRevocationRegistry(IWApiBaseData iwApiBaseData, String revRegKey){
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse sdkResponse = new SDKResponse();
        try{
            StateDBResultDatas stateDBResultDatas = iwApiBaseData.getDataApi().getRevocationRegistry(iwApiBaseData.getServerInfo(), revRegKey);
            List<ZKPTestTbl> list = stateDBResultDatas.getDataList();
            if (null == list || list.size() == 0) {
                sdkResponse.setResult(ResultCode.ERR_ZKP_REVOCATION_REG_NOTFOUND);
                GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + sdkResponse);
                return sdkResponse;
            }

            RevocationRegistry revReg = null;
            for (ZKPTestTbl tbl : list) {
                if (false == tbl.getKey().equals(revRegKey)) {
                    continue;
                }
                String strRevocationRegistry = tbl.getValue();
                revReg = ZkpGsonWrapper.getGson().fromJson(strRevocationRegistry, RevocationRegistry.class);
                sdkResponse.setResultData(revReg);
                sdkResponse.setResult(ResultCode.SUCCESS);
                break;
            }
            if (revReg == null) {
                sdkResponse.setResult(ResultCode.ERR_ZKP_REVOCATION_REG_NOT_MATCH);
            }

        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(blockChainException), blockChainException);
            sdkResponse.setResult(blockChainException);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), e.getMessage(), e);
            sdkResponse.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + sdkResponse);
        return sdkResponse;
    }

    /**
     * Fetches the on-chain revocation registry definition under revDefKey, returning the first row
     * whose key matches exactly, with REG_DEF_NOTFOUND for an empty result and REG_DEF_NOT_MATCH
     * when no key matches.
     */
    public SDKResponse getRevocationRegistryDefinition(IWApiBaseData apiBaseData, String revDefKey){
        System.out.println("");
        String funcName = DelayedEntry.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse sdkResponse = new SDKResponse();
        try{
            StateDBResultDatas stateDBResultDatas = apiBaseData.getDataApi().getRevocationRegistryDefinition(apiBaseData.getServerInfo(), revDefKey);
            List<ZKPTestTbl> list = stateDBResultDatas.getDataList();

            if (null == list || list.size() == 0) {
                sdkResponse.setResult(ResultCode.ERR_ZKP_REVOCATION_REG_DEF_NOTFOUND);
                GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + sdkResponse);
                return sdkResponse;
            }

            RevocationRegistryDefinition revDef = null;
            for (ZKPTestTbl tbl : list) {
                if (false == tbl.getKey().equals(revDefKey)) {
                    continue;
                }
                String strRevocationRegistryDefinition = tbl.getValue();
                revDef = ZkpGsonWrapper.getGson().fromJson(strRevocationRegistryDefinition, RevocationRegistryDefinition.class);
                sdkResponse.setResultData(revDef);
                sdkResponse.setResult(ResultCode.SUCCESS);
                break;
            }
            if (revDef == null) {
                sdkResponse.setResult(ResultCode.ERR_ZKP_REVOCATION_REG_DEF_NOT_MATCH);
            }

        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(blockChainException), blockChainException);
            sdkResponse.setResult(blockChainException);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e.getMessage(), e);
            sdkResponse.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + sdkResponse);
        return sdkResponse;
    }
    /**
     * Reads one tail from the tails data identified by the definition's tails hash. Callers pass a
     * mirrored index, maxCredNumber + 1 - revIndex, so with a maximum of 100 entry 1 reads tail
     * 100 and entry 100 reads tail 1. Any failure, including a null definition, is logged and
     * yields null, so every caller must check the result.
     */
    public Tail getTail(RevocationRegistryDefinitionInfo revDef, int revIndex){
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + revIndex + StringUtil.decodeString("") + ZkpGsonWrapper.getGson().toJson(revDef));
        Tail tail = null;
        try {
            // A null revDef or a missing nested value throws here and lands in the generic clause,
            // which also returns null.
            tail = RevocationTailsAccessor.accessTail(revDef.getRevocationRegistryDefinition().getValue().getTailsHash(), revIndex);

        } catch (ZkpException e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") ,ZkpGsonWrapper.getGson().toJson(e), e);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e.getMessage(), e);
        }
        return tail;
    }


    /**
     * Builds an accumulator by summing the tail points of the given entries, starting from the
     * identity point, so an empty list yields the identity and the sum does not depend on list
     * order. Each string must be a Tail in the JSON form written by toJson(tail) elsewhere in this
     * class. Any parse error or missing point is logged and makes the method return null.
     */
    public RevocationRegistry getAccum(List<String> revList){
        System.out.println("");
        String funcName = DelayedEntry.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);

        RevocationRegistry rev = null;
        try{
            PointG2 acc = new PointG2();
            // Setting the point to infinity makes the first add yield exactly the first tail;
            // without it the sum would start from whatever the new PointG2 holds.
            acc.getPoint().inf();
            for(String strtail: revList){
                Tail tail = ZkpGsonWrapper.getGson().fromJson(strtail,Tail.class);
                acc.getPoint().add(tail.getTail().getPoint());
            }
            // The registry wraps the summed point directly; it is created only after every tail
            // was added, so a partial sum is never returned.
            rev = new RevocationRegistry(acc);
        }catch (Exception e){
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e.getMessage(), e);
        }
        // A null result is logged with alternate text instead of calling toJson on null.
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + (null == rev ? StringUtil.decodeString("") : rev.toJson()));
        return rev;
    }

    /**
     * Builds the witness for one index against a given accumulator. The delta is made from the
     * accumulator and the issued and revoked index sets, and the Witness also gets the tails hash,
     * the configured maximum number of credentials and a flag that is true only under
     * ISSUANCE_BY_DEFAULT. Errors are logged and the method returns null, which callers turn into
     * ERR_ZKP_WITNESS.
     */
    public Witness getWitness(RevocationRegistry accum,TreeSet<Integer> allSet, TreeSet<Integer> revokedSet, int index, RevocationRegistryDefinitionInfo revDefInfo){
        System.out.println("");
        String funcName = DelayedEntry.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        Witness witness = null;

        try {
            // The first argument is passed as null, so the delta is built from the current
            // accumulator and the two index sets alone.
            RevocationRegistryDelta delta = RevocationRegistryDelta.fromParts(null,accum,allSet,revokedSet);

            // The index is the entry's own index, not the mirrored tail index used with getTail.
            witness = new Witness(revDefInfo.getRevocationRegistryDefinition().getValue().getTailsHash(),
                    index, ZkpSetting.getInstance().getMaxCredNumber(), ZkpSetting.getInstance().getIssuanceType() == IssuanceType.ISSUANCE_BY_DEFAULT, delta);

        }catch (ZkpException zkpEx) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(zkpEx), zkpEx);
        }catch (Exception e){
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), e.getMessage(), e);
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), (null == witness ? DelayedEntry.decodeString("") : witness.toJson()));
        return witness;
    }

    /**
     * Creates the schema object with the issuer client and then writes it to the chain with the
     * server key and userKey; nothing is stored locally. Note that createSchema takes version
     * before schemaName, unlike this method's parameter order. A failed creation maps to
     * ERR_ZKP_CREATE_SCHEMA rather than ERR_UNKNOWN.
     */
    public SDKResponse createCredentialSchema(IWApiBaseData apiBaseData, String issuerKey, String userKey, String schemaName, String version, String schemaType, List<String> attrNames) {
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse sdkResponse = new SDKResponse();
        try {
            ZkpCreateSchemaResponse response = new ZkpIssuerClient().createSchema(issuerKey, version, schemaName, attrNames, schemaType);
            TxResponse txRes = apiBaseData.getContractApi().setCredentialSchema(apiBaseData.getServerInfo(), apiBaseData.getKey(), response.getCredentialSchema(), "", userKey);

            GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
            // Success means only that the transaction's error code equals CODE_SUCCESS; any other
            // code is treated as failure.
            if (txRes.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()) {
                sdkResponse.setResult(ResultCode.SUCCESS);
            } else {
                GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                // The response object is replaced, not updated, so the result it carries is built
                // from the transaction response.
                sdkResponse = new SDKResponse(txRes);
            }

        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(blockChainException), blockChainException);
            sdkResponse.setResult(blockChainException);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e.getMessage(), e);
            sdkResponse.setResult(ResultCode.ERR_ZKP_CREATE_SCHEMA, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + sdkResponse);
        return sdkResponse;
    }


    /**
     * Creates a credential definition and its key material, writes only the public definition to
     * the chain, and, once the chain accepted it, stores the full definition info in the key
     * manager. Because the local insert comes second, a failed insert leaves the definition on the
     * chain and returns ERR_ZKP_CREATE_CREDENTIAL_DEF_INSERT; the chain write is not undone in
     * this method.
     */
    public SDKResponse createCredentialDefinition(IWApiBaseData apiBaseData, String issuerKey, String userKey, CredentialSchema credSchema){
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse sdkResponse = new SDKResponse();
        try{
            ZkpCreateDefinitionResponse response = new ZkpIssuerClient().createDefinition(issuerKey, credSchema);
            TxResponse txRes = apiBaseData.getContractApi().setCredentialDefinition(apiBaseData.getServerInfo(), apiBaseData.getKey(), response.getCredentialDefinitionInfo().getCredentialDefinition(), "", userKey);

            GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
            if (txRes.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()) {
                // insertCredentialDefinition receives the whole info object returned by
                // createDefinition, which is later read back through getCredDefInfo by
                // requestCredential and getCredentialDefinitionInfo.
                boolean isSuccess = new ZkpIssuerClient().insertCredentialDefinition(apiBaseData.getKeyManager(), response.getCredentialDefinitionInfo());
                if (isSuccess) {

                    sdkResponse.setResult(ResultCode.SUCCESS);
                }else {
                    GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""));
                    // Passes the numeric code and a message instead of the ResultCode itself, so
                    // the response gets that code with this message.
                    sdkResponse.setResult(ResultCode.ERR_ZKP_CREATE_CREDENTIAL_DEF_INSERT.getCode(), DelayedEntry.decodeString(""));
                }
            }else {
                GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                sdkResponse = new SDKResponse(txRes);
            }

        } catch(ZkpException zkpEx){
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(zkpEx), zkpEx);
            sdkResponse.setResult(zkpEx);

        } catch (IWException iwEx) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(iwEx), iwEx);
            sdkResponse.setResult(iwEx);

        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(blockChainException), blockChainException);
            sdkResponse.setResult(blockChainException);

        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e.getMessage(), e);
            sdkResponse.setResult(ResultCode.ERR_ZKP_CREATE_CREDENTIAL_DEF, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + sdkResponse);
        return sdkResponse;
    }


    /**
     * Creates a revocation registry for credDefId in five steps, each depending on the one before:
     * create the definition and initial registry, write the definition to the chain, store the
     * info in the key manager, insert a RevocationDef row, then write the registry to the chain
     * and populate entries. A failed chain write or key manager insert returns at once. Exceptions
     * from populateRevocationEntries reach the catch clauses here, and unmatched ones become
     * ERR_ZKP_CREATE_REVOCATION.
     */
    public SDKResponse createAndStoreRevocationRegistry(IWApiBaseData apiBaseData, String issuerKey, String credDefId, String revDefPrefix, int revDefNum, String userKey){
        System.out.println("");
        String funcName = StringUtil.decodeString("") ;
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + credDefId);
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + revDefPrefix);
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + revDefNum);


        SDKResponse sdkResponse = new SDKResponse();
        try {
            // The registry tag is the prefix followed by the number, so prefix rev with number 3
            // gives rev3.
            ZkpInitRevocationResponse revocationRegistryDefinitionResponse = new ZkpIssuerClient().createAndStoreRevocationRegistry(apiBaseData.getKeyManager(), issuerKey, credDefId, revDefPrefix + revDefNum);
            TxResponse txRes = apiBaseData.getContractApi().setRevocationRegistryDefinition(apiBaseData.getServerInfo(), apiBaseData.getKey(), revocationRegistryDefinitionResponse.getRevocationRegistryDefinitionInfo().getRevocationRegistryDefinition(), "", userKey);
            GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
            if (txRes.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()) {
                GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));
            }else {
                    GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                    sdkResponse = new SDKResponse(txRes);
                    return sdkResponse;
            }

            // The key manager insert happens only after the definition is on the chain, so
            // getRevRegInfoById in populateRevocationEntries can find it.
            boolean isSuccess = new ZkpIssuerClient().insertRevocationCredentialDefinition(apiBaseData.getKeyManager(), revocationRegistryDefinitionResponse.getRevocationRegistryDefinitionInfo());
            if (!isSuccess) {
                GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));
                sdkResponse.setResult(ResultCode.ERR_ZKP_CREATE_REVOCATION_INSERT.getCode(), StringUtil.decodeString(""));
                return sdkResponse;

            } else {
                GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));

                // The RevocationDef row links the new registry id to its credential definition;
                // getTargetDef later picks among these rows when issuing.
                RevocationDef revocationDef = new RevocationDef();
                revocationDef.setRevDefId(revocationRegistryDefinitionResponse.getRevocationRegistryDefinitionInfo().getRevocationRegistryInfo().getId());
                revocationDef.setCredentialDefId(credDefId);
                // tagIndex is what autoIncrementRevocation reads back to number the next registry
                // for the same credential definition.
                revocationDef.setTagIndex(revDefNum);

                DBManager db = DBManager.getInstance();
                boolean isInsert = db.revocationDefMapper.insertNewDef(revocationDef);
                GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + isInsert);
                // A failed row insert records ERR_ZKP_REVOCATION_DB_INSERT but does not stop the
                // flow: the registry is still written and entries populated, and that error result
                // stays unless the registry write then fails.
                if (isInsert) {
                    sdkResponse.setResult(ResultCode.SUCCESS);
                } else {
                    sdkResponse.setResult(ResultCode.ERR_ZKP_REVOCATION_DB_INSERT);
                }
                // Writes the initial registry under the new registry id; the entries and
                // accumulator for default mode depend on this write succeeding.
                txRes = apiBaseData.getContractApi().setRevocationRegistry(apiBaseData.getServerInfo(), apiBaseData.getKey(), revocationRegistryDefinitionResponse.getRevocationRegistryDefinitionInfo().getRevocationRegistryInfo().getId(), revocationRegistryDefinitionResponse.getRevocationRegistryDefinitionInfo().getRevocationRegistry(), "", userKey);
                GDPLogger.info(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));

                if (txRes.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()) {
                    GDPLogger.info(SVRSDK_LOG_TITLE, StringUtil.decodeString(""));
                    // populateRevocationEntries acts only when revocation is supported in default
                    // issuance mode; otherwise the method returns without doing anything.
                    this.populateRevocationEntries(apiBaseData, revocationRegistryDefinitionResponse.getRevocationRegistryDefinitionInfo().getRevocationRegistryInfo().getId(), userKey);
                } else {
                    GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                    sdkResponse = new SDKResponse(txRes);
                }
            }
        }catch(ZkpException zkpEx){
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(zkpEx), zkpEx);
            sdkResponse.setResult(zkpEx);

        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(blockChainException), blockChainException);
            sdkResponse.setResult(blockChainException);

        } catch (IWCommonException iwEx) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(iwEx), iwEx);
            sdkResponse.setResult(iwEx);

        }catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), e.getMessage(), e);
            sdkResponse.setResult(ResultCode.ERR_ZKP_CREATE_REVOCATION, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + sdkResponse);
        return sdkResponse;
    }


    /**
     * Prepares a registry for default-mode issuance: for every index it reads a tail, inserts a
     * RevocationEntry holding the tail JSON, and collects the tails, then sums them into an
     * accumulator, writes it to the chain and saves it in the RevocationDef row. Each catch logs
     * and rethrows the same exception, so the caller's clauses still see the original type. A
     * missing tail stops the loop, leaving the entries already inserted in place.
     */
    private void populateRevocationEntries(IWApiBaseData apiBaseData, String revDefId, String userKey) throws Exception {
        System.out.println("");
        String funcName =DelayedEntry.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + revDefId);
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + ZkpSetting.getInstance().getIssuanceType());
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + ZkpSetting.getInstance().isSupportedRevocation());


        if (ZkpSetting.getInstance().isSupportedRevocation() && ZkpSetting.getInstance().getIssuanceType() == IssuanceType.ISSUANCE_BY_DEFAULT) {
            try{
                List<String> revList = new ArrayList<>();
                RevocationRegistryDefinitionInfo revocationRegistryDefinitionInfo = apiBaseData.getKeyManager().getRevRegInfoById(revDefId);
                // Runs maxCredNumber times, so creating a registry costs that many tail reads and
                // inserts; with a maximum of 3, revIndex takes 1, 2 and 3.
                for (int revIndex = 1, revIndexMax = ZkpSetting.getInstance().getMaxCredNumber(); revIndex <= revIndexMax; ++revIndex) {
                    // Reads the tails in reverse: with a maximum of 3, revIndex 1 reads tail 3, 2
                    // reads tail 2 and 3 reads tail 1, matching the mirrored index
                    // requestCredential uses in on-demand mode.
                    Tail tail = this.getTail(revocationRegistryDefinitionInfo, revIndexMax + 1 - revIndex);
                    if (tail == null) {
                        GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));
                        throw new Exception(StringUtil.decodeString(""));
                    }
                    // No index is given to the entry here; its index is assigned by the
                    // default-mode insert, and requestCredential later reads it back from the
                    // stored rows.
                    RevocationEntry revocationEntry = new RevocationEntry(revDefId, "", ZkpGsonWrapper.getGson().toJson(tail));
                    DBManager.revocationEntryMapper.insertNewRevocationEntryByDefaultMode(revocationEntry);
                    revList.add(ZkpGsonWrapper.getGson().toJson(tail));
                }

                // Summing every tail means the registry starts with each index already included,
                // which matches the default-mode flag passed to Witness in getWitness.
                RevocationRegistry accum = this.getAccum(revList);
                if (accum == null) {
                    GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ResultCode.ERR_ZKP_ACCUMULATOR.getCode(), ResultCode.ERR_ZKP_ACCUMULATOR.getMessage());
                    throw new Exception(StringUtil.decodeString(""));
                } else {
                    GDPLogger.info(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));
                    TxResponse txRes = apiBaseData.getContractApi().updateRevocationRegistry(apiBaseData.getServerInfo(), apiBaseData.getKey(), revDefId, accum, "", userKey);
                    GDPLogger.info(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                    // A rejected update throws with the transaction JSON as message; the caller
                    // then maps it to ERR_ZKP_CREATE_REVOCATION.
                    if (txRes.getErrorCode() != BlockChainExceptionCode.CODE_SUCCESS.getCode()) {
                        GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                        throw new Exception(ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                    } else {
                        // Saving comes after the chain update succeeds, so the stored copy matches
                        // the chain; requestCredential and requestWitness read this copy in
                        // default mode instead of summing tails again.
                        this.saveAccumulator(revDefId, accum);
                    }
                }
            }catch(ZkpException zkpEx){
                GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(zkpEx), zkpEx);
                throw zkpEx;
            }catch(IWException iwEx){
                GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(iwEx), iwEx);
                throw iwEx;
            } catch (Exception e){
                GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e.getMessage(), e);
                throw e;
            }
        }
    }

    /**
     * Asks the issuer client for a credential offer on credDefId, using definition data from the
     * key manager and the caller's nonce, and returns the offer as result data. Failures that are
     * neither ZkpException nor IWCommonException map to ERR_ZKP_REQUEST_OFFER.
     */
    public SDKResponse requestCredentialOffer(IWApiBaseData apiBaseData, String credDefId, String issuerKey, BigInteger nonce){
        System.out.println("");
        String funcName = DelayedEntry.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), credDefId);
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), issuerKey);
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), nonce);

        SDKResponse sdkResponse = new SDKResponse();
        try {
            sdkResponse.setResultData(ZkpIssuerClient.createCredentialOffer(apiBaseData.getKeyManager(), credDefId, issuerKey, nonce));
            sdkResponse.setResult(ResultCode.SUCCESS);
        } catch (ZkpException zkpEx) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(zkpEx), zkpEx);
            sdkResponse.setResult(zkpEx);
        } catch (IWCommonException iwEx) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(iwEx), iwEx);
            sdkResponse.setResult(iwEx);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), e.getMessage(), e);
            sdkResponse.setResult(ResultCode.ERR_ZKP_REQUEST_OFFER, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + sdkResponse);
        return sdkResponse;
    }

    /**
     * Creates the next registry for a credential definition: it reads the last RevocationDef for
     * credDefId and calls createAndStoreRevocationRegistry with that tag index plus one, so a last
     * index of 4 produces prefix plus 5. It expects a prior definition to exist. Being
     * synchronized, two calls on the same instance cannot read the same last index. The
     * SDKResponse from the create call is discarded, so failures show only in its logs.
     */
    public synchronized void autoIncrementRevocation(IWApiBaseData apiBaseData, String issuerKey, String credDefId,String revDefPrefix, String userKey){
        String funcName = DelayedEntry.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);

        RevocationDef revocationDef = DBManager.revocationDefMapper.findLastDefName(credDefId);
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), revocationDef);
        this.createAndStoreRevocationRegistry(apiBaseData, issuerKey, credDefId, revDefPrefix, revocationDef.getTagIndex() + 1, userKey);
    }

    /**
     * Picks the registry that a new credential goes into from the candidates the mapper returns
     * for maxCredNumber and credDefId. An empty list throws with the message of
     * ERR_ZKP_REQUEST_CREDENTIAL_DEF. The issued count is raised right away, before anything is
     * issued, which is why requestCredential's finally block lowers it again when issuing fails.
     */
    public RevocationDef getTargetDef(int maxCredNumber, String credDefId) throws Exception{
        RevocationDef revDef = null;
        List<RevocationDef> revDefs = DBManager.revocationDefMapper.findTargetDefList(maxCredNumber, credDefId);

        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + revDefs.size());
        if (revDefs.size() == 0) {
            throw new Exception(ResultCode.ERR_ZKP_REQUEST_CREDENTIAL_DEF.getMessage());
        }

        // Chooses a candidate uniformly: Math.random is in [0, 1), so with 3 candidates a draw of
        // 0.7 gives 2.1, truncated to index 2, and the index never reaches the list size.
        int tgtIndex = (int) (Math.random() * revDefs.size());
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + tgtIndex);
        revDef = revDefs.get(tgtIndex);
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + revDef.getRevDefId());
        DBManager.revocationDefMapper.incDefIssuedCount(revDef.getRevDefId());

        return revDef;
    }
    /**
     * Issues a credential, reserving a revocation index first when revocation is supported. The
     * entry is reserved under a fresh uuid, read back by that uuid and checked, then the
     * credential is created with its index, or -1 without revocation. In on-demand mode the tail
     * is fetched, the accumulator rebuilt from issued tails, a witness made and the chain updated;
     * in default mode the stored accumulator is used. Any non-success result, including early
     * returns and exceptions, makes the finally block release the reservation.
     */
    public SDKResponse requestCredential(IWApiBaseData apiBaseData, CredentialRequest credRequest, LinkedHashMap<String, AttributeValue> credValues,
                                         BigInteger nonce, String userKey) {
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(credRequest));
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(credValues));
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), nonce);

        SDKResponse sdkResponse = new SDKResponse();

        // Declared outside the try so the finally block can see which entry was reserved; it stays
        // null when revocation is off or getTargetDef throws, and then nothing is rolled back.
        RevocationEntry revocationEntry = null;
        try {
            CredentialDefinitionInfo credDefInfo = apiBaseData.getKeyManager().getCredDefInfo(credRequest.getCredDefId());
            String revDefId = null;
            int maxCredNumber = ZkpSetting.getInstance().getMaxCredNumber();
            if (ZkpSetting.getInstance().isSupportedRevocation()) {
                DBManager db = DBManager.getInstance();
                // The random uuid tags this request's entry so findOneByUuid can pick out the row
                // this request reserved among the registry's rows.
                String uuid = UUID.randomUUID().toString();
                GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""));
                // getTargetDef has already raised the chosen registry's issued count when it
                // returns.
                RevocationDef revocationDef = this.getTargetDef(maxCredNumber, credRequest.getCredDefId());

                revocationEntry = new RevocationEntry(revocationDef.getRevDefId(), uuid);
                if(ZkpSetting.getInstance().getIssuanceType() == IssuanceType.ISSUANCE_ON_DEMAND){
                    // In on-demand mode a new row is inserted for this request; the row's index
                    // comes from the insert, which is why the entry is read back by uuid below.
                    db.revocationEntryMapper.insertNewRovcationEntry(revocationEntry);
                }else{
                    // the entry is marked issued as it is taken, so a concurrent request takes the next one
                    synchronized (this) {
                        // In default mode all rows already exist, so the first row not yet issued
                        // is taken and its index copied; the uuid update is what lets
                        // findOneByUuid find it afterwards.
                        List<RevocationEntry> revocationEntryList = db.revocationEntryMapper.findAllByRevDefIdAndIsIsIssued(revocationDef.getRevDefId(),false);
                        if(revocationEntryList != null && revocationEntryList.size()>0){
                            revocationEntry.setRevIndex(revocationEntryList.get(0).getRevIndex());
                            revocationEntry.setIsIssued(true);
                            db.revocationEntryMapper.updateUuid(revocationEntry);
                            db.revocationEntryMapper.updateIsIssued(revocationEntry);
                        }
                    }
                }
                RevocationEntry reserved = db.revocationEntryMapper.findOneByUuid(uuid);
                // none found when no entry was taken: the entry keeps index 0, fails the check below and the count rolls back
                if (reserved != null) {
                    revocationEntry = reserved;
                }
                revDefId = revocationEntry.getRevDefId();
                GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + revocationEntry);
                // Returning here still runs the finally block, which sees a non-success result and
                // releases the reservation and the count.
                if (!revocationEntry.isInit()) {
                    GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""));
                    sdkResponse.setResult(ResultCode.ERR_ZKP_REQUEST_CREDENTIAL_ENTRY);
                    return sdkResponse;
                }
            }
            GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""));
            // Without revocation the credential is created with index -1 and no registry info.
            int revIndex = ZkpSetting.getInstance().isSupportedRevocation() ? revocationEntry.getRevIndex() : -1;
            IWKeyManagerInterface keyManager = apiBaseData.getKeyManager();
            RevocationRegistryDefinitionInfo revDefInfo = ZkpSetting.getInstance().isSupportedRevocation() ? keyManager.getRevRegInfoById(revDefId) : null;

            ZkpIssuerClient client = new ZkpIssuerClient();
            // The credential is created before any revocation bookkeeping for the issue itself, so
            // a later failure discards it and the caller never receives it.
            ZkpCreateCredentialResponse credentialResponse = client.createCredential(revIndex, credDefInfo, revDefInfo, credValues, credRequest, nonce);

            // Without revocation the created credential is returned as is, with no accumulator or
            // witness attached.
            if (!ZkpSetting.getInstance().isSupportedRevocation()) {
                sdkResponse.setResultData(credentialResponse);
                sdkResponse.setResult(ResultCode.SUCCESS);
            }else if(ZkpSetting.getInstance().getIssuanceType() == IssuanceType.ISSUANCE_ON_DEMAND){
                GDPLogger.info(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));
                // In on-demand mode the tail for this index is read only now, using the same
                // mirrored index as populateRevocationEntries: with a maximum of 100, entry 1
                // reads tail 100.
                Tail tail = this.getTail(revDefInfo, maxCredNumber + 1 - revIndex);
                if (tail == null) {
                    GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""));
                    throw new Exception(DelayedEntry.decodeString(""));
                }
                GDPLogger.info(SVRSDK_LOG_TITLE, StringUtil.decodeString(""));
                // The entry now records issued, its tail JSON and the time, so the next rebuild of
                // the accumulator includes it.
                revocationEntry.setIsIssued(true);
                revocationEntry.setTail(ZkpGsonWrapper.getGson().toJson(tail));
                revocationEntry.setWorkTime(new Timestamp(System.currentTimeMillis()));

                List<String> revList = new ArrayList<>();
                List<RevocationEntry> revocationEntries = null;
                // Writing this entry and reading back the issued entries under one lock means
                // another request on this instance cannot interleave, so the list read here always
                // includes this entry.
                synchronized (this) {
                    DBManager.revocationEntryMapper.updateRevocationEntry(revocationEntry);
                    revocationEntries = DBManager.revocationEntryMapper.findAllByRevDefIdAndIsIsIssued(revDefId, true);
                }

                List<String> tailList = new ArrayList<>();
                TreeSet<Integer> issuedIdxSet = new TreeSet<>();
                TreeSet<Integer> revokedIdxSet = new TreeSet<>();
                // Only entries not revoked contribute tails and go into the issued set; for issued
                // entries 1, 2 and 3 with 2 revoked, the issued set is {1, 3}, the revoked set is
                // {2} and the accumulator sums the tails of 1 and 3.
                for (RevocationEntry entry : revocationEntries) {
                    if (!entry.getIsRevoked()) {
                        issuedIdxSet.add(entry.getRevIndex());
                        tailList.add(entry.getTail());
                    } else {
                        revokedIdxSet.add(entry.getRevIndex());
                    }
                }

                RevocationRegistry accum  = this.getAccum(tailList);
                if (accum == null) {
                    sdkResponse.setResult(ResultCode.ERR_ZKP_ACCUMULATOR);
                    return sdkResponse;
                } else {
                    Witness wit = this.getWitness(accum, issuedIdxSet, revokedIdxSet, revIndex, revDefInfo);
                    if (wit == null) {
                        sdkResponse.setResult(ResultCode.ERR_ZKP_WITNESS);
                        return sdkResponse;
                    } else {
                        // The credential carries the accumulator and witness it was issued
                        // against, so the holder can prove non-revocation against that registry
                        // state.
                        credentialResponse.getCredential().setRevReg(accum);
                        credentialResponse.getCredential().setWitness(wit);
                        GDPLogger.info(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));
                        // The chain only receives the new accumulator after the witness was built;
                        // if this write fails the tx response is returned and the finally block
                        // releases the entry.
                        TxResponse txRes = apiBaseData.getContractApi().updateRevocationRegistry(apiBaseData.getServerInfo(), apiBaseData.getKey(), revDefId, accum, "", userKey);
                        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                        if (txRes.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()) {
                            sdkResponse.setResultData(credentialResponse);
                            sdkResponse.setResult(ResultCode.SUCCESS);
                        }else {

                                GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                                sdkResponse = new SDKResponse(txRes);
                                return sdkResponse;
                        }
                    }
                }
            }else {
                // Default branch: the accumulator is not recomputed, because
                // populateRevocationEntries already summed every tail when the registry was
                // created.
                GDPLogger.info(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));
                revocationEntry.setIsIssued(true);
                DBManager.revocationEntryMapper.updateIsIssued(revocationEntry);
                RevocationDef def = DBManager.revocationDefMapper.findOne(revDefId);

                TreeSet<Integer> idxSet = new TreeSet<>();
                // The mapper is already asked for issued entries only; the flag check in the loop
                // filters the same rows again.
                List<RevocationEntry> revocationEntries = DBManager.revocationEntryMapper.findAllByRevDefIdAndIsIsIssued(revDefId, true);
                for (RevocationEntry entry : revocationEntries) {
                    if (entry.getIsIssued()) {
                        idxSet.add(entry.getRevIndex());
                    }
                }

                // Reads the accumulator JSON saved by saveAccumulator, which revokeCredential and
                // recoveryCredential also update, so it reflects the latest revocation state.
                RevocationRegistry accum = ZkpGsonWrapper.getGson().fromJson(def.getAccum(), RevocationRegistry.class);
                if (accum == null) {
                    sdkResponse.setResult(ResultCode.ERR_ZKP_ACCUMULATOR);
                    return sdkResponse;
                } else {
                    // An empty revoked set is passed here, unlike the on-demand branch and
                    // requestWitness, which pass the revoked indexes.
                    Witness witness = this.getWitness(accum, idxSet, new TreeSet<>(), revIndex, revDefInfo);
                    if (witness != null) {
                        credentialResponse.getCredential().setRevReg(accum);
                        credentialResponse.getCredential().setWitness(witness);
                        sdkResponse.setResultData(credentialResponse);
                        sdkResponse.setResult(ResultCode.SUCCESS);
                    } else {
                        sdkResponse.setResult(ResultCode.ERR_ZKP_WITNESS);
                        return sdkResponse;
                    }
                }
            }
        }catch (ZkpException zkpEx) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""),
                    ZkpGsonWrapper.getGson().toJson(zkpEx), zkpEx);
            sdkResponse.setResult(zkpEx);

        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("")
                    , ZkpGsonWrapper.getGson().toJson(blockChainException), blockChainException);
            sdkResponse.setResult(blockChainException);

        } catch (IWException ex) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("")
                    , ZkpGsonWrapper.getGson().toJson(ex), ex);
            sdkResponse.setResult(ex);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), e.getMessage(), e);
            sdkResponse.setResult(ResultCode.ERR_ZKP_REQUEST_CREDENTIAL, e.getMessage());
        }finally {
            // roll back the reserved revocation entry when issuing failed
            if (!sdkResponse.isSuccess() && ZkpSetting.getInstance().isSupportedRevocation() && revocationEntry != null) {
                // On-demand rollback deletes the inserted row and adjusts the registry's issued
                // count; default rollback keeps the row, resets its issued flag by registry id and
                // index, and adjusts the count with the default-mode update, so the index can be
                // taken again.
                if (ZkpSetting.getInstance().getIssuanceType() == IssuanceType.ISSUANCE_ON_DEMAND) {
                    DBManager.revocationEntryMapper.deleteRevocationEntry(revocationEntry);
                    DBManager.revocationDefMapper.updateDefIssuedCount(revocationEntry.getRevDefId());
                } else {
                    RevocationEntry entry = new RevocationEntry(revocationEntry.getRevDefId(), revocationEntry.getRevIndex());
                    entry.setIsIssued(false);
                    DBManager.revocationEntryMapper.updateIsIssued(entry);
                    DBManager.revocationDefMapper.updateDefIssuedCountByDefaultMode(revocationEntry.getRevDefId());
                }
                GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));
            }
        }

        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + sdkResponse);
        return sdkResponse;
    }

    /**
     * Builds a fresh witness for an already issued index so the holder can update its revocation
     * state. It reads every entry of the registry regardless of the issued flag, splits them into
     * revoked and not revoked, and takes the accumulator from summed tails in on-demand mode or
     * from the stored copy in default mode. The witness is wrapped in a RevocationState with the
     * accumulator, an id built from revDefId and revIndex, and the current timestamp.
     */
    public SDKResponse requestWitness(IWApiBaseData apiBaseData, String revDefId, int revIndex){
        System.out.println("");
        String funcName = DelayedEntry.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), revDefId);
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), revIndex);

        SDKResponse sdkResponse = new SDKResponse();
        try{
            // Uses getRevRegInfo rather than getRevRegInfoById, the lookup used while creating and
            // issuing.
            RevocationRegistryDefinitionInfo revocationRegistryDefinitionInfo = apiBaseData.getKeyManager().getRevRegInfo(revDefId);
            List<RevocationEntry> revocationEntries = DBManager.revocationEntryMapper.findAllByRevDefId(revDefId);

            List<String> tailList = new ArrayList<>();
            TreeSet<Integer> issuedIdxSet = new TreeSet<>();
            TreeSet<Integer> revokedIdxSet = new TreeSet<>();
            // In default mode this includes rows never issued, which fits the stored accumulator
            // that already sums every tail.
            for (RevocationEntry entry : revocationEntries) {
                if (entry.getIsRevoked()) {
                    revokedIdxSet.add(entry.getRevIndex());
                } else {
                    issuedIdxSet.add(entry.getRevIndex());
                    tailList.add(entry.getTail());
                }
            }

            RevocationRegistry accum = null;
            if(ZkpSetting.getInstance().getIssuanceType() == IssuanceType.ISSUANCE_ON_DEMAND){
                // Recomputing from tails in on-demand mode keeps the witness consistent with the
                // accumulator requestCredential last wrote, since that mode stores no copy.
                accum = this.getAccum(tailList);
            }else {
                RevocationDef def = DBManager.revocationDefMapper.findOne(revDefId);
                accum = ZkpGsonWrapper.getGson().fromJson(def.getAccum(), RevocationRegistry.class);
            }
            if(accum == null){
                sdkResponse.setResult(ResultCode.ERR_ZKP_ACCUMULATOR);
                return sdkResponse;
            }else {
                Witness witness = this.getWitness(accum, issuedIdxSet, revokedIdxSet, revIndex, revocationRegistryDefinitionInfo);
                if(witness == null){
                    sdkResponse.setResult(ResultCode.ERR_ZKP_WITNESS);
                    return sdkResponse;
                }else {
                    ZkpCreateWitnessResponse zkpWitness = new ZkpCreateWitnessResponse.Builder(ZkpErrorCode.OMNI_ERROR_ZKP_SUCCESS, StringUtil.decodeString(""))
                            .setRevocationState(new RevocationState(witness, accum, revDefId + DelayedEntry.decodeString("") + revIndex, revDefId, String.valueOf(DateUtil.getTimestamp())))
                            .build();
                    sdkResponse.setResultData(zkpWitness);
                    sdkResponse.setResult(ResultCode.SUCCESS);
                }
            }

        }catch (ZkpException zkpEx) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(zkpEx), zkpEx);
            sdkResponse.setResult(zkpEx);
        }
        catch (IWException ex) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(ex), ex);
            sdkResponse.setResult(ex);
        }
        catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e.getMessage(), e);
            sdkResponse.setResult(ResultCode.ERR_ZKP_WITNESS, e.getMessage());
        }

        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + sdkResponse);
        return sdkResponse;
    }

    /**
     * Revokes a list of indexes in one registry. After checking that the RevocationDef row exists
     * and that every requested index is issued, it sums the tails of entries that are neither
     * already revoked nor being revoked, writes that accumulator to the chain, and only then marks
     * the entries revoked and saves the accumulator. Doing the database updates last keeps them
     * unchanged when the chain rejects the update.
     */
    public SDKResponse revokeCredential(IWApiBaseData apiBaseData, List<Integer> revIndexes, String revDefId, String userKey){
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), revDefId);
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), revIndexes);

        SDKResponse sdkResponse = new SDKResponse();

        try{
            IWKeyManagerInterface keyManager = apiBaseData.getKeyManager();
            RevocationRegistryDefinitionInfo revocationRegistryDefinitionInfo = keyManager.getRevRegInfo(revDefId);
            DBManager db = DBManager.getInstance();
            RevocationDef revocationDef = db.revocationDefMapper.findOne(revDefId);
            if (revocationDef != null) {

                List<RevocationEntry> revocationEntries = db.revocationEntryMapper.findAllByRevDefId(revDefId);
                List<Integer> totalIdxList = new ArrayList<>();
                // totalIdxList collects the issued indexes; only these may be revoked.
                for(RevocationEntry entry : revocationEntries){
                    if(entry.getIsIssued()){
                        totalIdxList.add(entry.getRevIndex());
                    }
                }
                List<Integer> revIndexList = new ArrayList<>(revIndexes);
                // After removing the issued indexes, anything left was never issued: for issued
                // {1, 2, 5} and a request of [2, 7], the leftover [7] gives
                // ERR_ZKP_REVOCATION_INDEX_NOTFOUND and nothing changes.
                revIndexList.removeAll(totalIdxList);
                if(revIndexList.size() > 0){
                    sdkResponse.setResult(ResultCode.ERR_ZKP_REVOCATION_INDEX_NOTFOUND);
                    return sdkResponse;
                }else {
                    List<String> tailList = new ArrayList<>();

                    // For entries 1 to 4 with 3 already revoked and a request of [1], the tails of
                    // 2 and 4 are summed; in default mode unissued rows also keep their tails in
                    // the sum, matching the accumulator made by populateRevocationEntries.
                    for(RevocationEntry entry : revocationEntries){
                        if(!entry.getIsRevoked() && !revIndexes.contains(entry.getRevIndex())){
                            tailList.add(entry.getTail());
                        }
                    }
                    RevocationRegistry accum = this.getAccum(tailList);
                    // The registry written to the chain is built around a copy of the summed point
                    // in a new PointG2 rather than the registry getAccum returned.
                    PointG2 revGi = new PointG2();
                    revGi.getPoint().inf();
                    revGi.getPoint().copy(accum.getAccum().getPoint());
                    RevocationRegistry rev = new RevocationRegistry(revGi);


                    TxResponse txRes = apiBaseData.getContractApi().updateRevocationRegistry(apiBaseData.getServerInfo(), apiBaseData.getKey(), revDefId, rev, "", userKey);
                    GDPLogger.info(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                    if(txRes.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()){
                        // Revoked flags and the stored accumulator change only after the chain
                        // accepted the new accumulator.
                        this.updateRevokedState(revDefId, revIndexes, true);
                        this.saveAccumulator(revDefId, rev);
                        sdkResponse.setResult(ResultCode.SUCCESS);
                    }else {
                            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                            sdkResponse = new SDKResponse(txRes);
                    }
                }
            }else {
                sdkResponse.setResult(ResultCode.ERR_ZKP_REVOCATION_REG_DEF_NOTFOUND);
                return  sdkResponse;
            }

        }catch (ZkpException zkpEx) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(zkpEx), zkpEx);
            sdkResponse.setResult(zkpEx);
        }
        catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(blockChainException), blockChainException);
            sdkResponse.setResult(blockChainException);
        }
        catch (IWException ex) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(ex), ex);
            sdkResponse.setResult(ex);
        }
        catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e.getMessage(), e);
            sdkResponse.setResult(ResultCode.ERR_ZKP_REVOKE, e.getMessage());
        }

        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + sdkResponse);
        return sdkResponse;
    }

    /**
     * Restores revoked indexes, the inverse of revokeCredential with the same existence and issued
     * checks. The summed tails are those of every entry not revoked plus the revoked entries named
     * in the request, so for entries 1 to 4 with {2, 3} revoked and a request of [2], the tails of
     * 1, 2 and 4 are summed. Naming an index that is not revoked just keeps it in the sum. Flags
     * and the stored accumulator are updated only after the chain update succeeds.
     */
    public SDKResponse recoveryCredential(IWApiBaseData apiBaseData, String revDefId, List<Integer> revIndexes, String userKey){
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), revDefId);
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), revIndexes);

        SDKResponse sdkResponse = new SDKResponse();
        try {
            IWKeyManagerInterface keyManager = apiBaseData.getKeyManager();
            RevocationRegistryDefinitionInfo revocationRegistryDefinitionInfo = keyManager.getRevRegInfo(revDefId);
            DBManager db = DBManager.getInstance();
            RevocationDef revocationDef = db.revocationDefMapper.findOne(revDefId);
            if (revocationDef != null) {

                List<RevocationEntry> revocationEntries = db.revocationEntryMapper.findAllByRevDefId(revDefId);
                List<Integer> totalIdxList = new ArrayList<>();
                for(RevocationEntry entry : revocationEntries){
                    if(entry.getIsIssued()){
                        totalIdxList.add(entry.getRevIndex());
                    }
                }
                List<Integer> revIndexList = new ArrayList<>(revIndexes);
                revIndexList.removeAll(totalIdxList);
                if(revIndexList.size() > 0){
                    sdkResponse.setResult(ResultCode.ERR_ZKP_REVOCATION_INDEX_NOTFOUND);
                    return sdkResponse;
                }else {
                    List<String> tailList = new ArrayList<>();

                    for(RevocationEntry entry : revocationEntries){
                        // Revoked entries are skipped unless this call restores them; every other
                        // entry, revoked or not, passes through to the tail list.
                        if(entry.getIsRevoked() == true){
                            if(revIndexes.contains(entry.getRevIndex()) == false){
                                continue;
                            }
                        }
                        tailList.add(entry.getTail());
                    }
                    RevocationRegistry accum = this.getAccum(tailList);
                    PointG2 revGi = new PointG2();
                    revGi.getPoint().inf();
                    revGi.getPoint().copy(accum.getAccum().getPoint());
                    RevocationRegistry rev = new RevocationRegistry(revGi);


                    TxResponse txRes = apiBaseData.getContractApi().updateRevocationRegistry(apiBaseData.getServerInfo(), apiBaseData.getKey(), revDefId, rev, "", userKey);
                    GDPLogger.info(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                    if(txRes.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()){
                        // Passing false clears the revoked flag for exactly the requested indexes.
                        this.updateRevokedState(revDefId, revIndexes, false);
                        this.saveAccumulator(revDefId, rev);
                        sdkResponse.setResult(ResultCode.SUCCESS);
                    }else {
                        GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                        sdkResponse = new SDKResponse(txRes);
                    }
                }
            }else {
                sdkResponse.setResult(ResultCode.ERR_ZKP_REVOCATION_REG_DEF_NOTFOUND);
                return  sdkResponse;
            }

        } catch (ZkpException zkpEx) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(zkpEx), zkpEx);
            sdkResponse.setResult(zkpEx);
        }catch (BlockChainException blockChainException) {
        GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(blockChainException), blockChainException);
        sdkResponse.setResult(blockChainException);
        }catch (IWException ex) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(ex), ex);
            sdkResponse.setResult(ex);
        }catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e.getMessage(), e);
            sdkResponse.setResult(ResultCode.ERR_ZKP_RECOVERY, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + sdkResponse);
        return sdkResponse;
    }

    /**
     * Sets the revoked flag for each index with one update per index and no surrounding
     * transaction, so a failure midway leaves earlier indexes updated. Duplicate indexes are
     * simply written twice, and an empty list does nothing.
     */
    public void updateRevokedState(String revDefId, List<Integer> revIndexes, boolean isRevoked){
         for(int i=0; i<revIndexes.size(); i++){
             int index = revIndexes.get(i);
             RevocationEntry entry = new RevocationEntry(revDefId, index, isRevoked);
             DBManager.revocationEntryMapper.updateIsRevoked(entry);
         }

    }

    /**
     * Stores the accumulator JSON in the RevocationDef row only in default issuance mode;
     * on-demand mode rebuilds the accumulator from tails whenever it is needed, so nothing is
     * stored. Called by populateRevocationEntries, revokeCredential and recoveryCredential after
     * their chain updates succeed.
     */
    private void saveAccumulator(String revDefId, RevocationRegistry accum ){
        if (ZkpSetting.getInstance().getIssuanceType() == IssuanceType.ISSUANCE_BY_DEFAULT) {
            RevocationDef revocationDef = new RevocationDef();
            revocationDef.setRevDefId(revDefId);
            revocationDef.setAccum(ZkpGsonWrapper.getGson().toJson(accum));
            DBManager.revocationDefMapper.updateAccum(revocationDef);
        }
    }

    /**
     * Builds a proof request through the static verifier client call from the name, the revealed
     * attributes, the predicates and the nonce. Every failure, whatever its type, becomes
     * ERR_ZKP_REQUEST_PROOF_OFFER with the exception message.
     */
    public SDKResponse createProofRequest(String name, Map<String, AttributeInfo> revealedAttribute, Map<String, PredicateInfo> predicates, BigInteger nonce){
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(revealedAttribute));
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(predicates));
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), nonce);

        SDKResponse response = new SDKResponse();
        try{
            response.setResultData(ZkpVerifierClient.requestProofReq(name, revealedAttribute, predicates, nonce));
            response.setResult(ResultCode.SUCCESS);
        } catch(Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e.getMessage(), e);
            response.setResult(ResultCode.ERR_ZKP_REQUEST_PROOF_OFFER, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + response);
        return response;
    }

    /**
     * Verifies a proof against its request, nonce and verification parameters with the verifier
     * client. The verifier's response is set as result data in every case where it returns, but
     * the result is set to SUCCESS only when that response reports success; otherwise no result
     * code is set here and the response keeps the state new SDKResponse() starts with.
     */
    public SDKResponse verifyProof(IWApiBaseData apiBaseData, Proof proof, ProofRequest proofRequest, List<ProofVerifyParam> parameters, BigInteger nonce){
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(proof));
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(proofRequest));
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), nonce);

        SDKResponse response = new SDKResponse();
        try{
            ZkpResponse zkpResponse = new ZkpVerifierClient().verifyProof(proof, nonce, proofRequest, parameters);
            response.setResultData(zkpResponse);
            if(zkpResponse.isSuccess()){
                response.setResult(ResultCode.SUCCESS);
            }
        } catch(ZkpException e){
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(e), e);
            response.setResult(e);
        } catch(Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), e.getMessage(), e);
            response.setResult(ResultCode.ERR_ZKP_REQUEST_PROOF_VERIFY, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + response);
        return response;
    }
    /**
     * Returns schemas as plain maps. With a null key it lists up to cnt schemas, parsing each
     * row's string form as JSON and then parsing one field of it, which holds the schema as nested
     * JSON, into the map that is returned. With a key it takes the first row only, without the
     * exact key check of getCredentialSchema, and converts it via Gson to JSON and Jackson to a
     * map. A key with no rows returns SUCCESS with no result data, which removeSchema checks for.
     */
    public SDKResponse getSchemaList(IWApiBaseData apiBaseData, String schemaKey, int cnt) {
        System.out.println("");
        String funcName =DelayedEntry.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse response = new SDKResponse();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // A null key selects the listing branch; cnt is used only in that branch.
            if (schemaKey == null) {
                StateDBResultDatas result = apiBaseData.getDataApi().getCredentialSchemaAll(apiBaseData.getServerInfo(), cnt);
                List<?> list = result.getDataList();
                List<Map<String, Object>> datas = new ArrayList<>();
                for (Object tbl : list) {
                    String strCredentialSchema = tbl.toString();
                    Map<String, Object> map = objectMapper.readValue(strCredentialSchema, Map.class);
                    Map<String, Object> value = objectMapper.readValue(map.get(StringUtil.decodeString("")).toString(), Map.class);
                    datas.add(value);
                }

                response.setResultData(datas);
            } else {
                StateDBResultDatas result = apiBaseData.getDataApi().getCredentialSchema(apiBaseData.getServerInfo(), schemaKey);
                List<ZKPTestTbl> list = result.getDataList();
                if (list != null && list.size() > 0) {
                    String strCredentialSchema = list.get(0).getValue();
                    CredentialSchema schema = ZkpGsonWrapper.getGson().fromJson(strCredentialSchema, CredentialSchema.class);
                    Map<String, Object> map = objectMapper.readValue(schema.toJson(), Map.class);
                    response.setResultData(map);
                }
            }
            response.setResult(ResultCode.SUCCESS);

        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(blockChainException), blockChainException);
            response.setResult(blockChainException);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e.getMessage(), e);
            response.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + response);
        return response;
    }

    /**
     * Removes schemas from the chain, using getSchemaList to find them: a null key removes up to
     * cnt listed schemas and a given key removes that one. Each schema is removed by a separate
     * transaction using only its id, and the returned result reflects the last transaction, so a
     * failure followed by a success ends as SUCCESS. A given key with no data returns
     * ERR_DATA_NULL without any transaction.
     */
    public SDKResponse removeSchema(IWApiBaseData apiBaseData, String schemaKey, int cnt, String userKey) {
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse response = new SDKResponse();
        try {
            List<Map<String, Object>> datas = new ArrayList<>();
            if (schemaKey == null) {
                SDKResponse sdkResponse = this.getSchemaList(apiBaseData, schemaKey, cnt);
                datas = (List<Map<String, Object>>) sdkResponse.getResultData();
            } else {
                SDKResponse sdkResponse = this.getSchemaList(apiBaseData, schemaKey, cnt);
                if (sdkResponse.getResultData() == null) {
                    response.setResult(ResultCode.ERR_DATA_NULL, DelayedEntry.decodeString(""));
                    return response;
                }
                datas.add((Map<String, Object>) sdkResponse.getResultData());
            }
            for (Map<String, Object> data : datas) {
                // Only the id is copied into the new CredentialSchema; the remove call gets no
                // other schema fields.
                CredentialSchema schema = new CredentialSchema();
                schema.setId(data.get(StringUtil.decodeString("")).toString());
                GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + schema.getId());

                TxResponse txRes = apiBaseData.getContractApi().removeCredentialSchema(apiBaseData.getServerInfo(), apiBaseData.getKey(), schema, StringUtil.decodeString(""), userKey);
                if (txRes.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()) {
                    GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));
                    response.setResult(ResultCode.SUCCESS);
                } else {
                    GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                    response = new SDKResponse(txRes);
                }
            }
        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGson().toJson(blockChainException), blockChainException);
            response.setResult(blockChainException);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e.getMessage(), e);
            response.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + response);
        return response;
    }

    /**
     * Same listing pattern as getSchemaList for credential definitions: a null key lists up to cnt
     * definitions parsed through a nested JSON field, a given key returns the first row as a map,
     * and an empty keyed result is SUCCESS with no data.
     */
    public SDKResponse getCredentialList(IWApiBaseData apiBaseData, String credDefKey, int cnt) {
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse response = new SDKResponse();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            if (credDefKey == null) {
                StateDBResultDatas result = apiBaseData.getDataApi().getCredentialDefinitionAll(apiBaseData.getServerInfo(), cnt);
                List<?> list = result.getDataList();
                List<Map<String, Object>> datas = new ArrayList<>();
                for (Object tbl : list) {
                    String strCredentialDefinition = tbl.toString();
                    Map<String, Object> map = objectMapper.readValue(strCredentialDefinition, Map.class);
                    Map<String, Object> value = objectMapper.readValue(map.get(DelayedEntry.decodeString("")).toString(), Map.class);
                    datas.add(value);
                }

                response.setResultData(datas);
            } else {
                StateDBResultDatas result = apiBaseData.getDataApi().getCredentialDefinition(apiBaseData.getServerInfo(), credDefKey);
                List<ZKPTestTbl> list = result.getDataList();
                if (list != null && list.size() > 0) {
                    String strCredentialDefinition = list.get(0).getValue();
                    CredentialDefinition def = ZkpGsonWrapper.getGson().fromJson(strCredentialDefinition, CredentialDefinition.class);
                    Map<String, Object> map = objectMapper.readValue(def.toJson(), Map.class);
                    response.setResultData(map);
                }
            }
            response.setResult(ResultCode.SUCCESS);

        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), blockChainException);
            response.setResult(blockChainException);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), e);
            response.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + response);
        return response;
    }

    /**
     * Removes credential definitions from the chain by id, one transaction each, using
     * getCredentialList to find them. The result reflects the last transaction, and the definition
     * info stored in the key manager is not touched here.
     */
    public SDKResponse removeCredential(IWApiBaseData apiBaseData, String credDefKey, int cnt, String userKey) {
        System.out.println("");
        String funcName = DelayedEntry.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse response = new SDKResponse();
        try {
            List<Map<String, Object>> datas = new ArrayList<>();
            if (credDefKey == null) {
                SDKResponse sdkResponse = this.getCredentialList(apiBaseData, credDefKey, cnt);
                datas = (List<Map<String, Object>>) sdkResponse.getResultData();
            } else {
                SDKResponse sdkResponse = this.getCredentialList(apiBaseData, credDefKey, cnt);
                if (sdkResponse.getResultData() == null) {
                    GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""));
                    response.setResult(ResultCode.ERR_DATA_NULL, DelayedEntry.decodeString(""));
                    return response;
                }
                datas.add((Map<String, Object>) sdkResponse.getResultData());
            }
            for (Map<String, Object> data : datas) {
                CredentialDefinition def = new CredentialDefinition();
                def.setId(data.get(StringUtil.decodeString("")).toString());
                GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + def.getId());

                TxResponse txRes = apiBaseData.getContractApi().removeCredentialDefinition(apiBaseData.getServerInfo(), apiBaseData.getKey(), def, StringUtil.decodeString(""), userKey);
                if (txRes.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()) {
                    GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));
                    response.setResult(ResultCode.SUCCESS);
                } else {
                    GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                    response = new SDKResponse(txRes);
                }
            }
        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), blockChainException);
            response.setResult(blockChainException);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e);
            response.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + response);
        return response;
    }
    /**
     * Creates one revocation registry and writes its definition and its registry to the chain,
     * using an issuer key, credential definition id, prefix and user key fixed in the method and
     * tag number 1. Unlike createAndStoreRevocationRegistry, nothing goes into the key manager or
     * the database, and exceptions propagate to the caller instead of becoming result codes. The
     * registry write runs even when the definition write failed, and the response reflects the
     * last failed write, or the initial state if both succeed.
     */
    public SDKResponse setRevocDef(IWApiBaseData apiBaseData, String issuerKey, int cnt) throws IWCommonException, ZkpException {
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse response = new SDKResponse();

        String defaultIssuerKey = DelayedEntry.decodeString("");
        String credDefId = StringUtil.decodeString("");
        String revDefPrefix = DelayedEntry.decodeString("");
        int revDefNum = 1;
        String userKey = StringUtil.decodeString("");

        ZkpInitRevocationResponse revocationRegistryDefinitionResponse = new ZkpIssuerClient().createAndStoreRevocationRegistry(apiBaseData.getKeyManager(), defaultIssuerKey, credDefId, revDefPrefix + revDefNum);
        TxResponse revDefResponse = apiBaseData.getContractApi().setRevocationRegistryDefinition(apiBaseData.getServerInfo(), apiBaseData.getKey(), revocationRegistryDefinitionResponse.getRevocationRegistryDefinitionInfo().getRevocationRegistryDefinition(), "", userKey);
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + ZkpGsonWrapper.getGsonPrettyPrinting().toJson(revDefResponse));

        if (revDefResponse.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()) {
            GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""));
        } else {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(revDefResponse));
            response = new SDKResponse(revDefResponse);
        }

        TxResponse revRegResponse = apiBaseData.getContractApi().setRevocationRegistry(apiBaseData.getServerInfo(), apiBaseData.getKey(), revocationRegistryDefinitionResponse.getRevocationRegistryDefinitionInfo().getRevocationRegistryInfo().getId(), revocationRegistryDefinitionResponse.getRevocationRegistryDefinitionInfo().getRevocationRegistry(), "", userKey);
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + ZkpGsonWrapper.getGsonPrettyPrinting().toJson(revRegResponse));
        if (revRegResponse.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()) {
            GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));
        }else {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(revRegResponse));
            response = new SDKResponse(revRegResponse);
        }
       return response;
    }
    /**
     * Same listing pattern as getSchemaList for revocation registry definitions; removeRevocation
     * and removeRevocDef use its null-data case to detect an unknown key.
     */
    public SDKResponse getRevocDefList(IWApiBaseData apiBaseData, String revDefKey, int cnt) {
        System.out.println("");
        String funcName = DelayedEntry.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse response = new SDKResponse();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            if (revDefKey == null) {
                StateDBResultDatas result = apiBaseData.getDataApi().getRevocationRegistryDefinitionAll(apiBaseData.getServerInfo(), cnt);
                List<?> list = result.getDataList();
                List<Map<String, Object>> datas = new ArrayList<>();
                for (Object tbl : list) {
                    String strRevocationRegistryDefinition = tbl.toString();
                    Map<String, Object> map = objectMapper.readValue(strRevocationRegistryDefinition, Map.class);
                    Map<String, Object> value = objectMapper.readValue(map.get(StringUtil.decodeString("")).toString(), Map.class);
                    datas.add(value);
                }

                response.setResultData(datas);
            } else {
                StateDBResultDatas result = apiBaseData.getDataApi().getRevocationRegistryDefinition(apiBaseData.getServerInfo(), revDefKey);
                List<ZKPTestTbl> list = result.getDataList();
                if (list != null && list.size() > 0) {
                    String strRevocationRegistryDefinition = list.get(0).getValue();
                    RevocationRegistryDefinition def = ZkpGsonWrapper.getGson().fromJson(strRevocationRegistryDefinition, RevocationRegistryDefinition.class);
                    Map<String, Object> map = objectMapper.readValue(def.toJson(), Map.class);
                    response.setResultData(map);
                }
            }
            response.setResult(ResultCode.SUCCESS);

        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), blockChainException);
            response.setResult(blockChainException);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e);
            response.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + response);
        return response;
    }


    /**
     * Same listing pattern for revocation registries, the on-chain accumulators; a given key
     * returns its first row converted to a map.
     */
    public SDKResponse getRevocRegList(IWApiBaseData apiBaseData, String revDefKey, int cnt) {
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse response = new SDKResponse();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            if (revDefKey == null) {
                StateDBResultDatas result = apiBaseData.getDataApi().getRevocationRegistryAll(apiBaseData.getServerInfo(), cnt);
                List<?> list = result.getDataList();
                List<Map<String, Object>> datas = new ArrayList<>();
                for (Object tbl : list) {
                    String strRevocationRegistry = tbl.toString();
                    Map<String, Object> map = objectMapper.readValue(strRevocationRegistry, Map.class);
                    Map<String, Object> value = objectMapper.readValue(map.get(DelayedEntry.decodeString("")).toString(), Map.class);
                    datas.add(value);
                }

                response.setResultData(datas);
            } else {
                StateDBResultDatas result = apiBaseData.getDataApi().getRevocationRegistry(apiBaseData.getServerInfo(), revDefKey);
                List<ZKPTestTbl> list = result.getDataList();
                if (list != null && list.size() > 0) {
                    String strRevocationRegistry = list.get(0).getValue();
                    RevocationRegistry revReg = ZkpGsonWrapper.getGson().fromJson(strRevocationRegistry, RevocationRegistry.class);
                    Map<String, Object> map = objectMapper.readValue(revReg.toJson(), Map.class);
                    response.setResultData(map);
                }
            }
            response.setResult(ResultCode.SUCCESS);

        } catch (BlockChainException blockChainException) {
            GDPLogger.error(StringUtil.decodeString(""), DelayedEntry.decodeString(""), blockChainException);
            response.setResult(blockChainException);
        } catch (Exception e) {
            GDPLogger.error(StringUtil.decodeString(""), DelayedEntry.decodeString(""), e);
            response.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + response);
        return response;
    }

    /**
     * Removes revocation registries completely, finding their definitions with getRevocDefList.
     * For each one it removes the definition on the chain and deletes the RevocationDef row, then
     * removes the registry on the chain and deletes its entries. A failed definition removal
     * returns at once, leaving later definitions untouched; a failed registry removal replaces the
     * response but the loop continues. Key manager info is not touched.
     */
    public SDKResponse removeRevocation(IWApiBaseData apiBaseData, String revRegKey, int cnt, String userKey) {
        System.out.println("");
        String funcName =DelayedEntry.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse response = new SDKResponse();
        try {
            List<Map<String, Object>> datas = new ArrayList<>();
            DBManager db = DBManager.getInstance();
            if (revRegKey == null) {
                SDKResponse sdkResponse = this.getRevocDefList(apiBaseData, revRegKey, cnt);
                datas = (List<Map<String, Object>>) sdkResponse.getResultData();
            } else {
                SDKResponse sdkResponse = this.getRevocDefList(apiBaseData, revRegKey, cnt);
                if (sdkResponse.getResultData() == null) {
                    GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""));
                    response.setResult(ResultCode.ERR_DATA_NULL, DelayedEntry.decodeString(""));
                    return response;
                }
                datas.add((Map<String, Object>) sdkResponse.getResultData());
            }
            for (Map<String, Object> data : datas) {
                RevocationRegistryDefinition def = new RevocationRegistryDefinition();
                def.setRevocationRegistryId(data.get(StringUtil.decodeString("")).toString());
                GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + def.getRevocationRegistryId());

                TxResponse txRes = apiBaseData.getContractApi().removeRevocationRegistryDefinition(apiBaseData.getServerInfo(), apiBaseData.getKey(), def, StringUtil.decodeString(""), userKey);
                if (txRes.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()) {
                    GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));
                    // The local row is deleted only after the chain accepted the removal, so a
                    // rejected removal leaves the database unchanged.
                    db.revocationDefMapper.deleteDef(def.getRevocationRegistryId());
                    response.setResult(ResultCode.SUCCESS);
                } else {
                    GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                    response = new SDKResponse(txRes);
                    return response;
                }
                // The remove call needs a registry argument; one built with a null accumulator is
                // sent, and the registry is identified by the id passed beside it.
                RevocationRegistry revReg = new RevocationRegistry(null);
                txRes = apiBaseData.getContractApi().removeRevocationRegistry(apiBaseData.getServerInfo(), apiBaseData.getKey(), def.getRevocationRegistryId(), revReg , DelayedEntry.decodeString(""), userKey);
                if (txRes.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()) {
                    GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString(""));
                    // Entries are deleted only after the registry removal succeeded, so a rejected
                    // removal keeps the tails needed to rebuild accumulators.
                    db.revocationEntryMapper.deleteByRevDefId(def.getRevocationRegistryId());
                    response.setResult(ResultCode.SUCCESS);
                } else {
                    GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                    response = new SDKResponse(txRes);
                }
            }
        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), blockChainException);
            response.setResult(blockChainException);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), e);
            response.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, StringUtil.decodeString("") + response);
        return response;
    }

    /**
     * Removes only revocation registry definitions and their RevocationDef rows, by id, one
     * transaction each; the on-chain registries and the RevocationEntry rows stay. A failed
     * removal replaces the response but the loop goes on, so the result reflects the last
     * transaction.
     */
    public SDKResponse removeRevocDef(IWApiBaseData apiBaseData, String revDefKey, int cnt, String userKey) {
        System.out.println("");
        String funcName = DelayedEntry.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse response = new SDKResponse();
        try {
            List<Map<String, Object>> datas = new ArrayList<>();
            DBManager db = DBManager.getInstance();
            if (revDefKey == null) {
                SDKResponse sdkResponse = this.getRevocDefList(apiBaseData, revDefKey, cnt);
                datas = (List<Map<String, Object>>) sdkResponse.getResultData();
            } else {
                SDKResponse sdkResponse = this.getRevocDefList(apiBaseData, revDefKey, cnt);
                if (sdkResponse.getResultData() == null) {
                    GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""));
                    response.setResult(ResultCode.ERR_DATA_NULL, DelayedEntry.decodeString(""));
                    return response;
                }
                datas.add((Map<String, Object>) sdkResponse.getResultData());
            }
            for (Map<String, Object> data : datas) {
                RevocationRegistryDefinition def = new RevocationRegistryDefinition();
                def.setRevocationRegistryId(data.get(StringUtil.decodeString("")).toString());
                GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + def.getRevocationRegistryId());

                TxResponse txRes = apiBaseData.getContractApi().removeRevocationRegistryDefinition(apiBaseData.getServerInfo(), apiBaseData.getKey(), def, StringUtil.decodeString(""), userKey);
                if (txRes.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()) {
                    GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));
                    db.revocationDefMapper.deleteDef(def.getRevocationRegistryId());
                    response.setResult(ResultCode.SUCCESS);
                } else {
                    GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                    response = new SDKResponse(txRes);
                }
            }
        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), blockChainException);
            response.setResult(blockChainException);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e);
            response.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + response);
        return response;
    }

    /**
     * Removes the on-chain registry for revRegKey and, only if the chain accepts it, deletes that
     * registry's RevocationEntry rows; the definition and its RevocationDef row are left in place.
     * The definition object built here only carries the id into the call.
     */
    public SDKResponse removeRevocRegistry(IWApiBaseData apiBaseData, String revRegKey, int cnt, String userKey) {
        System.out.println("");
        String funcName = StringUtil.decodeString("");
        GDPLogger.debug(SVRSDK_LOG_TITLE, funcName);
        SDKResponse response = new SDKResponse();
        try {
            DBManager db = DBManager.getInstance();
            RevocationRegistryDefinition def = new RevocationRegistryDefinition();
            def.setRevocationRegistryId(revRegKey);
            GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + def.getRevocationRegistryId());
            RevocationRegistry revReg = new RevocationRegistry(null);
            TxResponse txRes = apiBaseData.getContractApi().removeRevocationRegistry(apiBaseData.getServerInfo(), apiBaseData.getKey(), def.getRevocationRegistryId(), revReg , StringUtil.decodeString(""), userKey);
            if (txRes.getErrorCode() == BlockChainExceptionCode.CODE_SUCCESS.getCode()) {
                GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""));
                db.revocationEntryMapper.deleteByRevDefId(def.getRevocationRegistryId());
                response.setResult(ResultCode.SUCCESS);
            } else {
                GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), ZkpGsonWrapper.getGsonPrettyPrinting().toJson(txRes));
                response = new SDKResponse(txRes);
            }
        } catch (BlockChainException blockChainException) {
            GDPLogger.error(SVRSDK_LOG_TITLE, DelayedEntry.decodeString(""), blockChainException);
            response.setResult(blockChainException);
        } catch (Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE, StringUtil.decodeString(""), e);
            response.setResult(ResultCode.ERR_UNKNOWN, e.getMessage());
        }
        GDPLogger.trace(SVRSDK_LOG_TITLE, DelayedEntry.decodeString("") + response);
        return response;
    }
}
