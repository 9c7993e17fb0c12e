/*
 * Builds EOS contract actions for the platform's DID, credential and account operations and hands
 * them to the shared ApiFactoryManager for signing and sending. The one exception is sendTxJson,
 * which posts an already built transaction JSON straight to the chain's push-transaction endpoint.
 * Each builder method fills a LinkedHashMap of named arguments and pairs it with an
 * EosTypeContractData naming the authorizing account, the contract and the action. It then returns
 * the TxResponse of that send. No state is kept between calls beyond the manager reference, and a
 * BlockChainException from any step reaches the caller unchanged.
 */
package com.dalleria.omnione.sdk_server_core.api;

import com.google.gson.Gson;
import com.dalleria.omnione.core.data.did.DIDDefaultAssertion;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosNewAccount;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeAsset;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeAuthority;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeKeyWeight;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeName;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypePublicKey;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeSymbol;
import com.dalleria.omnione.core.util.http.HttpClient;
import com.dalleria.omnione.core.util.http.HttpException;
import com.dalleria.omnione.core.zkp.data.CredentialDefinition;
import com.dalleria.omnione.core.zkp.data.schema.CredentialSchema;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistry;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistryDefinition;
import com.dalleria.omnione.sdk_server_core.cache.DelayedEntry;
import com.dalleria.omnione.sdk_server_core.blockchain.ApiFactoryManager;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.Key;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;
import com.dalleria.omnione.sdk_server_core.blockchain.common.TxResponse;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.EosErrorMapper;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.EosTypeContractData;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.etc.ByteType;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.etc.EosChainApi;
import com.dalleria.omnione.sdk_server_core.data.OmniConstant;
import com.dalleria.omnione.sdk_server_core.data.eos.TypeEosDidAssertion;
import com.dalleria.omnione.sdk_server_core.data.eos.TypeEosVerifyVc;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Abstract and derived from OmniConstant, so the contract id, action and token symbol constants
 * used below are inherited and referenced without qualification.
 */
public abstract class EosContractApi extends OmniConstant {
    /**
     * Obtained from ApiFactoryManager.getInstance() when the object is built; every builder method
     * sends through this one reference.
     */
    private ApiFactoryManager apiFactoryManager = ApiFactoryManager.getInstance();

    /**
     * Sends the caller's JSON as is, with no action building or signing here, and returns a
     * TxResponse pairing the sent JSON with the raw response text.
     */
    public TxResponse sendTxJson(ServerInfo serverInfo, String json) throws BlockChainException {
        String url = serverInfo.getUrl();
        String response;

        HttpClient httpClient = new HttpClient();
        // With failover on, the whole URL list and the push-transaction sub-path go to HttpClient,
        // which picks the node. Otherwise the single url is joined to the sub-path by plain string
        // concatenation.
        if (serverInfo.useHttpclientFailover) {
            try {
                response = httpClient.send(serverInfo.gerUrls(), EosChainApi.PUSH_TRANSACTION.getSubUrl(), json);
            } catch (HttpException e) {
                // HttpException is translated by EosErrorMapper, so both branches surface failures
                // as BlockChainException only.
                throw EosErrorMapper.toBlockChainException(e);
            }
        } else {
            try {
                response = httpClient.send(url + EosChainApi.PUSH_TRANSACTION.getSubUrl(), json);
            } catch (HttpException e) {
                throw EosErrorMapper.toBlockChainException(e);
            }
        }

        return new TxResponse(json, response);
    }

    /**
     * Sends a single argument, the TypeEosVerifyVc object, as action CONTRACT_ACTION_VERIFYVC on
     * contract CONTRACT_OWNER_ID, authorized by accountName.
     */
    public TxResponse verifyvc(ServerInfo serverInfo, Key key, TypeEosVerifyVc typeVerifyVc, String accountName) throws BlockChainException {
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put(DelayedEntry.decodeString(""), typeVerifyVc);

        EosTypeContractData eosInput = new EosTypeContractData(accountName, CONTRACT_OWNER_ID, CONTRACT_ACTION_VERIFYVC);
        return apiFactoryManager.sendContarct(serverInfo, param, key, eosInput);
    }

