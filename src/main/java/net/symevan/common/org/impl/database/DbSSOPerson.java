/*
 * Holds one link between a person and an SSO entry, read from and written back to a table whose
 * SQL and column names come from the subsystem's "SSOPerson" query and its "basic" clause. The
 * protected constructor loads the row at once through loadFromDb and loadBasic. After that,
 * setters change fields, update() marks the object dirty, and commit(Connection) replaces the row
 * by deleting it and then inserting it again. After a successful commit, the cached person gains
 * the SSO id, and this object is cached under ssoId + personId.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import net.symevan.common.cache.CacheSizes;
import net.symevan.common.cache.Cacheable;
import net.symevan.common.database.DBAgent;
import net.symevan.common.database.DBBeanBase;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.SSONotFoundException;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;

/**
 * SSO 人员对象
 */
public class DbSSOPerson implements Cacheable, Serializable {

	// 创建一个日志记录器
	protected static Log log = LogFactory.getLog("org", DbSSOPerson.class);

	/**
	 * Status values: NORMAL makes commit do nothing, UPDATE makes it delete and reinsert the row,
	 * and DELETE makes it only delete the row.
	 */
	public static final String DELETE = "DELETE";

	public static final String UPDATE = "UPDATE";

	public static final String NORMAL = "NORMAL";

	public static final String PUBLIC = "public";

	/**
	 * Row id of the link itself, written as the first insert column and kept apart from personId
	 * and ssoId.
	 */
	private String Id;

	private String subSystemId;

	private transient OrgConfig config;

	/**
	 * 状态
	 */
	private String status = NORMAL;

	private String ssoId;

	private String personId;

	private String password;

	/**
	 * 获取系统配置信息
	 */
	private OrgConfig getConfig() {

		// The config field is transient, so it is null after deserialization; it is fetched again
		// here from subSystemId on first use.
		if (config == null)
			config = OrgConfig.getInstance(subSystemId);
		return config;
	}

	/**
	 * Makes the subsystem id end in "org": null becomes "org", "hr" becomes "hrorg", and "hrorg"
	 * stays as it is. Nothing is loaded, so fields come only from the setters.
	 */
	public DbSSOPerson(String subSystemId) {
		if (subSystemId == null)
			subSystemId = "org";
		else if (!subSystemId.endsWith("org"))
			subSystemId = subSystemId + "org";

		this.subSystemId = subSystemId;
		config = OrgConfig.getInstance(subSystemId);
	}

	protected DbSSOPerson(String personId, String ssoId, String subSystemId)
			throws SSONotFoundException {

		config = OrgConfig.getInstance(subSystemId);

		// A null or empty person id fails before any database access.
		if (personId == null || personId.equals("")) {
			throw new SSONotFoundException();
		}

		if (subSystemId == null)
			subSystemId = "org";
		else if (!subSystemId.endsWith("org"))
			subSystemId = subSystemId + "org";

		this.personId = personId;
		this.ssoId = ssoId;
		this.subSystemId = subSystemId;

		loadFromDb();
	}

	/**
	 * 从数据库读取 SSO 人员信息
	 * 
	 * @throws SSONotFoundException
	 */
	private void loadFromDb() throws SSONotFoundException {
		// Each load opens its own DBAgent and closes it in finally, whatever the outcome.
		DBAgent db = new DBAgent(subSystemId);
		try {
			// 读基本信息
			loadBasic(db);
		} catch (Exception e) {
			// Any failure, including a missing query configuration or an SQL error, surfaces as
			// SSONotFoundException. A query that returns no row is not a failure and leaves the
			// fields as the constructor set them.
			throw new SSONotFoundException("DbSSOPerson " + personId
					+ " not found.");
		} finally {
			db.close();
		}
	}

	/**
	 * Only marks the object dirty; nothing is written until commit runs.
	 */
	public void update() {
		status = UPDATE;
	}

