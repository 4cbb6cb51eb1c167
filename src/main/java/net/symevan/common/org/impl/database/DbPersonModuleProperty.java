package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.symevan.common.cache.CacheSizes;
import net.symevan.common.cache.Cacheable;
import net.symevan.common.database.DBAgent;
import net.symevan.common.database.DBBeanBase;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.ModulePropertyNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;

/**
 * One person's (or the public) setting for a module, loaded from the table named by the
 * "PersonModuleProperty" query. It is cacheable, and its status field decides what commit writes.
 */
public class DbPersonModuleProperty implements Cacheable, Serializable {

	/**
	 * A shared logger in the "org" category.
	 */
	protected static Log log = LogFactory.getLog("org",DbPersonModuleProperty.class);
	public static final String DELETE="DELETE"; 
	public static final String UPDATE="UPDATE"; 
	public static final String NORMAL="NORMAL"; 
	public static final String PUBLIC="public"; 
	/**
	 * NORMAL means nothing is pending. UPDATE makes commit rewrite the row, and DELETE makes
	 * commit remove it without reinserting.
	 */
	private String status=NORMAL;
	private String ID;
	private String path;
	private Integer index=0;
	private String moduleId;
	private String personId;
	private String name;
	private String type;

	
	/**
	 * icon and thumb are loaded, persisted and cloned the same way as the private fields.
	 */
	public String icon;
	public String thumb;
	private Integer moduleStatus=0;
	private String childModule;
	private String url;
	private String winConfig;
	private Date creatTime;
	private Date lastModified;
	private String exprocession;
	private String subSystemId;
	private String cls;
	private List<DbPersonModuleProperty> childModuleList;
	/**
	 * Only the module-and-person constructor sets this to true.
	 */
	private boolean isPublic = false;
	/** Holds value of property config. */
	private transient OrgConfig config;

	/**
	 * Constructor.
	 *
	 * @param subSystemId the subSystemId
	 */
	public DbPersonModuleProperty(String subSystemId) {
		this.subSystemId=subSystemId;
		this.config=OrgConfig.getInstance(subSystemId);
	}
	
	/**
	 * Loads by module and person rather than by ID. A null person id stands for the shared PUBLIC
	 * entry.
	 */
	protected DbPersonModuleProperty(String moduleId, String subSystemId,String personId)throws ModulePropertyNotFoundException {
		// The config is resolved from the subsystem id as passed in, before the "org" suffix is
		// added below.
		this.config=OrgConfig.getInstance(subSystemId);
		if (moduleId==null||moduleId.equals("")) {
			throw new ModulePropertyNotFoundException();
		}
		this.moduleId=moduleId;
		if(personId==null)personId=PUBLIC;
		this.personId=personId;
		// This flag makes loadBasic query by moduleId and personId instead of by ID.
		this.isPublic=true;
		
		// Normalises the subsystem name to end in "org". For example, null becomes "org", "crm"
		// becomes "crmorg", and "crmorg" is kept.
		if(subSystemId==null){
			subSystemId="org";
		}else if(!subSystemId.endsWith("org")){
			subSystemId=subSystemId+"org";
		}
		
		this.subSystemId=subSystemId;
		loadFromDb();
	}
	/**
	 *  create a DbPersonModuleProperty
	 * @param ID not null
	 * @throws ModulePropertyNotFoundException
	 */
	protected DbPersonModuleProperty(String ID, String subSystemId) throws ModulePropertyNotFoundException {
		this.config=OrgConfig.getInstance(subSystemId);
		if (ID==null||ID.equals("")) {
			throw new ModulePropertyNotFoundException();
		}
		this.ID=ID;

		if(subSystemId==null){
			subSystemId="org";
		}else if(!subSystemId.endsWith("org")){
			subSystemId=subSystemId+"org";
		}

		this.subSystemId=subSystemId;
		loadFromDb();
	}

	/**
	 * Any failure while loading, including a missing query definition or no matching row, is
	 * reported as ModulePropertyNotFoundException. The agent is always closed.
	 */
	private void loadFromDb() throws ModulePropertyNotFoundException {
		DBAgent db = new DBAgent(subSystemId);
		try {
			loadBasic(db);
		}catch(Exception e){
			throw new ModulePropertyNotFoundException("ModuleProperty " + name + " not found.");
		} finally {
			db.close();
		}
	}
	
