/*
 * Holds one SSO entry of a subsystem: name, logon and invalidate URLs, main method, logon script
 * and invalidate time. The protected constructor loads these by ID through the configured "SSO"
 * query. loadFromDb wraps loadBasic and turns any failure, including missing configuration or no
 * matching row, into SSONotFoundException. The agent is closed in every case. The subsystem id
 * gets an "org" suffix when it lacks one, and the transient config is re-fetched lazily after
 * deserialization.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import net.symevan.common.cache.CacheSizes;
import net.symevan.common.cache.Cacheable;
import net.symevan.common.database.DBAgent;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.PersonMsgNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroupNotFoundException;
import net.symevan.common.org.base.SSONotFoundException;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;

/**
 * SSO实例
 */
public class DbSSO implements Cacheable, Serializable {
	/**
	 * 日志
	 */
	protected static Log log = LogFactory.getLog("org", DbSSO.class);
	/**
	 * SSO所在的子系统
	 */
	private String subSystemId;
	/**
	 * SSO编号
	 */
	private String ID;
	/**
	 * SSO名称
	 */
	private String name;
	/**
	 * SSO登录界面
	 */
	private String logonUrl;
	
	private String mainMethod;
	
	private String invalidateUrl;
	
	private String logonScript;
	
	/**
	 * SSO失效时间
	 */
	private Integer invalidateTime;
	/**
	 * 对应的子系统配置文件
	 */
	private transient OrgConfig config;
	/**
	 * 返回SSO对应的子系统配置文件
	 * 
	 * @return 子系统配置
	 */
	private OrgConfig getConfig() {
		// config is transient, so after deserialization it is null and is looked up again from
		// subSystemId on first use.
		if(config==null)
			config = OrgConfig.getInstance(subSystemId);
		return config;
	}
	/**
	 * 默认构造器
	 * 
	 * @param subSystemId
	 *            子系统Id
	 */
	public DbSSO(String subSystemId) {
		// Normalizes the id: null becomes "org", "hr" becomes "hrorg", and "hrorg" stays
		// unchanged.
		if(subSystemId == null) {
			subSystemId = "org";
		} else if (!subSystemId.endsWith("org")) {
			subSystemId = subSystemId + "org";
		}
		this.subSystemId = subSystemId;
		this.config = OrgConfig.getInstance(subSystemId);
	}
	/**
	 * 构造器
	 * 
	 * @param ID
	 *            SSO编号
	 * @param subSystemId
	 *            子系统Id
	 * @throws SSONotFoundException
	 */
	protected DbSSO(String ID, String subSystemId) throws SSONotFoundException {
		// The config is fetched with the subSystemId argument as passed; the suffix is applied
		// afterwards, only to the stored field.
		config = OrgConfig.getInstance(subSystemId);
		// A null or empty ID fails before any database access.
		if(ID == null || ID.equals("")) {
			throw new SSONotFoundException();
		}
			
		this.ID = ID;
		if(subSystemId == null) {
			subSystemId = "org";
		} else if (!subSystemId.endsWith("org")) {
			subSystemId = subSystemId + "org";
		}
		this.subSystemId = subSystemId;
		loadFromDb();
	}
	/**
	 * 从数据库装载SSO
	 * 
	 * @throws SSONotFoundException
	 */
	private void loadFromDb() throws SSONotFoundException {
		DBAgent db = new DBAgent(subSystemId);
		
		// Every exception from loadBasic becomes SSONotFoundException carrying the ID, and finally
		// closes the agent whether or not loading succeeded.
		try {
			loadBasic(db);
		} catch(Exception e) {
			throw new SSONotFoundException("SSO " + this.ID + " not found.");
		} finally {
			db.close();
		}
	}
	/*
	 * 计算缓存时需要的大小
	 */
	public int getCachedSize() {
		// Cache estimate over the six attribute fields and ID; subSystemId is not counted.
		int size = 0;
		
		size += CacheSizes.sizeOfString(name);
		size += CacheSizes.sizeOfString(logonUrl);
		size += CacheSizes.sizeOfString(mainMethod);
		
		size += CacheSizes.sizeOfString(invalidateUrl);
		size += CacheSizes.sizeOfObject(invalidateTime);
		size += CacheSizes.sizeOfObject(logonScript);
		size += CacheSizes.sizeOfString(ID);
		return size;
	}
	/**
	 * 获得SSO编号
	 * 
	 * @return SSO编号
	 */
	public String getID() {
		return ID;
	}
	/**
	 * 设置SSO编号
	 * 
	 * @param ID
	 *            SSO编号
	 */
	public void setID(String ID) {
		this.ID = ID;
	}
	/**
	 * 比较SSO是否一致
	 * 
	 * @param object
	 *            Object
	 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		// Only other DbSSO instances can be equal, compared by ID; two null IDs count as equal.
		if (object == null || !(object instanceof DbSSO)) {
			return false;
		}

		String otherId = ((DbSSO) object).getID();
		if (this.ID != null ? this.ID.equals(otherId) : otherId == null) {
			return true;
		} else {
			return false;
		}
	}

	public int hashCode() {
		return ID == null ? 0 : ID.hashCode();
	}
	
	/**
	 * 装入SSO的基本属性
	 * 
	 * @param db
	 */
	private void loadBasic(DBAgent db) throws Exception{
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		
		
		// Missing configuration throws exceptions that loadFromDb reports as SSONotFoundException.
		query = this.getConfig().getQuery("SSO");
		if(query == null) {
			log.error("The SSO-query-sql is null, please specify it!");
			throw new PersonMsgNotFoundException();
		}
		
		sqlClause = query.getSqlClause("basic");
		if(sqlClause == null) {
			log.error("The org-query-sql is null, please specify it!");
			throw new PersonPrivateGroupNotFoundException();
		}
		
		columnMap = sqlClause.getColumnMappings();
		strSql = buildSql(sqlClause);

		// A return of 1 from execute is treated as success. Only the first row is read, and no row
		// or any other result means not found.
		if (db.execute(strSql) == 1) {
			rs = db.getQueryResult();
			
			if(rs.next()) {
				
				// ID is overwritten with the stored value; a missing "ID" mapping sets it to null.
				this.ID = getString(rs, columnMap.get("ID"));
				this.name = getString(rs, columnMap.get("name"));
				this.invalidateTime=getInt(rs,columnMap.get("invalidateTime"));
				this.invalidateUrl=getString(rs,columnMap.get("invalidateUrl"));
				this.mainMethod=getString(rs,columnMap.get("mainMethod"));
				this.logonUrl=getString(rs,columnMap.get("logonUrl"));
				this.logonScript=getString(rs,columnMap.get("logonScript"));
			}else {
				throw new PersonMsgNotFoundException("SSO " + this.ID + " not found.");
			}
		}else{
			throw new PersonMsgNotFoundException("SSO " + this.ID + " not found.");
		}
		
	}
	
	
	/**
	 * Same construction as in DbPersonRole, but the filter uses the column mapped to "ID", which
	 * must exist.
	 */
	private String buildSql(Query.SqlClause sqlClause) {
		Map columnMap = sqlClause.getColumnMappings();
		String strSql = sqlClause.getMainClause();
		String strWhere = sqlClause.getWhereClause();
		if (strWhere != null && !strWhere.equals("")) {
			strSql += " " + strWhere + " AND "
					+ ((Query.ColumnMapping) columnMap.get("ID"))
							.getColumn() + "='" + escapeSql(ID) + "'";
		} else {
			strSql += " WHERE " + ((Query.ColumnMapping) columnMap
					.get("ID")).getColumn()
					+ "='" + escapeSql(ID) + "'";
		}
		return strSql;
	}
	
