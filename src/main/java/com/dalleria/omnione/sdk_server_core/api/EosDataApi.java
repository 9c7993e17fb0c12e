/*
 * Reads rows from on-chain contract tables (DID documents, revocations, VCs, issuers, service
 * providers, claims, VC types and definitions, ZKP data) and returns them as typed
 * StateDBResultDatas. Every row lookup builds a new StateDBQuery from the server info and a table
 * converter, picks one access mode (byCheckSum key, byName, byRange or byLimit), runs query() and
 * casts the result. Some lookups go through a process-wide SoftCache, and only when OmniOption
 * enabled caching at construction. Table counts take a separate path through ApiFactoryManager's
 * scope listing.
 */
package com.dalleria.omnione.sdk_server_core.api;

import com.dalleria.omnione.core.eoscommander.data.remote.model.api.GetTableByScopeRequest;
import com.dalleria.omnione.core.eoscommander.data.remote.model.api.GetTableByScopeResponse;
import com.dalleria.omnione.core.util.GDPLogger;
import com.dalleria.omnione.sdk_server_core.OmniOption;
import com.dalleria.omnione.sdk_server_core.OmniVersion;
import com.dalleria.omnione.sdk_server_core.cache.SoftCache;
import com.dalleria.omnione.sdk_server_core.cache.StringCodec;
import com.dalleria.omnione.sdk_server_core.blockchain.ApiFactoryManager;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBResultDatas;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.AdminTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.ClaimTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.DidMulTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.DidRevokeTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.DidTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.EosZKPTestTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.IssuerTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.OptionalClaimsTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.SPServiceTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.SPTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.StateDBQuery;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.StorageTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.VcDefTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.VcLogTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.VcRevokeTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.VcStatusTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.VcTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.VcTypeTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.VcVerifyLogTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.ZKPTestTbl;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.ZkpCredDefTbl;
import com.dalleria.omnione.sdk_server_core.data.OmniConstant;

import java.util.Iterator;
import java.util.List;

/**
 * Subclasses OmniConstant so the CONTRACT_* table and owner names used below can be written
 * unqualified. Instances hold only cache settings and keep no per-call state, so one instance can
 * serve many lookups.
 */
public class EosDataApi extends OmniConstant {
   /**
    * Both initial values are replaced in the constructor by the OmniOption settings, so these
    * literals only matter before construction finishes.
    */
   private boolean useCache = false;
   private int cachePeriodMillis = 10000;
   // Shared by all instances; created by the first instance that has caching enabled.
   private static SoftCache responseCache = null;

   /**
    * Reads caching options once; changing OmniOption later does not affect an instance that
    * already exists.
    */
   public EosDataApi() {
      GDPLogger.debug(OmniVersion.decode("") + OmniOption.isUseCache());
      this.useCache = OmniOption.isUseCache();
      this.cachePeriodMillis = OmniOption.getCachePeriodInMillis();
      // Creates the shared cache lazily, only when caching is on. If every instance so far has
      // caching off, responseCache stays null, which is fine because getCache and putCache test
      // useCache before touching it.
      if (this.useCache && responseCache == null) {
         responseCache = new SoftCache();
      }

   }

   /**
    * Stores a looked-up result under the key, passing this instance's cachePeriodMillis to put2.
    * Does nothing when caching is off, so callers can call it after every miss without checking
    * the flag.
    */
   private void putCache(String k, Object v) {
      if (this.useCache) {
         // Locks on the shared static cache object, so puts and gets from all instances are
         // serialized against each other, not just calls on this instance.
         synchronized(responseCache) {
            GDPLogger.debug(StringCodec.decode("") + k + OmniVersion.decode("") + v);
            responseCache.put2(k, v, this.cachePeriodMillis);
         }
      }

   }

   /**
    * Returns the cached value or null. Null means either a miss or caching disabled, and callers
    * treat both the same way: run the query, then call putCache.
    */
   private Object getCache(String k) {
      if (this.useCache) {
         synchronized(responseCache) {
            Object o = responseCache.get(k);
            GDPLogger.debug(StringCodec.decode("") + k + OmniVersion.decode("") + o);
            return o;
         }
      } else {
         return null;
      }
   }

