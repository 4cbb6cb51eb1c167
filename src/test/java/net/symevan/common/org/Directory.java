package net.symevan.common.org;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.symevan.common.database.DBBeanBase;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;
import net.symevan.common.util.ClassUtility;

/**
 * Test data: creates the shipped schema, empties every table, inserts a small directory and
 * reloads the "org" subsystem's cache.
 *
 * Orgs: O1 总部 (level L1, leader P1, tier 1) with children O2 技术部 (L2, role R1, leader P2) and
 * O3 财务部 (L2, no leader). Persons: P1 张三 (zhangsan, in O1, level PL1, role PR1, group PG1),
 * P2 李四 (lisi, in O2, level PL2, duty PD1, groups PG1, position PP1).
 * Apps: A1 办公 (top) with child A2 公文. Modules: M1 收文 and M2 发文 in A2, M3 报表 in A1; M1 is
 * granted to role PR1, M2 to duty PD1 and position PP1, M3 to group PG1 and to P1 directly. P1 has module property MP1 (of M1),
 * person module property PMP1, a desktop property and the single sign-on account SP1 of S1 邮件.
 */
public class Directory {

	/** crypt("secret", "ab") */
	public static final String SECRET_CRYPT = "abNANd1rDfiNc";

	public static void load() throws Exception {
		Connection c = new DBBeanBase("org").getConn();
		try {
			Statement st = c.createStatement();
			String schema = read("schema.sql");
			// Splitting on ";" requires that no statement or literal in schema.sql contains a
			// semicolon.
			for (String sql : schema.split(";")) {
				if (sql.trim().length() > 0) {
					st.execute(sql);
				}
			}
			// Every table the schema creates is emptied, so rows left by an earlier run cannot
			// clash with the fixed IDs below. Only tables written as "CREATE TABLE IF NOT EXISTS"
			// are found this way.
			Matcher m = Pattern.compile("CREATE TABLE IF NOT EXISTS (\\w+)").matcher(schema);
			while (m.find()) {
				st.execute("TRUNCATE " + m.group(1));
			}
			// Rows are inserted by column position. Each call must therefore give exactly as many
			// values as the table has columns, in column order.
			insert(c, "org_org_level", "L1", "集团", "1");
			insert(c, "org_org_level", "L2", "部门", "2");
			insert(c, "org_org_role", "R1", "管理部门");
			insert(c, "org_org", "O1", "总部", null, "P1", "HQ", "L1", 1, 1, "8000", "010-1000", "北京");
			insert(c, "org_org", "O2", "技术部", "O1", "P2", "Tech", "L2", 2, 2, "8100", "010-2000", "北京");
			insert(c, "org_org", "O3", "财务部", "O1", null, "Finance", "L2", 2, 3, "8200", "010-3000", "北京");
			insert(c, "org_org_org_role", "O2", "R1");
			// P1's password is stored in crypt form, so checking it with "secret" succeeds. P2
			// stores "plain" as it is.
			insert(c, "org_person", "P1", "张三", 1, "zhangsan", SECRET_CRYPT, "zs@example.org", "13800000001",
					"8001", null, "8001", "PL1", null, null, null);
			insert(c, "org_person", "P2", "李四", 2, "lisi", "plain", "ls@example.org", "13800000002",
					"8002", null, "8002", "PL2", null, null, null);
			insert(c, "org_person_org", "P1", "O1");
			insert(c, "org_person_org", "P2", "O2");
			insert(c, "org_person_level", "PL1", "高级", "1");
			insert(c, "org_person_level", "PL2", "普通", "2");
			insert(c, "org_person_role", "PR1", "管理员");
			insert(c, "org_person_person_role", "P1", "PR1");
			insert(c, "org_person_duty", "PD1", "经理", "1");
			insert(c, "org_person_person_duty", "P2", "PD1");
			insert(c, "org_person_group", "PG1", "工会");
			insert(c, "org_person_person_group", "P1", "PG1");
			insert(c, "org_person_person_group", "P2", "PG1");
			insert(c, "org_person_position", "PP1", "会计");
			insert(c, "org_person_person_position", "P2", "PP1");
			insert(c, "org_app", "A1", "办公", "office", "Office", 1, 1, null);
			insert(c, "org_app", "A2", "公文", "document", "Documents", 2, 2, "A1");
			// Each module row has the same number of values, with the nulls and zeros filling
			// columns these tests never read.
			insert(c, "org_module", "M1", "收文", "receive", "/doc/receive", 1, null, null, 1.0, 1.0, 0, null, 0, null);
			insert(c, "org_module", "M2", "发文", "send", "/doc/send", 2, null, null, 1.0, 1.0, 0, null, 0, null);
			insert(c, "org_module", "M3", "报表", "report", "/report", 3, null, null, 1.0, 1.0, 0, null, 0, null);
			insert(c, "org_module_app", "M1", "A2");
			insert(c, "org_module_app", "M2", "A2");
			insert(c, "org_module_app", "M3", "A1");
			insert(c, "org_module_person_role", "M1", "PR1");
			insert(c, "org_module_person_duty", "M2", "PD1");
			insert(c, "org_module_person", "M3", "P1");
			insert(c, "org_module_person_group", "M3", "PG1");
			insert(c, "org_module_person_position", "M2", "PP1");
			insert(c, "org_module_property", "MP1", "M1", "P1", 300, 400, 10, 20);
			// One fixed timestamp is used for both time columns, so results do not depend on when
			// the test runs.
			Timestamp created = Timestamp.valueOf("2021-03-05 14:30:15");
			insert(c, "org_person_module_property", "PMP1", "/doc", 1, 1, "收文箱", "M1", "P1", null, "window", null,
					"/doc/receive", null, null, null, null, created, created);
			insert(c, "org_desktop_property", "P1", "black", "white", "W1", "M1", "T1", null, null, null, null, "center");
			insert(c, "org_sso", "S1", "邮件", 30, "/logout", "POST", "/login", null);
			insert(c, "org_sso_person", "SP1", "P1", "S1", "zs", "mail-pw", created, created);
		} finally {
			c.close();
		}
		// The cache is reloaded only after every row is in and the connection is closed. Otherwise
		// managers could still answer from data cached before this load.
		DbSubSystemCacheManager.getInstance("org").reloadAll();
	}

	/**
	 * This builds "INSERT INTO table VALUES (?,?,…)" with one placeholder for each value. The
	 * table name goes into the SQL text as it is, while the values are bound.
	 */
	public static void insert(Connection c, String table, Object... values) throws Exception {
		StringBuffer sql = new StringBuffer("INSERT INTO " + table + " VALUES (");
		for (int i = 0; i < values.length; i++) {
			sql.append(i == 0 ? "?" : ",?");
		}
		PreparedStatement ps = c.prepareStatement(sql.append(")").toString());
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		ps.executeUpdate();
		ps.close();
	}

	private static String read(String resource) throws Exception {
		InputStream in = ClassUtility.loadResource(resource);
		try {
			// With \\A as the delimiter, next() returns the whole stream at once. An empty
			// resource makes it throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