	// 转义单引号，防止拼接进SQL的值破坏语句
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 返回rs的column,若为空则返回null
	 * 
	 * @param rs
	 * @param column
	 * @return 列值
	 */
	private String getString(ResultSet rs, Object column) {
		// A mapping whose toString() is empty counts as absent as well as null.
		if (column == null || column.toString().equals("")) {
			return null;
		}
		try {
			return rs.getString(((Query.ColumnMapping) column)
					.getColumnAlias());
		} catch (SQLException ex) {
			return null;
		}
	}
	/**
	 * @param rs
	 * @param column
	 * @return 日期值
	 */
	private Date getDate(ResultSet rs, Object column) {
		if (column == null || column.toString().equals("")) {
			return null;
		}
		try {
			// Reads the column as a long and wraps it as milliseconds since the epoch.
			return new Date(rs.getLong(((Query.ColumnMapping) column)
					.getColumnAlias()));
		} catch (SQLException ex) {
			return null;
		}
	}
	
	/**
	 * Returns 0 when the mapping is absent but null when the driver throws. An SQL NULL yields 0,
	 * since JDBC getInt maps NULL to 0.
	 */
	private Integer getInt(ResultSet rs, Object column) {
		if (column == null || column.toString().equals("")) {
			return 0;
		}
		try {
			return rs.getInt(((Query.ColumnMapping) column)
					.getColumnAlias());
		} catch (SQLException ex) {
			return null;
		}
	}
	/**
	 * @return the invalidateTime
	 */
	public Integer getInvalidateTime() {
		return invalidateTime;
	}
	/**
	 * @param invalidateTime the invalidateTime to set
	 */
	public void setInvalidateTime(Integer invalidateTime) {
		this.invalidateTime = invalidateTime;
	}
	/**
	 * @return the invalidateUrl
	 */
	public String getInvalidateUrl() {
		return invalidateUrl;
	}
	/**
	 * @param invalidateUrl the invalidateUrl to set
	 */
	public void setInvalidateUrl(String invalidateUrl) {
		this.invalidateUrl = invalidateUrl;
	}
	/**
	 * @return the logonUrl
	 */
	public String getLogonUrl() {
		return logonUrl;
	}
	/**
	 * @param logonUrl the logonUrl to set
	 */
	public void setLogonUrl(String logonUrl) {
		this.logonUrl = logonUrl;
	}
	/**
	 * @return the mainMethod
	 */
	public String getMainMethod() {
		return mainMethod;
	}
	/**
	 * @param mainMethod the mainMethod to set
	 */
	public void setMainMethod(String mainMethod) {
		this.mainMethod = mainMethod;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the subSystemId
	 */
	public String getSubSystemId() {
		return subSystemId;
	}
	/**
	 * @param subSystemId the subSystemId to set
	 */
	public void setSubSystemId(String subSystemId) {
		this.subSystemId = subSystemId;
	}
	/**
	 * @return the logonScript
	 */
	public String getLogonScript() {
		return logonScript;
	}
	/**
	 * @param logonScript the logonScript to set
	 */
	public void setLogonScript(String logonScript) {
		this.logonScript = logonScript;
	}
	
	
	
}
