/*
 * Represents one module of a permission subsystem, filled from SQL whose text and column names
 * come from the subsystem's OrgConfig queries. The ID constructor runs loadFromDb, which reads the
 * basic row and then the module's apps, directly added persons and blocked persons, plus duties,
 * groups, positions and roles where the config supports them. Organisations are read only on first
 * request. Each ID list has an _is_initialized flag: the public getters call a prepare method that
 * runs the matching loader with its own DBAgent while the flag is false, then resolve the IDs to
 * objects through DbSubSystemCacheManager. getRightPersonList and getAllRightPerson merge these
 * lists into the people who may use the module.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.symevan.common.cache.CacheSizes;
import net.symevan.common.cache.Cacheable;
import net.symevan.common.database.DBAgent;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.App;
import net.symevan.common.org.base.AppNotFoundException;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.ModuleNotFoundException;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgNotFoundException;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonDuty;
import net.symevan.common.org.base.PersonDutyNotFoundException;
import net.symevan.common.org.base.PersonGroup;
import net.symevan.common.org.base.PersonGroupNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPosition;
import net.symevan.common.org.base.PersonPositionNotFoundException;
import net.symevan.common.org.base.PersonRole;
import net.symevan.common.org.base.PersonRoleNotFoundException;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;

/**
 * Instances are measured for the cache by getCachedSize, are equal when ID and enName match, and
 * sort by descending index through compareTo.
 */
public class DbModule implements Module,Cacheable,Serializable,Comparable<Module> {
	protected static Log log = LogFactory.getLog("org",DbModule.class);
	/**
	 * Both constructors set this to a value ending in "org"; it selects the OrgConfig instance and
	 * the database each DBAgent opens.
	 */
	private String subSystemId = null; //权限子系统Id
	private String ID; //主键
	private String name; //模块中文名
	private Integer index = 0; // 显示顺序
	private String url; // 模块URL
	private String enName; //模块英文名（可代表模块，不可重复）
	private String icon;
	private String thumb;//缩略图
	/**
	 * Filled by getDouble, so a missing mapping gives null while a database NULL comes back from
	 * JDBC as 0.0.
	 */
	private Double enabled; //有效状态
	private Double needRight; //操作权限级别
	//单点登录
	public Integer ifSSO;
	public String ssoId;
	public Integer moduleType;
	public String memo;
	
	/**
	 * Transient, so a deserialised instance starts with null here; getConfig rebuilds it from
	 * subSystemId on first use.
	 */
	private transient OrgConfig config = null;
	private OrgConfig getConfig(){
		if(config == null){
			config = OrgConfig.getInstance(subSystemId);
		}
		return config;
	}	
	
	/**
	 * Each list below stays null until its loader adds a first ID. A true flag with a null list
	 * means the query ran and found no rows, or the feature is switched off; getters then return a
	 * new empty list.
	 */
	private List<String> personIdList;  //可以拥有这个人模块权限的人员
	/**
	 * Set only by a loader whose query produced a result, so while it is false every getter call
	 * tries the database again.
	 */
	boolean personIdList_is_initialized; //判断个人是否初始化
	private List<String> orgIdList;  //可以拥有这个机构模块权限的机构
	boolean orgIdList_is_initialized;
	private List<String> disablePersonIdList; //不能拥有的个人
	boolean disablePersonIdList_is_initialized;

	private List<String> roleIdList;  //模块角色
	boolean roleIdList_is_initialized;
	
	private List<String> dutyIdList; //模块职责
	boolean dutyIdList_is_initialized;
	private List<String> groupIdList; //模块群组
	boolean groupIdList_is_initialized;
	private List<String> positionIdList; //模块岗位
	boolean positionIdList_is_initialized;
	
	private List<String> appIdList; //模块中的功能
	boolean appIdList_is_initialized;
	
	/**
	 * 初始化
	 *
	 */
	public DbModule(String subSystemId){
		// Normalises the subsystem key, for example null becomes "org", "hr" becomes "hrorg" and
		// "hrorg" is kept as it is.
		if (subSystemId == null) subSystemId = "org";
		else if(!subSystemId.endsWith("org")) subSystemId += "org";
		this.subSystemId = subSystemId;
		config = OrgConfig.getInstance(subSystemId);
	}	
	/**
	 * A null or empty ID is rejected before any database access; otherwise the full load runs
	 * here, so an unknown ID never yields an instance.
	 */
	protected DbModule(String moduleId,String subSystemId) throws ModuleNotFoundException{
		if(moduleId == null || moduleId.equals("")){
			throw new ModuleNotFoundException();
		}
		else{
			if (subSystemId == null) subSystemId = "org";
			else if(!subSystemId.endsWith("org")) subSystemId += "org";
			this.subSystemId = subSystemId;	
			config = OrgConfig.getInstance(subSystemId);
			ID = moduleId;
			loadFromDb();
		}		
	}
	public Double getEnabled() {
		return enabled;
	}
	public String getID() {
		return ID;
	}
	public Integer getIndex() {
		return index;
	}	
	
