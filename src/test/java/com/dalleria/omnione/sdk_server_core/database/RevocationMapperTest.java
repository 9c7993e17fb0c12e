/*
 * Runs the revocation definition and entry mappers handed out by DBManager against a live MariaDB
 * that TestDb sets up before each test. Each test writes through the mappers and then reads the
 * raw row back with plain SQL through TestDb.row. This checks column values without relying on the
 * mappers' own read path, which leaves fields at their defaults. Rows are keyed by a definition id
 * unique to each test instance and are deleted after each test. One test points DBManager at an
 * unreachable address to show that failures come back as false, null or an empty list.
 */
package com.dalleria.omnione.sdk_server_core.database;

import com.dalleria.omnione.sdk_server_core.TestDb;
import com.dalleria.omnione.sdk_server_core.database.repository.RevocationDef;
import com.dalleria.omnione.sdk_server_core.database.repository.RevocationEntry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The MariaDB revocation mappers, as DBManager hands them out, against the real database. */
class RevocationMapperTest {
    /**
     * nanoTime makes the id differ between tests and between runs, so rows left in the shared
     * database by an earlier run do not collide on the key. JUnit builds a new instance for each
     * test method, so each test gets its own id.
     */
    private final String credDefId = "test-cred-def-" + System.nanoTime();
    private final String revDefId = credDefId + ":rev:1";

    /**
     * Re-initialises DBManager before every test, which also undoes the redirect made in the
     * failure test.
     */
    @BeforeEach
    void db() throws Exception {
        TestDb.init();
    }

    /**
     * Runs even after a failed assertion, so leftover rows are removed. Entries are deleted first,
     * then the definition. The results are ignored, so it does not matter if a test already
     * deleted them.
     */
    @AfterEach
    void cleanUp() {
        DBManager.revocationEntryMapper.deleteByRevDefId(revDefId);
        DBManager.revocationDefMapper.deleteDef(revDefId);
    }

    /**
     * Sets only the id, the credential definition id and the tag index. The insert fills
     * ISSUED_COUNT with 0 and IS_ISSUE_TARGET with true, as the first test checks.
     */
    private RevocationDef newDef() {
        RevocationDef def = new RevocationDef();
        def.setRevDefId(revDefId);
        def.setCredentialDefId(credDefId);
        def.setTagIndex(3);
        return def;
    }

    /**
     * Reads the row directly with SQL; the tests treat a null result as no row.
     */
    private Map<String, Object> defRow() throws Exception {
        return TestDb.row("SELECT * FROM TB_ZKP_REVOCATION_DEF WHERE REV_DEF_ID = ?", revDefId);
    }

    private Map<String, Object> entryRow(int index) throws Exception {
        return TestDb.row("SELECT * FROM TB_ZKP_REVOCATION_ENTRY WHERE REV_DEF_ID = ? AND REV_INDEX = ?", revDefId, index);
    }

    @Test
    void definitionWritesLandInTheTable() throws Exception {
        // getInstance().revocationDefMapper and DBManager.revocationDefMapper name the same static
        // field, since Java lets a static member be reached through an instance.
        assertTrue(DBManager.getInstance().revocationDefMapper.insertNewDef(newDef()));
        Map<String, Object> row = defRow();
        assertEquals(0, row.get("ISSUED_COUNT"));
        assertEquals(true, row.get("IS_ISSUE_TARGET"));
        assertEquals(credDefId, row.get("CREDENTIAL_DEF_ID"));
        assertEquals(3, row.get("TAG_INDEX"));
        // the primary key refuses a second definition under the same id
        assertFalse(DBManager.revocationDefMapper.insertNewDef(newDef()));

        // Each call adds one to ISSUED_COUNT, so the inserted 0 becomes 2 after these two calls.
        assertTrue(DBManager.revocationDefMapper.incDefIssuedCount(revDefId));
        assertTrue(DBManager.revocationDefMapper.incDefIssuedCount(revDefId));
        assertEquals(2, defRow().get("ISSUED_COUNT"));

        RevocationDef def = newDef();
        def.setIssuedCount(7);
        def.setIsIssueTarget(false);
        // The apostrophe checks that a quote inside the value reaches the ACCUM column unchanged.
        def.setAccum("{\"accum\":\"it's\"}");
        // updateDef is checked on the count and the issue-target flag; updateAccum is checked on
        // ACCUM.
        assertTrue(DBManager.revocationDefMapper.updateDef(def));
        assertTrue(DBManager.revocationDefMapper.updateAccum(def));
        row = defRow();
        assertEquals(7, row.get("ISSUED_COUNT"));
        assertEquals(false, row.get("IS_ISSUE_TARGET"));
        assertEquals("{\"accum\":\"it's\"}", row.get("ACCUM"));

        assertTrue(DBManager.revocationDefMapper.deleteDef(revDefId));
        assertNull(defRow());
    }