    public TxResponse verifydidauth(ServerInfo serverInfo, Key key, DIDDefaultAssertion authData, String accountName) throws BlockChainException {
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        // The DIDDefaultAssertion is wrapped in TypeEosDidAssertion before being put into the map,
        // so the contract receives the chain-side type rather than the caller's object.
        TypeEosDidAssertion typeAuthData = new TypeEosDidAssertion(authData);

        param.put(DelayedEntry.decodeString(""), typeAuthData);

        EosTypeContractData eosInput = new EosTypeContractData(accountName, CONTRACT_OWNER_ID, CONTRACT_ACTION_VERIFYDIDAUTH);
        return apiFactoryManager.sendContarct(serverInfo, param, key, eosInput);
    }

    /**
     * Puts three actions into one transaction, all authorized by creator, in this order: create
     * the account, buy RAM for it, then delegate network and CPU bandwidth to it. Amounts are
     * passed through as raw long values without any scaling here.
     */
    public TxResponse newaccountAll(ServerInfo serverInfo, Key key, String creator, String newAccountName, String ownerPublicKey, String activePublicKey, long ramAssetLong, long netAssetLong, long cpuAssetLong)
            throws BlockChainException {
        // eosInputs and params are parallel lists: index i of eosInputs describes the action whose
        // arguments sit at index i of params. They must therefore be appended together and in the
        // same order, which also fixes the order of the actions in the transaction.
        List<EosTypeContractData> eosInputs = new LinkedList<>();
        List<Map<?, ?>> params = new LinkedList<>();

        EosTypeContractData eosInput = null;
        Map<String, Object> param;

        TypePublicKey typeOwnerPublicKey = new TypePublicKey(new EosPublicKey(ownerPublicKey));
        TypePublicKey typeActivePublicKey = new TypePublicKey(new EosPublicKey(activePublicKey));
        // The same creation action as newaccount: creator, new name, and owner and active keys
        // converted through EosPublicKey into TypePublicKey.
        EosNewAccount newAccount = new EosNewAccount(creator, newAccountName, typeOwnerPublicKey, typeActivePublicKey);
        param = new LinkedHashMap<>();
        param.put(DelayedEntry.decodeString(""), newAccount);

        eosInput = new EosTypeContractData(creator, "", DelayedEntry.decodeString(""));
        eosInputs.add(eosInput);
        params.add(param);

        // Second action: payer is the creator and receiver is the new account. Both TypeName
        // values are reused unchanged as the first two arguments of the third action.
        param = new LinkedHashMap<>();
        TypeName payer = new TypeName(creator);
        TypeName receiver = new TypeName(newAccountName);
        TypeAsset ramAssetPayer = new TypeAsset(ramAssetLong, new TypeSymbol(4, TOKEN_CORE_SYMBOL));
        param.put(DelayedEntry.decodeString(""), payer);
        param.put(DelayedEntry.decodeString(""), receiver);
        param.put(DelayedEntry.decodeString(""), ramAssetPayer);

        eosInput = new EosTypeContractData(creator, "", DelayedEntry.decodeString(""));
        eosInputs.add(eosInput);
        params.add(param);

        // Third action: the same payer and receiver, then separate net and CPU amounts, all using
        // the same symbol construction as the RAM amount.
        param = new LinkedHashMap<>();
        TypeAsset netAsset = new TypeAsset(netAssetLong, new TypeSymbol(4, TOKEN_CORE_SYMBOL));
        TypeAsset cpuAsset = new TypeAsset(cpuAssetLong, new TypeSymbol(4, TOKEN_CORE_SYMBOL));

        // A one-byte array holding 0 is wrapped in ByteType and becomes the last argument of the
        // third action. delegatebw sends no such argument.
        byte[] falseByte = {(byte) 0};
        ByteType transfer = new ByteType(falseByte);
        param.put(DelayedEntry.decodeString(""), payer);
        param.put(DelayedEntry.decodeString(""), receiver);
        param.put(DelayedEntry.decodeString(""), netAsset);
        param.put(DelayedEntry.decodeString(""), cpuAsset);
        param.put(DelayedEntry.decodeString(""), transfer);

        eosInput = new EosTypeContractData(creator, "", DelayedEntry.decodeString(""));
        eosInputs.add(eosInput);
        params.add(param);

        // Uses the list overload of sendContarct so that all three actions go out in a single call
        // instead of three separate ones.
        return apiFactoryManager.sendContarct(serverInfo, params, key, eosInputs);
    }

