/*
 * Stores and reads rows of TB_ZKP_REVOCATION_DEF, which hold, for each revocation definition, an
 * issued count, an issue-target flag, its credential definition, a tag index and an accumulator
 * value. Every public method follows one pattern: open a new DbiConn, build the SQL text with
 * String.format and escapeSql, log it at debug level, run it, commit when it writes, and close the
 * connection in finally. Reads turn each result map into a RevocationDef through a Gson JSON tree.
 * No exception leaves a method. Failures are logged and show up only as false, null, or an empty
 * or default result, so callers must check return values.
 */
package com.dalleria.omnione.sdk_server_core.database.mapper.maria;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dalleria.omnione.core.util.GDPLogger;
import com.dalleria.omnione.core.zkp.util.gson.ZkpGsonWrapper;
import com.dalleria.omnione.sdk_server_core.database.dbi.DbiConn;
import com.dalleria.omnione.sdk_server_core.database.mapper.RevocationDefMapper;
import com.dalleria.omnione.sdk_server_core.database.repository.RevocationDef;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the RevocationDefMapper operations with SQL that uses LIMIT and CURRENT_TIMESTAMP().
 * Its only field is a constant log tag, and each call opens and closes its own connection.
 */
public class MariaRevocationDef extends RevocationDefMapper {
    /**
     * Tag passed to every GDPLogger call here, so all debug and error lines from this mapper share
     * one title.
     */
    private final String SVRSDK_LOG_TITLE = "SVRSDK";

