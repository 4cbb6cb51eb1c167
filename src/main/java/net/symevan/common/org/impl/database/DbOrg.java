/*
 * Represents one organization unit backed by database rows. It reads its SQL from the subsystem's
 * OrgConfig query definitions and resolves related objects through DbSubSystemCacheManager. The
 * protected constructor loads the basic row, person ids, child ids and, when org roles are
 * supported, role ids in one synchronized pass over a single DBAgent. Modules and apps, and any
 * list whose eager load did not complete, are loaded on first access by the prepare methods, each
 * guarded by an _is_initialized flag. Related ids are held as strings and turned into objects on
 * every call, skipping ids the cache cannot find. Recursive child and person id lists are computed
 * once and kept, and the phone and city getters fall back along the parent chain.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import net.symevan.common.org.base.OrgLevel;
import net.symevan.common.org.base.OrgLevelNotFoundException;
import net.symevan.common.org.base.OrgNotFoundException;
import net.symevan.common.org.base.OrgRole;
import net.symevan.common.org.base.OrgRoleNotFoundException;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;

/**
 * Org implementation based on the database.
 */
public class DbOrg
    implements Org, Cacheable, Serializable , Comparable<Org>{

    protected static Log log = LogFactory.getLog("org", DbOrg.class);

    private String brief;
    /**
     * Direct child org ids, filled by loadChildren through addChild. The list stays null until a
     * child is added, and the getters turn null into an empty result.
     */
    private List childIdList;
    /**
     * Set only after the children query has executed successfully. While it is false, every child
     * getter goes through prepareChildren, which queries again. The other _is_initialized flags
     * below follow the same rule for their lists.
     */
    boolean childIdList_is_initialized;
    private transient OrgConfig config;
    private String ID;
    /**
     * Sort position used by compareTo. loadBasic replaces it with the row value: 0 when no index
     * column is mapped, or null when reading the column throws SQLException.
     */
    private Integer index =0;
    private String leaderId;
    private String levelId;
    private String name;
    private String parentId;
    private List personIdList;
    boolean personIdList_is_initialized;
    private List moduleIdList;
    boolean moduleIdList_is_initialized;
    private List appIdList;
    boolean appIdList_is_initialized;
    private List roleIdList;
    boolean roleIdList_is_initialized;

    /**
     * Parsed from the orgTier column. It stays 0 on a fresh object when that column is missing or
     * is not a valid integer.
     */
    private Integer tier = 0;
    /**
     * Built once by getChildIdsRecursively or getChildIdsRecursivelyList and never cleared, so
     * hierarchy changes made after the first call are not reflected in this object.
     */
    private List recursiveChildIdList;
    /**
     * Person ids of this org and all its descendants with duplicates removed, built once by
     * getPersonIdListRecursively.
     */
    private List recursivePersonIdList;

    /**
     * Subsystem name, always ending in "org" after either constructor. It selects the OrgConfig,
     * the DBAgent connection and the cache manager.
     */
    private String subSystemId;
    /**
     * Parsed by getOuttel and getOfficeOuttel as a value of the form first##second.
     */
    private String outtel;
    private String intel;
    private String city;

    /**
     * Loads the config lazily, since it is not serialized.
     *
     * @return
     */
    private OrgConfig getConfig() {
        if (config == null) {
            config = OrgConfig.getInstance(subSystemId);
        }
        return config;
    }
    public DbOrg(String subSystemId) {
        // Normalizes the subsystem name: null becomes "org", "hr" becomes "hrorg", and "hrorg" is
        // kept as is. This constructor loads nothing, so ID and the lists stay empty until they
        // are set or prepared.
        if (subSystemId == null) {
            subSystemId = "org";
        }
        else {
          if (!subSystemId.endsWith("org")) {
            subSystemId += "org";
          }
        }
        this.subSystemId = subSystemId;
        //initialize config
        this.config = getConfig();
    }
    /**
     * Rejects a null or empty id before touching the database, then normalizes the subsystem name
     * as the public constructor does and loads the org. Any load failure surfaces as
     * OrgNotFoundException.
     */
    protected DbOrg(String orgId, String subSystemId) throws OrgNotFoundException {
        if ( (orgId == null) || (orgId.equals("")))
            throw new OrgNotFoundException();
        else {
          if (subSystemId == null) {
              subSystemId = "org";
          }
          else {
            if (!subSystemId.endsWith("org")) {
              subSystemId += "org";
            }
          }
          this.subSystemId = subSystemId;
          //initialize config
          this.config = getConfig();
          //load org info and persons from db
          this.ID = orgId;
          this.loadFromDb();
        }
    }

    /**
     * Skips ids already present, so repeated rows from the children query yield one entry.
     */
    void addChild(String childId) {
        if (this.childIdList == null) {
            this.childIdList = new ArrayList();
        }
        if (! childIdList.contains(childId)) {
            this.childIdList.add(childId);
        }
    }

    void addPerson(String personId) {
        if (this.personIdList == null) {
            this.personIdList = new ArrayList();
        }
        if (!this.personIdList.contains(personId)) {
            this.personIdList.add(personId);
        }
    }

    /**
     * Unlike addChild and addPerson, addRole, addModule and addApp keep duplicates, so an id
     * returned twice by its query is listed twice.
     */
    void addRole(String roleId) {
        if (this.roleIdList == null) {
            this.roleIdList = new ArrayList();
        }
        this.roleIdList.add(roleId);
    }
    void addModule(String moduleId){
        if(this.moduleIdList == null){
            this.moduleIdList = new ArrayList();
        }
        this.moduleIdList.add(moduleId);
    }
    void addApp(String appId){
        if(this.appIdList == null){
            this.appIdList = new ArrayList();
        }
        this.appIdList.add(appId);
    }

    /**
     * Escapes single quotes so the value is safe inside a quoted SQL literal.
     */
    private String escapeSql(String value) {
        // Doubles each single quote. For example, an id o'1 becomes o''1 inside the quoted literal
        // that the builders below produce.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the direct-children query by filtering the configured main clause on the parentOrgId
     * column equal to this org's ID. The configured where clause is appended as written, so it
     * must carry its own WHERE keyword. The filter is then joined with AND, or with WHERE when no
     * where clause is configured.
     */
    private String buildGetChildrenSql(Query.SqlClause sqlClause) {
        Map columnMap = sqlClause.getColumnMappings();
        String strSql = sqlClause.getMainClause();
        String strWhere = sqlClause.getWhereClause();
        if ( (strWhere != null) && (!strWhere.equals(""))) {
            strSql += " " + strWhere + " AND " +
                ( (Query.ColumnMapping) columnMap.get("parentOrgId")).getColumn() +
                "='" + escapeSql(this.ID) + "'";
        }
        else {
            strSql += " WHERE " +
                ( (Query.ColumnMapping) columnMap.get("parentOrgId")).getColumn() +
                "='" + escapeSql(this.ID) + "'";
        }
        return strSql;
    }

    /**
     * Builds the query the same way as buildGetChildrenSql but filters on the orgId column. It
     * serves the basic row and the person, role, module and app link queries. Example: main clause
     * SELECT * FROM T, where clause WHERE A=1, orgId column ORG_ID and ID x give SELECT * FROM T
     * WHERE A=1 AND ORG_ID='x'.
     */
    private String buildSql(Query.SqlClause sqlClause) {
        Map columnMap = sqlClause.getColumnMappings();
        String strSql = sqlClause.getMainClause();
        String strWhere = sqlClause.getWhereClause();
        if ( (strWhere != null) && (!strWhere.equals(""))) {
            strSql += " " + strWhere + " AND " +
                ( (Query.ColumnMapping) columnMap.get("orgId")).getColumn() +
                "='" + escapeSql(this.ID) + "'";
        }
        else {
            strSql += " WHERE " +
                ( (Query.ColumnMapping) columnMap.get("orgId")).getColumn() +
                "='" + escapeSql(this.ID) + "'";
        }
        return strSql;
    }

    /**
     * Two orgs are equal when their IDs match, including when both IDs are null, whatever Org
     * implementation the other object is. hashCode uses the same ID, so equal orgs hash alike.
     */
    public boolean equals(Object object) {
        if (object == this)
            return true;
        else if ( (object == null) || (!(object instanceof Org))) {
            return false;
        }
        else {
            String otherId = ( (Org) object).getID();
            if (this.ID == null ? otherId == null : this.ID.equals(otherId))
                return true;
            else
                return false;
        }
    }

    public int hashCode() {
        return ID == null ? 0 : ID.hashCode();
    }

    public String getBrief() {
        return this.brief;
    }

    /**
     * Estimates the memory footprint for the cache by summing the CacheSizes estimates of the
     * string fields and the id lists.
     */
    public int getCachedSize() {
        int size = 0;
        size += CacheSizes.sizeOfString(this.brief);
        size += CacheSizes.sizeOfString(this.ID);
        size += CacheSizes.sizeOfString(this.leaderId);
        size += CacheSizes.sizeOfString(this.levelId);
        size += CacheSizes.sizeOfString(this.name);
        size += CacheSizes.sizeOfString(this.parentId);
        size += CacheSizes.sizeOfString(this.tier.toString());
        size += CacheSizes.sizeOfString(outtel);
        size+=CacheSizes.sizeOfString(intel);
        size += CacheSizes.sizeOfString(this.index.toString());
        size += CacheSizes.sizeOfList(this.childIdList);
        size += CacheSizes.sizeOfList(this.moduleIdList);
        size += CacheSizes.sizeOfList(this.personIdList);
        size += CacheSizes.sizeOfList(this.roleIdList);
        return size;
    }

    /**
     * Triggers the lazy children load if needed and copies the ids into a new array.
     */
    public String[] getChildIds() {
        this.prepareChildren();
        if (this.childIdList == null) {
            return new String[0];
        }
        else
            return (String[]) this.childIdList.toArray(new String[0]);
    }

    /**
     * Returns the internal list itself when present, so changes made by the caller alter this
     * org's children. A fresh empty list is returned when there are none.
     */
    public List<String> getChildIdList() {
      this.prepareChildren();
      if (this.childIdList == null) {
          return new ArrayList<String>();
      }
      else
          return this.childIdList;
    }
    public Org[] getChildren() {
        List<Org> childList = this.getChildrenList();
        return childList.toArray(new Org[0]);
    }
    /**
     * Resolves each child id through the subsystem's cache manager. Ids the cache reports as not
     * found are skipped, so the result can be shorter than getChildIds.
     */
    public List<Org> getChildrenList() {
        this.prepareChildren();
        if (this.childIdList == null) {
            return new ArrayList<Org>();
        }
        List<Org> childList = new ArrayList();
        DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.
            getInstance(this.
                        subSystemId);
        int n = this.childIdList.size();
        for (int i = 0; i < n; i++) {
            try {
                childList.add(cacheManager.getOrgByID( (String) this.childIdList.get(i)));
            }
            catch (OrgNotFoundException e) {
            }
        }
        return childList;
    }


    public String getID() {
        return this.ID;
    }

    /**
     * Looks the leader up in the cache manager on every call and returns null when no person with
     * leaderId is found.
     */
    public Person getLeader() {
        try {
            return DbSubSystemCacheManager.getInstance(this.subSystemId).
                getPersonByID(this.leaderId);
        }
        catch (PersonNotFoundException ex) {
            return null;
        }
    }

    public String getLeaderId(){
        return this.leaderId;
    }

    public OrgLevel getLevel() {
        try {
            return DbSubSystemCacheManager.getInstance(this.subSystemId).
                getOrgLevelByID(this.levelId);
        }
        catch (OrgLevelNotFoundException ex) {
            return null;
        }
    }

    public String getLevelId(){
        return this.levelId;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns null when the cache manager has no org for parentId. The parent-chain walks below
     * rely on this null to stop at the top.
     */
    public Org getParent() {
        try {
            return DbSubSystemCacheManager.getInstance(this.subSystemId).
                getOrgByID(this.parentId);
        }
        catch (OrgNotFoundException ex) {
            return null;
        }
    }

    public String getParentId(){
        return this.parentId;
    }

    public String[] getPersonIds() {
        this.preparePersons();
        if (this.personIdList == null) {
            return new String[0];
        }
        else
            return (String[]) this.personIdList.toArray(new String[0]);
    }
    public Person[] getPersons() {
        this.preparePersons();
        List<Person> personList = this.getPersonList();
        return personList.toArray(new Person[0]);
    }

    /**
     * Each person id is resolved through the cache manager, and unknown ids are dropped without
     * notice.
     */
    public List<Person> getPersonList(){
        this.preparePersons();
        List<Person> personList = new ArrayList<Person>();
        if (this.personIdList == null) {
          return personList;
        }
        DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
        int n = this.personIdList.size();
        for (int i = 0; i < n; i++) {
            try {
                Person p = cacheManager.getPersonByID( (String) this.personIdList.get(i));
                personList.add(p);
            }
            catch (PersonNotFoundException e) {
            }
        }
        return personList;
    }

    /**
     * Returns the persons of this org and of all its sub-orgs.
     * @return
     */
    public Person[] getPersonsRecursively() {
        // Makes sure the recursive id list exists before getPersonListRecursively reads it.
        if (this.recursivePersonIdList == null) {
            this.getPersonIdsRecursively();
        }
        List<Person> personList = this.getPersonListRecursively();
        return personList.toArray(new Person[0]);
    }

    public List<Person> getPersonListRecursively(){
      if (this.recursivePersonIdList == null) {
          this.getPersonIdsRecursively();
      }
      List<Person> personList = new ArrayList<Person>();
      DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
      int n = this.recursivePersonIdList.size();
      for (int i = 0; i < n; i++) {
          try {
              Person p = cacheManager.getPersonByID((String) this.recursivePersonIdList.get(i));
              personList.add(p);
          }
          catch (PersonNotFoundException e) {
          }
        }
      return personList;
    }

    /**
     * Always stores the result of getPersonIdListRecursively back into the field. That method
     * returns the cached list once it exists, so the list is built only once.
     */
    public String[] getPersonIdsRecursively() {
        this.recursivePersonIdList = getPersonIdListRecursively();
        return (String[]) this.recursivePersonIdList.toArray(new String[0]);
    }

    public List<String> getPersonIdListRecursively() {
        if (this.recursivePersonIdList == null) {
            // The HashSet removes persons listed in several orgs, so each id appears once, but the
            // resulting order is undefined. Example: this org has p1 and p2 and a descendant has
            // p2 and p3, giving p1, p2 and p3 in some order.
            Set personSet = new HashSet();
            String[] parentPersonIds = this.getPersonIds();
            for (int i = 0; i < parentPersonIds.length; i++) {
                personSet.add(parentPersonIds[i]);
            }
            //获取子部门人员
            Org[] childOrgs = this.getChildrenRecursively();
            for (int i = 0; i < childOrgs.length; i++) {
                Org childOrg = childOrgs[i];
                String[] childrenPersonIds = childOrg.getPersonIds();
                for (int j = 0; j < childrenPersonIds.length; j++) {
                    personSet.add(childrenPersonIds[j]);
                }
            }
            recursivePersonIdList = new ArrayList<String>(personSet);
        }
        return this.recursivePersonIdList;
    }

    /**
     * Follows the same live-list rule as getChildIdList. It returns an empty list when module
     * support is off in the config, because prepareModules then loads nothing.
     */
    public List<String> getModuleIdList() {
        this.prepareModules();
        if (this.moduleIdList == null) {
            return new ArrayList<String>();
        }
        else
            return this.moduleIdList;
    }
    /**
     * 一个部门对应多个功能模块
     * @return
     */
    public List<Module> getModuleList(){
        // loadFromDb does not fetch modules, so they are loaded here on first use, and unknown
        // module ids are skipped.
        this.prepareModules();
        List<Module> moduleList = new ArrayList<Module>();
        if (this.moduleIdList == null) {
          return moduleList;
        }
        DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
        int n = this.moduleIdList.size();
        for (int i = 0; i < n; i++) {
            try {
                Module module = cacheManager.getModuleByID((String) this.moduleIdList.get(i));
                moduleList.add(module);
            }
            catch (ModuleNotFoundException e) {
            }
        }
        return moduleList;
    }

    /**
     * Apps follow the same lazy rule as modules and give an empty list when app support is
     * disabled in the config.
     */
    public List<String> getAppIdList() {
        this.prepareApps();
        if (this.appIdList == null) {
            return new ArrayList<String>();
        }
        else
            return this.appIdList;
    }
    /**
     * 一个部门对应多个应用系统
     * @return
     */
    public List<App> getAppList(){
        this.prepareApps();
        List<App> appList = new ArrayList<App>();
        if (this.appIdList == null) {
          return appList;
        }
        DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
        int n = this.appIdList.size();
        for (int i = 0; i < n; i++) {
            try {
                App app = cacheManager.getAppByID((String) this.appIdList.get(i));
                appList.add(app);
            }
            catch (AppNotFoundException e) {
            }
        }
        return appList;
    }

    public String[] getRoleIds() {
        this.prepareRoles();
        if (this.roleIdList == null) {
            return new String[0];
        }
        else
            return (String[]) this.roleIdList.toArray(new String[0]);
    }

    /**
     * Resolves role ids one by one through the cache manager and skips unknown ones. When org
     * roles are unsupported, prepareRoles issues no query and the result stays empty.
     */
    public OrgRole[] getRoles() {
        this.prepareRoles();
        if (this.roleIdList == null) {
            return new OrgRole[0];
        }
        else{
            List roleList = new ArrayList();
            DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
            int n = this.roleIdList.size();
            for(int i = 0; i < n;i++){
                try {
                  OrgRole role = cacheManager.getOrgRoleByID((String)this.roleIdList.get(i));
                  roleList.add(role);
                }
                catch (OrgRoleNotFoundException e) {
                }
            }
            return (OrgRole[])roleList.toArray(new OrgRole[0]);
        }
    }

    /**
     * Reads a column by its configured alias, where column is the ColumnMapping taken from the
     * clause's column map. Returns null when the mapping is absent or prints as empty, or when the
     * read throws SQLException.
     */
    private String getString(ResultSet rs, Object column) {
        if ( (column != null) && (!column.toString().equals("")))
            try {
                return rs.getString( ( (Query.ColumnMapping) column).
                                    getColumnAlias());
            }
            catch (SQLException ex) {
                return null;
            }
        else
            return null;
    }

    /**
     * Uses the same lookup as getString but for integers. A missing mapping yields 0, while an
     * SQLException yields null; rs.getInt itself gives 0 for an SQL NULL.
     */
    private Integer getInt(ResultSet rs, Object column) {
        if ( (column != null) && (!column.toString().equals("")))
            try {
                return rs.getInt( ( (Query.ColumnMapping) column).
                                    getColumnAlias());
            }
            catch (SQLException ex) {
                return null;
            }
        else
            return 0;
    }

    /**
     * Makes sure the recursive id list exists, then resolves each id through the cache manager and
     * skips ids it cannot find.
     */
    public Org[] getChildrenRecursively() {
        if(this.recursiveChildIdList==null){
          this.getChildIdsRecursively();
        }
        List childList = new ArrayList();
        DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
        int n = this.recursiveChildIdList.size();
        for(int i = 0; i < n;i++){
          try {
            Org childOrg = cacheManager.getOrgByID((String)this.recursiveChildIdList.get(i));
            childList.add(childOrg);
          }
          catch (OrgNotFoundException ex) {
          }
        }
        return (Org[])childList.toArray(new Org[0]);
    }
    /**
     * List counterpart of getChildrenRecursively, filling the same cached id list and skipping
     * unknown ids.
     */
    public List<Org> getChildrenRecursivelyList(){
      if(this.recursiveChildIdList==null){
        this.getChildIdsRecursivelyList();
      }
      List<Org> childList = new ArrayList<Org>();
      DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
      int n = this.recursiveChildIdList.size();
      for(int i = 0; i < n;i++){
        try {
          Org childOrg = cacheManager.getOrgByID((String)this.recursiveChildIdList.get(i));
          childList.add(childOrg);
        }
        catch (OrgNotFoundException ex) {
        }
      }
      return childList;
    }

    /**
     * Builds the descendant list depth-first: each direct child's id is followed by all of that
     * child's descendants, taken from the child's own getChildrenRecursively. For a tree A with
     * children B and C, and D under B, A yields B, D, C. The list is cached and no duplicate check
     * is made.
     */
    public String[] getChildIdsRecursively() {
        if (this.recursiveChildIdList == null) {
            this.recursiveChildIdList = new ArrayList();
            Org[] children = this.getChildren();
            for (int i = 0; i < children.length; i++) {
                recursiveChildIdList.add(children[i].getID());
                Org[] temp = children[i].getChildrenRecursively();
                for (int j = 0; j < temp.length; j++) {
                    recursiveChildIdList.add(temp[j].getID());
                }
            }
        }
        return (String[]) this.recursiveChildIdList.toArray(new String[0]);
    }

    public Integer getTier() {
        return this.tier;
    }
    /**
     * Runs the configured Org basic query for this ID and copies the first row into the fields. A
     * missing query or clause, a failed execute or an empty result each raise
     * OrgNotFoundException, which loadFromDb rethrows as its own not-found exception.
     */
    private void loadBasic(DBAgent db) throws Exception {
        ResultSet rs = null;
        Query query = null;
        Query.SqlClause sqlClause = null;
        Map columnMap = null;
        String strSql = null;

        query = getConfig().getQuery("Org");
        //no found report error
        if (query == null) {
            log.error("The org-query-sql is null, please specify it!");
            throw new OrgNotFoundException();
        }
        sqlClause = query.getSqlClause("basic");
        if (sqlClause == null) {
            log.error("The org-query-sql is null, please specify it!");
            throw new OrgNotFoundException();
        }
        columnMap = sqlClause.getColumnMappings();
        strSql = this.buildSql(sqlClause);

        // A return value of 1 from execute is treated as success; any other value counts as not
        // found.
        if (db.execute(strSql) == 1) {
            rs = db.getQueryResult();
            if (rs.next()) {
                // ID is overwritten with the value read back from the row.
                this.ID = getString(rs, columnMap.get("orgId"));
                this.name = getString(rs, columnMap.get("orgName"));
                this.parentId = getString(rs, columnMap.get("parentOrgId"));
                index= getInt(rs,columnMap.get("index"));
                // intel, outtel and city are read only when the clause maps them, so configs
                // without these columns leave the fields as they were.
                if (columnMap.containsKey("intel")) {
                  this.intel =getString(rs, columnMap.get("intel"));
                }
                if (columnMap.containsKey("outtel")) {
                  this.outtel =getString(rs, columnMap.get("outtel"));
                }
                if (columnMap.containsKey("city")) {
                  this.city =getString(rs, columnMap.get("city"));
                }
                this.leaderId = getString(rs, columnMap.get("orgLeaderId"));
                this.brief = getString(rs, columnMap.get("orgBrief"));
                this.levelId = getString(rs, columnMap.get("orgLevelId"));
                // A missing or non-numeric orgTier leaves tier unchanged, 0 for a fresh object,
                // because the parse failure is swallowed.
                try {
                    this.tier = Integer.parseInt(getString(rs,
                        columnMap.get("orgTier")));
                }
                catch (Exception e) {
                }
            }
            else
                throw new OrgNotFoundException("Org " + this.ID + " not found.");
        }
        else
            throw new OrgNotFoundException("Org " + this.ID + " not found.");

    }
    /**
     * Queries rows whose parent column equals this ID and records each row's orgId as a child id.
     * A missing query or clause returns without marking the list initialized, so the next child
     * access queries again.
     */
    private void loadChildren(DBAgent db) throws Exception {
        ResultSet rs = null;
        Query query = null;
        Query.SqlClause sqlClause = null;
        Map columnMap = null;
        String strSql = null;

        query = getConfig().getQuery("Org");
        if (query == null) {
            return;
        }
        sqlClause = query.getSqlClause("basic");
        if (sqlClause == null) {
            return;
        }

        columnMap = sqlClause.getColumnMappings();
        strSql = this.buildGetChildrenSql(sqlClause);
        if (db.execute(strSql) == 1) {
            this.childIdList_is_initialized = true;
            // Clearing the list before adding rows makes a repeated load replace the previous
            // children instead of appending to them. The other list loaders repeat this step.
            this.childIdList = null;
            rs = db.getQueryResult();
            while (rs.next()) {
                this.addChild(getString(rs, columnMap.get("orgId")));
            }
        }
    }

    /**
     * Loads in a fixed order on one DBAgent, which is closed in finally whether or not a step
     * fails. Any exception, including a missing basic row, is reported as OrgNotFoundException
     * carrying the ID. Modules and apps are not loaded here.
     */
    private synchronized void loadFromDb() throws OrgNotFoundException {
        DBAgent db = new DBAgent(this.subSystemId);
        try {
            this.loadBasic(db);
            this.loadPersons(db);
            this.loadChildren(db);
            if (getConfig().isSupportOrgRole()) {
                this.loadRoles(db);
            }
            else {
                // With roles unsupported, marking them initialized stops prepareRoles from ever
                // issuing the role query.
                this.roleIdList_is_initialized = true;
            }
        }
        catch (Exception e) {
            throw new OrgNotFoundException("Org " + this.ID + " not found.");
        }
        finally {
            db.close();
        }
    }

    /**
     * Collects the personId column of each Person-Org link row for this org. A missing Person-Org
     * query is logged and leaves persons uninitialized.
     */
    private void loadPersons(DBAgent db) throws Exception {
        ResultSet rs = null;
        Query query = null;
        Query.SqlClause sqlClause = null;
        Map columnMap = null;
        String strSql = null;
        query = getConfig().getQuery("Person-Org");
        if (query == null) {
            log.error("The Person-Org query sql is null, please specify it!");
            return;
        }
        sqlClause = query.getSqlClause("basic");
        if (sqlClause == null) {
            return;
        }

        columnMap = sqlClause.getColumnMappings();
        strSql = this.buildSql(sqlClause);
        if (db.execute(strSql) == 1) {
            this.personIdList_is_initialized = true;
            this.personIdList = null;
            rs = db.getQueryResult();
            while (rs.next()) {
                this.addPerson(getString(rs, columnMap.get("personId")));
            }
        }
    }

    /**
     * Collects orgRoleId values from the Org-OrgRole query. A missing query or clause leaves roles
     * uninitialized.
     */
    private void loadRoles(DBAgent db) throws Exception {
        ResultSet rs = null;
        Query query = null;
        Query.SqlClause sqlClause = null;
        Map columnMap = null;
        String strSql = null;

        query = getConfig().getQuery("Org-OrgRole");
        if (query == null) {
            return;
        }
        sqlClause = query.getSqlClause("basic");
        if (sqlClause == null) {
            return;
        }

        columnMap = sqlClause.getColumnMappings();
        strSql = this.buildSql(sqlClause);
        if (db.execute(strSql) == 1) {
            this.roleIdList_is_initialized = true;
            this.roleIdList = null;
            rs = db.getQueryResult();
            while (rs.next()) {
                this.addRole(getString(rs, columnMap.get("orgRoleId")));
            }
        }
    }

    /**
     * Collects moduleId values from the Module-Org query and is reached only through
     * prepareModules.
     */
    private void loadModules(DBAgent db) throws Exception{
        ResultSet rs =null;
        Query query =null;
        Query.SqlClause sqlClause =null;
        Map columnMap = null;
        String strSql =null;

        query = getConfig().getQuery("Module-Org");
        if(query==null){
            return;
        }
        sqlClause = query.getSqlClause("basic");
        if(sqlClause==null){
            return;
        }
        columnMap = sqlClause.getColumnMappings();
        strSql = this.buildSql(sqlClause);
        if(db.execute(strSql) == 1){
            this.moduleIdList_is_initialized = true;
            this.moduleIdList = null;
            rs = db.getQueryResult();
            while (rs.next()) {
              this.addModule(this.getString(rs, columnMap.get("moduleId")));
            }
        }
    }

    /**
     * Collects appId values from the App-Org query and is reached only through prepareApps.
     */
    private void loadApps(DBAgent db) throws Exception{
        ResultSet rs =null;
        Query query =null;
        Query.SqlClause sqlClause =null;
        Map columnMap = null;
        String strSql =null;

        query = getConfig().getQuery("App-Org");
        if(query==null){
            return;
        }
        sqlClause = query.getSqlClause("basic");
        if(sqlClause==null){
            return;
        }
        columnMap = sqlClause.getColumnMappings();
        strSql = this.buildSql(sqlClause);
        if(db.execute(strSql) == 1){
            this.appIdList_is_initialized = true;
            this.appIdList = null;
            rs = db.getQueryResult();
            while (rs.next()) {
              this.addApp(this.getString(rs, columnMap.get("appId")));
            }
        }
    }

    /**
     * Opens a short-lived DBAgent only while roles are uninitialized and supported. Errors are
     * logged rather than thrown; a failure before the query executes leaves the flag false, so the
     * next call retries.
     */
    private void prepareRoles() {
        if (!this.roleIdList_is_initialized&& getConfig().isSupportOrgRole()) {
            DBAgent db = new DBAgent(this.subSystemId);
            try {
                this.loadRoles(db);
            }
            catch (Exception e) {
                log.error("error occured when get org role for org '" +
                          this.ID +
                          "'!", e);
            }
            finally {
                db.close();
            }
        }
    }

    /**
     * Follows the same pattern as prepareRoles, gated on module support in the config.
     */
    private void prepareModules(){
        if(!this.moduleIdList_is_initialized && getConfig().isSupportOrgModule()){
            DBAgent db = new DBAgent(this.subSystemId);
            try{
                this.loadModules(db);
            }
            catch(Exception e){
                log.error("error occured when get org role for org '" +
                          this.ID +
                          "'!", e);
            }
            finally{
                db.close();
            }
        }
    }

    /**
     * Follows the same pattern as prepareRoles, gated on app support in the config.
     */
    private void prepareApps(){
        if(!this.appIdList_is_initialized && getConfig().isSupportOrgApp()){
            DBAgent db = new DBAgent(this.subSystemId);
            try{
                this.loadApps(db);
            }
            catch(Exception e){
                log.error("error occured when get org app for org '" +
                          this.ID +
                          "'!", e);
            }
            finally{
                db.close();
            }
        }
    }

    /**
     * Persons are not gated on a config switch, unlike roles, modules and apps, so any
     * uninitialized org queries Person-Org on access.
     */
    private void preparePersons() {
        if (!this.personIdList_is_initialized) {
            DBAgent db = new DBAgent(this.subSystemId);
            try {
                this.loadPersons(db);
            }
            catch (Exception e) {
                log.error("error occured when get persons for org '" +
                          this.ID +
                          "'!", e);
            }
            finally {
                db.close();
            }
        }
    }

    /**
     * Loads children lazily for orgs built by the public constructor or after an incomplete load,
     * logging any error.
     */
    private void prepareChildren() {
        if (!this.childIdList_is_initialized) {
            DBAgent db = new DBAgent(this.subSystemId);
            try {
                this.loadChildren(db);
            }
            catch (Exception e) {
                log.error("error occured when get children for org '" +
                          this.ID +
                          "'!", e);
            }
            finally {
                db.close();
            }
        }
    }

    /**
     * 人员分组
     * @param all
     * @return
     */
    public Person[] screening(Person[] all) {
      // Keeps, in input order, the persons whose org ids contain this org's ID. A person in
      // several orgs passes if any of them is this one.
      List result = new ArrayList();
             for (int i = 0; i < all.length; i++) {
                 Person p = all[i];
                 if (Arrays.asList(p.getOrgIds()).contains(this.ID)) {
                     result.add(p);
                 }
             }
             return (Person[]) result.toArray(new Person[0]);
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
    /**
     * Changing ID does not reset the lists already loaded, which were fetched for the previous ID.
     */
    public void setID(String ID) {
        this.ID = ID;
    }
    public void setLeader(String leaderId) {
        this.leaderId = leaderId;
    }
    public void setLevel(String levelId) {
        this.levelId = levelId;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setParent(String parentId) {
        this.parentId = parentId;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    /**
     * Returns the name, so an org with no loaded name gives null.
     */
    public String toString() {
        return this.name;
    }

    /**
     * List form of getChildIdsRecursively, with the same depth-first order and the same cached
     * field. It returns that field itself, so callers share the cache and can modify it.
     */
    public List<String> getChildIdsRecursivelyList() {
      if (this.recursiveChildIdList == null) {
        this.recursiveChildIdList = new ArrayList();
        Org[] children = this.getChildren();
        for (int i = 0; i < children.length; i++) {
          recursiveChildIdList.add(children[i].getID());
          Org[] temp = children[i].getChildrenRecursively();
          for (int j = 0; j < temp.length; j++) {
            recursiveChildIdList.add(temp[j].getID());
          }
        }
      }
      return this.recursiveChildIdList;
    }

    /**
     * Returns the internal person id list when present, so caller changes affect this org;
     * otherwise returns a fresh empty list.
     */
    public List<String> getPersonIdList() {
        this.preparePersons();
        if (this.personIdList == null) {
            return new ArrayList<String>();
        }
        else
            return this.personIdList;
    }
    /**
     * @ return List<String>
     */
    public List<String> getRoleIdList() {
      this.prepareRoles();
      if (this.roleIdList == null) {
          return new ArrayList<String>();
      }
      else return this.roleIdList;
    }
    /**
     * OrgRole 列表
     * @return
     */
    public List<OrgRole> getRoleList() {
        // Resolves role ids through the cache manager into a new list and skips ids that are not
        // found.
        this.prepareRoles();
        if (this.roleIdList == null) {
            return new ArrayList<OrgRole>();
        }
        else{
            List<OrgRole> roleList = new ArrayList();
            DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
            int n = this.roleIdList.size();
            for(int i = 0; i < n;i++){
                try {
                  OrgRole role = cacheManager.getOrgRoleByID((String)this.roleIdList.get(i));
                  roleList.add(role);
                }
                catch (OrgRoleNotFoundException e) {
                }
            }
            return roleList;
        }
    }

    /**
     * 过滤相应的人员列表
     * @param all
     * @return
     */
    public List<Person> screening(List<Person> all){
      // List form of screening: it keeps the persons whose org ids include this ID, in their
      // original order.
      List result = new ArrayList();
      for (int i = 0; i < all.size(); i++) {
           Person p = all.get(i);
           if (Arrays.asList(p.getOrgIds()).contains(this.ID)) {
               result.add(p);
           }
       }
     return result;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * Returns 1 when the other org's index is greater, -1 when it is smaller and 0 when they are
     * equal; both indexes must be non-null.
     */
    public int compareTo(Org o) {
       // The arguments are reversed so orgs with a larger index sort first. Example: this index 2
       // against another org's 5 gives Integer.compare(5, 2) = 1, placing this org after the
       // other.
       return Integer.compare(o.getIndex().intValue(), this.index.intValue());
    }
    
    /**
     * 返回不属于本部门的人员
     */
    public List<Person> screeningontin(List<Person> all){
        // Complement of screening: keeps the persons whose org ids do not include this ID.
        List result = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
             Person p = all.get(i);
             if (!Arrays.asList(p.getOrgIds()).contains(this.ID)) {
                 result.add(p);
             }
         }
       return result;
      }
    /**
     * 根据org的id判断是否上级部门是否有 内部电话；
     * @return
     */
    public Org getPartOrgByIntel(){
    	// Walks up the parent chain until it finds an org with a non-empty intel and returns that
    	// org. Reaching an org with no parent returns null. getParent is called twice per step, so
    	// each step looks the parent up in the cache twice.
    	Org partOrg = this;
    	if(this.intel==null||this.intel.equals("")){
    		if(this.getParent()!=null)
    			partOrg = this.getParent().getPartOrgByIntel();
    		else
    			partOrg = null;
    	}
    	return partOrg;
    }
    
    public  void setIntel(String intel) {
      this.intel = intel;
    }

    /**
     * Returns the part of outtel before "##", or "" if there is none.
     * @return
     */
    public  String getOuttel() {
      // Example: 010-1234##020-5678 gives 010-1234. Because indexOf must be greater than 0, a
      // value starting with ## or lacking ## yields an empty string.
      String leadno = this.outtel;
      if (leadno != null && leadno.indexOf("##") > 0) {
          leadno =leadno.substring(0, leadno.indexOf("##"));
      }else{
          leadno = "";
      }
      return leadno;
    }
    
    
    public String getOfficeOuttel() {
        // Returns the part after the first ##; for 010-1234##020-5678 this is 020-5678. Under the
        // same rule as getOuttel, a value without ## past position 0 gives an empty string.
        String leadno = this.outtel;
        if (leadno != null && leadno.indexOf("##") > 0) {
            leadno =leadno.substring(leadno.indexOf("##")+2,leadno.length());
        }else{
            leadno = "";
        }
        return leadno;
      }
    

	public  String getIntel() {
        return this.intel;
    }
    /**
     * 根据org的id判断是否上级部门是否有 外部电话；
     * @return
     */
    public Org getPartOrgByOuttel()
    {
    	// Decides by the part before ##, so an outtel lacking ## counts as empty and the search
    	// moves to the parent. Returns null when no ancestor qualifies.
    	Org partOrg = this;
    	if(this.outtel==null||this.getOuttel().equals("")){
    		if(this.getParent()!=null)
    			partOrg = this.getParent().getPartOrgByOuttel();
    		else
    			partOrg =null;
    	}
    	return partOrg;
    }
    
  /**
   * 根据org的id判断是否上级座机部门是否有 外部电话；
   * @return
   */
  public Org getPartOrgByOfficeOuttel()
  {
    // Checks the part after ## while walking up the parents. Each parent is cast to DbOrg, so
    // every ancestor visited must be a DbOrg.
    Org partOrg = this;
    if(this.outtel==null||this.getOfficeOuttel().equals("")){
        if(this.getParent()!=null)
      partOrg = ((DbOrg)this.getParent()).getPartOrgByOfficeOuttel();
        else
      partOrg =null;
    }
    return partOrg;
  }
    
  public  void setOuttel(String outtel) {
      this.outtel =outtel;
  }

  public    String getCity() {
    // Falls back recursively to the parent's city when this org has none, so the nearest ancestor
    // with a non-empty city wins. Returns null when the top of the chain is reached without one.
    String ncity = city;
    if (ncity == null || ncity.equals("")) {
      if (getParent() != null){
        ncity = getParent().getCity();
      }
      else{
          ncity = null;
      }
    }
    return ncity;
  }

  public void setCity(String city) {
    this.city = city;
  }
}
