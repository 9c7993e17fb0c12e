/*
 * MariaDB implementation of the revocation-entry mapper: it reads, inserts, updates and deletes
 * rows of TB_ZKP_REVOCATION_ENTRY, keyed by REV_DEF_ID plus REV_INDEX or by UUID. Every method
 * opens its own DbiConn, fills a SQL template with String.format after passing string arguments
 * through escapeSql, runs it, and closes the connection in a finally block. Failures are logged
 * and swallowed, so callers only see an empty list, null or false. Insert methods derive REV_INDEX
 * inside the SQL, and insertNewRovcationEntry2 re-reads its new row through findOneByUuid after
 * committing.
 */
package com.dalleria.omnione.sdk_server_core.database.mapper.maria;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dalleria.omnione.core.util.GDPLogger;
import com.dalleria.omnione.core.zkp.util.gson.ZkpGsonWrapper;
import com.dalleria.omnione.sdk_server_core.database.dbi.DbiConn;
import com.dalleria.omnione.sdk_server_core.database.mapper.RevocationEntryMapper;
import com.dalleria.omnione.sdk_server_core.database.repository.RevocationEntry;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * TB_ZKP_REVOCATION_ENTRY 관련 쿼리 조작 클래스(MariaDB).
 */
public class MariaRevocationEntry extends RevocationEntryMapper {

	/**
	 * 서버SDK 로그 title 용도
	 */
	private final String SVRSDK_LOG_TITLE = "SVRSDK";