   /**
    * Looks up a DID document by key in the DIDDOC table. When cache is true the result may be
    * served from the shared cache; when false the chain is always queried and nothing is stored.
    */
   public StateDBResultDatas<DidTbl> getDID(ServerInfo serverInfo, String did, boolean cache) throws BlockChainException {
      GDPLogger.debug(StringCodec.decode("") + did);
      Object result = null;
      String cacheKey;
      if (cache) {
         cacheKey = OmniVersion.decode("") + did;
         result = this.getCache(cacheKey);
         // Cache miss: run the query and store the result. A null query result is stored as well,
         // but getCache cannot tell it apart from a miss, so the next call queries again.
         if (result == null) {
            result = (new StateDBQuery(serverInfo, (new DidTbl()).convert())).byCheckSum(CONTRACT_TABLE_DIDDOC, 2, did).query();
            this.putCache(cacheKey, result);
         }
      } else {
         // Uncached path: same query as the miss branch, without reading or writing the cache.
         result = (new StateDBQuery(serverInfo, (new DidTbl()).convert())).byCheckSum(CONTRACT_TABLE_DIDDOC, 2, did).query();
      }

      return (StateDBResultDatas)result;
   }

   /**
    * Default overload that bypasses the cache.
    */
   public StateDBResultDatas<DidTbl> getDID(ServerInfo serverInfo, String did) throws BlockChainException {
      return this.getDID(serverInfo, did, false);
   }

   /**
    * Same flow as getDID, but reads the DIDDOC_MUL table through the DidMulTbl converter.
    */
   public StateDBResultDatas<DidMulTbl> getDIDV2(ServerInfo serverInfo, String did, boolean cache) throws BlockChainException {
      GDPLogger.debug(StringCodec.decode("") + did);
      Object result = null;
      String cacheKey;
      if (cache) {
         cacheKey = OmniVersion.decode("") + did;
         result = this.getCache(cacheKey);
         if (result == null) {
            result = (new StateDBQuery(serverInfo, (new DidMulTbl()).convert())).byCheckSum(CONTRACT_TABLE_DIDDOC_MUL, 2, did).query();
            this.putCache(cacheKey, result);
         }
      } else {
         result = (new StateDBQuery(serverInfo, (new DidMulTbl()).convert())).byCheckSum(CONTRACT_TABLE_DIDDOC_MUL, 2, did).query();
      }

      return (StateDBResultDatas)result;
   }

   /**
    * Default overload that bypasses the cache.
    */
   public StateDBResultDatas<DidMulTbl> getDIDV2(ServerInfo serverInfo, String did) throws BlockChainException {
      return this.getDIDV2(serverInfo, did, false);
   }