	/**
	 * Puts this object into the subsystem's person-module-property cache under its ID and registers the
	 * ID with its person. It then marks the object UPDATE so the next commit persists it. The
	 * person is looked up by personId, so that id must name a cached or loadable person.
	 */
	public void update(){
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		DbPerson person = null;
		try {
			person = (DbPerson)cacheManager.getPersonByID(personId);
		} catch (PersonNotFoundException e) {
			e.printStackTrace();
		}
		cacheManager.getPersonModulePrivateProcertyCache().put(ID, this);
		person.addPersonModuleProperty(ID);
		this.status=UPDATE;
	}
	
	/**
	 * Writes pending changes by first deleting the row with this ID and then inserting it again,
	 * unless the status is DELETE. With a null connection, a connection is opened, committed and
	 * closed here. A connection passed in is left open and uncommitted on success, so the caller
	 * owns the transaction. The status goes back to NORMAL only when no SQLException occurs. On
	 * failure a connection opened here is rolled back and closed, and the SQLException is thrown.
	 */
	public void commit(Connection c) throws PersonNotFoundException, SQLException {
		// Nothing is pending, so no connection is opened.
		if(status.equals(NORMAL)) {
			return;
		}
		Connection innerc=null;
		if(c==null){
			DBBeanBase db = new DBBeanBase(subSystemId);
			innerc = db.getConn();
		} else {
			innerc=c;
		}
		
		try {
			// Auto-commit is turned off so the delete and the insert succeed or fail together.
			innerc.setAutoCommit(false);
			deleteModuleProperty(innerc);
			if(!this.status.equals(DELETE)){
				insertModuleProperty(innerc);
			}
			if(c==null){
				innerc.commit();
				innerc.close();
			}
			this.status=NORMAL;
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				if (c == null) { // a connection of the caller is the caller's to roll back
					innerc.rollback();
					innerc.close();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			throw e;
		}
	}
	
	/**
	 * Reads the first row of the "basic" clause into the fields. A missing query, a missing
	 * clause, an execute result other than 1, or an empty result all throw
	 * ModulePropertyNotFoundException.
	 */
	private void loadBasic(DBAgent db)
	throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;

		query = this.getConfig().getQuery("PersonModuleProperty");
		if (query == null) {
			log.error("The ModuleProperty-query-sql is null, please specify it!");
			throw new ModulePropertyNotFoundException();
		}
		sqlClause = query.getSqlClause("basic");
		if(sqlClause == null) {
			log.error("The ModuleProperty-query-sql is null, please specify it!");
			throw new ModulePropertyNotFoundException();
		}
		columnMap = sqlClause.getColumnMappings();
		if(isPublic){
			strSql = buildModuleIdSql(sqlClause);	
		}else{
			strSql = buildSql(sqlClause);
		} 
		
		// Only the first row is used, even if the condition matches several rows.
		if(db.execute(strSql) == 1) {
			rs = db.getQueryResult();
			if(rs.next()) {
				this.name =getString(rs, columnMap.get("name"));
				this.ID  =getString(rs, columnMap.get("ID"));
				this.path=getString(rs, columnMap.get("path"));
				this.index=getInt(rs, columnMap.get("index"));
				this.moduleStatus=getInt(rs, columnMap.get("moduleStatus"));
				this.moduleId=getString(rs, columnMap.get("moduleId"));
				this.personId=getString(rs, columnMap.get("personId"));
				this.exprocession=getString(rs, columnMap.get("exprocession"));
				this.type=getString(rs, columnMap.get("type"));
				this.winConfig=getString(rs, columnMap.get("winConfig"));
				this.url=getString(rs, columnMap.get("url"));
				this.childModule=getString(rs, columnMap.get("childModule"));
				
				this.cls=getString(rs, columnMap.get("cls"));
				this.icon=getString(rs, columnMap.get("icon"));
				this.thumb=getString(rs, columnMap.get("thumb"));
				
				this.creatTime=getDate(rs, columnMap.get("creatTime"));
				this.lastModified=getDate(rs, columnMap.get("lastModified"));
			} else {
				throw new ModulePropertyNotFoundException("PersonModuleProperty " + ID
						+ " not found.");
			}
		} else {
			throw new ModulePropertyNotFoundException("PersonModuleProperty " + ID
					+ " not found.");
		}
	}

