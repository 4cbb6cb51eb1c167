/*
 * Loads a duty from the database and keeps its ID, name and the IDs of the modules, persons and
 * apps linked to it, using SQL clauses from the subsystem's OrgConfig. The two-argument
 * constructor loads at once. The one-argument constructor defers loading until an accessor that
 * checks ref_is_initialized runs, so setID must be called first because every query filters on the
 * current ID. ID-list getters return the stored lists, while object getters resolve each ID
 * through DbSubSystemCacheManager. The screening methods filter caller-supplied persons, modules
 * or apps by whether they reference this ID.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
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
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonDuty;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;

public class DbPersonDuty implements PersonDuty, Cacheable, Serializable {

	private String subSystemId;
    private String ID;//岗位ID
    private String  name;//岗位名称
    private String dutyNum;
    /**
     * Raw lists of String IDs; null means nothing was loaded or added, and the getters turn null
     * into an empty result.
     */
    private List appIdList;
    private List personIdList;
    /**
     * Once true, the lazy getters skip loadDb; loadDb sets it before querying, so a load that
     * returns early on an error is not retried.
     */
    boolean ref_is_initialized=false;
    private List<String> moduleIdList;
    private OrgConfig config;
    private static String configKey = "org";    
    protected static Log log = LogFactory.getLog(configKey,DbPersonDuty.class);  
	

    /**
     * Leaves ref_is_initialized false, so the first lazy getter loads using whatever ID was set
     * with setID by then.
     */
    public DbPersonDuty(String subSystemId) {
        this.config = OrgConfig.getInstance(subSystemId);
        this.subSystemId = subSystemId;
    }
    public DbPersonDuty(String ID, String subSystemId) {
    	this.config = OrgConfig.getInstance(subSystemId);
        this.subSystemId = subSystemId;
    	this.ID=ID;
    	// loadDb already sets ref_is_initialized itself, so the assignment on the next line only
    	// repeats it.
    	loadDb();
    	ref_is_initialized=true;
    }

    @Override
    public int getCachedSize() {
        // dutyNum is counted although loadDb never fills it; only setDutyNum sets it.
        int size = 0;
        size += CacheSizes.sizeOfString(ID);
        size += CacheSizes.sizeOfString(name);
        size += CacheSizes.sizeOfString(dutyNum);
        size += CacheSizes.sizeOfString(subSystemId);
        size += CacheSizes.sizeOfList(personIdList);
        size += CacheSizes.sizeOfList(moduleIdList);
        size += CacheSizes.sizeOfList(appIdList);
        return size;
    }	
	
   /**
    * Appends an equality test on the personDutyId column to the clause. For example, a main clause
    * "SELECT * FROM T", where clause "WHERE A=1", column DUTY_ID and ID a'b give "SELECT * FROM T
    * WHERE A=1 AND DUTY_ID='a''b'".
    */
   private String buildSql(Query.SqlClause sqlClause) {
        Map columnMap = sqlClause.getColumnMappings();
        String strSql = sqlClause.getMainClause();
        String strWhere = sqlClause.getWhereClause();
        // 转义单引号,防止SQL注入
        String safeId = ID == null ? null : ID.replace("'", "''");
        // The configured where clause must already start with WHERE, because only AND is inserted
        // here; with no where clause, WHERE is added instead.
        if (strWhere != null && !strWhere.equals("")) {
           strSql += " "+strWhere + " AND " + ((Query.ColumnMapping) columnMap.get("personDutyId")).getColumn() + "='" + safeId + "'";
        } else {
           strSql += " WHERE " + ((Query.ColumnMapping) columnMap.get("personDutyId")).getColumn() + "='" + safeId + "'";
        }

        return strSql;
    }
	
    /**
     * Yields null both when the mapping is absent from the column map and when reading the alias
     * throws SQLException, so a misconfigured alias shows up as null values rather than an error.
     */
    private String getString(ResultSet rs, Object column) {

        if (column != null) {
           try {
                return rs.getString(((Query.ColumnMapping) column).getColumnAlias());
            } catch (SQLException ex) {
                return null;
            }
        } else {
              return null;
        }
    }	
    	/**
    	 * Runs the basic query first, then the module, person and app link queries, all on one
    	 * DBAgent. The link queries run only when the config supports duties and defines the
    	 * query. A failure in any link loop closes the agent and returns at once, which skips the
    	 * later lists.
    	 */
    	private void loadDb() {
        // The cache loader may have filled the lists already; reloading replaces them.
        personIdList = null;
        moduleIdList = null;
        appIdList = null;
        // Set before any query so that a later getter does not start a second load while these
        // lists are being filled.
        ref_is_initialized = true;
        DBAgent db = new DBAgent(subSystemId);

        ResultSet rs = null;
        //岗位基本信息
        Query.SqlClause sqlClause = config.getQuery("PersonDuty").getSqlClause("basic");
        Map columnMap = sqlClause.getColumnMappings();
        String strSql = buildSql(sqlClause);

        //执行查询,并将结果赋予岗位各字段
        if (db.execute(strSql) == 1) {
           rs = db.getQueryResult();

           try {
                // If several rows match, the last row's ID and name remain; with no rows, ID keeps
                // its prior value and name is unchanged.
                while (rs.next()) {
                    ID = getString(rs, columnMap.get("personDutyId"));
                    name = getString(rs, columnMap.get("personDutyName"));
                }
                rs.close();
            } catch (SQLException ex) {
              log.error("", ex);
            }
        }

        //岗位模块
        if (config.isSupportPersonDuty()) {

            Query query = config.getQuery("Module-PersonDuty");
            if (query != null) {

                sqlClause = query.getSqlClause("basic");
                if (sqlClause != null) {

                    columnMap = sqlClause.getColumnMappings();
                    strSql = buildSql(sqlClause);

                    //执行查询
                    if (db.execute(strSql) == 1) {
                        rs = db.getQueryResult();

                        try {
                            // Each row adds its module ID through addModule, which keeps
                            // duplicates and also adds null when the moduleId mapping is missing.
                            while (rs.next()) {
                                String moduleId = getString(rs, columnMap.get("moduleId"));
                                addModule(moduleId);

                            }
                        } catch (Exception ex) {
                             log.error("", ex);
                            db.close();
                            return;
                        }
                    }
                }
            }
        }


        //岗位属员
        if (config.isSupportPersonDuty()) {

            Query query = config.getQuery("Person-PersonDuty");
            if (query != null) {

                sqlClause = query.getSqlClause("basic");
                if (sqlClause != null) {

                    columnMap = sqlClause.getColumnMappings();
                    strSql = buildSql(sqlClause);

                    //执行查询
                    if (db.execute(strSql) == 1) {
                        rs = db.getQueryResult();

                        try {
                            // addPerson drops repeated person IDs, so a join returning the same
                            // person twice yields a single entry.
                            while (rs.next()) {
                                String personId = getString(rs, columnMap.get("personId"));
                                addPerson(personId);
                            }
                        } catch (Exception ex) {
                             log.error("", ex);
                            db.close();
                            return;
                        }
                    }
                }
            }
        }


        //包含的应用群组
        if (config.isSupportPersonDuty()) {

            Query query = config.getQuery("App-PersonDuty");
            if (query != null) {

                sqlClause = query.getSqlClause("basic");
                if (sqlClause != null) {

                    columnMap = sqlClause.getColumnMappings();
                    strSql = buildSql(sqlClause);

                    //执行查询
                    if (db.execute(strSql) == 1) {
                        rs = db.getQueryResult();

                        try {
                            while (rs.next()) {
                                String appId = getString(rs, columnMap.get("appId"));
                                addApp(appId);
                            }
                        } catch (Exception ex) {
                             log.error("", ex);
                            db.close();
                            return;
                        }
                    }
                }
            }
        }

        // Reached only when no link loop failed; each failure branch closes the agent itself
        // before returning.
        db.close();
    }


    /**
     * Resolves IDs in list order; any ID for which the cache manager throws
     * PersonNotFoundException is skipped silently, so the array can be shorter than getPersonIds.
     */
    public Person[] getPersons(){
    	if (!ref_is_initialized){
    		loadDb();
    		
    	}
    	if (personIdList==null){
    		return new Person[0];
    	}
    	List personList=new ArrayList();
    	DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
    	for(int i=0,n=personIdList.size();i<n;i++){
    		try{
    			personList.add(cacheManager.getPersonByID((String)personIdList.get(i)));
    		}catch(PersonNotFoundException e){
    		}
    	}
    	return (Person[]) personList.toArray(new Person[0]);
    }
    /**
     * Does not check ref_is_initialized, so on an object built with the one-argument constructor
     * it shows only IDs added through addPerson.
     */
    public String[] getPersonIds(){
    	if (personIdList==null){
    		return new String[0];
    	}
    	return (String[]) personIdList.toArray(new String[0]);
    }
    /**
     * Keeps, in input order, each person whose getDutyIds array contains this ID by equals.
     */
    public Person[] screening(Person[] persons){
    	List result=new ArrayList();
    	for(int i=0;i<persons.length;i++){
    		Person p=persons[i];
    		if (Arrays.asList(p.getDutyIds()).contains(ID)) result.add(p);        			
    	}
    	return (Person[])result.toArray(new Person[0]) ;
    }
    public String getName(){

        return name;
    }
    public String getDutyNum(){
    	return dutyNum;
    }
    public String getID(){
    	return ID;
    }
    public void setDutyNum(String str){
    	dutyNum=str;
    }
    
    
    public void setID(String ID){
    	this.ID=ID;
    }

    public void setName(String str){
    	name=str;
    }
    
    /**
     * Only this adder rejects duplicates; addModule and addApp append every value.
     */
    public void addPerson(String personId) {
        if (personIdList == null) {
        	personIdList = new ArrayList();
        }
        if (!personIdList.contains(personId))
        	personIdList.add(personId);
    }
    
    public void addModule(String moduleId) {
        if (moduleIdList == null) {
        	moduleIdList = new ArrayList();
        }
        moduleIdList.add(moduleId);
    }

    public void addApp(String appId) {
        if (appIdList == null) {
        	appIdList = new ArrayList();
        }
        appIdList.add(appId);
    }    
    
    public String toString(){
    	return name;
    }
    /**
     * Equality depends only on ID and holds against any PersonDuty implementation, and so does
     * hashCode.
     */
    public boolean equals(Object object) {
    	if (this == object) {
    		return true;
    	}
    	if ((object != null) && (object instanceof PersonDuty)) {
    		String otherId = ((PersonDuty)object).getID();
    		if (ID == null ? otherId == null : ID.equals(otherId)) {

    			return true;
    		} else {
    			return false;
    		}
    	} else {
    		return false;
    	}
    }

    public int hashCode() {
        return ID == null ? 0 : ID.hashCode();
    }
	/**
	 * Returns the stored list itself when present, so caller changes alter this duty; the empty
	 * fallback is a new list that is not kept.
	 */
	public List<String> getPersonIdList() {
    	if (!ref_is_initialized){
    		loadDb();
    	}
		if (personIdList==null){
			return new ArrayList<String>();
		}
		return personIdList;
	}
	public List<Person> getPersonList() {
    	if (!ref_is_initialized){
    		loadDb();
    	}
		if (personIdList==null){
			return new ArrayList<Person>();
		}
    	List personList=new ArrayList();
    	DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
    	for(int i=0,n=personIdList.size();i<n;i++){
    		try{
    			personList.add(cacheManager.getPersonByID((String)personIdList.get(i)));
    		}catch(PersonNotFoundException e){
    		}
    	}
    	return personList;
	}
	public List<Person> screening(List<Person> persons) {
		List result=new ArrayList();
    	for(int i=0;i<persons.size();i++){
    		Person p=persons.get(i);
    		if (Arrays.asList(p.getDutyIds()).contains(ID)) result.add(p);        			
    	}
    	return result;
	}
	public List<String> getModuleIdList() {

    	if (!ref_is_initialized){
    		loadDb();
    	}
		if (moduleIdList==null){
			return new ArrayList<String>();
		}
		return moduleIdList;
	}
	/**
	 * Unlike getModuleIdList, this does not trigger loadDb, and IDs that raise
	 * ModuleNotFoundException are left out.
	 */
	public List<Module> getModuleList() {
		if (moduleIdList==null){
			return new ArrayList<Module>();
		}
    	List moduleList=new ArrayList();
    	DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
    	for(int i=0,n=moduleIdList.size();i<n;i++){
    		try{
    			moduleList.add(cacheManager.getModuleByID( moduleIdList.get(i)));
    		}catch(ModuleNotFoundException e){
    		}
    	}		
    	return moduleList;

	}
	/**
	 * Modules whose duty ID list is null are skipped rather than causing an exception.
	 */
	public List<Module> screeningModule(List<Module> moduleList) {
		List result=new ArrayList();
    	for(int i=0;i<moduleList.size();i++){
    		Module m=moduleList.get(i);
    		if (m.getDutyIdList() != null && m.getDutyIdList().contains(ID)) result.add(m);        			
    	}
    	return result;
	}
	/**
	 * Keeps each app whose child ID list contains this duty's ID, in input order.
	 */
	public List<App> screeningApp(List<App> apps) {
		List<App> result=new ArrayList<App>();
    	for(int i=0;i<apps.size();i++){
    		App p=apps.get(i);
    		if (p.getChildIdList().contains(ID)) result.add(p);        			
    	}
    	return result;
	}
	public List<String> getAppIdList() {
    	if (!ref_is_initialized){
    		loadDb();
    	}
		if (appIdList==null){
			return new ArrayList<String>();
		}
		return appIdList;
	}
	/**
	 * Loads lazily, then resolves IDs through the cache manager and drops any that raise
	 * AppNotFoundException.
	 */
	public List<App> getAppList() {
   		if (!ref_is_initialized){
    		loadDb();
    	}
		if (appIdList==null){
			return new ArrayList<App>();
		}
		List<App> appList=new ArrayList<App>();
    	DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
    	for(int i=0,n=appIdList.size();i<n;i++){
    		try{
    			appList.add(cacheManager.getAppByID((String) appIdList.get(i)));
    		}catch(AppNotFoundException e){
    		}
    	}		
    	return appList;
	}

}