    /**
     * Creation action only: unlike newaccountAll, it buys no RAM and delegates no bandwidth for
     * the new account.
     */
    public TxResponse newaccount(ServerInfo serverInfo, Key key, String creator, String newAccountName, String ownerPublicKey, String activePublicKey)
            throws BlockChainException {
        EosTypeContractData eosInput = null;
        LinkedHashMap<String, Object> param;

        TypePublicKey typeOwnerPublicKey = new TypePublicKey(new EosPublicKey(ownerPublicKey));
        TypePublicKey typeActivePublicKey = new TypePublicKey(new EosPublicKey(activePublicKey));
        EosNewAccount newAccount = new EosNewAccount(creator, newAccountName, typeOwnerPublicKey, typeActivePublicKey);
        param = new LinkedHashMap<>();
        param.put(DelayedEntry.decodeString(""), newAccount);

        eosInput = new EosTypeContractData(creator, "", DelayedEntry.decodeString(""));

        return apiFactoryManager.sendContarct(serverInfo, param, key, eosInput);
    }

    /**
     * payer both pays and authorizes. The arguments go in the order payer, receiver, amount, the
     * same order as the second action of newaccountAll.
     */
    public TxResponse buyram(ServerInfo serverInfo, Key key, String payer, String receiver, long assetLong) throws BlockChainException {
        EosTypeContractData eosInput = null;
        LinkedHashMap<String, Object> param;

        param = new LinkedHashMap<>();
        TypeName typePayer = new TypeName(payer);
        TypeName typeReceiver = new TypeName(receiver);
        TypeAsset ramAsset = new TypeAsset(assetLong, new TypeSymbol(4, TOKEN_CORE_SYMBOL));
        param.put(DelayedEntry.decodeString(""), typePayer);
        param.put(DelayedEntry.decodeString(""), typeReceiver);
        param.put(DelayedEntry.decodeString(""), ramAsset);

        eosInput = new EosTypeContractData(payer, "", DelayedEntry.decodeString(""));

        return apiFactoryManager.sendContarct(serverInfo, param, key, eosInput);
    }

    /**
     * fromTo authorizes and is the first argument, followed by toAccount and the net and CPU
     * amounts, with four arguments in all.
     */
    public TxResponse delegatebw(ServerInfo serverInfo, Key key, String fromTo, String toAccount, long netAssetLong, long cpuAssetLong)
            throws BlockChainException {
        EosTypeContractData eosInput = null;
        LinkedHashMap<String, Object> param;

        param = new LinkedHashMap<>();
        TypeName from = new TypeName(fromTo);
        TypeName receiver = new TypeName(toAccount);
        TypeAsset netAssetTransfer = new TypeAsset(netAssetLong, new TypeSymbol(4, TOKEN_CORE_SYMBOL));
        TypeAsset cpuAssetTransfer = new TypeAsset(cpuAssetLong, new TypeSymbol(4, TOKEN_CORE_SYMBOL));

        param.put(DelayedEntry.decodeString(""), from);
        param.put(DelayedEntry.decodeString(""), receiver);
        param.put(DelayedEntry.decodeString(""), netAssetTransfer);
        param.put(DelayedEntry.decodeString(""), cpuAssetTransfer);

        eosInput = new EosTypeContractData(fromTo, "", DelayedEntry.decodeString(""));

        return apiFactoryManager.sendContarct(serverInfo, param, key, eosInput);
    }