	/**
	 * Approximate memory footprint used by the cache to account for this entry. It sums the sizes
	 * of the persisted fields only.
	 */
	public int getCachedSize() {
		int size = 0;
		size += CacheSizes.sizeOfString(name);
		size += CacheSizes.sizeOfString(ID);
		size += CacheSizes.sizeOfString(path);
		size += CacheSizes.sizeOfObject(index);
		size += CacheSizes.sizeOfObject(moduleStatus);
		size += CacheSizes.sizeOfString(moduleId);
		size += CacheSizes.sizeOfString(personId);
		size += CacheSizes.sizeOfObject(exprocession);
		size += CacheSizes.sizeOfObject(type);
		size += CacheSizes.sizeOfObject(winConfig);
		size += CacheSizes.sizeOfObject(url);
		size += CacheSizes.sizeOfObject(childModule);
		
		size += CacheSizes.sizeOfObject(cls);
		size += CacheSizes.sizeOfObject(icon);
		size += CacheSizes.sizeOfObject(thumb);
		
		size += CacheSizes.sizeOfObject(creatTime);
		size += CacheSizes.sizeOfObject(lastModified);
		return size;
	}

	/** Getter for property moduleId.
	 * @return Value of property moduleId.
	 */
	public String getModuleId() {
		return moduleId;
	}

	/** Setter for property moduleId.
	 * @param moduleId New value of property moduleId.
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	/** Getter for property personId.
	 * @return Value of property personId.
	 */
	public String getPersonId() {
		return personId;
	}

	/** Setter for property personId.
	 * @param personId New value of property personId.
	 */
	public void setPersonId(String personId) {
		this.personId = personId;
	}

	/** Doubles single quotes so a value can be embedded in a quoted SQL literal. */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Adds the ID condition to the configured WHERE clause with AND, or starts a WHERE when none
	 * is configured. The value is quoted after doubling quotes. For example, the ID O'B becomes
	 * 'O''B'.
	 */
	private String buildSql(Query.SqlClause sqlClause) {
		Map columnMap = sqlClause.getColumnMappings();
		String strSql = sqlClause.getMainClause();

		String strWhere = sqlClause.getWhereClause();

		// check if a customized WHERE clause is specified
		if(strWhere != null && !strWhere.equals("")) {
			// append new WHERE clause at the end of the existing WHERE
			strSql += " " + strWhere + " AND "
			+ ((Query.ColumnMapping)columnMap.get("ID")).getColumn()
			+ "='" + escapeSql(this.ID) + "'";
		} else {
			strSql += " WHERE "
			+ ((Query.ColumnMapping)columnMap.get("ID")).getColumn()
			+ "='" + escapeSql(this.ID) + "'";
		}
		return strSql;
	}
	/**
	 * Same shape as buildSql, but it matches both moduleId and personId.
	 */
	private String buildModuleIdSql(Query.SqlClause sqlClause){
		Map columnMap = sqlClause.getColumnMappings();
		String strSql = sqlClause.getMainClause();
	
		String strWhere = sqlClause.getWhereClause();
	
		// check if a customized WHERE clause is specified
		if(strWhere != null && !strWhere.equals("")) {
			// append new WHERE clause at the end of the existing WHERE
			strSql += " " + strWhere + " AND "
			+ ((Query.ColumnMapping)columnMap.get("moduleId")).getColumn()
			+ "='" + escapeSql(this.moduleId) + "' AND "
			+ columnMap.get("personId")
			+ "='" + escapeSql(this.personId) + "'";
		} else {
			strSql += " WHERE "
			+ ((Query.ColumnMapping)columnMap.get("moduleId")).getColumn()
			+ "='" + escapeSql(this.moduleId) + "' AND "
			+ columnMap.get("personId")
			+ "='" + escapeSql(this.personId) + "'";
		}
		return strSql;
	}
	/** Getter for property iD.
	 * @return Value of property iD.
	 */
	public String getID() {
		return ID;
	}