    // Escapes a value placed inside a quoted SQL string literal; null stays null.
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes and single quotes are each doubled so that a quote or backslash inside the
        // value stays part of the '...' literal it is formatted into; for example ab'c\d becomes
        // ab''c\\d.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Adds one definition row with ISSUED_COUNT 0 and IS_ISSUE_TARGET 1, so a new definition at
     * once matches the target filters of findTargetDefOne and findTargetDefList for its credential
     * definition. Both timestamps come from the database clock. Returns true only when execute and
     * commit both finish without an exception; any SQL error is logged and gives false.
     */
    @Override
    public boolean insertNewDef(RevocationDef def) {
        boolean returnValue = false;
        String qryFormat = " INSERT INTO TB_ZKP_REVOCATION_DEF ( "
                + "     REV_DEF_ID "
                + "     , ISSUED_COUNT "
                + "     , IS_ISSUE_TARGET "
                + "     , CREDENTIAL_DEF_ID "
                + "     , TAG_INDEX "
                + "     , CREATE_TIME "
                + "     , WORK_TIME "
                + " ) VALUES ( "
                + "     '%s' "
                + "     , 0 "
                + "     , 1 "
                + "     , '%s' "
                + "     , %d "
                + "     , CURRENT_TIMESTAMP() "
                + "     , CURRENT_TIMESTAMP() "
                + "  ) ;";

        DbiConn dbConn = null;
        try {
            dbConn = DbiConn.newConn();
            // Only the two string values go through escapeSql. TAG_INDEX is written unquoted
            // through %d, so the getter must yield an integral type; any other type would throw
            // IllegalFormatConversionException, which the generic catch turns into false.
            String query = String.format(qryFormat
                    , escapeSql(def.getRevDefId())
                    , escapeSql(def.getCredentialDefId())
                    , def.getTagIndex()
            );
            // The debug line carries the full query text, including the values formatted into it.
            GDPLogger.debug(this.SVRSDK_LOG_TITLE,"DBQuery(insertNewDef) : " + query);
            dbConn.execute(query);
            // The commit comes right after execute, and returnValue is set only after both, so a
            // failed commit leaves the result at false.
            dbConn.commit();
            returnValue = true;
        } catch(SQLException e) {
            // SQLException is caught before the general Exception so that database errors get
            // their own message. Both are logged as JSON and as a throwable, then swallowed.
            GDPLogger.error(SVRSDK_LOG_TITLE,"DBQuery(insertNewDef) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } catch(Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } finally {
            // Closing runs on success and failure alike. A close error is only logged and does not
            // change the value already chosen, so a committed insert still returns true.
            if(dbConn != null) {
                try {
                    dbConn.close();
                } catch(SQLException e) {
                    GDPLogger.error(SVRSDK_LOG_TITLE,"dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
                }
            }
        }

        return returnValue;
    }

    /**
     * Fetches the row for one REV_DEF_ID with SELECT *, so unlike findAll and findTargetDefOne it
     * also carries columns such as ACCUM, which updateAccum writes. Returns null when an exception
     * occurs.
     */
    @Override
    public RevocationDef findOne(String revDefId) {
        RevocationDef returnValue = null;

        String qryFromat = " SELECT * "
                + " FROM TB_ZKP_REVOCATION_DEF "
                + " WHERE REV_DEF_ID = '%s' ;";

        DbiConn dbConn = null;
        try {
            dbConn = DbiConn.newConn();
            String query = String.format(qryFromat
                    , escapeSql(revDefId)
            );
            GDPLogger.debug(this.SVRSDK_LOG_TITLE,"DBQuery(findOne) : " + query);
            // resultToObject gives one row as a column-name map. Gson turns the map into a JSON
            // tree and binds it to RevocationDef, so the map keys must match the names Gson uses
            // for RevocationDef's fields, or those fields stay unset.
            Map<String, Object> map = dbConn.resultToObject(query);

            Gson gson = new Gson();
            JsonElement jsonElement = gson.toJsonTree(map);
            returnValue = gson.fromJson(jsonElement, RevocationDef.class);
        } catch(SQLException e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"DBQuery(findOne) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } catch(Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } finally {
            if(dbConn != null) {
                try {
                    dbConn.close();
                } catch(SQLException e) {
                    GDPLogger.error(SVRSDK_LOG_TITLE,"dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
                }
            }
        }

        return returnValue;
    }

    /**
     * Lists every definition row, using an explicit column list that leaves out ACCUM. A failure,
     * even partway through the loop, is logged and the rows bound so far are returned, so an empty
     * list can mean either no rows or an error.
     */
    @Override
    public List<RevocationDef> findAll() {
        List<RevocationDef> returnValue = new ArrayList<>();

        String qryFromat = " SELECT "
                + "     REV_DEF_ID "
                + "     , ISSUED_COUNT "
                + "     , IS_ISSUE_TARGET "
                + "     , CREDENTIAL_DEF_ID "
                + "     , TAG_INDEX "
                + "     , CREATE_TIME "
                + "     , WORK_TIME "
                + " FROM TB_ZKP_REVOCATION_DEF ;";

        DbiConn dbConn = null;
        try {
            dbConn = DbiConn.newConn();
            // The text has no placeholders, so the format call passes it through unchanged.
            String query = String.format(qryFromat
            );
            GDPLogger.debug(this.SVRSDK_LOG_TITLE,"DBQuery(findAll) : " + query);
            List<Map<String, Object>> maps = dbConn.resultToArray(query);

            // A new Gson is built for each row, and each row map is bound the same way as in
            // findOne.
            for(Map<String, Object> map : maps) {
                Gson gson = new Gson();
                JsonElement jsonElement = gson.toJsonTree(map);
                RevocationDef revocationDef = gson.fromJson(jsonElement, RevocationDef.class);
                returnValue.add(revocationDef);
            }
        } catch(SQLException e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"DBQuery(findAll) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } catch(Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } finally {
            if(dbConn != null) {
                try {
                    dbConn.close();
                } catch(SQLException e) {
                    GDPLogger.error(SVRSDK_LOG_TITLE,"dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
                }
            }
        }

        return returnValue;
    }

    /**
     * Picks the single issue-target definition of credDefId whose ISSUED_COUNT is still below
     * maxCredNumber, preferring the least-used one and breaking ties by REV_DEF_ID. For example,
     * with maxCredNumber 100 and rows A at 99, B at 100 and C at 5, B is excluded because the test
     * is strict, and C is returned.
     */
    @Override
    public RevocationDef findTargetDefOne(int maxCredNumber, String credDefId) {
        // Starts as an empty RevocationDef rather than null, so when an exception is thrown the
        // caller receives that empty object, unlike findOne, which returns null.
        RevocationDef returnValue = new RevocationDef();

        String qryFromat = " SELECT "
                + "     REV_DEF_ID "
                + "     , ISSUED_COUNT "
                + "     , IS_ISSUE_TARGET "
                + "     , CREDENTIAL_DEF_ID "
                + "     , TAG_INDEX "
                + "     , CREATE_TIME "
                + "     , WORK_TIME "
                + " FROM TB_ZKP_REVOCATION_DEF "
                + " WHERE IS_ISSUE_TARGET = 1 "
                + "     AND ISSUED_COUNT < %d "
                + "      AND CREDENTIAL_DEF_ID = '%s' "
                + " ORDER BY ISSUED_COUNT ASC, REV_DEF_ID ASC "
                + " LIMIT 1 ;";

        DbiConn dbConn = null;
        try {
            dbConn = DbiConn.newConn();
            String query = String.format(qryFromat
                    , maxCredNumber
                    , escapeSql(credDefId)
            );
            GDPLogger.debug(this.SVRSDK_LOG_TITLE,"DBQuery(findTargetDefOne) : " + query);
            Map<String, Object> map = dbConn.resultToObject(query);

            Gson gson = new Gson();
            JsonElement jsonElement = gson.toJsonTree(map);
            returnValue = gson.fromJson(jsonElement, RevocationDef.class);
        } catch(SQLException e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"DBQuery(findTargetDefOne) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } catch(Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } finally {
            if(dbConn != null) {
                try {
                    dbConn.close();
                } catch(SQLException e) {
                    GDPLogger.error(SVRSDK_LOG_TITLE,"dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
                }
            }
        }

        return returnValue;
    }

    /**
     * Returns the same candidates as findTargetDefOne, but all of them and with no ORDER BY, so
     * their order is whatever the database yields. Only REV_DEF_ID is selected, so the other
     * fields of each returned object are not filled from the row.
     */
    @Override
    public List<RevocationDef> findTargetDefList(int maxCredNumber, String credDefId) {
        List<RevocationDef> returnValue = new ArrayList<>();

        String qryFromat = " SELECT "
                + "     REV_DEF_ID "
                + " FROM TB_ZKP_REVOCATION_DEF "
                + " WHERE IS_ISSUE_TARGET = 1 "
                + "     AND ISSUED_COUNT < %d "
                + "      AND CREDENTIAL_DEF_ID = '%s' ;";

        DbiConn dbConn = null;
        try {
            dbConn = DbiConn.newConn();
            String query = String.format(qryFromat
                    , maxCredNumber
                    , escapeSql(credDefId)
            );
            GDPLogger.debug(this.SVRSDK_LOG_TITLE,"DBQuery(findTargetDefList) : " + query);
            List<Map<String, Object>> maps = dbConn.resultToArray(query);

            for(Map<String, Object> map : maps) {
                Gson gson = new Gson();
                JsonElement jsonElement = gson.toJsonTree(map);
                RevocationDef revocationDef = gson.fromJson(jsonElement, RevocationDef.class);
                returnValue.add(revocationDef);
            }
        } catch(SQLException e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"DBQuery(findTargetDefList) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } catch(Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } finally {
            if(dbConn != null) {
                try {
                    dbConn.close();
                } catch(SQLException e) {
                    GDPLogger.error(SVRSDK_LOG_TITLE,"dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
                }
            }
        }

        return returnValue;
    }

    /**
     * Returns the row of credDefId with the highest TAG_INDEX, filling only REV_DEF_ID and
     * TAG_INDEX. With tag indexes 0, 1 and 2 stored, it returns the row at 2. On an exception the
     * pre-built empty RevocationDef is returned, as in findTargetDefOne.
     */
    @Override
    public RevocationDef findLastDefName(String credDefId) {
        RevocationDef returnValue = new RevocationDef();

        String qryFromat = " SELECT "
                + "     REV_DEF_ID "
                + "     , TAG_INDEX "
                + " FROM TB_ZKP_REVOCATION_DEF tzrd "
                + "  WHERE CREDENTIAL_DEF_ID = '%s' "
                + " ORDER BY TAG_INDEX DESC "
                + " LIMIT 1 ;";

        DbiConn dbConn = null;
        try {
            dbConn = DbiConn.newConn();
            String query = String.format(qryFromat
                    , escapeSql(credDefId)
            );
            GDPLogger.debug(this.SVRSDK_LOG_TITLE,"DBQuery(findLastDefName) : " + query);
            Map<String, Object> map = dbConn.resultToObject(query);

            Gson gson = new Gson();
            JsonElement jsonElement = gson.toJsonTree(map);
            returnValue = gson.fromJson(jsonElement, RevocationDef.class);
        } catch(SQLException e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"DBQuery(findLastDefName) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } catch(Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } finally {
            if(dbConn != null) {
                try {
                    dbConn.close();
                } catch(SQLException e) {
                    GDPLogger.error(SVRSDK_LOG_TITLE,"dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
                }
            }
        }

        return returnValue;
    }

    /**
     * Overwrites ISSUED_COUNT and IS_ISSUE_TARGET of one row from def and refreshes WORK_TIME. A
     * true result means the statement ran and committed, not that a row with that id existed.
     */
    @Override
    public boolean updateDef(RevocationDef def) {
        boolean returnValue = false;
        String qryFromat = " UPDATE TB_ZKP_REVOCATION_DEF "
                + " SET ISSUED_COUNT = %d "
                + "     , IS_ISSUE_TARGET = %b "
                + "     , WORK_TIME = CURRENT_TIMESTAMP() "
                + " WHERE REV_DEF_ID = '%s' ;";

        DbiConn dbConn = null;
        try {
            dbConn = DbiConn.newConn();
            // %d needs an integral count. %b prints true or false for a Boolean and false for
            // null, so a missing flag clears the target; a non-Boolean, non-null object would
            // print true.
            String query = String.format(qryFromat
                    , def.getIssuedCount()
                    , def.getIsIssueTarget()
                    , escapeSql(def.getRevDefId())
            );
            GDPLogger.debug(this.SVRSDK_LOG_TITLE,"DBQuery(updateDef) : " + query);
            dbConn.execute(query);
            dbConn.commit();
            returnValue = true;
        } catch(SQLException e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"DBQuery(updateDef) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } catch(Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } finally {
            if(dbConn != null) {
                try {
                    dbConn.close();
                } catch(SQLException e) {
                    GDPLogger.error(SVRSDK_LOG_TITLE,"dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
                }
            }
        }

        return returnValue;
    }

    /**
     * Sets ISSUED_COUNT, in one statement, to the number of TB_ZKP_REVOCATION_ENTRY rows with the
     * same REV_DEF_ID, whatever their state. With 10 entries of which 7 are issued it stores 10,
     * whereas updateDefIssuedCountByDefaultMode stores 7.
     */
    @Override
    public boolean updateDefIssuedCount(String revDefId) {
        boolean returnValue = false;
        String qryFromat = " UPDATE TB_ZKP_REVOCATION_DEF "
                + " SET ISSUED_COUNT = ( "
                + "         SELECT COUNT(*) "
                + "         FROM TB_ZKP_REVOCATION_ENTRY "
                + "         WHERE REV_DEF_ID = '%s' "
                + "     ) "
                + "     , WORK_TIME = CURRENT_TIMESTAMP() "
                + " WHERE REV_DEF_ID = '%s' ;";

        DbiConn dbConn = null;
        try {
            dbConn = DbiConn.newConn();
            // The id fills both the subquery filter and the outer WHERE, so both placeholders get
            // the same escaped value.
            String query = String.format(qryFromat
                    , escapeSql(revDefId)
                    , escapeSql(revDefId)
            );
            GDPLogger.debug(this.SVRSDK_LOG_TITLE,"DBQuery(updateDefIssuedCount) : " + query);
            dbConn.execute(query);
            dbConn.commit();
            returnValue = true;
        } catch(SQLException e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"DBQuery(updateDefIssuedCount) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } catch(Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } finally {
            if(dbConn != null) {
                try {
                    dbConn.close();
                } catch(SQLException e) {
                    GDPLogger.error(SVRSDK_LOG_TITLE,"dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
                }
            }
        }

        return returnValue;
    }

    /**
     * Adds one to the stored count inside the UPDATE itself, so the new value comes from the
     * database row rather than from a count read earlier in Java; a count of 41 becomes 42. An
     * unknown id updates no row yet still returns true.
     */
    @Override
    public boolean incDefIssuedCount(String revDefId) {
        boolean returnValue = false;
        String qryFromat = " UPDATE TB_ZKP_REVOCATION_DEF "
                + " SET ISSUED_COUNT = ISSUED_COUNT + 1 "
                + "     , WORK_TIME = CURRENT_TIMESTAMP() "
                + " WHERE REV_DEF_ID = '%s' ;";

        DbiConn dbConn = null;
        try {
            dbConn = DbiConn.newConn();
            String query = String.format(qryFromat
                    , escapeSql(revDefId)
                    , escapeSql(revDefId)
            );
            GDPLogger.debug(this.SVRSDK_LOG_TITLE,"DBQuery(incDefIssuedCount) : " + query);
            dbConn.execute(query);
            dbConn.commit();
            returnValue = true;
        } catch(SQLException e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"DBQuery(incDefIssuedCount) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } catch(Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } finally {
            if(dbConn != null) {
                try {
                    dbConn.close();
                } catch(SQLException e) {
                    GDPLogger.error(SVRSDK_LOG_TITLE,"dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
                }
            }
        }

        return returnValue;
    }

    /**
     * Removes the definition row. It issues no statement against TB_ZKP_REVOCATION_ENTRY, so entry
     * rows for that id are left as they are. Returns true whenever the statement commits, even if
     * no row matched.
     */
    @Override
    public boolean deleteDef(String revDefId) {
        boolean returnValue = false;
        String qryFromat = " DELETE FROM TB_ZKP_REVOCATION_DEF "
                + " WHERE REV_DEF_ID = '%s' ;";

        DbiConn dbConn = null;
        try {
            dbConn = DbiConn.newConn();
            String query = String.format(qryFromat
                    , escapeSql(revDefId)
            );
            GDPLogger.debug(this.SVRSDK_LOG_TITLE,"DBQuery(deleteDef) : " + query);
            dbConn.execute(query);
            dbConn.commit();
            returnValue = true;
        } catch(SQLException e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"DBQuery(deleteDef) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } catch(Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } finally {
            if(dbConn != null) {
                try {
                    dbConn.close();
                } catch(SQLException e) {
                    GDPLogger.error(SVRSDK_LOG_TITLE,"dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
                }
            }
        }

        return returnValue;
    }

    /**
     * Works like updateDefIssuedCount but counts only entries with IS_ISSUED = true. Entries not
     * yet issued therefore do not count toward the limit that findTargetDefOne and
     * findTargetDefList test with ISSUED_COUNT < maxCredNumber.
     */
    @Override
    public boolean updateDefIssuedCountByDefaultMode(String revDefId) {
        boolean returnValue = false;
        String qryFromat = " UPDATE TB_ZKP_REVOCATION_DEF "
                + " SET ISSUED_COUNT = ( "
                + "         SELECT COUNT(*) "
                + "         FROM TB_ZKP_REVOCATION_ENTRY "
                + "         WHERE REV_DEF_ID = '%s' "
                + "           AND IS_ISSUED = true "
                + "     ) "
                + "     , WORK_TIME = CURRENT_TIMESTAMP() "
                + " WHERE REV_DEF_ID = '%s' ;";

        DbiConn dbConn = null;
        try {
            dbConn = DbiConn.newConn();
            String query = String.format(qryFromat
                    , escapeSql(revDefId)
                    , escapeSql(revDefId)
            );
            GDPLogger.debug(this.SVRSDK_LOG_TITLE,"DBQuery(updateDefIssuedCountByDefaultMode) : " + query);
            dbConn.execute(query);
            dbConn.commit();
            returnValue = true;
        } catch(SQLException e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"DBQuery(updateDefIssuedCountByDefaultMode) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } catch(Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } finally {
            if(dbConn != null) {
                try {
                    dbConn.close();
                } catch(SQLException e) {
                    GDPLogger.error(SVRSDK_LOG_TITLE,"dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
                }
            }
        }

        return returnValue;
    }

    /**
     * Writes def's accumulator text into ACCUM and refreshes WORK_TIME, leaving other columns
     * untouched. findOne is the only read here that returns ACCUM, since it uses SELECT *.
     */
    @Override
    public boolean updateAccum(RevocationDef def) {
        boolean returnValue = false;
        String qryFromat = " UPDATE TB_ZKP_REVOCATION_DEF "
                + " SET ACCUM = '%s' "
                + ", WORK_TIME = CURRENT_TIMESTAMP() "
                + " WHERE REV_DEF_ID = '%s' ;";

        DbiConn dbConn = null;
        try {
            dbConn = DbiConn.newConn();
            // The accumulator is placed in a quoted literal, so it is escaped the same way as the
            // id.
            String query = String.format(qryFromat
                    , escapeSql(def.getAccum())
                    , escapeSql(def.getRevDefId())
            );
            GDPLogger.debug(this.SVRSDK_LOG_TITLE,"DBQuery(updateAccum) : " + query);
            dbConn.execute(query);
            dbConn.commit();
            returnValue = true;
        } catch(SQLException e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"DBQuery(updateAccum) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } catch(Exception e) {
            GDPLogger.error(SVRSDK_LOG_TITLE,"Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
        } finally {
            if(dbConn != null) {
                try {
                    dbConn.close();
                } catch(SQLException e) {
                    GDPLogger.error(SVRSDK_LOG_TITLE,"dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
                }
            }
        }

        return returnValue;
    }

}
