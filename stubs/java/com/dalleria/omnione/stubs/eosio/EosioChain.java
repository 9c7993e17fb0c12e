/*
 * Stand-in for an EOSIO node (nodeos chain API subset): the chain state behind EosioNodeStub.
 * Keeps in memory a chain id, the blocks it has reported, accounts with their permission keys,
 * contract tables and the log of accepted actions. No contract code runs: pushed actions are
 * checked (expiry, reference block, duplicate, signatures, authorizations) and recorded; tables
 * change only through putRow/removeRow or the rows file.
 */
package com.dalleria.omnione.stubs.eosio;

import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcDsa;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.HexUtils;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosByteReader;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeName;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class EosioChain {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final BigInteger U64 = BigInteger.ONE.shiftLeft(64);

    /** An error the node answers with HTTP 500 and an EOSIO error body. */
    public static class ChainError extends Exception {
        public final int code;
        public final String name;
        public final String what;

        public ChainError(int code, String name, String what, String message) {
            super(message);
            this.code = code;
            this.name = name;
            this.what = what;
        }
    }

    /** One accepted action. */
    public static class ActionRecord {
        public final String txId;
        public final long blockNum;
        public final String account;
        public final String name;
        public final List<String> authorization;
        public final String dataHex;

        ActionRecord(String txId, long blockNum, String account, String name, List<String> authorization, String dataHex) {
            this.txId = txId;
            this.blockNum = blockNum;
            this.account = account;
            this.name = name;
            this.authorization = authorization;
            this.dataHex = dataHex;
        }

        @Override
        public String toString() {
            return "action tx=" + txId + " block=" + blockNum + " " + account + "::" + name + " auth=" + authorization
                    + " data=" + dataHex;
        }
    }

    private static class Block {
        final long num;
        final byte[] id;
        final Instant time;

        Block(long num, byte[] id, Instant time) {
            this.num = num;
            this.id = id;
            this.time = time;
        }
    }

    private static class Row {
        final long primary;
        final Map<Integer, String> secondaryKeys;
        final JsonObject json;

        Row(long primary, Map<Integer, String> secondaryKeys, JsonObject json) {
            this.primary = primary;
            this.secondaryKeys = secondaryKeys;
            this.json = json;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final byte[] chainId = new byte[32];
    private final TreeMap<Long, Block> blocks = new TreeMap<>();
    private final Map<String, Map<String, Set<EosPublicKey>>> accounts = new HashMap<>();
    /** code -> table -> scope -> primary key (unsigned order) -> row */
    private final Map<String, Map<String, TreeMap<String, TreeMap<BigInteger, Row>>>> tables = new TreeMap<>();
    private final Set<String> seenTxIds = new HashSet<>();
    private final List<ActionRecord> actions = new ArrayList<>();
    private volatile boolean printActions = false;

    public EosioChain() {
        // The chain id is random for each instance and so changes every time this class is built,
        // whereas nodeos derives its chain id from the genesis state.
        random.nextBytes(chainId);
        newBlock();
    }

    void setPrintActions(boolean printActions) {
        this.printActions = printActions;
    }

    private Block newBlock() {
        long num = blocks.isEmpty() ? 1 : blocks.lastKey() + 1;
        byte[] id = new byte[32];
        random.nextBytes(id);
        for (int i = 0; i < 4; i++) {
            id[i] = (byte) (num >>> (8 * (3 - i)));
        }
        Block block = new Block(num, id, Instant.now().truncatedTo(ChronoUnit.MILLIS));
        blocks.put(num, block);
        return block;
    }

    private static String time(Instant t) {
        return TIME.format(LocalDateTime.ofInstant(t, ZoneOffset.UTC));
    }

    public synchronized void addAccount(String account, String permission, String publicKeyText) {
        accounts.computeIfAbsent(account, a -> new HashMap<>())
                .computeIfAbsent(permission, p -> new HashSet<>()).add(new EosPublicKey(publicKeyText));
    }

    /**
     * Puts a row into table (code, scope, table). Secondary keys by index position (2, 3, ...):
     * a u64 as unsigned decimal or name text, or a 256-bit key as 64 hex digits.
     */
    public synchronized void putRow(String code, String scope, String table, long primaryKey,
            Map<Integer, String> secondaryKeys, JsonObject row) {
        tables.computeIfAbsent(code, c -> new TreeMap<>()).computeIfAbsent(table, t -> new TreeMap<>())
                .computeIfAbsent(scope, s -> new TreeMap<>())
                .put(unsigned(primaryKey), new Row(primaryKey, new HashMap<>(secondaryKeys), row.deepCopy()));
    }

    public synchronized void removeRow(String code, String scope, String table, long primaryKey) {
        TreeMap<BigInteger, Row> rows = scopeRows(code, table, scope);
        if (rows != null) {
            rows.remove(unsigned(primaryKey));
        }
    }

    public synchronized List<ActionRecord> actions() {
        return new ArrayList<>(actions);
    }

    private TreeMap<BigInteger, Row> scopeRows(String code, String table, String scope) {
        Map<String, TreeMap<String, TreeMap<BigInteger, Row>>> byTable = tables.get(code);
        if (byTable == null || byTable.get(table) == null) {
            return null;
        }
        return byTable.get(table).get(scope);
    }

    private static BigInteger unsigned(long v) {
        BigInteger b = BigInteger.valueOf(v);
        return b.signum() < 0 ? b.add(U64) : b;
    }

    public synchronized JsonObject getInfo() {
        Block head = blocks.lastEntry().getValue();
        // A new block appears only when this is called more than 500 ms after the head, or when a
        // transaction is pushed. Nodeos produces blocks on its own every half second.
        if (head.time.plusMillis(500).isBefore(Instant.now())) {
            head = newBlock();
        }
        JsonObject info = new JsonObject();
        info.addProperty("server_version", "stand-in");
        info.addProperty("chain_id", HexUtils.toHex(chainId));
        info.addProperty("head_block_num", head.num);
        // The last irreversible block is reported as the head itself; on nodeos it trails the
        // head.
        info.addProperty("last_irreversible_block_num", head.num);
        info.addProperty("head_block_id", HexUtils.toHex(head.id));
        info.addProperty("head_block_time", time(head.time));
        return info;
    }

    /** Decodes, checks and records a pushed transaction. */
    public synchronized JsonObject pushTransaction(JsonObject body) throws ChainError {
        // Only compression "none" is accepted; nodeos also accepts zlib.
        if (!body.has("compression") || !"none".equals(body.get("compression").getAsString())) {
            throw new ChainError(3040000, "transaction_exception", "Transaction exception",
                    "only compression none is supported");
        }
        byte[] packedTrx;
        try {
            packedTrx = HexUtils.toBytes(body.get("packed_trx").getAsString());
        } catch (RuntimeException e) {
            throw new ChainError(3040000, "transaction_exception", "Transaction exception", "packed_trx is not hex");
        }
        EosByteReader reader = new EosByteReader(packedTrx);
        long expiration;
        int refBlockNum;
        byte[] refBlockPrefix;
        List<JsonObject> acts;
        try {
            expiration = reader.getIntLE() & 0xffffffffL;
            refBlockNum = reader.getShortLE() & 0xffff;
            refBlockPrefix = reader.getBytes(4);
            reader.getVariableUint();
            reader.getByte();
            reader.getVariableUint();
            readActions(reader);
            acts = readActions(reader);
            long extensions = reader.getVariableUint();
            for (long i = 0; i < extensions; i++) {
                reader.getShortLE();
                reader.getBytes((int) reader.getVariableUint());
            }
        } catch (EosType.InsufficientBytesException e) {
            throw new ChainError(3040000, "transaction_exception", "Transaction exception",
                    "packed_trx ends early: " + e.getMessage());
        }
        if (reader.remaining() != 0) {
            throw new ChainError(3040000, "transaction_exception", "Transaction exception",
                    "packed_trx has " + reader.remaining() + " bytes left over");
        }
        // Only an expiration in the past is refused; nodeos also rejects one too far in the
        // future.
        if (expiration <= Instant.now().getEpochSecond()) {
            throw new ChainError(3040005, "expired_tx_exception", "Expired Transaction",
                    "expired transaction: expiration " + expiration);
        }
        boolean refFound = false;
        for (Block b : blocks.values()) {
            if ((b.num & 0xffff) == refBlockNum && Arrays.equals(Arrays.copyOfRange(b.id, 8, 12), refBlockPrefix)) {
                refFound = true;
                break;
            }
        }
        if (!refFound) {
            throw new ChainError(3040007, "invalid_ref_block_exception", "Invalid Reference Block",
                    "transaction's reference block did not match");
        }
        String txId = HexUtils.toHex(Sha256.from(packedTrx).getBytes());
        if (seenTxIds.contains(txId)) {
            throw new ChainError(3040008, "tx_duplicate", "Duplicate transaction", "duplicate transaction " + txId);
        }

        byte[] source = new byte[32 + packedTrx.length + 32];
        System.arraycopy(chainId, 0, source, 0, 32);
        System.arraycopy(packedTrx, 0, source, 32, packedTrx.length);
        byte[] digest = Sha256.from(source).getBytes();
        Set<EosPublicKey> signers = new HashSet<>();
        JsonArray signatures = body.has("signatures") ? body.getAsJsonArray("signatures") : new JsonArray();
        for (JsonElement s : signatures) {
            EosPublicKey key;
            try {
                key = EcDsa.recoverPubKey(digest, new EcSignature(s.getAsString()));
            } catch (RuntimeException e) {
                throw new ChainError(3010014, "signature_type_exception", "Invalid signature", "bad signature " + s);
            }
            if (key != null) {
                signers.add(key);
            }
        }
        // Each declared actor@permission needs one of its own listed keys among the signers.
        // Nodeos instead weighs keys against thresholds and lets a parent permission such as owner
        // satisfy active.
        for (JsonObject act : acts) {
            for (JsonElement a : act.getAsJsonArray("authorization")) {
                String actor = a.getAsJsonObject().get("actor").getAsString();
                String permission = a.getAsJsonObject().get("permission").getAsString();
                Set<EosPublicKey> keys = accounts.getOrDefault(actor, Collections.emptyMap())
                        .getOrDefault(permission, Collections.emptySet());
                if (Collections.disjoint(keys, signers)) {
                    throw new ChainError(3090003, "unsatisfied_authorization", "Provided keys, permissions, and delays do not satisfy declared authorizations",
                            "transaction declares authority '{\"actor\":\"" + actor + "\",\"permission\":\"" + permission
                                    + "\"}', but does not have signatures for it.");
                }
            }
        }

        seenTxIds.add(txId);
        Block block = newBlock();
        JsonArray traces = new JsonArray();
        for (JsonObject act : acts) {
            List<String> auth = new ArrayList<>();
            for (JsonElement a : act.getAsJsonArray("authorization")) {
                auth.add(a.getAsJsonObject().get("actor").getAsString() + "@"
                        + a.getAsJsonObject().get("permission").getAsString());
            }
            ActionRecord record = new ActionRecord(txId, block.num, act.get("account").getAsString(),
                    act.get("name").getAsString(), auth, act.get("hex_data").getAsString());
            actions.add(record);
            if (printActions) {
                System.out.println(record);
            }
            JsonObject trace = new JsonObject();
            trace.addProperty("receiver", record.account);
            trace.add("act", act);
            traces.add(trace);
        }
        JsonObject processed = new JsonObject();
        processed.addProperty("id", txId);
        processed.addProperty("block_num", block.num);
        processed.addProperty("block_time", time(block.time));
        JsonObject receipt = new JsonObject();
        receipt.addProperty("status", "executed");
        processed.add("receipt", receipt);
        processed.add("action_traces", traces);
        processed.add("except", JsonNull.INSTANCE);
        JsonObject reply = new JsonObject();
        reply.addProperty("transaction_id", txId);
        reply.add("processed", processed);
        return reply;
    }

    private static List<JsonObject> readActions(EosByteReader reader) throws EosType.InsufficientBytesException {
        List<JsonObject> list = new ArrayList<>();
        long count = reader.getVariableUint();
        for (long i = 0; i < count; i++) {
            JsonObject act = new JsonObject();
            act.addProperty("account", TypeName.toText(reader.getLongLE()));
            act.addProperty("name", TypeName.toText(reader.getLongLE()));
            JsonArray auth = new JsonArray();
            long authCount = reader.getVariableUint();
            for (long j = 0; j < authCount; j++) {
                JsonObject level = new JsonObject();
                level.addProperty("actor", TypeName.toText(reader.getLongLE()));
                level.addProperty("permission", TypeName.toText(reader.getLongLE()));
                auth.add(level);
            }
            act.add("authorization", auth);
            act.addProperty("hex_data", HexUtils.toHex(reader.getBytes((int) reader.getVariableUint())));
            list.add(act);
        }
        return list;
    }

    private static String text(JsonObject o, String member) {
        return o.has(member) && !o.get(member).isJsonNull() ? o.get(member).getAsString() : null;
    }

    /** A u64 key text: unsigned decimal, or name text (always a name for key type "name"). */
    private static BigInteger u64Key(String text, String keyType) {
        if (!"name".equals(keyType) && text.matches("[0-9]+")) {
            return new BigInteger(text);
        }
        return unsigned(TypeName.toLong(text));
    }

    private static BigInteger key(String text, String keyType, boolean is256) {
        return is256 ? new BigInteger(text, 16) : u64Key(text, keyType);
    }

    /**
     * The reverse, json and show_payer members are ignored, and rows always come back as JSON in
     * ascending key order, whereas nodeos honours those members. Secondary keys are compared only
     * as u64, name or 256-bit hex.
     */
    public synchronized JsonObject getTableRows(JsonObject req) {
        String keyType = text(req, "key_type");
        String indexText = text(req, "index_position");
        int index = indexText != null && !indexText.isEmpty() ? Integer.parseInt(indexText) : 1;
        int limit = req.has("limit") && !req.get("limit").isJsonNull() ? req.get("limit").getAsInt() : 10;
        boolean is256 = index >= 2 && ("sha256".equals(keyType) || "i256".equals(keyType));
        String lower = text(req, "lower_bound");
        String upper = text(req, "upper_bound");

        List<Object[]> keyed = new ArrayList<>();
        TreeMap<BigInteger, Row> rows = scopeRows(text(req, "code"), text(req, "table"), text(req, "scope"));
        if (rows != null) {
            for (Map.Entry<BigInteger, Row> e : rows.entrySet()) {
                BigInteger k;
                if (index == 1) {
                    k = e.getKey();
                } else {
                    String s = e.getValue().secondaryKeys.get(index);
                    if (s == null) {
                        continue;
                    }
                    k = key(s, keyType, is256);
                }
                if (lower != null && !lower.isEmpty() && k.compareTo(key(lower, keyType, is256)) < 0) {
                    continue;
                }
                if (upper != null && !upper.isEmpty() && k.compareTo(key(upper, keyType, is256)) > 0) {
                    continue;
                }
                keyed.add(new Object[] {k, e.getKey(), e.getValue()});
            }
        }
        keyed.sort((a, b) -> {
            int c = ((BigInteger) a[0]).compareTo((BigInteger) b[0]);
            return c != 0 ? c : ((BigInteger) a[1]).compareTo((BigInteger) b[1]);
        });
        JsonArray out = new JsonArray();
        for (int i = 0; i < keyed.size() && i < limit; i++) {
            out.add(((Row) keyed.get(i)[2]).json.deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.add("rows", out);
        boolean more = keyed.size() > limit;
        reply.addProperty("more", more);
        reply.addProperty("next_key", more ? (is256 ? String.format("%064x", (BigInteger) keyed.get(limit)[0])
                : keyed.get(limit)[0].toString()) : "");
        return reply;
    }

    public synchronized JsonObject getTableByScope(JsonObject req) {
        String code = text(req, "code");
        String table = text(req, "table");
        String lower = text(req, "lower_bound");
        String upper = text(req, "upper_bound");
        int limit = req.has("limit") && !req.get("limit").isJsonNull() ? req.get("limit").getAsInt() : 10;
        boolean reverse = req.has("reverse") && !req.get("reverse").isJsonNull() && req.get("reverse").getAsBoolean();

        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, TreeMap<String, TreeMap<BigInteger, Row>>> t
                : tables.getOrDefault(code, Collections.emptyMap()).entrySet()) {
            if (table != null && !table.isEmpty() && !table.equals(t.getKey())) {
                continue;
            }
            for (Map.Entry<String, TreeMap<BigInteger, Row>> s : t.getValue().entrySet()) {
                BigInteger scope = unsigned(TypeName.toLong(s.getKey()));
                if (s.getValue().isEmpty()
                        || (lower != null && !lower.isEmpty() && scope.compareTo(unsigned(TypeName.toLong(lower))) < 0)
                        || (upper != null && !upper.isEmpty() && scope.compareTo(unsigned(TypeName.toLong(upper))) > 0)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("code", code);
                row.addProperty("scope", s.getKey());
                row.addProperty("table", t.getKey());
                // The payer is always reported as the contract account, not the account that paid
                // for the rows, as nodeos reports.
                row.addProperty("payer", code);
                row.addProperty("count", s.getValue().size());
                found.add(row);
            }
        }
        found.sort((a, b) -> unsigned(TypeName.toLong(a.get("scope").getAsString()))
                .compareTo(unsigned(TypeName.toLong(b.get("scope").getAsString()))));
        if (reverse) {
            Collections.reverse(found);
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < found.size() && i < limit; i++) {
            out.add(found.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("rows", out);
        reply.addProperty("more", found.size() > limit ? found.get(limit).get("scope").getAsString() : "");
        return reply;
    }
}
