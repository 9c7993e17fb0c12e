package com.dalleria.omnione.sdk_server_core.sample;

import com.dalleria.omnione.core.zkp.data.proofrequest.AttributeInfo;
import com.dalleria.omnione.sdk_server_core.OmniOption;
import com.dalleria.omnione.sdk_server_core.api.EosContractApi;
import com.dalleria.omnione.sdk_server_core.api.EosDataApi;
import com.dalleria.omnione.sdk_server_core.api.ZKPApi;
import com.dalleria.omnione.sdk_server_core.blockchain.common.Key;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;
import com.dalleria.omnione.sdk_server_core.data.IWApiBaseData;
import com.dalleria.omnione.sdk_server_core.database.DBManager;
import com.dalleria.omnione.sdk_server_core.database.repository.RevocationDef;
import com.dalleria.omnione.sdk_server_core.database.repository.RevocationEntry;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A caller of the server SDK: sets up the cache option, the revocation database and an {@link IWApiBaseData}
 * (node, signing key, EOS account, chain APIs), then runs a few jobs against the node and MariaDB.
 * <pre>
 * ServerSdkSample NODE_URL ACCOUNT EOS_PRIVATE_KEY [JDBC_URL DB_USER DB_PASSWORD]
 * </pre>
 * The node must know ACCOUNT@active with the public key of EOS_PRIVATE_KEY. Jobs that need a key manager are
 * left out: the file key manager does not unlock (its cipher name is hidden).
 */
public class ServerSdkSample {

    public static void main(String[] args) throws Exception {
        // The first three arguments are required. With fewer, reading args throws
        // ArrayIndexOutOfBoundsException.
        String account = args[1];
        OmniOption.setUseCache(false);
        // Each database setting falls back on its own. Passing only JDBC_URL keeps the default
        // user and password.
        DBManager.init(args.length > 3 ? args[3] : "jdbc:mariadb://127.0.0.1:3306/svrsdk",
                args.length > 4 ? args[4] : "svrsdk", args.length > 5 ? args[5] : "svrsdk");

        IWApiBaseData base = new IWApiBaseData();
        base.setServerInfo(new ServerInfo(args[0]));
        base.setKey(new Key(args[2]));
        base.setAccountName(account);
        base.setDataApi(new EosDataApi());
        // This is an empty anonymous subclass that adds no behaviour.
        base.setContractApi(new EosContractApi() { });
        ZKPApi zkp = new ZKPApi();

        // a credential schema, made here and pushed to the chain by the account
        System.out.println("createCredentialSchema: "
                + zkp.createCredentialSchema(base, "did:omn:issuer", account, "person", "1.0", "CL", List.of("name", "age")));

        // a proof request asking for the name
        LinkedHashMap<String, AttributeInfo> attrs = new LinkedHashMap<>();
        attrs.put("attr1_referent", new AttributeInfo("name", List.of()));
        System.out.println("createProofRequest: " + zkp.createProofRequest("proof", attrs, new LinkedHashMap<>(), BigInteger.TEN));

        // revocation bookkeeping in MariaDB, then the registry's removal on the chain, which clears its entries
        String revDefId = "sample-rev-" + System.currentTimeMillis();
        RevocationDef def = new RevocationDef();
        def.setRevDefId(revDefId);
        def.setCredentialDefId("sample-cred-def");
        // The mapper's false return is not checked. A failed insert shows only as an entry count
        // of 0 below.
        DBManager.revocationDefMapper.insertNewDef(def);
        DBManager.revocationEntryMapper.insertNewRovcationEntry(new RevocationEntry(revDefId, "uuid-1"));
        System.out.println("entries of " + revDefId + ": " + DBManager.revocationEntryMapper.findAllByRevDefId(revDefId).size());
        System.out.println("removeRevocRegistry: " + zkp.removeRevocRegistry(base, revDefId, 0, account));
        System.out.println("entries of " + revDefId + ": " + DBManager.revocationEntryMapper.findAllByRevDefId(revDefId).size());
        // The definition row is removed last, after its entries are gone.
        DBManager.revocationDefMapper.deleteDef(revDefId);

        // a count read from the chain
        System.out.println("DID count: " + base.getDataApi().getDIDCount(base.getServerInfo()));
    }
}
