/*
 * Declares the operations a concrete mapper implements for revocation registry definitions:
 * insert, lookups by id or by credential definition and capacity, updates to the definition, its
 * issued count and its accumulator, and delete. It holds no state or code of its own, so callers
 * such as DBManager.revocationDefMapper depend only on these signatures.
 */
package com.dalleria.omnione.sdk_server_core.database.mapper;

import com.dalleria.omnione.sdk_server_core.database.repository.RevocationDef;

import java.util.List;

/**
 * Queries on TB_ZKP_REVOCATION_DEF, one row per revocation registry definition.
 * Implementations report failures as false / null, never by throwing.
 */
public abstract class RevocationDefMapper {

    public abstract boolean insertNewDef(RevocationDef def);

    public abstract RevocationDef findOne(String revDefId);

    public abstract List<RevocationDef> findAll();

    /**
     * findTargetDefOne and findTargetDefList take the same pair of filters; one returns a single
     * definition and the other a list.
     */
    public abstract RevocationDef findTargetDefOne(int maxCredNumber, String credDefId);

    public abstract List<RevocationDef> findTargetDefList(int maxCredNumber, String credDefId);

    public abstract RevocationDef findLastDefName(String credDefId);

    public abstract boolean updateDef(RevocationDef def);

    public abstract boolean updateDefIssuedCount(String revDefId);

    public abstract boolean incDefIssuedCount(String revDefId);

    public abstract boolean deleteDef(String revDefId);

    public abstract boolean updateDefIssuedCountByDefaultMode(String revDefId);

    public abstract boolean updateAccum(RevocationDef def);
}