    /**
     * Replaces the permission permissionName of actor, under parentPermissionName, with an
     * authority built from publicKeyList. The transaction is sent under senderPermission through
     * sendContarctWithPermission rather than through the plain sendContarct every other builder
     * here uses.
     */
    public TxResponse updateAuthBySenderPermission(ServerInfo serverInfo, Key key, String actor, String permissionName, String parentPermissionName, String senderPermission, List<String> publicKeyList)
            throws BlockChainException {
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();

        TypeName account = new TypeName(actor);
        TypeName permission = new TypeName(permissionName);
        TypeName parent = new TypeName(parentPermissionName);

        List<TypeKeyWeight> keys = new LinkedList<>();
        // accounts and waits stay empty, so the resulting authority consists of keys only.
        List accounts = new LinkedList<>();
        List waits = new LinkedList<>();

        // Threshold 1 with each key weighted 1 means any one key meets the threshold. For example,
        // three keys give three entries of weight 1, and a signature from any single one of them
        // reaches 1.
        int thresholdInt = 1;
        int weightShort = 1;
        // Sorts the caller's list in place by natural String order, so the caller sees it
        // reordered afterwards. A null list throws NullPointerException, and an unmodifiable list
        // throws UnsupportedOperationException before anything is sent.
        Collections.sort(publicKeyList);
        EosPublicKey eosPublicKey;
        for (String publicKey : publicKeyList) {
            eosPublicKey = new EosPublicKey(publicKey);
            TypePublicKey typePublicKey = new TypePublicKey(eosPublicKey);
            keys.add(new TypeKeyWeight(typePublicKey, (short) weightShort));
        }

        TypeAuthority auth = new TypeAuthority(thresholdInt, keys, accounts, waits);

        // Authorized by actor against CONTRACT_SYSTEM_ID, not the CONTRACT_OWNER_ID used by the
        // DID and credential methods.
        EosTypeContractData eosInput = new EosTypeContractData(actor, CONTRACT_SYSTEM_ID, "");

        // The map keeps insertion order, so the entries reach the manager as account, permission,
        // parent, then authority.
        param.put(DelayedEntry.decodeString(""), account);
        param.put(DelayedEntry.decodeString(""), permission);
        param.put(DelayedEntry.decodeString(""), parent);
        param.put(DelayedEntry.decodeString(""), auth);

        return apiFactoryManager.sendContarctWithPermission(serverInfo, param, key, eosInput, senderPermission);
    }

    /**
     * Sends three arguments to CONTRACT_OWNER_ID, authorized by accountName: the schema id, the
     * whole schema serialized by Gson, and serverDID.
     */
    public TxResponse setCredentialSchema(ServerInfo serverInfo, Key key, CredentialSchema credentialSchema, String serverDID, String accountName) throws BlockChainException {
        // The full object is serialized, so the id appears both as the first argument and inside
        // this JSON.
        String jsonCredenialSchema = new Gson().toJson(credentialSchema);

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put(DelayedEntry.decodeString(""), credentialSchema.getId());
        param.put(DelayedEntry.decodeString(""), jsonCredenialSchema);
        param.put(DelayedEntry.decodeString(""), serverDID);
        EosTypeContractData contract = new EosTypeContractData(accountName, CONTRACT_OWNER_ID, "");
        return apiFactoryManager.sendContarct(serverInfo, param, key, contract);
    }

    /**
     * Builds the same three arguments as setCredentialSchema (id, Gson JSON of the schema,
     * serverDID) for the same contract and account.
     */
    public TxResponse removeCredentialSchema(ServerInfo serverInfo, Key key, CredentialSchema credentialSchema, String serverDID, String accountName) throws BlockChainException {
        String jsonCredenialSchema = new Gson().toJson(credentialSchema);

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put(DelayedEntry.decodeString(""), credentialSchema.getId());
        param.put(DelayedEntry.decodeString(""), jsonCredenialSchema);
        param.put(DelayedEntry.decodeString(""), serverDID);
        EosTypeContractData contract = new EosTypeContractData(accountName, CONTRACT_OWNER_ID, "");
        return apiFactoryManager.sendContarct(serverInfo, param, key, contract);
    }

    /**
     * Same argument layout as the schema methods, with the id taken from
     * CredentialDefinition.getId().
     */
    public TxResponse setCredentialDefinition(ServerInfo serverInfo, Key key, CredentialDefinition credentialDefinition, String serverDID, String accountName) throws BlockChainException {
        String jsonCredentialDefinition = new Gson().toJson(credentialDefinition);

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put(DelayedEntry.decodeString(""), credentialDefinition.getId());
        param.put(DelayedEntry.decodeString(""), jsonCredentialDefinition);
        param.put(DelayedEntry.decodeString(""), serverDID);
        EosTypeContractData contract = new EosTypeContractData(accountName, CONTRACT_OWNER_ID, "");
        return apiFactoryManager.sendContarct(serverInfo, param, key, contract);
    }

    /**
     * Same three arguments as setCredentialDefinition: definition id, its Gson JSON, and
     * serverDID.
     */
    public TxResponse removeCredentialDefinition(ServerInfo serverInfo, Key key, CredentialDefinition credentialDefinition, String serverDID, String accountName) throws BlockChainException {
        String jsonCredentialDefinition = new Gson().toJson(credentialDefinition);

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put(DelayedEntry.decodeString(""), credentialDefinition.getId());
        param.put(DelayedEntry.decodeString(""), jsonCredentialDefinition);
        param.put(DelayedEntry.decodeString(""), serverDID);
        EosTypeContractData contract = new EosTypeContractData(accountName, CONTRACT_OWNER_ID, "");
        return apiFactoryManager.sendContarct(serverInfo, param, key, contract);
    }