	/** Setter for property iD.
	 * @param id New value of property iD.
	 */
	public void setID(String id) {
		ID = id;
	}

	/**
	 * Deletes by ID through the caller's connection and evicts the cached entry straight away. The
	 * eviction also happens when the surrounding transaction is later rolled back.
	 */
	public void deleteModuleProperty(Connection c) throws SQLException {

		Query query = this.getConfig().getQuery("PersonModuleProperty");
		Query.SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();
	
		PreparedStatement ps = null;
	
		StringBuffer _sql = new StringBuffer(sqlClause.getDeleteClause()+" where ");
		_sql.append(columnMap.get("ID")).append("=?");
		ps = c.prepareStatement(_sql.toString());
		ps.setString(1, this.ID);
		ps.executeUpdate();
		ps.close();
		
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
		cacheManager.getPersonModulePrivateProcertyCache().remove(this.ID);
	}
	
	/**
	 * The column list and the bound parameters must stay in the same order. Each column appended
	 * raises _dirtyCount, which then sets the number of "?" placeholders. For example, 17 columns
	 * give 17 placeholders.
	 */
	public void insertModuleProperty(Connection c)	throws SQLException {
		
		Query query = this.getConfig().getQuery("PersonModuleProperty");
		Query.SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();
	
		StringBuffer _sql = new StringBuffer(sqlClause.getInsertClause()+ "(");
		int _dirtyCount = 0;
		_sql.append(columnMap.get("ID")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("path")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("index")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("moduleStatus")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("name")).append(",");
		_dirtyCount++;
		
		_sql.append(columnMap.get("moduleId")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("personId")).append(",");
		_dirtyCount++;			
		_sql.append(columnMap.get("exprocession")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("type")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("winConfig")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("url")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("childModule")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("cls")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("icon")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("thumb")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("creatTime")).append(",");
		_dirtyCount++;
		_sql.append(columnMap.get("lastModified")).append(",");
		_dirtyCount++;
		
		// Drops the trailing comma left by the last column.
		_sql.setLength(_sql.length() - 1);
		_sql.append(") values (");
		for(int i = 0; i < _dirtyCount; i++) {
			_sql.append("?,");
		}
		_sql.setLength(_sql.length() - 1);
		_sql.append(")");
	
		PreparedStatement ps
		= c.prepareStatement(_sql.toString()
				,ResultSet.TYPE_SCROLL_INSENSITIVE,
			ResultSet.CONCUR_READ_ONLY);
	
		// The counter is reused as the 1-based JDBC parameter index.
		_dirtyCount = 0;
		_dirtyCount++;
		ps.setString(_dirtyCount, this.getID());
		_dirtyCount++;
		ps.setString(_dirtyCount, this.getPath());
		_dirtyCount++;
		// A null index or module status is stored as 0.
		ps.setInt(_dirtyCount, this.getIndex() == null? 0 : this.getIndex().intValue());
		_dirtyCount++;
		ps.setInt(_dirtyCount, this.getModuleStatus() == null? 0 : this.getModuleStatus().intValue());
		_dirtyCount++;
		ps.setString(_dirtyCount, this.getName());
		_dirtyCount++;
		
		ps.setString(_dirtyCount, this.getModuleId());
		_dirtyCount++;
		ps.setString(_dirtyCount, this.getPersonId());
		_dirtyCount++;						
		ps.setString(_dirtyCount, this.getExprocession());
		_dirtyCount++;
		ps.setString(_dirtyCount, this.getType());
		_dirtyCount++;
		ps.setString(_dirtyCount, this.getWinConfig());
		_dirtyCount++;
		ps.setString(_dirtyCount, this.getUrl());
		_dirtyCount++;
		ps.setString(_dirtyCount, this.getChildModule());
		_dirtyCount++;
		ps.setString(_dirtyCount, this.getCls());
		_dirtyCount++;
		ps.setString(_dirtyCount, this.getIcon());
		_dirtyCount++;
		ps.setString(_dirtyCount, this.getThumb());
		_dirtyCount++;
		// creatTime and lastModified must be set before insert, because their getTime() is called
		// directly.
		ps.setTimestamp(_dirtyCount, new Timestamp(this.getCreatTime().getTime()));
		_dirtyCount++;
		ps.setTimestamp(_dirtyCount, new Timestamp(this.getLastModified().getTime()));
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * A column missing from the mapping, or a read error, yields null instead of an exception.
	 */
	private String getString(ResultSet rs, Object column) {
		if( (column == null) || column.toString().equals("") ){
			return null;
		}
		try {
			return rs.getString(((Query.ColumnMapping)column).getColumnAlias());
		} catch (SQLException ex) {
			return null;
		}
	}
	
	/**
	 * Reads via getDate, so the time of day is not kept in the loaded value.
	 */
	private Date getDate(ResultSet rs, Object column) {
		if( (column == null) || column.toString().equals("") ){
			return null;
		}
		try {
			return rs.getTimestamp(((Query.ColumnMapping)column).getColumnAlias());
		} catch (SQLException ex) {
			return null;
		}
	}

	/**
	 * Returns 0 for an unmapped column and null when the read fails.
	 */
	private Integer getInt(ResultSet rs, Object column) {
		if( (column == null) || column.toString().equals("") ){
			return 0;
		}
		try {
			return rs.getInt(((Query.ColumnMapping)column).getColumnAlias());
		} catch (SQLException ex) {
			return null;
		}
	}
	
	/**
	 * Copies the persisted fields into a new NORMAL-status instance. The child list is not copied
	 * and is rebuilt lazily on demand.
	 */
	@Override
	public DbPersonModuleProperty clone(){
		DbPersonModuleProperty moduleProperty = new DbPersonModuleProperty(this.subSystemId);
		moduleProperty.setChildModule(this.childModule);
		moduleProperty.setID(this.ID);
		moduleProperty.setPath(this.path);
		moduleProperty.setIndex(this.index);
		moduleProperty.setName(this.name);
		moduleProperty.setModuleStatus(this.moduleStatus);
		moduleProperty.setModuleId(this.moduleId);
		
		moduleProperty.setExprocession(this.exprocession);
		moduleProperty.setPersonId(this.personId);
		moduleProperty.setUrl(this.url);
		moduleProperty.setType(this.type);
		moduleProperty.setWinConfig(winConfig);
		moduleProperty.setCls(cls);
		moduleProperty.setIcon(icon);
		moduleProperty.setThumb(thumb);
		moduleProperty.setCreatTime(this.creatTime);
		moduleProperty.setLastModified(this.lastModified);
		
		return moduleProperty;
	}
	
	/**
	 * Getter for property childModule.
	 * @return Value of property childModule.
	 */
	public String getChildModule() {
	
		return this.childModule;
	}
	
	/**
	 * Setter for property childModule.
	 * @param childModule New value of property childModule.
	 */
	public void setChildModule(String childModule) {
	
		this.childModule = childModule;
	}
	
	/** Setter for property config.
	 * @param config New value of property config.
	 */
	public void setConfig(OrgConfig config) {
		this.config = config;
	}

	/** Getter for property exprocession.
	 * @return Value of property exprocession.
	 */
	public String getExprocession() {
		return this.exprocession;
	}
	
	/** Setter for property exprocession.
	 * @param exprocession New value of property exprocession.
	 */
	public void setExprocession(String exprocession) {
		this.exprocession = exprocession;
	}
	
	/** Getter for property type.
	 * @return Value of property type.
	 */
	public String getType() {
		return this.type;
	}
	
	/** Setter for property type.
	 * @param type New value of property type.
	 */
	public void setType(String type) {
		this.type = type;
	}
	/** Getter for property url.
	 * @return Value of property url.
	 */
	public String getUrl() {
		return this.url;
	}
	
	/** Setter for property url.
	 * @param url New value of property url.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/** Getter for property winConfig.
	 * @return Value of property winConfig.
	 */
	public String getWinConfig() {
		return winConfig;
	}
	
	/** Setter for property winConfig.
	 * @param winConfig New value of property winConfig.
	 */
	public void setWinConfig(String winConfig) {
		this.winConfig = winConfig;
	}
	
	/** Getter for property config.
	 * @return Value of property config.
	 */
	private OrgConfig getConfig() {
		// config is transient, so after deserialization it is looked up again from the subsystem
		// id.
		if(config==null){
			this.config=OrgConfig.getInstance(this.subSystemId);
		}	
		return config;
	}

	/**
	 * Getter for property childModuleList.
	 * @return Value of property childModuleList.
	 */
	public List<DbPersonModuleProperty> getChildModuleList() throws ModulePropertyNotFoundException {
		// Built once and then reused, so later changes to childModule are not reflected. The ids
		// are comma-separated and are resolved for this same person. For example, "a,b" yields two
		// lookups, in order.
		if(childModuleList==null){
			childModuleList=new ArrayList<DbPersonModuleProperty>();
			// A null or empty childModule gives an empty list, not null.
			if (this.getChildModule()!=null&&!this.getChildModule().equals("")) {
				String[] modules=this.getChildModule().split(",");
				
				for(int k=0;k<modules.length;k++){
					String moduleId=modules[k];
					
					DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
							
					childModuleList.add(cacheManager.getPersonModulePropertyByID(moduleId, this.personId));
				}
			}
		}
		return childModuleList;
	}
	
	/**
	 * Setter for property childModuleList.
	 * @param childModuleList New value of property childModuleList.
	 */
	public void setChildModuleList(List<DbPersonModuleProperty> childModuleList) {
		this.childModuleList = childModuleList;
	}
	

	
	public String getName(){
		return this.name;
	}
	public void setName( String name){
		this.name=name;
	}
	

	
	/** Getter for property cls.
	 * @return Value of property cls.
	 */
	public String getCls() {
	
		return this.cls;
    }
	
	/** Setter for property cls.
	 * @param cls New value of property cls.
	 */
	public void setCls(String cls) {
	
		this.cls = cls;
    }
	
	/** Getter for property path.
	 * @return Value of property path.
	 */
	public String getPath() {
	
		return this.path;
    }
	
	/** Setter for property path.
	 * @param path New value of property path.
	 */
	public void setPath(String path) {
	
		this.path = path;
    }
	
	/** Getter for property index.
	 * @return Value of property index.
	 */
	public Integer getIndex() {
	
		return this.index;
    }
	
	/** Setter for property index.
	 * @param index New value of property index.
	 */
	public void setIndex(Integer index) {
	
		this.index = index;
    }
	
	/** Getter for property moduleStatus.
	 * @return Value of property moduleStatus.
	 */
	public Integer getModuleStatus() {
	
		return this.moduleStatus;
    }
	
	/** Setter for property moduleStatus.
	 * @param moduleStatus New value of property moduleStatus.
	 */
	public void setModuleStatus(Integer moduleStatus) {
		this.moduleStatus = moduleStatus;
    }
	
	/** Getter for property icon.
	 * @return Value of property icon.
	 */
	public String getIcon() {
		return this.icon;
    }
	
	/** Setter for property icon.
	 * @param icon New value of property icon.
	 */
	public void setIcon(String icon) {
		this.icon = icon;
    }
	
	/** Getter for property thumb.
	 * @return Value of property thumb.
	 */
	public String getThumb() {
		return this.thumb;
    }
	
	/** Setter for property thumb.
	 * @param thumb New value of property thumb.
	 */
	public void setThumb(String thumb) {
		this.thumb = thumb;
    }
	
	/** Getter for property creatTime.
	 * @return Value of property creatTime.
	 */
	public Date getCreatTime() {
		return this.creatTime;
    }
	
	/** Setter for property creatTime.
	 * @param creatTime New value of property creatTime.
	 */
	public void setCreatTime(Date creatTime) {
		this.creatTime = creatTime;
    }
	
	/** Getter for property lastModified.
	 * @return Value of property lastModified.
	 */
	public Date getLastModified() {
		return this.lastModified;
    }
	
	/** Setter for property lastModified.
	 * @param lastModified New value of property lastModified.
	 */
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
    }
}