	public void setIndex(Integer index) {
		this.index = index;
	}
	public String getName() {
		return name;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}
	/**
	 * IDs the cache manager cannot resolve are dropped without notice, so the result can be
	 * shorter than getDutyIdList.
	 */
	public List<PersonDuty> getDutieList() {
		prepareDuties();
		if(dutyIdList == null) return new ArrayList<PersonDuty>();
		List<PersonDuty> dutyList = new ArrayList<PersonDuty>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		for(int i=0,n=dutyIdList.size();i<n;i++){
			try{
				dutyList.add(cacheManager.getPersonDutyByID(dutyIdList.get(i)));
			}
			catch(PersonDutyNotFoundException e){
				//ignore
			}
		}
		return dutyList;
	}	
	/**
	 * Once loaded this returns the field list itself, not a copy, so a caller that changes it
	 * changes this module's cached state.
	 */
	public List<String> getDutyIdList(){
		prepareDuties();
		if(dutyIdList == null) return new ArrayList<String>();
		return  dutyIdList;
	}
	/**
	 * Like getDutyIdList, the loaded list is handed out directly and an unloaded or unsupported
	 * list gives a fresh empty one.
	 */
	public List<String> getGroupIdList(){
		prepareGroups();
		if(groupIdList == null) return new ArrayList<String>();
		return groupIdList;
	}
	/**
	 * Resolves group IDs the same way getDutieList resolves duties, skipping any ID the cache
	 * manager reports as not found.
	 */
	public List<PersonGroup> getGroupList(){
		prepareGroups();
		if(groupIdList == null) return new ArrayList<PersonGroup>();
		List<PersonGroup> groupList = new ArrayList<PersonGroup>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		for(int i=0,n=groupIdList.size();i<n;i++){
			try{
				groupList.add(cacheManager.getPersonGroupByID(groupIdList.get(i)));
			}
			catch(PersonGroupNotFoundException e){
				//ignore
			}
		}
		return groupList;
	}	

	public List<String> getPositionIdList(){
		preparePositions();
		if(positionIdList == null) return new ArrayList<String>();
		return positionIdList;
	}
	
	public List<String> getOrgIdList(){
		prepareOrgs();
		if(orgIdList == null) return new ArrayList<String>();
		return orgIdList;
	}

	/**
	 * Resolves position IDs through the cache manager and skips those it cannot find.
	 */
	public List<PersonPosition> getPositionList(){
		preparePositions();
		if(positionIdList == null) return new ArrayList<PersonPosition>();
		List<PersonPosition> positionList = new ArrayList<PersonPosition>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		for(int i=0,n=positionIdList.size();i<n;i++){
			try{
				positionList.add(cacheManager.getPersonPositionByID(positionIdList.get(i)));
			}
			catch(PersonPositionNotFoundException e){
				//ignore
			}
		}
		return positionList;
	}
	
	public List<String> getRoleIdList(){
		prepareRoles();
		if(roleIdList == null) return new ArrayList<String>();
		return roleIdList;
	}
	/**
	 * Resolves role IDs through the cache manager and skips those it cannot find.
	 */
	public List<PersonRole> getRoleList(){
		prepareRoles();
		if(roleIdList == null) return new ArrayList<PersonRole>();
		List<PersonRole> personRoleList = new ArrayList<PersonRole>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		for(int i=0,n=roleIdList.size();i<n;i++){
			try{
				personRoleList.add(cacheManager.getPersonRoleByID(roleIdList.get(i)));
			}
			catch(PersonRoleNotFoundException e){
				//ignore
			}
		}
		return personRoleList;
	}
	/**
	 * Apps are always attempted, since no config switch guards them, and unknown app IDs are
	 * skipped.
	 */
	public List<App> getAppList(){
		prepareApps();
		if(appIdList == null) return new ArrayList<App>();
		List<App> appList = new ArrayList<App>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		for(int i=0,n=appIdList.size();i<n;i++){
			try{
				appList.add(cacheManager.getAppByID(appIdList.get(i)));
			}
			catch(AppNotFoundException e){
				//ignore
			}
		}
		return appList;
	}
	