   /**
    * Range scan of the DIDDOC table between start and end. There is no caching and no logging on
    * range reads.
    */
   public StateDBResultDatas<DidTbl> getDIDByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<DidTbl>)(new StateDBQuery(serverInfo, (new DidTbl()).convert())).byRange(CONTRACT_TABLE_DIDDOC, start, end).query();
   }

   /**
    * Looks up a revoked DID entry by key. It is never cached, so a newly recorded revocation is
    * visible on the next call.
    */
   public StateDBResultDatas<DidRevokeTbl> getRevokeDID(ServerInfo serverInfo, String did) throws BlockChainException {
      GDPLogger.debug(StringCodec.decode("") + did);
      return (StateDBResultDatas<DidRevokeTbl>)(new StateDBQuery(serverInfo, (new DidRevokeTbl()).convert())).byCheckSum(CONTRACT_TABLE_DIDREVOKE, 2, did).query();
   }

   public StateDBResultDatas<DidRevokeTbl> getRevokeDIDByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<DidRevokeTbl>)(new StateDBQuery(serverInfo, (new DidRevokeTbl()).convert())).byRange(CONTRACT_TABLE_DIDREVOKE, start, end).query();
   }

   /**
    * Fetches a VC record by its key from the VCINFO table, uncached.
    */
   public StateDBResultDatas<VcTbl> getVcById(ServerInfo serverInfo, String pk) throws BlockChainException {
      GDPLogger.debug(OmniVersion.decode("") + pk);
      return (StateDBResultDatas<VcTbl>)(new StateDBQuery(serverInfo, (new VcTbl()).convert())).byCheckSum(CONTRACT_TABLE_VCINFO, 2, pk).query();
   }

   public StateDBResultDatas<VcTbl> getVcByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<VcTbl>)(new StateDBQuery(serverInfo, (new VcTbl()).convert())).byRange(CONTRACT_TABLE_VCINFO, start, end).query();
   }

   /**
    * Reads VcTbl-shaped rows from a table whose name comes from StringCodec.decode instead of a
    * CONTRACT_* constant. Otherwise it is the same as getVcByRange.
    */
   public StateDBResultDatas<VcTbl> getPauseVcByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<VcTbl>)(new StateDBQuery(serverInfo, (new VcTbl()).convert())).byRange(StringCodec.decode(""), start, end).query();
   }

   /**
    * Revoked-VC lookup by key, uncached.
    */
   public StateDBResultDatas<VcRevokeTbl> getRevokeVcById(ServerInfo serverInfo, String pk) throws BlockChainException {
      GDPLogger.debug(OmniVersion.decode("") + pk);
      return (StateDBResultDatas<VcRevokeTbl>)(new StateDBQuery(serverInfo, (new VcRevokeTbl()).convert())).byCheckSum(CONTRACT_TABLE_REVOKEVCINFO, 2, pk).query();
   }

   public StateDBResultDatas<VcRevokeTbl> getRevokeVcByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<VcRevokeTbl>)(new StateDBQuery(serverInfo, (new VcRevokeTbl()).convert())).byRange(CONTRACT_TABLE_REVOKEVCINFO, start, end).query();
   }

   /**
    * Verification-log lookup by key, with no cache and no debug logging.
    */
   public StateDBResultDatas<VcVerifyLogTbl> getVcVerifyLogById(ServerInfo serverInfo, String pk) throws BlockChainException {
      return (StateDBResultDatas<VcVerifyLogTbl>)(new StateDBQuery(serverInfo, (new VcVerifyLogTbl()).convert())).byCheckSum(CONTRACT_TABLE_VERIFYLOG, 2, pk).query();
   }

   public StateDBResultDatas<VcVerifyLogTbl> getVcVerifyLogByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<VcVerifyLogTbl>)(new StateDBQuery(serverInfo, (new VcVerifyLogTbl()).convert())).byRange(CONTRACT_TABLE_VERIFYLOG, start, end).query();
   }

   /**
    * Issuer lookup by DID. Unlike getDID, there is no per-call flag, so the shared cache is used
    * whenever this instance was built with caching on.
    */
   public StateDBResultDatas<IssuerTbl> getIssuerByDID(ServerInfo serverInfo, String did) throws BlockChainException {
      GDPLogger.debug(StringCodec.decode("") + did);
      Object result = null;
      String cacheKey = OmniVersion.decode("") + did;
      result = this.getCache(cacheKey);
      if (result == null) {
         result = (new StateDBQuery(serverInfo, (new IssuerTbl()).convert())).byCheckSum(CONTRACT_TABLE_ISSUERS, 2, did).query();
         this.putCache(cacheKey, result);
      }

      return (StateDBResultDatas)result;
   }

   /**
    * Range scan of the issuers table, uncached.
    */
   public StateDBResultDatas<IssuerTbl> getIssuerByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<IssuerTbl>)(new StateDBQuery(serverInfo, (new IssuerTbl()).convert())).byRange(CONTRACT_TABLE_ISSUERS, start, end).query();
   }

   /**
    * Service-provider lookup by DID key, uncached.
    */
   public StateDBResultDatas<SPTbl> getSpByDID(ServerInfo serverInfo, String did) throws BlockChainException {
      GDPLogger.debug(StringCodec.decode("") + did);
      return (StateDBResultDatas<SPTbl>)(new StateDBQuery(serverInfo, (new SPTbl()).convert())).byCheckSum(CONTRACT_TABLE_SP, 2, did).query();
   }

   public StateDBResultDatas<SPTbl> getSpByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<SPTbl>)(new StateDBQuery(serverInfo, (new SPTbl()).convert())).byRange(CONTRACT_TABLE_SP, start, end).query();
   }

   /**
    * Service lookup by code goes through byName without an index number, and is cached whenever
    * caching is on. The DID variant below queries the same table via byCheckSum instead.
    */
   public StateDBResultDatas<SPServiceTbl> getSpServicByCode(ServerInfo serverInfo, String code) throws BlockChainException {
      GDPLogger.debug(OmniVersion.decode("") + code);
      Object result = null;
      String cacheKey = StringCodec.decode("") + code;
      result = this.getCache(cacheKey);
      if (result == null) {
         result = (new StateDBQuery(serverInfo, (new SPServiceTbl()).convert())).byName(CONTRACT_TABLE_SPSERVICE, code).query();
         this.putCache(cacheKey, result);
      }

      return (StateDBResultDatas)result;
   }

   /**
    * Same SPSERVICE table as the code lookup, but searched by checksum key with the DID and never
    * cached.
    */
   public StateDBResultDatas<SPServiceTbl> getSpServicByDid(ServerInfo serverInfo, String did) throws BlockChainException {
      GDPLogger.debug(OmniVersion.decode("") + did);
      return (StateDBResultDatas<SPServiceTbl>)(new StateDBQuery(serverInfo, (new SPServiceTbl()).convert())).byCheckSum(CONTRACT_TABLE_SPSERVICE, 2, did).query();
   }

   public StateDBResultDatas<SPServiceTbl> getSpServicByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<SPServiceTbl>)(new StateDBQuery(serverInfo, (new SPServiceTbl()).convert())).byRange(CONTRACT_TABLE_SPSERVICE, start, end).query();
   }

   /**
    * Claim lookup by code via byName, cached when caching is on.
    */
   public StateDBResultDatas<ClaimTbl> getClaimByCode(ServerInfo serverInfo, String code) throws BlockChainException {
      GDPLogger.debug(StringCodec.decode("") + code);
      Object result = null;
      String cacheKey = OmniVersion.decode("") + code;
      result = this.getCache(cacheKey);
      if (result == null) {
         result = (new StateDBQuery(serverInfo, (new ClaimTbl()).convert())).byName(CONTRACT_TABLE_CLAIM, code).query();
         this.putCache(cacheKey, result);
      }

      return (StateDBResultDatas)result;
   }

   /**
    * Claim lookup by name uses byCheckSum on the CLAIM table and is never cached, unlike the code
    * lookup above.
    */
   public StateDBResultDatas<ClaimTbl> getClaimByName(ServerInfo serverInfo, String name) throws BlockChainException {
      GDPLogger.debug(StringCodec.decode("") + name);
      return (StateDBResultDatas<ClaimTbl>)(new StateDBQuery(serverInfo, (new ClaimTbl()).convert())).byCheckSum(CONTRACT_TABLE_CLAIM, 2, name).query();
   }

   public StateDBResultDatas<ClaimTbl> getClaimByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<ClaimTbl>)(new StateDBQuery(serverInfo, (new ClaimTbl()).convert())).byRange(CONTRACT_TABLE_CLAIM, start, end).query();
   }

   /**
    * VC type lookup by code, cached when enabled. It calls the byName overload that takes an index
    * argument (2), unlike the SP service and claim code lookups.
    */
   public StateDBResultDatas<VcTypeTbl> getVcTypeByCode(ServerInfo serverInfo, String code) throws BlockChainException {
      GDPLogger.debug(OmniVersion.decode("") + code);
      Object result = null;
      String cacheKey = StringCodec.decode("") + code;
      result = this.getCache(cacheKey);
      if (result == null) {
         result = (new StateDBQuery(serverInfo, (new VcTypeTbl()).convert())).byName(CONTRACT_TABLE_VCTYPE, 2, code).query();
         this.putCache(cacheKey, result);
      }

      return (StateDBResultDatas)result;
   }

   /**
    * The VCTYPE table is searched with 2 for code, 3 for name and 4 for DID. The numeric argument
    * is therefore what separates these three searches on the same table.
    */
   public StateDBResultDatas<VcTypeTbl> getVcTypeByName(ServerInfo serverInfo, String name) throws BlockChainException {
      GDPLogger.debug(OmniVersion.decode("") + name);
      return (StateDBResultDatas<VcTypeTbl>)(new StateDBQuery(serverInfo, (new VcTypeTbl()).convert())).byCheckSum(CONTRACT_TABLE_VCTYPE, 3, name).query();
   }

   /**
    * VC types registered under a DID, using the 4 variant of byCheckSum on VCTYPE, uncached.
    */
   public StateDBResultDatas<VcTypeTbl> getVcTypeByDID(ServerInfo serverInfo, String did) throws BlockChainException {
      GDPLogger.debug(StringCodec.decode("") + did);
      return (StateDBResultDatas<VcTypeTbl>)(new StateDBQuery(serverInfo, (new VcTypeTbl()).convert())).byCheckSum(CONTRACT_TABLE_VCTYPE, 4, did).query();
   }

   public StateDBResultDatas<VcTypeTbl> getVcTypeByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<VcTypeTbl>)(new StateDBQuery(serverInfo, (new VcTypeTbl()).convert())).byRange(CONTRACT_TABLE_VCTYPE, start, end).query();
   }

   /**
    * VC definitions by DID use the 4 variant on VCDEF, matching the VC type DID lookup.
    */
   public StateDBResultDatas<VcDefTbl> getVcDefByDID(ServerInfo serverInfo, String did) throws BlockChainException {
      GDPLogger.debug(OmniVersion.decode("") + did);
      return (StateDBResultDatas<VcDefTbl>)(new StateDBQuery(serverInfo, (new VcDefTbl()).convert())).byCheckSum(CONTRACT_TABLE_VCDEF, 4, did).query();
   }

   /**
    * VC definition by code, using byName with 2, cached when enabled.
    */
   public StateDBResultDatas<VcDefTbl> getVcDefByCode(ServerInfo serverInfo, String code) throws BlockChainException {
      GDPLogger.debug(StringCodec.decode("") + code);
      Object result = null;
      String cacheKey = OmniVersion.decode("") + code;
      result = this.getCache(cacheKey);
      if (result == null) {
         result = (new StateDBQuery(serverInfo, (new VcDefTbl()).convert())).byName(CONTRACT_TABLE_VCDEF, 2, code).query();
         this.putCache(cacheKey, result);
      }

      return (StateDBResultDatas)result;
   }

   public StateDBResultDatas<VcDefTbl> getVcDefByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<VcDefTbl>)(new StateDBQuery(serverInfo, (new VcDefTbl()).convert())).byRange(CONTRACT_TABLE_VCDEF, start, end).query();
   }

   /**
    * Admin lookup by DID, uncached.
    */
   public StateDBResultDatas<AdminTbl> getAdminByDID(ServerInfo serverInfo, String did) throws BlockChainException {
      GDPLogger.debug(StringCodec.decode("") + did);
      return (StateDBResultDatas<AdminTbl>)(new StateDBQuery(serverInfo, (new AdminTbl()).convert())).byCheckSum(CONTRACT_TABLE_ADMIN, 2, did).query();
   }

   /**
    * Status lookup by reference id in the VCSTATUS table, uncached.
    */
   public StateDBResultDatas<VcStatusTbl> getVCStatus(ServerInfo serverInfo, String refId) throws BlockChainException {
      GDPLogger.debug(OmniVersion.decode("") + refId);
      return (StateDBResultDatas<VcStatusTbl>)(new StateDBQuery(serverInfo, (new VcStatusTbl()).convert())).byCheckSum(CONTRACT_TABLE_VCSTATUS, 2, refId).query();
   }

   /**
    * Scans the scope rows of a table-by-scope response and returns the count of the first row
    * whose scope equals tableName. A null response, null rows or no match all give 0, so 0 does
    * not prove the table is empty.
    */
   public int getTableCount(ServerInfo serverInfo, String tableName, GetTableByScopeRequest request) throws BlockChainException {
      ApiFactoryManager apiFactoryManager = ApiFactoryManager.getInstance();

      try {
         // One remote call through the ApiFactoryManager singleton; the request already names the
         // owner and table to list.
         GetTableByScopeResponse count = apiFactoryManager.findStatDBTableCount(serverInfo, request);
         if (count != null) {
            List rows = count.getRows();
            if (rows != null) {
               Iterator iterator = rows.iterator();

               while(iterator.hasNext()) {
                  GetTableByScopeResponse.TableByScope row = (GetTableByScopeResponse.TableByScope)iterator.next();
                  // Calls equals on the row's scope, so the row's scope must be non-null. Example:
                  // rows [(scope "x", 3), (scope equal to tableName, 7)] returns 7 at the second
                  // row; rows [(scope "x", 3)] falls through and returns 0.
                  if (row.getScope().equals(tableName)) {
                     return row.getCount();
                  }
               }

               return 0;
            } else {
               return 0;
            }
         } else {
            return 0;
         }
      } catch (BlockChainException e) {
         e.printStackTrace();
         throw e;
      }
   }

   /**
    * Counts DID documents. The request lists the DIDDOC table under the contract owner, and the
    * matching scope row is the one named CONTRACT_OWNER_ID, passed here as the tableName argument.
    */
   public int getDIDCount(ServerInfo serverInfo) throws BlockChainException {
      GetTableByScopeRequest request = new GetTableByScopeRequest(CONTRACT_OWNER_ID, CONTRACT_TABLE_DIDDOC, null, null, null, null);
      return this.getTableCount(serverInfo, CONTRACT_OWNER_ID, request);
   }

   /**
    * Same pattern as getDIDCount for the DIDREVOKE table.
    */
   public int getRevokeDIDCount(ServerInfo serverInfo) throws BlockChainException {
      GetTableByScopeRequest request = new GetTableByScopeRequest(CONTRACT_OWNER_ID, CONTRACT_TABLE_DIDREVOKE, null, null, null, null);
      return this.getTableCount(serverInfo, CONTRACT_OWNER_ID, request);
   }

   /**
    * Generic form of the two counters above for any table name under the contract owner; the scope
    * matched is still CONTRACT_OWNER_ID.
    */
   public int getLowCountInTable(ServerInfo serverInfo, String tableName) throws BlockChainException {
      GetTableByScopeRequest request = new GetTableByScopeRequest(CONTRACT_OWNER_ID, tableName, null, null, null, null);
      return this.getTableCount(serverInfo, CONTRACT_OWNER_ID, request);
   }

   /**
    * Reads up to limit rows of the storage table. Scope is passed twice to the StateDBQuery
    * constructor, so the query runs in the caller's scope rather than the default one used by the
    * other methods.
    */
   public StateDBResultDatas<StorageTbl> getStorageByRange(ServerInfo serverInfo, String scope, int limit) throws BlockChainException {
      return (StateDBResultDatas<StorageTbl>)(new StateDBQuery(serverInfo, (new StorageTbl()).convert(), scope, scope)).byLimit(CONTRACT_TABLE_STORAGE, limit).query();
   }

   /**
    * Range scan of the VC log table, uncached.
    */
   public StateDBResultDatas<VcLogTbl> getVcLogByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<VcLogTbl>)(new StateDBQuery(serverInfo, (new VcLogTbl()).convert())).byRange(CONTRACT_TABLE_VCLOG, start, end).query();
   }

   /**
    * Builds the query with the EosZKPTestTbl converter and casts the result to ZKPTestTbl rows.
    * Key lookups use byCheckSum with 2, like the DID lookups.
    */
   public StateDBResultDatas<ZKPTestTbl> getCredentialSchema(ServerInfo serverInfo, String PK) throws BlockChainException {
      return (StateDBResultDatas<ZKPTestTbl>)(new StateDBQuery(serverInfo, (new EosZKPTestTbl()).convert())).byCheckSum("", 2, PK).query();
   }

   /**
    * Up to limit rows via byLimit, using the same converter and table name as the key lookup
    * above.
    */
   public StateDBResultDatas<ZKPTestTbl> getCredentialSchemaAll(ServerInfo serverInfo, int limit) throws BlockChainException {
      return (StateDBResultDatas<ZKPTestTbl>)(new StateDBQuery(serverInfo, (new EosZKPTestTbl()).convert())).byLimit("", limit).query();
   }

   /**
    * Same query shape as getCredentialSchema: same converter, same table argument and same key
    * mode.
    */
   public StateDBResultDatas<ZKPTestTbl> getCredentialDefinition(ServerInfo serverInfo, String PK) throws BlockChainException {
      return (StateDBResultDatas<ZKPTestTbl>)(new StateDBQuery(serverInfo, (new EosZKPTestTbl()).convert())).byCheckSum("", 2, PK).query();
   }

   public StateDBResultDatas<ZKPTestTbl> getCredentialDefinitionAll(ServerInfo serverInfo, int limit) throws BlockChainException {
      return (StateDBResultDatas<ZKPTestTbl>)(new StateDBQuery(serverInfo, (new EosZKPTestTbl()).convert())).byLimit("", limit).query();
   }

   /**
    * The only ZKP range read. It uses the ZkpCredDefTbl converter, so it returns ZkpCredDefTbl
    * rows rather than ZKPTestTbl.
    */
   public StateDBResultDatas<ZkpCredDefTbl> getCredentialDefinitionByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<ZkpCredDefTbl>)(new StateDBQuery(serverInfo, (new ZkpCredDefTbl()).convert())).byRange("", start, end).query();
   }

   /**
    * Same converter and key-mode query as the credential lookups above.
    */
   public StateDBResultDatas<ZKPTestTbl> getRevocationRegistryDefinition(ServerInfo serverInfo, String PK) throws BlockChainException {
      return (StateDBResultDatas<ZKPTestTbl>)(new StateDBQuery(serverInfo, (new EosZKPTestTbl()).convert())).byCheckSum("", 2, PK).query();
   }

   public StateDBResultDatas<ZKPTestTbl> getRevocationRegistryDefinitionAll(ServerInfo serverInfo, int limit) throws BlockChainException {
      return (StateDBResultDatas<ZKPTestTbl>)(new StateDBQuery(serverInfo, (new EosZKPTestTbl()).convert())).byLimit("", limit).query();
   }

   /**
    * Same converter and key-mode query as the revocation registry definition lookup.
    */
   public StateDBResultDatas<ZKPTestTbl> getRevocationRegistry(ServerInfo serverInfo, String PK) throws BlockChainException {
      return (StateDBResultDatas<ZKPTestTbl>)(new StateDBQuery(serverInfo, (new EosZKPTestTbl()).convert())).byCheckSum("", 2, PK).query();
   }

   /**
    * Limit-based listing with the same shape as the other *All methods.
    */
   public StateDBResultDatas<ZKPTestTbl> getRevocationRegistryAll(ServerInfo serverInfo, int limit) throws BlockChainException {
      return (StateDBResultDatas<ZKPTestTbl>)(new StateDBQuery(serverInfo, (new EosZKPTestTbl()).convert())).byLimit("", limit).query();
   }

   /**
    * Optional claims by code via byName without an index argument, uncached.
    */
   public StateDBResultDatas<OptionalClaimsTbl> getOptionalClaimsByCode(ServerInfo serverInfo, String code) throws BlockChainException {
      return (StateDBResultDatas<OptionalClaimsTbl>)(new StateDBQuery(serverInfo, (new OptionalClaimsTbl()).convert())).byName("", code).query();
   }

   /**
    * Range scan of the optional claims table, uncached.
    */
   public StateDBResultDatas<OptionalClaimsTbl> getOptionalClaimsByRange(ServerInfo serverInfo, int start, int end) throws BlockChainException {
      return (StateDBResultDatas<OptionalClaimsTbl>)(new StateDBQuery(serverInfo, (new OptionalClaimsTbl()).convert())).byRange("", start, end).query();
   }

   /**
    * Optional claims by DID via byCheckSum with 2, over the same table as the code and range
    * reads.
    */
   public StateDBResultDatas<OptionalClaimsTbl> getOptionalClaimsByDID(ServerInfo serverInfo, String did) throws BlockChainException {
      return (StateDBResultDatas<OptionalClaimsTbl>)(new StateDBQuery(serverInfo, (new OptionalClaimsTbl()).convert())).byCheckSum("", 2, did).query();
   }
}