    @Test
    void entriesTakeTheNextIndexAndTheCountsFollowThem() throws Exception {
        DBManager.revocationDefMapper.insertNewDef(newDef());
        // Entries get REV_INDEX 1, 2 and 3 within the definition, in insertion order, which
        // entryRow relies on below.
        assertTrue(DBManager.revocationEntryMapper.insertNewRovcationEntry(new RevocationEntry(revDefId, "uuid-a")));
        assertTrue(DBManager.revocationEntryMapper.insertNewRovcationEntry(new RevocationEntry(revDefId, "uuid-b")));
        // An empty uuid with a tail. The default-mode insert keeps the IS_ISSUED flag set here,
        // while the two plain inserts above leave it false.
        RevocationEntry prefilled = new RevocationEntry(revDefId, "", "tail-3");
        prefilled.setIsIssued(true);
        assertTrue(DBManager.revocationEntryMapper.insertNewRevocationEntryByDefaultMode(prefilled));
        assertEquals("uuid-a", entryRow(1).get("UUID"));
        assertEquals("uuid-b", entryRow(2).get("UUID"));
        assertEquals(false, entryRow(2).get("IS_ISSUED"));
        assertEquals(true, entryRow(3).get("IS_ISSUED"));
        assertEquals("tail-3", entryRow(3).get("TAIL"));

        // counts: every entry, or only the issued ones
        assertTrue(DBManager.revocationDefMapper.updateDefIssuedCount(revDefId));
        // Traced: counting all three entries gives 3. Only entry 3 is issued at this point, so the
        // issued-only count then gives 1.
        assertEquals(3, defRow().get("ISSUED_COUNT"));
        assertTrue(DBManager.revocationDefMapper.updateDefIssuedCountByDefaultMode(revDefId));
        assertEquals(1, defRow().get("ISSUED_COUNT"));

        // Addresses the entry with REV_INDEX 2. Each update below is checked on its own column.
        RevocationEntry second = new RevocationEntry(revDefId, 2, true);
        second.setIsIssued(true);
        second.setUuid("uuid-c");
        second.setTail("tail-2");
        assertTrue(DBManager.revocationEntryMapper.updateIsIssued(second));
        assertTrue(DBManager.revocationEntryMapper.updateIsRevoked(second));
        assertTrue(DBManager.revocationEntryMapper.updateUuid(second));
        Map<String, Object> row = entryRow(2);
        assertEquals(true, row.get("IS_ISSUED"));
        assertEquals(true, row.get("IS_REVOKED"));
        assertEquals("uuid-c", row.get("UUID"));

        second.setIsRevoked(false);
        // updateRevocationEntry sets IS_REVOKED back to false and writes the tail set above.
        assertTrue(DBManager.revocationEntryMapper.updateRevocationEntry(second));
        assertEquals(false, entryRow(2).get("IS_REVOKED"));
        assertEquals("tail-2", entryRow(2).get("TAIL"));

        // deleteRevocationEntry removes only index 2; deleteByRevDefId then clears what is left.
        assertTrue(DBManager.revocationEntryMapper.deleteRevocationEntry(second));
        assertNull(entryRow(2));
        assertTrue(DBManager.revocationEntryMapper.deleteByRevDefId(revDefId));
        assertNull(entryRow(1));
    }