	public List<String> getAppIdList(){
		prepareApps();
		if(appIdList == null) return new ArrayList<String>();
		return appIdList;
	}	
	
	/**
	 * All loaders share the one DBAgent opened here, and finally closes it even on failure. Any
	 * exception from any loader, including the ModuleNotFoundException from loadBasic and SQL
	 * errors, is replaced by a ModuleNotFoundException carrying the module ID.
	 */
	private synchronized void loadFromDb() throws ModuleNotFoundException{
		DBAgent db = new DBAgent(subSystemId);		
		try{ //对于所有非配置化的需求，一定要捕获所有的异常
			loadBasic(db); //加载实体内容
			//按照配置文件输出内容
			//模块相关个人信息
			loadApps(db);
			loadPersons(db);
			loadDisablePersons(db);
	
			// Each optional relation is loaded only if the config supports it. Otherwise its flag
			// is set with a null list, so the prepare method never queries and the getters return
			// empty lists.
			if(getConfig().isSupportPersonDuty()){
				loadDuties(db);
			}
			else{ //不支持相当于将所有的字段都标识为已经初始化过了
				dutyIdList_is_initialized = true;
			}
			
	
			if(getConfig().isSupportPersonGroup()){
				loadGroups(db);
			}
			else{ //不支持相当于将所有的字段都标识为已经初始化过了
				groupIdList_is_initialized = true;
			}
	
			if(getConfig().isSupportPersonPosition()){ 
				loadPositions(db);
			}
			else{ //不支持相当于将所有的字段都标识为已经初始化过了
				positionIdList_is_initialized = true;
			}
			
			if(getConfig().isSupportPersonRole()){
				loadRoles(db);
			}
			else{ //不支持相当于将所有的字段都标识为已经初始化过了
				roleIdList_is_initialized = true;
			}
		}
		catch(Exception e){
			throw new ModuleNotFoundException("module '"+ ID +"' not found!");
		}
		finally{
			db.close();
		}
	}
	
	/**
	 * Builds and runs the "basic" clause of the "Module" query and copies the first row into the
	 * scalar fields. A missing clause is logged and treated as module not found.
	 */
	private synchronized void loadBasic(DBAgent db) throws Exception{
		ResultSet rs = null;
		//装载SQL查询语句
		Query.SqlClause sqlClause = null;
		Map columnMap = null; //字段映射Map
		String strSql = null; //SQL语句
		sqlClause = getConfig().getQuery("Module").getSqlClause("basic");
		
		if (sqlClause == null){
			log.error("The module-query-sql is null, please specify it!");
			throw new ModuleNotFoundException();
		}
		else{
			columnMap = sqlClause.getColumnMappings();
			strSql = buildSql(sqlClause);
			//执行查询
			if(db.execute(strSql) == 1){
				//有结果
				rs = db.getQueryResult();
				// Only the first row is read; an empty result means no module has this ID.
				if(rs.next()){
					//取数
					ID = getString(rs,columnMap.get("moduleId"));
					name = getString(rs,columnMap.get("moduleName"));
					index = getInt(rs,columnMap.get("index"));
					enName = getString(rs,columnMap.get("moduleEnName"));
					url = getString(rs,columnMap.get("moduleUrl"));
					icon = getString(rs,columnMap.get("icon"));
					// thumb is read only when a mapping exists, so without one it keeps its
					// previous value instead of becoming null.
					if(columnMap.get("thumb") != null ) thumb = getString(rs,columnMap.get("thumb"));
					enabled = getDouble(rs,columnMap.get("moduleEnabled"));
					needRight = getDouble(rs,columnMap.get("moduleneedRight"));
					ifSSO = getInt(rs,columnMap.get("ifSSO"));
					ssoId = getString(rs,columnMap.get("ssoId"));
					moduleType = getInt(rs,columnMap.get("moduleType"));
					memo = getString(rs,columnMap.get("memo"));
				}
				else{
					throw new ModuleNotFoundException("module " + ID + " not found.");
				}
			}
			else{
				throw new ModuleNotFoundException(name + "@"+ ID);
			}
		}
	}
	