	/**
	 * Escapes backslashes and single quotes so the value stays inside a quoted SQL literal.
	 */
	private static String escapeSql(String value) {
		// A null argument comes back as null, and String.format then prints it as the four letters
		// null inside the quotes rather than as SQL NULL.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes, so O'B\x becomes O''B\\x.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Returns the entries of one revocation definition whose IS_ISSUED matches the flag; the
	 * primitive boolean is formatted by %b as true or false, which MariaDB reads as 1 or 0.
	 */
	@Override
	public List<RevocationEntry> findAllByRevDefIdAndIsIsIssued(String revDefId, boolean isIssued) {
		String qryFromat = " SELECT * "
				+ " FROM TB_ZKP_REVOCATION_ENTRY "
				+ " WHERE REV_DEF_ID = '%s' "
				+ " AND IS_ISSUED = %b ;";

		// Returned whatever happens: empty if the connection or query fails, and partly filled if
		// a later row fails to convert.
		List<RevocationEntry> returnValue = new ArrayList<RevocationEntry>();

		DbiConn dbConn = null;
		try {
			// The connection is local to this call and is never shared with other methods.
			dbConn = DbiConn.newConn();

			String query = String.format(qryFromat, escapeSql(revDefId), isIssued);

			GDPLogger.debug(SVRSDK_LOG_TITLE, "DBQuery(findAllByRevDefIdAndIsIsIssued) : " + query);

			List<Map<String, Object>> result = dbConn.resultToArray(query);
			for (Map<String, Object> map : result) {
				// Each row map is turned into a JSON tree and bound to RevocationEntry by Gson, so
				// the row keys must match the names Gson uses for RevocationEntry's fields.
				Gson gson = new Gson();
				JsonElement jsonElement = gson.toJsonTree(map);
				RevocationEntry revocationDef = gson.fromJson(jsonElement, RevocationEntry.class);
				returnValue.add(revocationDef);
			}

		} catch (SQLException e) {
			// The exception is logged and not rethrown, so callers cannot tell a failed query from
			// a definition with no entries.
			GDPLogger.error(SVRSDK_LOG_TITLE, "DBQuery(findAllByRevDefIdAndIsIsIssued) SQLException: {}",
					ZkpGsonWrapper.getGson().toJson(e), e);
		} catch (Exception e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} finally {
			// dbConn stays null when newConn itself throws, and the check keeps close from being
			// called on it.
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					GDPLogger.error(SVRSDK_LOG_TITLE, "dbConn.close() SQLException: {}",
							ZkpGsonWrapper.getGson().toJson(e), e);
				}
			}
		}
		return returnValue;
	}

	/**
	 * Same as the filtered lookup but without any IS_ISSUED condition, so issued, unissued and
	 * revoked entries of the definition all come back.
	 */
	@Override
	public List<RevocationEntry> findAllByRevDefId(String revDefId) {
		String qryFromat = " SELECT * "
				+ " FROM TB_ZKP_REVOCATION_ENTRY "
				+ " WHERE REV_DEF_ID = '%s' ;";

		List<RevocationEntry> returnValue = new ArrayList<RevocationEntry>();

		DbiConn dbConn = null;
		try {
			dbConn = DbiConn.newConn();

			String query = String.format(qryFromat, escapeSql(revDefId));

			GDPLogger.debug(SVRSDK_LOG_TITLE, "DBQuery(findAllByRevDefId) : " + query);

			List<Map<String, Object>> result = dbConn.resultToArray(query);
			for (Map<String, Object> map : result) {
				Gson gson = new Gson();
				JsonElement jsonElement = gson.toJsonTree(map);
				RevocationEntry revocationDef = gson.fromJson(jsonElement, RevocationEntry.class);
				returnValue.add(revocationDef);
			}

		} catch (SQLException e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "DBQuery(findAllByRevDefId) SQLException: {}",
					ZkpGsonWrapper.getGson().toJson(e), e);
		} catch (Exception e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					GDPLogger.error(SVRSDK_LOG_TITLE, "dbConn.close() SQLException: {}",
							ZkpGsonWrapper.getGson().toJson(e), e);
				}
			}
		}
		return returnValue;
	}

	/**
	 * Looks up a single entry by UUID, naming the eight columns explicitly instead of using SELECT
	 * *.
	 */
	@Override
	public RevocationEntry findOneByUuid(String uuid) {
		
		String qryFromat = " SELECT "
				+ "     REV_DEF_ID "
				+ "     , REV_INDEX"
				+ "     , IS_ISSUED"
				+ "     , IS_REVOKED"
				+ "     , UUID"
				+ "     , TAIL"
				+ "     , ISSUED_TIME"
				+ "     , WORK_TIME "
				+ " FROM TB_ZKP_REVOCATION_ENTRY "
				+ " WHERE UUID = '%s' ;";

		// Stays null when the lookup or the conversion fails.
		RevocationEntry returnValue = null;

		DbiConn dbConn = null;
		try {
			dbConn = DbiConn.newConn();

			String query = String.format(qryFromat, escapeSql(uuid));

			GDPLogger.debug(SVRSDK_LOG_TITLE, "DBQuery(findOneByUuid) : " + query);

			// When several rows share the UUID, which one comes back is decided by resultToObject.
			Map<String, Object> result = dbConn.resultToObject(query);
			Gson gson = new Gson();
			// If result is null, toJsonTree gives JsonNull and fromJson then returns null, so a
			// missing row leads to a null return.
			JsonElement jsonElement = gson.toJsonTree(result);
			returnValue = gson.fromJson(jsonElement, RevocationEntry.class);

		} catch (SQLException e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "DBQuery(findOneByUuid) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} catch (Exception e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					GDPLogger.error(SVRSDK_LOG_TITLE, "dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
				}
			}
		}
		return returnValue;
	}

	/**
	 * Appends an unissued, unrevoked entry with no tail. INSERT ... SELECT over an aggregate
	 * always yields exactly one row, so with no prior entries COALESCE gives 0 + 1 = 1. With
	 * existing indexes 1, 2 and 3, the new index is 4. Rows whose UUID is null are left out of the
	 * MAX.
	 */
	@Override
	public boolean insertNewRovcationEntry(RevocationEntry revocationEntry) {
		String qryFormat = " INSERT INTO TB_ZKP_REVOCATION_ENTRY ( "
				+ "     REV_DEF_ID "
				+ "     , REV_INDEX"
				+ "     , IS_ISSUED"
				+ "     , IS_REVOKED"
				+ "     , UUID"
				+ "     , TAIL"
				+ "     , ISSUED_TIME"
				+ "     , WORK_TIME "
				+ " ) SELECT"
				+ "     '%s'"
				+ "     , COALESCE(MAX(REV_INDEX), 0) + 1"
				+ "     , 0"
				+ "     , 0"
				+ "     , '%s'"
				+ "     , NULL"
				+ "     , CURRENT_TIMESTAMP()"
				+ "     , CURRENT_TIMESTAMP() "
				+ " FROM TB_ZKP_REVOCATION_ENTRY "
				+ " WHERE REV_DEF_ID= '%s'"
				+ "     AND UUID IS NOT NULL ;";

		boolean returnValue = false;
		DbiConn dbConn = null;
		try {
			dbConn = DbiConn.newConn();

			// revDefId fills both the inserted REV_DEF_ID and the WHERE filter, so the index is
			// counted within the same definition.
			String query = String.format(qryFormat, escapeSql(revocationEntry.getRevDefId()), escapeSql(revocationEntry.getUuid()), escapeSql(revocationEntry.getRevDefId()));

			GDPLogger.debug(SVRSDK_LOG_TITLE, "DBQuery(insertNewRovcationEntry) : " + query);

			dbConn.execute(query);
			// Commit follows execute, so the row is committed before the finally block closes the
			// connection.
			dbConn.commit();

			// Reached only when both execute and commit succeed; any exception leaves false.
			returnValue = true;
		} catch (SQLException e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "DBQuery(insertNewRovcationEntry) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} catch (Exception e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					GDPLogger.error(SVRSDK_LOG_TITLE, "dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
				}
			}
		}
		return returnValue;
	}

	/**
	 * Like insertNewRovcationEntry, it numbers the entry as MAX(REV_INDEX) + 1 within the
	 * definition. Here the caller supplies IS_ISSUED and TAIL, while IS_REVOKED stays 0.
	 */
	@Override
	public boolean insertNewRevocationEntryByDefaultMode(RevocationEntry revocationEntry) {
		String qryFormat = " INSERT INTO TB_ZKP_REVOCATION_ENTRY ( "
				+ "     REV_DEF_ID "
				+ "     , REV_INDEX "
				+ "     , IS_ISSUED "
				+ "     , IS_REVOKED"
				+ "     , UUID "
				+ "     , TAIL "
				+ "     , ISSUED_TIME "
				+ "     , WORK_TIME "
				+ "  ) SELECT"
				+ "     '%s'"
				+ "     , COALESCE(MAX(REV_INDEX), 0) + 1"
				+ "     , %s"
				+ "     , 0"
				+ "     , '%s'"
				+ "     , '%s'"
				+ "     , CURRENT_TIMESTAMP()"
				+ "     , CURRENT_TIMESTAMP() "
				+ " FROM TB_ZKP_REVOCATION_ENTRY "
				+ " WHERE REV_DEF_ID= '%s'"
				+ "     AND uuid IS NOT NULL ;";

		boolean returnValue = false;
		DbiConn dbConn = null;
		try {
			dbConn = DbiConn.newConn();

			// The issued value goes through %s unquoted, so the column receives the text of its
			// string form. A null tail is written as the quoted text null.
			String query = String.format(qryFormat, escapeSql(revocationEntry.getRevDefId()), revocationEntry.getIsIssued(), escapeSql(revocationEntry.getUuid()), escapeSql(revocationEntry.getTail()), escapeSql(revocationEntry.getRevDefId()));

			GDPLogger.debug(SVRSDK_LOG_TITLE, "DBQuery(insertNewRevocationEntryByDefaultMode) : " + query);

			dbConn.execute(query);
			dbConn.commit();

			returnValue = true;

		} catch (SQLException e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "DBQuery(insertNewRevocationEntryByDefaultMode) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} catch (Exception e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					GDPLogger.error(SVRSDK_LOG_TITLE, "dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
				}
			}
		}
		return returnValue;
	}

	/**
	 * Assigns the new UUID to one revocation definition of the credential and returns the stored
	 * entry. The definition must be an issue target with ISSUED_COUNT below maxCred, and REV_INDEX
	 * is ISSUED_COUNT + 1.
	 */
	@Override
	public RevocationEntry insertNewRovcationEntry2(String uuid, String credDefId, int maxCred) {
		// The least-used definition wins and TAG_INDEX breaks ties. With maxCred 10, definition A
		// at count 5 and definition B at count 3, B is chosen and the entry gets index 4. A
		// definition at count 9 can still be picked and gives index 10.
		String qryFormat = " INSERT INTO TB_ZKP_REVOCATION_ENTRY ( "
				+ "     REV_DEF_ID "
				+ "     , REV_INDEX "
				+ "     , IS_ISSUED "
				+ "     , IS_REVOKED"
				+ "     , UUID "
				+ "     , TAIL "
				+ "     , ISSUED_TIME "
				+ "     , WORK_TIME "
				+ "  ) "
				+ "  SELECT"
				+ "     REV_DEF_ID"
				+ "     , ISSUED_COUNT + 1"
				+ "     , 0"
				+ "     , 0"
				+ "     , '%s'"
				+ "     , NULL "
				+ "     , CURRENT_TIMESTAMP()"
				+ "     , CURRENT_TIMESTAMP() "
				+ " FROM TB_ZKP_REVOCATION_DEF "
				+ " WHERE IS_ISSUE_TARGET = 1 "
				+ "     AND CREDENTIAL_DEF_ID = '%s' "
				+ "     AND ISSUED_COUNT < %d "
				+ " ORDER BY ISSUED_COUNT ASC, TAG_INDEX ASC "
				+ "  LIMIT 1 ;";

		RevocationEntry returnValue = null;

		DbiConn dbConn = null;
		try {
			dbConn = DbiConn.newConn();

			String query = String.format(qryFormat, escapeSql(uuid), escapeSql(credDefId), maxCred);

			GDPLogger.debug(SVRSDK_LOG_TITLE, "DBQuery(insertNewRovcationEntry2) : " + query);

			// When no definition qualifies, the statement inserts zero rows without an error, and
			// the read below finds nothing. ISSUED_COUNT on the chosen definition is not changed
			// here.
			dbConn.execute(query);
			dbConn.commit();
			// the inserted entry with its index; null when no definition row matched
			returnValue = findOneByUuid(uuid);
		} catch (SQLException e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "DBQuery(insertNewRovcationEntry2) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} catch (Exception e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					GDPLogger.error(SVRSDK_LOG_TITLE, "dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
				}
			}
		}
		return returnValue;
	}

	/**
	 * Overwrites the issued flag, revoked flag and tail of the entry identified by REV_DEF_ID and
	 * REV_INDEX, and stamps WORK_TIME with the current time.
	 */
	@Override
	public boolean updateRevocationEntry(RevocationEntry revocationEntry) {
		String qryFromat = " UPDATE TB_ZKP_REVOCATION_ENTRY "
				+ " SET IS_ISSUED = %b"
				+ "     , IS_REVOKED = %b"
				+ "     , TAIL = '%s'"
				+ "     , WORK_TIME = CURRENT_TIMESTAMP() "
				+ " WHERE REV_DEF_ID = '%s' "
				+ "     AND REV_INDEX = %d ;";

		boolean returnValue = false;
		
		DbiConn dbConn = null;
		try {
			dbConn = DbiConn.newConn();

			// A null tail reaches the SQL as the quoted text null, not as NULL.
			String query = String.format(qryFromat, revocationEntry.getIsIssued(), revocationEntry.getIsRevoked(), escapeSql(revocationEntry.getTail()), escapeSql(revocationEntry.getRevDefId()), revocationEntry.getRevIndex());

			GDPLogger.debug(SVRSDK_LOG_TITLE, "DBQuery(updateRevocationEntry) : " + query);

			dbConn.execute(query);
			dbConn.commit();

			// The affected-row count is not checked, so an update that matches no entry still
			// returns true.
			returnValue = true;
		} catch (SQLException e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "DBQuery(updateRevocationEntry) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} catch (Exception e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					GDPLogger.error(SVRSDK_LOG_TITLE, "dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
				}
			}
		}
		return returnValue;
	}

	/**
	 * Changes only IS_ISSUED and WORK_TIME of the entry keyed by REV_DEF_ID and REV_INDEX, leaving
	 * the revoked flag and tail as they are.
	 */
	@Override
	public boolean updateIsIssued(RevocationEntry revocationEntry) {
		
		String qryFromat = " UPDATE TB_ZKP_REVOCATION_ENTRY "
				+ " SET IS_ISSUED = %b "
				+ "     , WORK_TIME =CURRENT_TIMESTAMP() "
				+ " WHERE REV_DEF_ID = '%s' "
				+ "     AND REV_INDEX = %d ;";

		boolean returnValue = false;
		DbiConn dbConn = null;
		try {
			dbConn = DbiConn.newConn();

			String query = String.format(qryFromat, revocationEntry.getIsIssued(), escapeSql(revocationEntry.getRevDefId()), revocationEntry.getRevIndex());

			GDPLogger.debug(SVRSDK_LOG_TITLE, "DBQuery(updateIsIssued) : " + query);

			dbConn.execute(query);
			dbConn.commit();

			returnValue = true;
		} catch (SQLException e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "DBQuery(updateIsIssued) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} catch (Exception e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					GDPLogger.error(SVRSDK_LOG_TITLE, "dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
				}
			}
		}
		return returnValue;
	}

	/**
	 * Changes only IS_REVOKED and WORK_TIME of the keyed entry. As in the other updates, matching
	 * no row still returns true.
	 */
	@Override
	public boolean updateIsRevoked(RevocationEntry revocationEntry) {
		
		String qryFromat = " UPDATE TB_ZKP_REVOCATION_ENTRY "
				+ " SET IS_REVOKED = %b "
				+ "     , WORK_TIME =CURRENT_TIMESTAMP() "
				+ " WHERE REV_DEF_ID = '%s' "
				+ "     AND REV_INDEX = %d ;";

		boolean returnValue = false;
		DbiConn dbConn = null;
		try {
			dbConn = DbiConn.newConn();

			String query = String.format(qryFromat, revocationEntry.getIsRevoked(), escapeSql(revocationEntry.getRevDefId()), revocationEntry.getRevIndex());

			GDPLogger.debug(SVRSDK_LOG_TITLE, "DBQuery(updateIsRevoked) : " + query);

			dbConn.execute(query);
			dbConn.commit();

			returnValue = true;
		} catch (SQLException e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "DBQuery(updateIsRevoked) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} catch (Exception e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					GDPLogger.error(SVRSDK_LOG_TITLE, "dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
				}
			}
		}
		return returnValue;
	}

	/**
	 * Writes a new UUID onto the keyed entry. A null UUID becomes the quoted text null, and the
	 * insert methods count that as non-null when taking MAX(REV_INDEX).
	 */
	@Override
	public boolean updateUuid(RevocationEntry revocationEntry) {
		String qryFromat = " UPDATE TB_ZKP_REVOCATION_ENTRY "
				+ " SET UUID = '%s' "
				+ "     , WORK_TIME =CURRENT_TIMESTAMP() "
				+ " WHERE REV_DEF_ID = '%s' "
				+ "     AND REV_INDEX = %d ;";

		boolean returnValue = false;
		
		DbiConn dbConn = null;
		try {
			dbConn = DbiConn.newConn();
			String query = String.format(qryFromat, escapeSql(revocationEntry.getUuid()), escapeSql(revocationEntry.getRevDefId()), revocationEntry.getRevIndex());

			GDPLogger.debug(SVRSDK_LOG_TITLE, "DBQuery(updateUuid) : " + query);

			dbConn.execute(query);
			dbConn.commit();

			returnValue = true;
		} catch (SQLException e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "DBQuery(updateUuid) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
			
		} catch (Exception e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					GDPLogger.error(SVRSDK_LOG_TITLE, "dbConn.close() SQLException: {}",
							ZkpGsonWrapper.getGson().toJson(e), e);
				}
			}
		}
		return returnValue;
	}

	/**
	 * Removes the single entry keyed by REV_DEF_ID and REV_INDEX. Later inserts take MAX over the
	 * remaining rows, so deleting the highest index lets that index be issued again.
	 */
	@Override
	public boolean deleteRevocationEntry(RevocationEntry revocationEntry) {
		String qryFromat = " DELETE FROM TB_ZKP_REVOCATION_ENTRY "
				+ " WHERE REV_DEF_ID = '%s' "
				+ "     AND REV_INDEX = %d ;";

		boolean returnValue = false;
		DbiConn dbConn = null;
		try {
			dbConn = DbiConn.newConn();

			String query = String.format(qryFromat, escapeSql(revocationEntry.getRevDefId()), revocationEntry.getRevIndex());

			GDPLogger.debug(SVRSDK_LOG_TITLE, "DBQuery(deleteRevocationEntry) : " + query);

			dbConn.execute(query);
			dbConn.commit();

			returnValue = true;
		} catch (SQLException e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "DBQuery(deleteRevocationEntry) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} catch (Exception e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					GDPLogger.error(SVRSDK_LOG_TITLE, "dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
				}
			}
		}
		return returnValue;
	}

	/**
	 * Removes every entry of the definition at once. Afterwards the next insert for that
	 * definition starts again at index 1.
	 */
	@Override
	public boolean deleteByRevDefId(String revDefId) {
		String qryFromat = " DELETE FROM TB_ZKP_REVOCATION_ENTRY "
				+ " WHERE REV_DEF_ID = '%s' ;";

		boolean returnValue = false;
		
		DbiConn dbConn = null;
		try {
			dbConn = DbiConn.newConn();

			String query = String.format(qryFromat, escapeSql(revDefId));

			GDPLogger.debug(SVRSDK_LOG_TITLE, "DBQuery(deleteByRevDefId) : " + query);

			dbConn.execute(query);
			dbConn.commit();

			// True means the statement ran and was committed, even when it deleted no rows.
			returnValue = true;
		} catch (SQLException e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "DBQuery(deleteByRevDefId) SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} catch (Exception e) {
			GDPLogger.error(SVRSDK_LOG_TITLE, "Exception : {}", ZkpGsonWrapper.getGson().toJson(e), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					GDPLogger.error(SVRSDK_LOG_TITLE, "dbConn.close() SQLException: {}", ZkpGsonWrapper.getGson().toJson(e), e);
				}
			}
		}
		return returnValue;
	}
}