	/**
	 * 提交属性变更
	 * 
	 * @throws PersonNotFoundException
	 */
	public void commit(Connection cc) throws PersonNotFoundException, SQLException {
		// A NORMAL object writes nothing and leaves the cache unchanged.
		if (status.equals(NORMAL))
			return;

		// 提交属性
		Connection innerc = null;
		// Without a caller connection, a private one is opened here and is committed and closed
		// here. A caller's connection is only switched to manual commit and stays the caller's to
		// commit and close.
		if (cc == null) {
			DBBeanBase db = new DBBeanBase(subSystemId);
			innerc = db.getConn();
		} else {
			innerc = cc;
		}
		try {
			innerc.setAutoCommit(false);
			// The delete also clears this person's rows whose SSO column is null; the insert then
			// writes all seven fields.
			deleteSSO(innerc);
			if (!status.equals(DELETE))
				insertSSO(innerc);
			if (cc == null) {
				innerc.commit();
				innerc.close();
			}
			// Status returns to NORMAL only on success, so a failed commit can be retried with the
			// same state.
			status = NORMAL;
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				if (cc == null) { // a connection of the caller is the caller's to roll back
					innerc.rollback();
					innerc.close();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			// The original exception is rethrown, so the cache update below runs only after the
			// SQL succeeded.
			throw e;
		}

		// 缓存处理
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		// This runs even when the caller's connection has not been committed yet. The key joins
		// the two ids, so ssoId "s1" and personId "p9" give "s1p9".
		DbPerson person = (DbPerson) cacheManager.getPersonByID(personId);
		person.addSSO(ssoId);

		cacheManager.getSSOPersonCache().put(ssoId + personId, this);

	}

	/**
	 * 从数据库读取用户基本信息
	 * 
	 * @param db
	 * @throws Exception
	 */
	private void loadBasic(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;

		// 获取SSOuser的SQL语句
		query = this.getConfig().getQuery("SSOPerson");

		// 没有找到查询配置
		if (query == null) {
			log
					.error("The SSOPerson-query-sql is null, please specify it!");
			throw new SSONotFoundException();
		}

		sqlClause = query.getSqlClause("basic");

		// 没有SQL语句
		if (sqlClause == null) {
			log
					.error("The SSOPerson-query-sql is null, please specify it!");
			throw new SSONotFoundException();
		}
		// Maps logical field names such as "personId" to Query.ColumnMapping entries, which
		// getString and getDate read by alias.
		columnMap = sqlClause.getColumnMappings();

		// 构建查询SQL
		strSql = buildSql(sqlClause);

		// 读取数据
		if (db.execute(strSql) == 1) {
			rs = db.getQueryResult();
			if (rs.next()) {
				// 填充SSOUser信息
				Id = getString(rs, columnMap.get("Id"));
				personId = getString(rs, columnMap.get("personId"));
				userName = getString(rs, columnMap.get("userName"));
				password = getString(rs, columnMap.get("password"));
				ssoId = getString(rs, columnMap.get("ssoId"));
				creatTime = getDate(rs, columnMap.get("creatTime"));
				lastLoginTime = getDate(rs, columnMap.get("lastLoginTime"));

			}
		}
	}

	/**
	 * Adds up size estimates for the seven data fields so the cache can weigh this entry; config,
	 * status and sso are not counted.
	 */
	public int getCachedSize() {
		int size = 0;

		size += CacheSizes.sizeOfString(Id);
		size += CacheSizes.sizeOfString(userName);
		size += CacheSizes.sizeOfString(personId);
		size += CacheSizes.sizeOfObject(password);
		size += CacheSizes.sizeOfObject(creatTime);
		size += CacheSizes.sizeOfObject(ssoId);
		size += CacheSizes.sizeOfObject(lastLoginTime);

		return size;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	// 转义 SQL 字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside its SQL literal, so a'b becomes a''b; null
		// stays null.
		return value == null ? null : value.replace("'", "''");
	}

	private String buildSql(Query.SqlClause sqlClause) {
		String strSql;
		Map columnMap = sqlClause.getColumnMappings();
		strSql = sqlClause.getMainClause();
		String strWhere = sqlClause.getWhereClause();

		// A configured where clause is extended with AND; otherwise a WHERE is started. Both
		// branches filter on the person and SSO columns by their getColumn names.
		if (strWhere != null && !strWhere.equals("")) {
			strSql += " " + strWhere + " AND "
					+ ((Query.ColumnMapping) columnMap.get("personId"))
							.getColumn() + "=" + "'" + escapeSql(personId) + "'" + " AND "
					+ ((Query.ColumnMapping) columnMap.get("ssoId")).getColumn()
					+ "=" + "'" + escapeSql(ssoId) + "'";
		} else {
			strSql += " WHERE "
					+ ((Query.ColumnMapping) columnMap.get("personId"))
							.getColumn() + "=" + "'" + escapeSql(personId) + "'" + " AND "
					+ ((Query.ColumnMapping) columnMap.get("ssoId")).getColumn()
					+ "=" + "'" + escapeSql(ssoId) + "'";
		}

		return strSql;
	}

	/**
	 * 删除用户
	 * 
	 * @param c
	 * @throws SQLException
	 */
	public void deleteSSO(Connection c) throws SQLException {
		Query query = getConfig().getQuery("SSOPerson");
		Query.SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		PreparedStatement ps = null;
		StringBuffer _sql = new StringBuffer(sqlClause.getDeleteClause()
				+ " where ");

		// Appends the mapping objects from columnMap directly, so the SQL uses their string form;
		// the two values are bound as parameters 1 and 2.
		_sql.append(columnMap.get("personId")).append("=?");
		_sql.append(" AND (").append(columnMap.get("ssoId")).append("=?  or ")
				.append(columnMap.get("ssoId"))
				.append(" is null )");
		ps = c.prepareStatement(_sql.toString());
		ps.setString(1, personId);
		ps.setString(2, ssoId);
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * 插入用户信息
	 * 
	 * @param c
	 * @throws SQLException
	 */
	public void insertSSO(Connection c) throws SQLException {
		Query query = getConfig().getQuery("SSOPerson");
		Query.SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		// 拼接SQL语句
		StringBuffer _sql = new StringBuffer(sqlClause.getInsertClause() + "(");
		// Counts the appended columns so the same number of placeholders follows: seven here,
		// giving values (?,?,?,?,?,?,?).
		int _dirtyCount = 0;
		_sql.append(columnMap.get("Id")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("personId")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("ssoId")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("userName")).append(",");
		_dirtyCount++;

		_sql.append(columnMap.get("password")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("creatTime")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("lastLoginTime")).append(",");
		_dirtyCount++;

		// Every column carries a trailing comma, so the last one is cut before the list is closed.
		_sql.setLength(_sql.length() - 1); // 删除最后一个','
		_sql.append(") values (");

		for (int i = 0; i < _dirtyCount; i++) {
			_sql.append("?,");
		}

		_sql.setLength(_sql.length() - 1);
		_sql.append(")");
		PreparedStatement ps = c.prepareStatement(_sql.toString(),
				ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);

		// Parameters are bound in the order the columns were appended, so a new column has to be
		// added in both places at the same position.
		_dirtyCount = 0;
		_dirtyCount++;
		ps.setString(_dirtyCount, getId());
		_dirtyCount++;
		ps.setString(_dirtyCount, getPersonId());
		_dirtyCount++;
		ps.setString(_dirtyCount, getSsoId());
		_dirtyCount++;
		ps.setString(_dirtyCount, getUserName());
		_dirtyCount++;

		ps.setString(_dirtyCount, getPassword());
		_dirtyCount++;
		// A null creation time or last-login time is stored as the current time.
		ps.setTimestamp(_dirtyCount, new Timestamp(
				getCreatTime() == null ? System.currentTimeMillis()
						: getCreatTime().getTime()));
		_dirtyCount++;
		ps.setTimestamp(_dirtyCount, new Timestamp(
				getLastLoginTime() == null ? System.currentTimeMillis()
						: getLastLoginTime().getTime()));

		ps.executeUpdate();
		ps.close();
	}

	private String getString(ResultSet rs, Object column) {

		// A missing or empty mapping yields null, and so does any SQLException, so a misconfigured
		// column reads as null instead of failing the load.
		if (column == null || column.toString().equals(""))
			return null;
		try {
			return rs.getString(((Query.ColumnMapping) column).getColumnAlias());
		} catch (SQLException ex) {
			return null;
		}
	}

	private Date getDate(ResultSet rs, Object column) {

		// Follows the same rules as getString and returns the Timestamp as a Date.
		if (column == null || column.toString().equals(""))
			return null;
		try {
			return rs.getTimestamp(((Query.ColumnMapping) column)
					.getColumnAlias());
		} catch (SQLException ex) {
			return null;
		}
	}

	/**
	 * 创建时间
	 */
	private Date creatTime;

	public Date getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(Date creatTime) {
		this.creatTime = creatTime;
	}

	/**
	 * 最后的登入时间
	 */
	private Date lastLoginTime;

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 用户名
	 */
	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setConfig(OrgConfig config) {
		this.config = config;
	}

	public DbSSO getSso() throws SSONotFoundException {
		// Looked up once from the subsystem cache by ssoId and kept in the field; later calls
		// return the kept value even if ssoId changes.
		if (sso == null) {
			DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
					.getInstance(subSystemId);
			sso = cacheManager.getSSOByID(ssoId);
		}
		return sso;
	}

	public void setSso(DbSSO sso) {
		this.sso = sso;
	}

	private DbSSO sso;

	public String getSsoId() {
		return ssoId;
	}

	public void setSsoId(String ssoId) {
		this.ssoId = ssoId;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

}