	private synchronized void loadApps(DBAgent db) throws Exception{
		ResultSet rs = null;
		//装载SQL查询语句
		Query.SqlClause sqlClause = null;
		Map columnMap = null; //字段映射Map
		String strSql = null; //SQL语句
		// Unlike the other loaders, the query object is not checked for null here, so a missing
		// Module-App query ends in an exception that loadFromDb reports as module not found.
		sqlClause = getConfig().getQuery("Module-App").getSqlClause("basic");
		// A missing "basic" clause returns quietly, leaving appIdList_is_initialized false, so
		// prepareApps will try again on the next getter call.
		if (sqlClause == null){
			return;			
		}
		else{
			columnMap = sqlClause.getColumnMappings();
			strSql = buildSql(sqlClause);
			//执行查询
			if(db.execute(strSql) == 1){
				//有结果
				this.appIdList_is_initialized = true;
				// Clearing the list before re-adding stops a repeated load from duplicating IDs in
				// the list.
				this.appIdList = null;
				rs = db.getQueryResult();
				//取数
				while(rs.next()){
					this.addApp(getString(rs,columnMap.get("appId")));
				}	
			}
			else{
				return; //返回空
			}
		}
	}
	/**
	 * Follows the same pattern as loadApps, but also returns quietly when the "Module-Person"
	 * query itself is not configured.
	 */
	private synchronized void loadPersons(DBAgent db) throws Exception{
		ResultSet rs = null;
		//装载SQL查询语句
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null; //字段映射Map
		String strSql = null; //SQL语句
		query =  getConfig().getQuery("Module-Person");
		if (query == null) return;
		sqlClause = query.getSqlClause("basic");		
		if (sqlClause == null){
			return;			
		}
		else{
			columnMap = sqlClause.getColumnMappings();
			strSql = buildSql(sqlClause);
			//执行查询
			if(db.execute(strSql) == 1){
				//有结果
				this.personIdList_is_initialized = true;
				this.personIdList = null;
				rs = db.getQueryResult();
				//取数
				while(rs.next()){
					this.addPerson(getString(rs,columnMap.get("personId")));
				}	
			}
			else{
				return; //返回空
			}
		}
	}	
	/**
	 * loadFromDb does not call this loader; it runs only through prepareOrgs, the first time
	 * getOrgList or getOrgIdList is used.
	 */
	private synchronized void loadOrgs(DBAgent db) throws Exception{
		ResultSet rs = null;
		//装载SQL查询语句
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null; //字段映射Map
		String strSql = null; //SQL语句
		query =  getConfig().getQuery("Module-Org");
		if (query == null) return;
		sqlClause = query.getSqlClause("basic");		
		if (sqlClause == null){
			return;			
		}
		else{
			columnMap = sqlClause.getColumnMappings();
			strSql = buildSql(sqlClause);
			//执行查询
			if(db.execute(strSql) == 1){
				//有结果
				this.orgIdList_is_initialized = true;
				this.orgIdList = null;
				rs = db.getQueryResult();
				//取数
				while(rs.next()){
					this.addOrg(getString(rs,columnMap.get("orgId")));
				}	
			}
			else{
				return; //返回空
			}
		}
	}
	//加载不让访问的个人
	private synchronized void loadDisablePersons(DBAgent db) throws Exception{
		ResultSet rs = null;
		//装载SQL查询语句
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null; //字段映射Map
		String strSql = null; //SQL语句
		// The blocked list comes from its own "Module-DisablePerson" query but uses the same
		// personId column key as loadPersons.
		query =  getConfig().getQuery("Module-DisablePerson");
		if (query == null) return;		
		sqlClause = query.getSqlClause("basic");		
		if (sqlClause == null){
			return;
		}
		else{
			columnMap = sqlClause.getColumnMappings();
			strSql = buildSql(sqlClause);
			//执行查询
			if(db.execute(strSql) == 1){
				//有结果
				this.disablePersonIdList_is_initialized = true;
				this.disablePersonIdList = null;
				
				rs = db.getQueryResult();
				//取数
				while(rs.next()){
					this.addDisablePerson(getString(rs,columnMap.get("personId")));
				}	
			}
			else{
				return; //返回空
			}
		}
	}
	
