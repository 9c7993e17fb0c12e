/*
 * Declares the operations a concrete mapper implements for revocation entries. Entries are looked
 * up by definition id, by issued flag or by uuid; inserted in plain, default-mode or
 * uuid-and-capacity form; updated field by field; and deleted one at a time or all at once for a
 * definition.
 */
package com.dalleria.omnione.sdk_server_core.database.mapper;

import com.dalleria.omnione.sdk_server_core.database.repository.RevocationEntry;

import java.util.List;

/**
 * Queries on TB_ZKP_REVOCATION_ENTRY, one row per revocation index of a definition.
 * Implementations report failures as false / null / an empty result, never by throwing.
 */
public abstract class RevocationEntryMapper {

    public abstract List<RevocationEntry> findAllByRevDefIdAndIsIsIssued(String revDefId, boolean isIssued);

    public abstract List<RevocationEntry> findAllByRevDefId(String revDefId);

    public abstract RevocationEntry findOneByUuid(String uuid);

    public abstract boolean insertNewRovcationEntry(RevocationEntry revocationEntry);

    public abstract boolean insertNewRevocationEntryByDefaultMode(RevocationEntry revocationEntry);

    /**
     * Unlike the other inserts, this one returns the entry instead of a boolean, and it takes a
     * uuid, a credential definition id and a capacity instead of a built entry.
     */
    public abstract RevocationEntry insertNewRovcationEntry2(String uuid, String credDefId, int maxCred);

    public abstract boolean updateRevocationEntry(RevocationEntry revocationEntry);

    public abstract boolean updateIsIssued(RevocationEntry revocationEntry);

    public abstract boolean updateIsRevoked(RevocationEntry revocationEntry);

    public abstract boolean updateUuid(RevocationEntry revocationEntry);

    public abstract boolean deleteRevocationEntry(RevocationEntry revocationEntry);

    /**
     * Removes every entry of one definition, where deleteRevocationEntry removes only the entry it
     * is given.
     */
    public abstract boolean deleteByRevDefId(String revDefId);
}
