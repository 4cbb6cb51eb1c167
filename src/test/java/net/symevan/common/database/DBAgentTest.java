/*
 * Checks DBAgent against the "org" database: a good query returns 1 and exposes its rows, a
 * failing one returns -1 and leaves no result.
 */
package net.symevan.common.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class DBAgentTest {

	@Test
	void queryThatRunsGivesItsRowsAndOneThatFailsGivesNoResult() throws Exception {
		DBAgent db = new DBAgent("org");
		try {
			// Two rows sorted by the first column, so the first is "a".
			assertEquals(1, db.execute("SELECT 'a' AS x UNION ALL SELECT 'b' ORDER BY 1"));
			ResultSet rs = db.getQueryResult();
			assertTrue(rs.next());
			assertEquals("a", rs.getString("x"));
			assertTrue(rs.next());

			assertEquals(-1, db.execute("SELECT * FROM no_such_table"));
			assertNull(db.getQueryResult());
			// the agent stays usable after a failed statement
			assertEquals(1, db.execute("SELECT 1"));
		} finally {
			// Closed in finally so the connection is released even if an assertion fails.
			db.close();
		}
	}
}