	private synchronized void loadRoles(DBAgent db) throws Exception{
		ResultSet rs = null;
		//装载SQL查询语句
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null; //字段映射Map
		String strSql = null; //SQL语句
		// Reads the column mapped under personRoleId; the other relation loaders use personDutyId,
		// personPositionId and personGroupId in the same way.
		query =  getConfig().getQuery("Module-PersonRole");
		if (query == null) return;
		sqlClause = query.getSqlClause("basic");		
		if (sqlClause == null){
			return;
		}
		else{
			columnMap = sqlClause.getColumnMappings();
			strSql = buildSql(sqlClause);
			//执行查询
			if(db.execute(strSql) == 1){
				//有结果
				this.roleIdList_is_initialized = true;
				this.roleIdList = null;
				
				rs = db.getQueryResult();
				//取数
				while(rs.next()){
					this.addRole(getString(rs,columnMap.get("personRoleId")));
				}	
			}
			else{
				return; //返回空
			}
		}
	}	
	
	private synchronized void loadDuties(DBAgent db) throws Exception{
		ResultSet rs = null;
		//装载SQL查询语句
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null; //字段映射Map
		String strSql = null; //SQL语句
		query =  getConfig().getQuery("Module-PersonDuty");
		if (query == null) return;
		sqlClause = query.getSqlClause("basic");		
		if (sqlClause == null){
			return;
		}
		else{
			columnMap = sqlClause.getColumnMappings();
			strSql = buildSql(sqlClause);
			//执行查询
			if(db.execute(strSql) == 1){
				//有结果
				this.dutyIdList_is_initialized = true;
				this.dutyIdList = null;
				
				rs = db.getQueryResult();
				//取数
				while(rs.next()){
					this.addDuty(getString(rs,columnMap.get("personDutyId")));
				}	
			}
			else{
				return; //返回空
			}
		}
	}
	
	private synchronized void loadPositions(DBAgent db) throws Exception{
		ResultSet rs = null;
		//装载SQL查询语句
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null; //字段映射Map
		String strSql = null; //SQL语句
		query =  getConfig().getQuery("Module-PersonPosition");
		if (query == null) return;
		sqlClause = query.getSqlClause("basic");		
		if (sqlClause == null){
			return;
		}
		else{
			columnMap = sqlClause.getColumnMappings();
			strSql = buildSql(sqlClause);
			//执行查询
			if(db.execute(strSql) == 1){
				//有结果
				this.positionIdList_is_initialized = true;
				this.positionIdList = null;
				
				rs = db.getQueryResult();
				//取数
				while(rs.next()){
					this.addPosition(getString(rs,columnMap.get("personPositionId")));
				}	
			}
			else{
				return; //返回空
			}
		}
	}	
	
	private synchronized void loadGroups(DBAgent db) throws Exception{
		ResultSet rs = null;
		//装载SQL查询语句
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null; //字段映射Map
		String strSql = null; //SQL语句
		query =  getConfig().getQuery("Module-PersonGroup");
		if (query == null) return;
		sqlClause = query.getSqlClause("basic");		
		if (sqlClause == null){
			return; //返回空
		}
		else{
			columnMap = sqlClause.getColumnMappings();
			strSql = buildSql(sqlClause);
			//执行查询
			if(db.execute(strSql) == 1){
				//有结果
				this.groupIdList_is_initialized = true;
				this.groupIdList = null;
				
				rs = db.getQueryResult();
				//取数
				while(rs.next()){
					this.addGroup(getString(rs,columnMap.get("personGroupId")));
				}	
			}
			else{
				return; //返回空
			}
		}
	}
	/**
	 * Each add method creates its list on the first ID, which is why a loader that finds no rows
	 * leaves the field null.
	 */
	void addRole(String roleId){
		if(roleIdList == null) roleIdList = new ArrayList<String>();
		roleIdList.add(roleId);
	}		
	
	void addPerson(String personId){
		if(personIdList == null) personIdList = new ArrayList<String>();
		personIdList.add(personId);
	}
	void addOrg(String personId){
		if(orgIdList == null) orgIdList = new ArrayList<String>();
		orgIdList.add(personId);
	}
	void addDisablePerson(String personId){
		if(disablePersonIdList == null) disablePersonIdList = new ArrayList<String>();
		disablePersonIdList.add(personId);
	}
	
	void addDuty(String dutyId){
		if(dutyIdList == null) dutyIdList = new ArrayList<String>();
		dutyIdList.add(dutyId);
	}	
	void addGroup(String groupId){
		if(groupIdList == null) groupIdList = new ArrayList<String>();
		groupIdList.add(groupId);
	}	
	void addPosition(String posId){
		if(positionIdList == null) positionIdList = new ArrayList<String>();
		positionIdList.add(posId);
	}	
	
	void addApp(String appId){
		if(appIdList == null) appIdList = new ArrayList<String>();
		appIdList.add(appId);
	}
	
