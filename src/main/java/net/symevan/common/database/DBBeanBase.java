/*
 * Opens a JDBC connection for one subsystem through DriverManager, with keys built from the
 * subsystem id. For id hr it reads hr.db.url, hr.db.user and hr.db.password from CommonConfig,
 * where system properties override the file.
 */
package net.symevan.common.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import net.symevan.common.CommonConfig;

/**
 * 取得子系统的数据库连接。连接参数读自公共配置的
 * &lt;subSystemId&gt;.db.url、&lt;subSystemId&gt;.db.user和&lt;subSystemId&gt;.db.password。
 */
public class DBBeanBase {

	private String subSystemId;

	public DBBeanBase(String subSystemId) {
		this.subSystemId = subSystemId;
	}

	/**
	 * 打开一个新连接，由调用者关闭。
	 * @throws IllegalStateException 连接失败时
	 */
	public Connection getConn() {
		try {
			// The settings are read on every call, and each call opens a separate connection with
			// the current values.
			return DriverManager.getConnection(CommonConfig.getValue(subSystemId + ".db.url"),
					CommonConfig.getValue(subSystemId + ".db.user"),
					CommonConfig.getValue(subSystemId + ".db.password"));
		} catch (SQLException ex) {
			throw new IllegalStateException("Can't connect to the database of " + subSystemId, ex);
		}
	}
}