    /**
     * insertNewRovcationEntry2 looks up the definition by credential definition id. With no
     * definition it returns null; once one exists it returns a value and the entry lands at index
     * 1.
     */
    @Test
    void entryByDefinitionComesBackAsInsertedOrNull() throws Exception {
        String uuid = "uuid-" + System.nanoTime();
        assertNull(DBManager.revocationEntryMapper.insertNewRovcationEntry2(uuid, credDefId, 10));
        DBManager.revocationDefMapper.insertNewDef(newDef());
        assertNotNull(DBManager.revocationEntryMapper.insertNewRovcationEntry2(uuid, credDefId, 10));
        assertEquals(uuid, entryRow(1).get("UUID"));
    }

    /**
     * The finders count rows correctly and return null for unknown ids. findTargetDefList finds
     * the one definition with 10 as its first argument and nothing with 0.
     */
    @Test
    void readsFindTheRowsButLeaveTheFieldsUnmapped() {
        DBManager.revocationDefMapper.insertNewDef(newDef());
        DBManager.revocationEntryMapper.insertNewRovcationEntry(new RevocationEntry(revDefId, "uuid-a"));
        DBManager.revocationEntryMapper.insertNewRovcationEntry(new RevocationEntry(revDefId, "uuid-b"));

        assertEquals(2, DBManager.revocationEntryMapper.findAllByRevDefId(revDefId).size());
        assertEquals(2, DBManager.revocationEntryMapper.findAllByRevDefIdAndIsIsIssued(revDefId, false).size());
        assertEquals(0, DBManager.revocationEntryMapper.findAllByRevDefIdAndIsIsIssued(revDefId, true).size());
        assertEquals(1, DBManager.revocationDefMapper.findTargetDefList(10, credDefId).size());
        assertEquals(0, DBManager.revocationDefMapper.findTargetDefList(0, credDefId).size());
        assertNull(DBManager.revocationDefMapper.findOne("no-such-def"));
        assertNull(DBManager.revocationEntryMapper.findOneByUuid("no-such-uuid"));

        // Hidden-string wall: StringUtil.toCamelCase splits column labels on a blank
        // (util/StringUtil.java:8), so the row keys are not field names and every field keeps its default.
        RevocationDef def = DBManager.revocationDefMapper.findOne(revDefId);
        assertNull(def.getRevDefId());
        assertEquals(0, def.getTagIndex());
        RevocationEntry entry = DBManager.revocationEntryMapper.findOneByUuid("uuid-b");
        assertEquals(0, entry.getRevIndex());
        // findAll is only checked for being non-empty because other rows may share the table; it
        // holds at least the definition inserted above.
        List<RevocationDef> all = DBManager.revocationDefMapper.findAll();
        assertFalse(all.isEmpty());
    }

    /**
     * Port 1 on localhost has no database, so every call fails. The mappers report that as false,
     * null or an empty list rather than throwing.
     */
    @Test
    void failuresComeBackAsFalseOrNullNotAsExceptions() throws Exception {
        DBManager.init("jdbc:mariadb://127.0.0.1:1/none", TestDb.USER, TestDb.PASSWORD);
        try {
            assertFalse(DBManager.revocationDefMapper.insertNewDef(newDef()));
            assertNull(DBManager.revocationDefMapper.findOne(revDefId));
            assertTrue(DBManager.revocationDefMapper.findAll().isEmpty());
            assertFalse(DBManager.revocationEntryMapper.updateIsIssued(new RevocationEntry(revDefId, 1)));
            assertNull(DBManager.revocationEntryMapper.insertNewRovcationEntry2("uuid-a", credDefId, 10));
        } finally {
            // Restores the test database before @AfterEach cleanUp runs, so cleanup and later
            // tests reach the real database again.
            TestDb.init();
        }
    }
}