	/**
	 * Every query gets a module filter on the column mapped as moduleId. For example, main "SELECT
	 * ... FROM M", no where clause and ID "a'b" give "SELECT ... FROM M WHERE <col>='a''b'". An
	 * existing where clause instead gets " AND <col>='a''b'" appended.
	 */
	private String buildSql(Query.SqlClause sqlClause){
		Map columnMap = sqlClause.getColumnMappings();
		String strSql = sqlClause.getMainClause(); //主查询语句
		String strWhere = sqlClause.getWhereClause();
		String orderClause = sqlClause.getOrderClause();
		//转义单引号，防止SQL注入
		String moduleId = String.valueOf(ID).replace("'", "''");
		if(strWhere != null && !strWhere.equals(""))
			strSql += ( " " + strWhere + " AND " + ((Query.ColumnMapping)columnMap.get("moduleId")).getColumn() + "='" + moduleId + "'");
		else
			strSql += (" WHERE " + ((Query.ColumnMapping)columnMap.get("moduleId")).getColumn() + "='" + moduleId + "'");
		// The order clause goes after the module filter, so the configured where clause must not
		// already contain an ORDER BY.
		if(orderClause != null) strSql += (" " + orderClause);
		return strSql;
	}
	
	/**
	 * Reads by the mapping's column alias. A null or blank mapping and an SQLException both give
	 * null, so a missing column shows up as a null field and is not reported.
	 */
	private String getString(ResultSet rs,Object column){
		if(column == null || column.toString().equals("")) return null;
		try{
			return rs.getString(((Query.ColumnMapping)column).getColumnAlias()); 
		}
		catch(SQLException ex){
			return null;
		}		
	}	
	/**
	 * A missing mapping gives 0 but an SQLException gives null, so callers can see either value
	 * for a column that cannot be read.
	 */
	private Integer getInt(ResultSet rs,Object column){
		if(column == null || column.toString().equals("")) return 0;
		try{
			return rs.getInt(((Query.ColumnMapping)column).getColumnAlias()); 
		}
		catch(SQLException ex){
			return null;
		}		
	}
	
	/**
	 * JDBC getDouble returns 0.0 for a database NULL, so null here means only a missing mapping or
	 * a read error.
	 */
	private Double getDouble(ResultSet rs,Object column){
		if(column == null || column.toString().equals("")) return null;
		try{
			return rs.getDouble(((Query.ColumnMapping)column).getColumnAlias()); 
		}
		catch(SQLException ex){
			return null;
		}
	}
	/**
	 * Errors are logged and swallowed, so getPersonList falls back to whatever the list already
	 * holds, possibly null. A later call retries unless the loader had already set the flag before
	 * failing.
	 */
	private void preparePersons(){
		if(!personIdList_is_initialized){
			DBAgent db = new DBAgent(subSystemId);
			try{
				loadPersons(db);
			}
			catch(Exception e){
				log.error("error occured when get app for person '" +  ID + "'!",e);
			}
			finally{
				db.close();
			}
		}
	}
	/**
	 * Each prepare method opens and closes a separate DBAgent, unlike loadFromDb, which shares one
	 * across all loaders.
	 */
	private void prepareOrgs(){
		if(!orgIdList_is_initialized){
			DBAgent db = new DBAgent(subSystemId);
			try{
				loadOrgs(db);
			}
			catch(Exception e){
				log.error("error occured when get app for person '" +  ID + "'!",e);
			}
			finally{
				db.close();
			}
		}
	}	
	private void prepareDisablePersons(){
		if(!disablePersonIdList_is_initialized && getConfig().isSupportPersonDuty()){
			DBAgent db = new DBAgent(subSystemId);
			try{
				loadDisablePersons(db);
			}
			catch(Exception e){
				log.error("error occured when get duty for person '" +  ID + "'!",e);
			}
			finally{
				db.close();
			}
		}
	}
	
	private void prepareApps(){
		if(!appIdList_is_initialized){
			DBAgent db = new DBAgent(subSystemId);
			try{
				loadApps(db);
			}
			catch(Exception e){
				log.error("error occured when get app for person '" +  ID + "'!",e);
			}
			finally{
				db.close();
			}
		}
	}
	
