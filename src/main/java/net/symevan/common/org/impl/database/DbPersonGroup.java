/*
 * Loads a person group from the database, holding its ID and name and the IDs of its member
 * persons and of the modules and apps it links to, all read through SQL clauses from the
 * subsystem's OrgConfig. The ID-taking constructor queries immediately. The other leaves
 * ref_is_initialized false, so a later lazy getter queries with whatever ID setID stored. Getters
 * return either the stored ID lists or objects resolved through DbSubSystemCacheManager, skipping
 * IDs that do not resolve. The screening methods keep only those caller-given persons, modules or
 * apps that reference this group's ID.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
import net.symevan.common.org.base.PersonGroup;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;

public class DbPersonGroup implements PersonGroup, Cacheable, Serializable {
	
	private String subSystemId;//系统id,主要对于多系统环境而言
	/**
	 * moduleIdList and appIdList hold String IDs and stay null until the first add; getters report
	 * null as an empty list.
	 */
	private List moduleIdList;//班组属于模块
	private List appIdList;//班组属于应用
	private OrgConfig config;
    private String ID;//班组ID
    private String name;//班组名称
    /**
     * Guards the lazy getters; loadDb sets it first thing, so even a load that aborts on an
     * exception counts as done.
     */
    private boolean ref_is_initialized=false;
    private static String configKey = "org";    
    protected static Log log = LogFactory.getLog(configKey,DbPersonGroup.class);    
    private List personIdList;//班组包含的人员
	
    /**
     * The query in loadDb filters on ID, so setID must run before the first lazy getter on an
     * object made this way.
     */
    public DbPersonGroup(String subSystemId) {
        this.config = OrgConfig.getInstance(subSystemId);
        this.subSystemId = subSystemId;
    }
    public DbPersonGroup(String groupId,String subSystemId) {
    	this.config = OrgConfig.getInstance(subSystemId);
        this.subSystemId = subSystemId;
    	this.ID=groupId;
    	// loadDb sets ref_is_initialized at its start, which makes the following assignment a
    	// repeat.
    	loadDb();
    	ref_is_initialized=true;
    }

    @Override
    public int getCachedSize() {
        // Sums the cache-size estimates of the three strings and the three ID lists; null lists
        // are passed to sizeOfList as they are.
        int size = 0;
        size += CacheSizes.sizeOfString(ID);
        size += CacheSizes.sizeOfString(name);
        size += CacheSizes.sizeOfString(subSystemId);
        size += CacheSizes.sizeOfList(personIdList);
        size += CacheSizes.sizeOfList(moduleIdList);
        size += CacheSizes.sizeOfList(appIdList);
        return size;
    }	
    
	 /**
	  * Builds the group query by adding an equality test on the personGroupId column. With main
	  * clause "SELECT * FROM G", no where clause, column GRP_ID and ID x'y, the result is "SELECT
	  * * FROM G WHERE GRP_ID='x''y'".
	  */
	 private String buildPersonGroupSql(Query.SqlClause sqlClause) {
	        Map columnMap = sqlClause.getColumnMappings();
	        String strSql = sqlClause.getMainClause();
	        String strWhere = sqlClause.getWhereClause();
	        // 转义单引号,防止SQL注入
	        String safeId = ID == null ? null : ID.replace("'", "''");
	        // A non-empty configured where clause is expected to contain its own WHERE keyword,
	        // since only AND joins the ID test to it.
	        if (strWhere != null && !strWhere.equals("")) {
	           strSql += " "+strWhere + " AND " + ((Query.ColumnMapping) columnMap.get("personGroupId")).getColumn() + "='" + safeId + "'";
	        } else {
	           strSql += " WHERE " + ((Query.ColumnMapping) columnMap.get("personGroupId")).getColumn() + "='" + safeId + "'";
	        }

	        return strSql;
	    }
    	private void loadDb() {
        // The cache loader may have filled the lists already; reloading replaces them.
        personIdList = null;
        moduleIdList = null;
        appIdList = null;
        // Flagging before the queries stops a lazy getter from starting another load while the
        // lists are being rebuilt.
        ref_is_initialized = true;
           

	        	DBAgent db = new DBAgent(subSystemId);

	        	ResultSet rs = null;
	        	//班组基本信息
	        	Query.SqlClause sqlClause = config.getQuery("PersonGroup").getSqlClause("basic");
	        	Map columnMap = sqlClause.getColumnMappings();
	        	String strSql = buildPersonGroupSql(sqlClause);

	        	//执行查询,并将结果赋予Group各字段
	        	if (db.execute(strSql) == 1) {
	        		rs = db.getQueryResult();

	        		try {
	        			// The last matching row decides ID and name; if no row matches, both keep
	        			// their previous values.
	        			while (rs.next()) {
	        				ID = getString(rs, columnMap.get("personGroupId"));
	        				name = getString(rs, columnMap.get("personGroupName"));
	        			}
	        			rs.close();
	        		} catch (SQLException ex) {
	        			log.error("", ex);
	        		}
	        	}

		        //包含的模块群组
		        if (config.isSupportPersonGroup()) {
		            Query query = config.getQuery("Module-PersonGroup");
		            if (query != null) {

		                sqlClause = query.getSqlClause("basic");
		                if (sqlClause != null) {

		                    columnMap = sqlClause.getColumnMappings();
		                    strSql = buildPersonGroupSql(sqlClause);

		                    //执行查询
		                    if (db.execute(strSql) == 1) {
		                        rs = db.getQueryResult();

		                        try {
		                            // addModule keeps every value, including repeats and nulls
		                            // from a missing moduleId mapping.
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

		        
		        //包含的人员
		        if (config.isSupportPersonGroup()) {
			        	Query query = config.getQuery("Person-PersonGroup");
			            if (query != null) {

			                sqlClause = query.getSqlClause("basic");
			                if (sqlClause != null) {

			                    columnMap = sqlClause.getColumnMappings();
			                    strSql = buildPersonGroupSql(sqlClause);

			                    //执行查询
			                    if (db.execute(strSql) == 1) {
			                        rs = db.getQueryResult();

			                        try {
			                            // Person IDs pass through addPerson, which discards any ID
			                            // already in the list.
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
		        if (config.isSupportPersonGroup()) {
		            Query query = config.getQuery("App-PersonGroup");
		            if (query != null) {

		                sqlClause = query.getSqlClause("basic");
		                if (sqlClause != null) {

		                    columnMap = sqlClause.getColumnMappings();
		                    strSql = buildPersonGroupSql(sqlClause);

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

	        // Closes the agent on the path where all link queries finished or were skipped by
	        // configuration.
	        db.close();   	

    }

    /**
     * Loads if needed, then resolves each person ID in order; IDs raising PersonNotFoundException
     * are left out without notice.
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
     * Unlike the duty class, this array getter loads lazily before copying the IDs.
     */
    public String[] getPersonIds(){
    	if (!ref_is_initialized){
    		loadDb();	
    	}    	
    	if (personIdList==null){
    		return new String[0];
    	}
    	return (String[]) personIdList.toArray(new String[0]);        	
    }
    /**
     * Returns persons whose getGroupIds array includes this group's ID, preserving input order.
     */
    public Person[] screening(Person[] persons){
    	List result=new ArrayList();
    	for(int i=0;i<persons.length;i++){
    		Person p=persons[i];
    		if (Arrays.asList(p.getGroupIds()).contains(ID)) result.add(p);        			
    	}
    	return (Person[])result.toArray(new Person[0]) ;
    }
    public String getName(){
        return name;
    }

    
    public String getID(){
    	return ID;
    }
    
    
    public void setID(String ID){
    	this.ID=ID;
    }

    public void setName(String str){

    	name=str;

    }
    
    /**
     * Only person IDs are de-duplicated; module and app IDs are appended as given.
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
     * Identity is the ID alone, compared against any PersonGroup; hashCode uses it too.
     */
    public boolean equals(Object object) {
    	if (this == object) {
    		return true;
    	}
    	if ((object != null) && (object instanceof PersonGroup)) {
    		String otherId = ((PersonGroup)object).getID();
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
	 * Hands back the stored list when it exists, so callers share it with this group; the empty
	 * fallback is a fresh list that is not kept.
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
	public List<Person> screening(List<Person> persons) {
		List result=new ArrayList();
    	for(int i=0;i<persons.size();i++){
    		Person p=persons.get(i);
    		if (Arrays.asList(p.getGroupIds()).contains(ID)) result.add(p);        			
    	}
    	return result;
	}
	/**
	 * No lazy load here, so an object from the one-argument constructor shows only IDs added by
	 * addModule until another getter triggers loadDb.
	 */
	public List<String> getModuleIdList() {
		if (moduleIdList==null){
			return new ArrayList<String>();
		}
		return moduleIdList;
	}
	/**
	 * Also does not load; each ID is resolved through the cache manager and dropped on
	 * ModuleNotFoundException.
	 */
	public List<Module> getModuleList() {
		if (moduleIdList==null){
			return new ArrayList<Module>();
		}
		List<Module> moduleList=new ArrayList<Module>();
    	DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
    	for(int i=0,n=moduleIdList.size();i<n;i++){
    		try{
    			moduleList.add(cacheManager.getModuleByID((String) moduleIdList.get(i)));
    		}catch(ModuleNotFoundException e){
    		}
    	}		
    	return moduleList;
	}
	public List<Module> screeningModule(List<Module> modules) {
		List<Module> result=new ArrayList<Module>();
    	for(int i=0;i<modules.size();i++){
    		Module p=modules.get(i);
    		// Matches this group's ID against the module's group ID list.
    		if (p.getGroupIdList() != null && p.getGroupIdList().contains(ID)) result.add(p);        			
    	}
    	return result;
	}
	/**
	 * Resolves person IDs lazily like getPersons but returns a list; unresolved IDs are skipped.
	 */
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

	/**
	 * Matches on the app's child ID list, keeping apps whose list contains this group's ID.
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
	 * Does not call loadDb; returns an empty list while appIdList is null and skips IDs that raise
	 * AppNotFoundException.
	 */
	public List<App> getAppList() {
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
  
	/**
	 * Returns null when the column mapping is absent or reading its alias throws SQLException.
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
	  * Same pattern as getString but reads a java.sql.Date, so null also covers a failing read.
	  */
	 private Date getDate(ResultSet rs, Object column) {

	        if (column != null) {
	           try {
	                return rs.getDate(((Query.ColumnMapping) column).getColumnAlias());
	            } catch (SQLException ex) {
	                return null;
	            }
	        } else {
	              return null;
	        }
	   }

	  /**
	   * Returns 0 when the mapping is absent or its toString is empty, but null when the read
	   * throws SQLException; an SQL NULL value reads as 0 through ResultSet.getInt.
	   */
	  private Integer getInt(ResultSet rs, Object column) {

	        if ((column != null) && (!column.toString().equals(""))) {
	           try {
	                return rs.getInt(((Query.ColumnMapping) column).getColumnAlias());
	            } catch (SQLException ex) {
	                return null;
	            }
	        } else {
	              return 0;
	        }
	    }		
}
