/*
 * Runs SQL for one subsystem over a single connection that the first execute opens through
 * DBBeanBase. Each statement it creates stays open in statements until close, which closes those
 * statements and then the connection. queryResult keeps only the result set of the latest execute.
 */
package net.symevan.common.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;

/**
 * 在一个连接上执行查询，close时释放连接和所有语句。
 */
public class DBAgent {

	protected static Log log = LogFactory.getLog("common", DBAgent.class);

	private String subSystemId;

	private Connection conn;

	private List<Statement> statements = new ArrayList<Statement>();

	private ResultSet queryResult;

	public DBAgent(String subSystemId) {
		this.subSystemId = subSystemId;
	}

	/**
	 * 执行SQL语句。
	 * @return 1 有结果集可读；0 语句已执行但没有结果集；-1 执行失败
	 */
	public int execute(String sql) {
		// Cleared first so that a failed or non-query execute never leaves an older result set
		// visible.
		queryResult = null;
		try {
			if (conn == null) {
				// A connect failure arrives as DBBeanBase's IllegalStateException, not as
				// SQLException, so it propagates instead of yielding -1.
				conn = new DBBeanBase(subSystemId).getConn();
			}
			Statement statement = conn.createStatement();
			// Recorded before executing, so close also closes a statement whose SQL fails.
			statements.add(statement);
			if (statement.execute(sql)) {
				queryResult = statement.getResultSet();
				return 1;
			}
			return 0;
		} catch (SQLException ex) {
			log.error(sql, ex);
			return -1;
		}
	}

	/**
	 * @return 最近一次execute的结果集，没有时为null
	 */
	public ResultSet getQueryResult() {
		return queryResult;
	}

	/**
	 * After a clean close conn is null, so the agent can be used again and the next execute opens
	 * a new connection.
	 */
	public void close() {
		try {
			for (Statement statement : statements) {
				statement.close();
			}
			statements.clear();
			if (conn != null) {
				conn.close();
				conn = null;
			}
		} catch (SQLException ex) {
			log.error("", ex);
		}
	}
}