	private void prepareDuties(){
		// The config check is repeated here so that a cleared flag on a module whose subsystem
		// lacks duty support still makes no query.
		if(!dutyIdList_is_initialized && getConfig().isSupportPersonDuty()){
			DBAgent db = new DBAgent(subSystemId);
			try{
				loadDuties(db);
			}
			catch(Exception e){
				log.error("error occured when get duty for person '" +  ID + "'!",e);
			}
			finally{
				db.close();
			}
		}
	}	
	
	
	private void prepareGroups(){
		if(!groupIdList_is_initialized && getConfig().isSupportPersonGroup()){
			DBAgent db = new DBAgent(subSystemId);
			try{
				loadGroups(db);
			}
			catch(Exception e){
				log.error("error occured when get group for person '" +  ID + "'!",e);
			}
			finally{
				db.close();
			}
		}
	}	
	
	private void preparePositions(){
		if(!positionIdList_is_initialized && getConfig().isSupportPersonPosition()){
			DBAgent db = new DBAgent(subSystemId);
			try{
				loadPositions(db);
			}
			catch(Exception e){
				log.error("error occured when get position for person '" +  ID + "'!",e);
			}
			finally{
				db.close();
			}
		}
	}	
	private void prepareRoles(){
		if(!roleIdList_is_initialized && getConfig().isSupportPersonRole()){
			DBAgent db = new DBAgent(subSystemId);
			try{ 
				loadRoles(db);
			}
			catch(Exception e){
				log.error("error occured when get role for person '" +  ID + "'!",e);
			}
			finally{
				db.close();
			}
		}
	}
	
	public void setEnabled(Double enabled) {
		this.enabled = enabled;
	}
	public void setID(String id) {
		this.ID = id;
	}
	public void setName(String name) {
		this.name = name;
	}	
	public List<Person> getDisablePersonList() {
		prepareDisablePersons();
		if(disablePersonIdList == null) return new ArrayList<Person>();
		List<Person> personList = new ArrayList<Person>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		for(int i=0,n=disablePersonIdList.size();i<n;i++){
			try{
				personList.add(cacheManager.getPersonByID(disablePersonIdList.get(i)));
			}
			catch(PersonNotFoundException e){
				//ignore
			}
		}
		return personList;
	}	
	public List<Person> getPersonList() {
		preparePersons();
		if(personIdList == null) return new ArrayList<Person>();
		List<Person> personList = new ArrayList<Person>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		for(int i=0,n=personIdList.size();i<n;i++){
			try{
				personList.add(cacheManager.getPersonByID(personIdList.get(i)));
			}
			catch(PersonNotFoundException e){
				//ignore
			}
		}
		return personList;
	}	
	public List<Org> getOrgList() {
		prepareOrgs();
		if(orgIdList == null) return new ArrayList<Org>();
		List<Org> orgList = new ArrayList<Org>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		for(int i=0,n=orgIdList.size();i<n;i++){
			try{
				orgList.add(cacheManager.getOrgByID(orgIdList.get(i)));
			}
			catch(OrgNotFoundException e){
				//ignore
			}
		}
		return orgList;
	}	
	
//	有权限的人	
	public List<Person> getRightPersonList(){
		List<Person> personList = new ArrayList<Person>();
		List<PersonDuty> dutieList = getDutieList();
		for(int k=0;k<dutieList.size();k++){
			PersonDuty duty = dutieList.get(k);
			List<Person> dpersonList = duty.getPersonList();
			for(int i=0;i<dpersonList.size();i++){
				Person person =dpersonList.get(i);
				if(!personList.contains(person)){
					personList.add(person);
				}	
			}	
		}	
		List<PersonRole> roleList = getRoleList();
		for(int k=0;k<roleList.size();k++){
			PersonRole role = roleList.get(k);
			List<Person> dpersonList = role.getPersonList();
			for(int i=0;i<dpersonList.size();i++){
				Person person =dpersonList.get(i);
				if(!personList.contains(person)){
					personList.add(person);
				}	
			}	
		}	
		
		List<PersonPosition> positionList = getPositionList();
		for(int k=0;k<positionList.size();k++){
			PersonPosition position = positionList.get(k);
			List<Person> dpersonList = position.getPersonList();
			for(int i=0;i<dpersonList.size();i++){
				Person person =dpersonList.get(i);
				if(!personList.contains(person)){
					personList.add(person);
				}	
			}	
		}	
		
		List<PersonGroup> groupList = getGroupList();
		for(int k=0;k<groupList.size();k++){
			PersonGroup group = groupList.get(k);
			List<Person> dpersonList = group.getPersonList();
			for(int i=0;i<dpersonList.size();i++){
				Person person =dpersonList.get(i);
				if(!personList.contains(person)){
					personList.add(person);
				}	
			}	
		}	
		
		List<Org> orgList = getOrgList();
		for(int k=0;k<orgList.size();k++){
			Org org = orgList.get(k);
			// Organisations contribute their people recursively, while duties, roles, positions
			// and groups contribute only their direct person lists.
			List<Person> dpersonList = org.getPersonListRecursively();
			for(int i=0;i<dpersonList.size();i++){
				Person person =dpersonList.get(i);
				if(!personList.contains(person)){
					personList.add(person);
				}	
			}	
		}	
		
		return personList;
	}
//取得所有有权限人加上直接添加进来的人减去黑名单中的人
	public List<Person> getAllRightPerson() {
		List<Person> personList = new ArrayList<Person>();
		List<Person> rightPersonList = getRightPersonList();
		List<Person> addPersonList = getPersonList();
		List<Person> disablePerson = getDisablePersonList();
		for(int k=0;k<rightPersonList.size();k++){
			Person person = rightPersonList.get(k);
			if(!personList.contains(person)){
				personList.add(person);
			}
		}
		for(int k=0;k<addPersonList.size();k++){
			Person person = addPersonList.get(k);
			if(!personList.contains(person)){
				personList.add(person);
			}
		}	
		for(int k=0;k<disablePerson.size();k++){
			Person person = disablePerson.get(k);
			if(personList.contains(person)){
				// Each person appears at most once in personList, so removing the first match
				// removes them completely.
				personList.remove(person);
			}
		}
		return personList;
	}
	
