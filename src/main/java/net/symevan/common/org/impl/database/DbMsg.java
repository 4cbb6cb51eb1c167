/*
 * Represents one stored message row and moves it between memory and a table whose SQL and column
 * names come from the "PersonMsg" query's "basic" clause in the subsystem's OrgConfig. The
 * protected constructor loads a row by ID through loadFromDb, loadBasic and buildSql. save
 * replaces the row by running deleteMsg and insertMsg on one connection in a single transaction.
 * Send and arrival times are stored as epoch-millisecond numbers, written by insertMsg and read
 * back by getDate. Messages are equal and hash by ID alone, and they sort with the newest send
 * time first.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import net.symevan.common.cache.CacheSizes;
import net.symevan.common.cache.Cacheable;
import net.symevan.common.database.DBAgent;
import net.symevan.common.database.DBBeanBase;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.PersonMsgNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroupNotFoundException;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;

public class DbMsg implements Cacheable, Serializable, Comparable<DbMsg>
{
	protected static Log log = LogFactory.getLog("org", DbMsg.class);
	private String subSystemId;
	/**
	 * Status values; a new instance starts as NORMAL, and loadBasic overwrites status with the
	 * stored value.
	 */
	public static final String READED = "READED";

	public static final String NORMAL = "NORMAL";//未阅
	public static final String OFFICE = "OFFICE";
	public static final String PRIVATE = "PRIVATE";

	public static final String SYSTEM = "SYSTEM";//系统


	/**
	 * Orders by send time, descending. If o was sent at 2000 ms and this at 1000 ms,
	 * Long.compare(2000, 1000) is 1, so this sorts after o. Both send times must be non-null.
	 */
	public int compareTo(DbMsg o)
	{
		return Long.compare(o.getSendTime().getTime(), getSendTime().getTime());
	}

	private boolean initialized = false;
	private String ID; // 信息编号
	private String type; // 信息类型
	private String form; // 信息来源
	private String title;// 标题
	private String send; // 则发送信息的组织
	private String event; // 信息定义的事件
	private Date sendTime;// 发送信息的时间
	private Date arrivedTiem;// 信息抵达时间
	private String activityInstId; // 流程活动实例 ID 以便于将信息定位到具体的流程活动实例表
	private String processInstId; // 流程实例 ID 以便于将信息定位到具体的流程实例表
	private String body; // 信息正文
	private String status = NORMAL; // 信息状态
	

	/**
	 * Transient, so it is null after deserialization; getConfig reloads it from subSystemId on
	 * first use.
	 */
	private transient OrgConfig config;

	private OrgConfig getConfig()
	{
		if (config == null)
		{
			config = OrgConfig.getInstance(subSystemId);
		}
		return config;
	}

	/**
	 * Makes the subsystem ID end in "org": null becomes "org", "hr" becomes "hrorg", and "xorg" is
	 * kept. Nothing is loaded, so the fields start empty and status starts as NORMAL.
	 */
	public DbMsg(String subSystemId)
	{
		if (subSystemId == null)
		{
			subSystemId = "org";
		}
		else if (!subSystemId.endsWith("org"))
		{
			subSystemId = subSystemId + "org";
		}
		this.subSystemId = subSystemId;
		config = OrgConfig.getInstance(subSystemId);
	}

	/**
	 * Rejects a null or empty ID before any database access, normalizes subSystemId as the public
	 * constructor does, then loads the row for that ID.
	 */
	protected DbMsg(String ID, String subSystemId) throws PersonMsgNotFoundException
	{
		config = OrgConfig.getInstance(subSystemId);

		if (ID == null || ID.equals(""))
			throw new PersonMsgNotFoundException();
		this.ID = ID;

		if (subSystemId == null)
		{
			subSystemId = "org";
		}
		else if (!subSystemId.endsWith("org"))
		{
			subSystemId = subSystemId + "org";
		}
		this.subSystemId = subSystemId;
		loadFromDb();
	}


	/**
	 * Every exception from loadBasic, including its own not-found errors, is reported as
	 * PersonMsgNotFoundException naming the ID, and the agent is closed in every case.
	 */
	private void loadFromDb() throws PersonMsgNotFoundException
	{
		DBAgent db = new DBAgent(subSystemId);
		try
		{
			loadBasic(db);
		}
		catch (Exception e)
		{
			throw new PersonMsgNotFoundException("Msg " + ID + " not found.");
		}finally{
			db.close();
		}
	}


	public void delete() throws PersonNotFoundException, SQLException
	{
		deleteMsg();
	}

	public int getCachedSize()
	{
		int size = 0;
		size += CacheSizes.sizeOfString(send);
		size += CacheSizes.sizeOfString(title);
		size += CacheSizes.sizeOfString(form);
		size += CacheSizes.sizeOfString(status);
		size += CacheSizes.sizeOfObject(sendTime);
		size += CacheSizes.sizeOfObject(arrivedTiem);
		size += CacheSizes.sizeOfObject(body);
		size += CacheSizes.sizeOfString(ID);
		size += CacheSizes.sizeOfString(type);
		size += CacheSizes.sizeOfString(activityInstId);
		size += CacheSizes.sizeOfString(processInstId);

		return size;
	}

	public String getID()
	{
		return ID;
	}

	public void setID(String p_ID)
	{
		ID = p_ID;
	}

	/**
	 * Identity is the ID alone, so two messages with the same ID are equal even when their other
	 * fields differ; two null IDs are also equal, and hashCode gives 0 for them to match.
	 */
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if ((object != null) && (object instanceof DbMsg))
		{
			if (Objects.equals(ID, ((DbMsg) object).getID()))
			{
				return true;
			}
			return false;
		}
		return false;
	}

	public int hashCode() {
		return ID == null ? 0 : ID.hashCode();
	}

	/**
	 * Deletes the row with this ID and inserts a fresh one on the same connection, then commits
	 * both together. On SQLException it rolls back, closes the connection and rethrows the
	 * original exception.
	 */
	public void save() throws PersonNotFoundException, SQLException
	{
		DBBeanBase db = new DBBeanBase(subSystemId);

		Connection c = db.getConn();
		try
		{
			// Turned off so that the delete and the insert commit or roll back as one unit.
			c.setAutoCommit(false);

			deleteMsg(c);
			insertMsg(c);
			c.commit();
			c.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			try
			{
				c.rollback();   				//回滚
				c.close();
			}
			catch (SQLException e1)
			{
				e1.printStackTrace();
			}
			throw e;
		}
	}

	public void deleteMsg() throws SQLException
	{
		DBBeanBase db = new DBBeanBase(subSystemId);
		Connection c = db.getConn();
		try
		{
			c.setAutoCommit(false);   //设置手动提交

			deleteMsg(c);

			c.commit();
			c.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			try
			{
				c.rollback();  //回滚
				c.close();
			}
			catch (SQLException e1)
			{
				e1.printStackTrace();
			}
			throw e;
		}
	}

	/**
	 * Uses the caller's connection and neither commits nor closes it, which lets save pair it with
	 * insertMsg. The SQL is the configured delete clause plus " where <ID mapping>=?".
	 */
	public void deleteMsg(Connection c) throws SQLException
	{
		Query query = getConfig().getQuery("PersonMsg");
		Query.SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();
		PreparedStatement ps=null;
		StringBuffer _sql = new StringBuffer(sqlClause.getDeleteClause() + " where ");
		_sql.append(columnMap.get("ID")).append("=?");
		ps = c.prepareStatement(_sql.toString());
		ps.setString(1, ID);
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * Builds an INSERT over twelve mapped columns and binds the values by position on the caller's
	 * connection, without committing. The bind order below must match the column order exactly, so
	 * a new column needs both an append and a bind at the same place.
	 */
	public void insertMsg(Connection c) throws SQLException
	{
		Query query = getConfig().getQuery("PersonMsg");
		Query.SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();
		
		StringBuffer _sql = new StringBuffer(sqlClause.getInsertClause() + "(");
		// Counts the appended columns so that exactly twelve placeholders follow, giving "values
		// (?,?,?,?,?,?,?,?,?,?,?,?)"; it is later reset and reused as the 1-based parameter index.
		int _dirtyCount = 0;//列计数

		_sql.append(columnMap.get("ID")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("type")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("title")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("sendTime")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("arrivedTime")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("body")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("form")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("send")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("activityInstId")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("processInstId")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("status")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("event")).append(",");
		_dirtyCount++;

		_sql.setLength(_sql.length() - 1);
		_sql.append(") values (");
		for (int i = 0; i < _dirtyCount; i++)
		{
			_sql.append("?,");
		}
		_sql.setLength(_sql.length() - 1);
		_sql.append(")");

		PreparedStatement ps = c.prepareStatement(_sql.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		_dirtyCount = 0;

		_dirtyCount++;
		ps.setString(_dirtyCount, getID());
		_dirtyCount++;
		ps.setString(_dirtyCount, getType());
		_dirtyCount++;
		ps.setString(_dirtyCount, getTitle());
		// A missing send time is stored as the current epoch-millisecond time, so every inserted
		// row has one.
		if (getSendTime() == null)
		{
			_dirtyCount++;
			ps.setLong(_dirtyCount, new Date().getTime());
		}
		else
		{
			_dirtyCount++;
			ps.setLong(_dirtyCount, getSendTime().getTime());
		}
		// A missing arrival time is stored as SQL NULL, which getDate reads back as null.
		if (getArrivedTiem() != null)
		{
			_dirtyCount++;
			ps.setLong(_dirtyCount, getArrivedTiem().getTime());
		}
		else
		{
			_dirtyCount++;
			ps.setNull(_dirtyCount, Types.DECIMAL);
		}
		_dirtyCount++;
		// getBody turns a null body into "", so body is never bound as null.
		ps.setString(_dirtyCount, getBody());
		_dirtyCount++;
		ps.setString(_dirtyCount, getForm());
		_dirtyCount++;
		ps.setString(_dirtyCount, getSend());
		_dirtyCount++;
		ps.setString(_dirtyCount, getActivityInstId());
		_dirtyCount++;
		ps.setString(_dirtyCount, getProcessInstId());
		_dirtyCount++;
		ps.setString(_dirtyCount, getStatus());
		_dirtyCount++;
		ps.setString(_dirtyCount, getEvent());


		ps.executeUpdate();
		ps.close();
	}
	
	/**
	 * Copies the first row's mapped columns into the fields and replaces ID with the stored value.
	 * It throws when the query or the clause is missing, when execute returns anything other than
	 * 1, or when there is no row.
	 */
	private void loadBasic(DBAgent db)throws Exception{
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;

		query = getConfig().getQuery("PersonMsg");
		if(query==null){
			log.error("The PersonMsg-query-sql is null, please specify it!");
			throw new PersonMsgNotFoundException();
		}
      sqlClause = query.getSqlClause("basic");
      if(sqlClause==null){
			log.error("The org-query-sql is null, please specify it!");
			throw new PersonPrivateGroupNotFoundException();
      }
      
      columnMap = sqlClause.getColumnMappings();
      strSql = this.buildSql(sqlClause);
		if(db.execute(strSql)==1){
			rs = db.getQueryResult();
			if(rs.next()){
				this.ID = this.getString(rs, columnMap.get("ID"));
				this.type = this.getString(rs, columnMap.get("type"));
				this.body = this.getString(rs, columnMap.get("body"));
				this.title = this.getString(rs, columnMap.get("title"));
				this.send = this.getString(rs, columnMap.get("send"));
				this.sendTime = this.getDate(rs, columnMap.get("sendTime"));
				this.arrivedTiem = this.getDate(rs, columnMap.get("arrivedTime"));
				this.form = this.getString(rs, columnMap.get("form"));
				this.activityInstId = this.getString(rs, columnMap.get("activityInstId"));
				this.processInstId = this.getString(rs, columnMap.get("processInstId"));
				
				this.status = this.getString(rs, columnMap.get("status"));				
				this.event = this.getString(rs, columnMap.get("event"));
				
			}else{
				throw new PersonMsgNotFoundException("PersonMsg " + ID + " not found.");
			}
		}else{
			throw new PersonMsgNotFoundException("PersonMsg " + ID + " not found.");
		}
	}
	
	/**
	 * Adds the ID condition to the main clause. With the where clause "WHERE a=1" and the ID O'K,
	 * the result is "<main> WHERE a=1 AND <ID column>='O''K'". Without a where clause, " WHERE <ID
	 * column>='…'" is added instead.
	 */
	private String buildSql(Query.SqlClause sqlClause){
		Map columnMap = sqlClause.getColumnMappings();
		String strSql = sqlClause.getMainClause();
		String strWhere = sqlClause.getWhereClause();
		// 单引号转义，防止 SQL 注入
		String escapedId = String.valueOf(ID).replace("'", "''");
		if(strWhere!=null && !strWhere.equals(""))
			strSql += " " + strWhere + " AND " + ((Query.ColumnMapping)columnMap.get("ID")).getColumn() + "='"+escapedId + "'";
      else
			strSql	+= " WHERE " + ((Query.ColumnMapping)columnMap.get("ID")).getColumn() + "='"+escapedId + "'";
		return strSql;
	}
	
	/**
	 * A null or empty mapping and a failed read both give null, so an unmapped column leaves its
	 * field null rather than failing the load.
	 */
	private String getString(ResultSet rs,Object column){
		if(column==null || column.toString().equals(""))
			return null;
		try {
			return rs.getString(((Query.ColumnMapping)column).getColumnAlias());
		} catch (SQLException ex) {
			return null;
		}
	}
	
	/**
	 * Reads epoch milliseconds. wasNull tells a stored 0, which gives the 1970 epoch Date, apart
	 * from SQL NULL, which gives null.
	 */
	private Date getDate(ResultSet rs,Object column){
		if(column==null || column.toString().equals(""))
			return null;
		try {
			long time = rs.getLong(((Query.ColumnMapping)column).getColumnAlias());
			return rs.wasNull() ? null : new Date(time);
		} catch (SQLException ex) {
			return null;
		}
	}
	
	private Integer getInt(ResultSet rs,Object column){
		if(column==null || column.toString().equals(""))
			return 0;
		try {
			return rs.getInt(((Query.ColumnMapping)column).getColumnAlias());
		} catch (SQLException ex) {
			return null;
		}
	}

	public String getType()
	{
		return type;
	}

	public void setType(String p_type)
	{
		type = p_type;
	}

	public Date getArrivedTiem()
	{
		return arrivedTiem;
	}

	public void setArrivedTiem(Date p_arrivedTiem)
	{
		arrivedTiem = p_arrivedTiem;
	}

	/**
	 * Writes "" into the field itself when it is null, so later calls and inserts see an empty
	 * string.
	 */
	public String getBody()
	{
		if (body == null)
		{
			body = "";
		}
		return body;
	}

	public void setBody(String p_body)
	{
		body = p_body;
	}

	public String getEvent()
	{
		return event;
	}

	public void setEvent(String p_event)
	{
		event = p_event;
	}

	public String getForm()
	{
		return form;
	}

	public void setForm(String p_form)
	{
		form = p_form;
	}

	public Date getSendTime()
	{
		return sendTime;
	}

	public void setSendTime(Date p_sendTime)
	{
		sendTime = p_sendTime;
	}


	public String getStatus()
	{
		return status;
	}

	public void setStatus(String p_status)
	{
		status = p_status;
	}

	public String getSend()
	{
		return send;
	}

	public void setSend(String send)
	{
		this.send = send;
	}

	public String getActivityInstId()
	{
		return activityInstId;
	}

	public void setActivityInstId(String activityInstId)
	{
		this.activityInstId = activityInstId;
	}

	public String getProcessInstId()
	{
		return processInstId;
	}

	public void setProcessInstId(String processInstId)
	{
		this.processInstId = processInstId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