    /**
     * The id comes from getRevocationRegistryId() on the definition, followed by the definition's
     * Gson JSON and serverDID.
     */
    public TxResponse setRevocationRegistryDefinition(ServerInfo serverInfo, Key key, RevocationRegistryDefinition revocationRegistryDefinition, String serverDID, String accountName) throws BlockChainException {
        String jsonRevocationRegistryDefinition = new Gson().toJson(revocationRegistryDefinition);

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put(DelayedEntry.decodeString(""), revocationRegistryDefinition.getRevocationRegistryId());
        param.put(DelayedEntry.decodeString(""), jsonRevocationRegistryDefinition);
        param.put(DelayedEntry.decodeString(""), serverDID);
        EosTypeContractData contract = new EosTypeContractData(accountName, CONTRACT_OWNER_ID, "");
        return apiFactoryManager.sendContarct(serverInfo, param, key, contract);
    }

    /**
     * Same three arguments as setRevocationRegistryDefinition, sent to CONTRACT_OWNER_ID under
     * accountName.
     */
    public TxResponse removeRevocationRegistryDefinition(ServerInfo serverInfo, Key key, RevocationRegistryDefinition revocationRegistryDefinition, String serverDID, String accountName) throws BlockChainException {
        String jsonRevocationRegistryDefinition = new Gson().toJson(revocationRegistryDefinition);

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put(DelayedEntry.decodeString(""), revocationRegistryDefinition.getRevocationRegistryId());
        param.put(DelayedEntry.decodeString(""), jsonRevocationRegistryDefinition);
        param.put(DelayedEntry.decodeString(""), serverDID);
        EosTypeContractData contract = new EosTypeContractData(accountName, CONTRACT_OWNER_ID, "");
        return apiFactoryManager.sendContarct(serverInfo, param, key, contract);
    }

    /**
     * The registry id is supplied by the caller rather than read from the RevocationRegistry
     * object, so the caller must keep the two consistent.
     */
    public TxResponse setRevocationRegistry(ServerInfo serverInfo, Key key, String revocationRegistryId, RevocationRegistry revocationRegistry, String serverDID, String accountName) throws BlockChainException {
        String jsonRevocationRegistry = new Gson().toJson(revocationRegistry);

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put(DelayedEntry.decodeString(""), revocationRegistryId);
        param.put(DelayedEntry.decodeString(""), jsonRevocationRegistry);
        param.put(DelayedEntry.decodeString(""), serverDID);
        EosTypeContractData contract = new EosTypeContractData(accountName, CONTRACT_OWNER_ID, "");
        return apiFactoryManager.sendContarct(serverInfo, param, key, contract);
    }

    /**
     * Same three arguments as setRevocationRegistry: the caller's id, the registry's Gson JSON,
     * and serverDID.
     */
    public TxResponse removeRevocationRegistry(ServerInfo serverInfo, Key key, String revocationRegistryId, RevocationRegistry revocationRegistry, String serverDID, String accountName) throws BlockChainException {
        String jsonRevocationRegistry = new Gson().toJson(revocationRegistry);

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put(DelayedEntry.decodeString(""), revocationRegistryId);
        param.put(DelayedEntry.decodeString(""), jsonRevocationRegistry);
        param.put(DelayedEntry.decodeString(""), serverDID);
        EosTypeContractData contract = new EosTypeContractData(accountName, CONTRACT_OWNER_ID, "");
        return apiFactoryManager.sendContarct(serverInfo, param, key, contract);
    }

    /**
     * Unlike the other registry methods, it sends only two arguments: the caller's registry id and
     * the registry's Gson JSON.
     */
    public TxResponse updateRevocationRegistry(ServerInfo serverInfo, Key key, String revocationRegistryId, RevocationRegistry revocationRegistry, String serverDID, String accountName) throws BlockChainException {
        String jsonRevocationRegistry = new Gson().toJson(revocationRegistry);

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put(DelayedEntry.decodeString(""), revocationRegistryId);
        param.put(DelayedEntry.decodeString(""), jsonRevocationRegistry);
        EosTypeContractData contract = new EosTypeContractData(accountName, CONTRACT_OWNER_ID, "");
        return apiFactoryManager.sendContarct(serverInfo, param, key, contract);
    }
}