	/**
	 * Adds CacheSizes estimates for the scalar fields and the loaded ID lists. index, enabled,
	 * ifSSO and moduleType are measured as their string forms.
	 */
	public int getCachedSize() {
		int size = 0;
        size += CacheSizes.sizeOfString(ID);
		size += CacheSizes.sizeOfString(name);
		size += CacheSizes.sizeOfString(this.subSystemId);
		size += CacheSizes.sizeOfString(this.icon);
		size += CacheSizes.sizeOfObject(this.thumb);
		size += CacheSizes.sizeOfString(this.index.toString());
		size += CacheSizes.sizeOfString(this.enabled.toString());
		size += CacheSizes.sizeOfObject(this.needRight);
		size += CacheSizes.sizeOfList(this.personIdList);
		size += CacheSizes.sizeOfList(this.orgIdList);
		size += CacheSizes.sizeOfList(this.disablePersonIdList);
		size += CacheSizes.sizeOfList(this.dutyIdList);
		size += CacheSizes.sizeOfList(this.groupIdList);
		size +=CacheSizes.sizeOfString(this.ifSSO.toString());
		size +=CacheSizes.sizeOfString(this.ssoId);
		size +=CacheSizes.sizeOfString(this.moduleType.toString());
		size +=CacheSizes.sizeOfString(this.memo);
		size += CacheSizes.sizeOfList(this.positionIdList);
		size += CacheSizes.sizeOfList(this.roleIdList);
		return size;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}	
	
	/**
	 * Uses only ID; for example, a null ID gives 31 * 1 + 0 = 31.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((ID == null) ? 0 : ID.hashCode());
		return result;
	}
	/**
	 * Needs the same runtime class and equal ID and enName, with null matching null. Because
	 * hashCode uses ID alone, equal instances always share a hash code.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final DbModule other = (DbModule) obj;
		if (this.ID == null) {
			if (other.ID != null)
				return false;
		} else if (!this.ID.equals(other.ID))
			return false;
		if (this.enName == null) {
			if (other.enName != null)
				return false;
		} else if (!this.enName.equals(other.enName))
			return false;
		return true;
	}	
	/**
	 * Sorts by descending index: with this index 5 and the other 2, Integer.compare(2, 5) is
	 * negative, so this module comes first.
	 */
	public int compareTo(Module o) {
		return Integer.compare(o.getIndex().intValue(), index.intValue());
	}
	public Double getNeedRight() {
		return needRight;
	}
	public void setNeedRight(Double needRight) {
		this.needRight = needRight;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getSsoId() {
		return ssoId;
	}
	public void setSsoId(String ssoId) {
		this.ssoId = ssoId;
	}
	public Integer getIfSSO() {
		return ifSSO;
	}
	public Integer getModuleType() {
		return moduleType;
	}
	public void setIfSSO(Integer ifSSO) {
		this.ifSSO = ifSSO;
	}
	public void setModuleType(Integer moduleType) {
		this.moduleType = moduleType;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}	
}
