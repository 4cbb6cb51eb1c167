/*
 * Represents one post (role) in a subsystem and loads its id, name and the person, module and app
 * ids linked to it from the database. Queries and column mappings come from the subsystem's
 * OrgConfig. loadDb builds each statement by appending an equality test on this role's ID to the
 * configured clause, then fills three id lists. The public getters load lazily on first use when
 * the one-argument constructor was used. The person, module and app getters then turn those ids
 * into objects through DbSubSystemCacheManager. The screening methods filter caller-supplied
 * objects by their own role-id lists and never touch the database.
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
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonRole;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;

/**
 * 岗位的数据库实现类
 * 
 * @see net.symevan.common.org.base.PersonRole
 */
public class DbPersonRole implements PersonRole, Cacheable, Serializable {
    /**
     * 岗位编号
     */
    private String ID;
    /**
     * 岗位名称
     */
    private String name;
    /**
     * 岗位所在子系统
     */
    private String subSystemId;

    /**
     * Ids of persons holding this role; null until the first id is added, which the getters report
     * as empty.
     */
    private List personIdList; // 岗位下的人员编号

    /**
     * Ids of modules linked to this role, filled from the "Module-PersonRole" query; may hold
     * duplicates.
     */
    private List moduleIdList; // 岗位关联的模块编号

    /**
     * Ids of apps linked to this role, filled from the "App-PersonRole" query; may hold
     * duplicates.
     */
    private List appIdList;
    /**
     * Supplies the named queries and the isSupportPersonRole switch that loadDb reads.
     */
    private OrgConfig config;
    // 是否已从数据库装载
    private boolean ref_is_initialized = false;
    /**
     * Logger category shared by every instance.
     */
    private static String configKey = "org";
    /**
     * 日志
     */
    protected static Log log = LogFactory.getLog(configKey,
            DbPersonRole.class);

    /**
     * 默认构造器
     * 
     * @param subSystemId
     *            岗位所在子系统
     */
    public DbPersonRole(String subSystemId) {
        // Nothing is loaded here and ref_is_initialized stays false, so the first call to a list
        // getter runs loadDb with whatever ID has been set by then.
        config = OrgConfig.getInstance(subSystemId);
        this.subSystemId = subSystemId;
    }

    /**
     * 构造器
     * 
     * @param subSystemId
     *            岗位所在子系统
     * @param ID
     *            岗位编号
     */
    public DbPersonRole(String ID, String subSystemId) {
        // Loads eagerly. ID must be assigned before loadDb because every query filters on it.
        this.config = OrgConfig.getInstance(subSystemId);
        this.subSystemId = subSystemId;
        this.ID = ID;
        loadDb();
        ref_is_initialized = true;
    }

    /**
     * Joins the configured main and where clauses and adds a filter on the column mapped to
     * "personRoleId". The clause's mapping table must contain that key.
     */
    private String buildSql(Query.SqlClause sqlClause) {
        Map columnMap = sqlClause.getColumnMappings();
        String strSql = sqlClause.getMainClause();
        String strWhere = sqlClause.getWhereClause();
        if (strWhere != null && !strWhere.equals("")) {
            // With main "SELECT a FROM t" and where "WHERE b=1", ID "r1" gives "SELECT a FROM t
            // WHERE b=1 AND col='r1'". With no where clause the result is "SELECT a FROM t WHERE
            // col='r1'".
            strSql += " " + strWhere + " AND "
                    + ((Query.ColumnMapping) columnMap.get("personRoleId"))
                            .getColumn() + "='" + escapeSql(ID) + "'";
        } else
            strSql += " WHERE " + ((Query.ColumnMapping) columnMap
                    .get("personRoleId")).getColumn() + "='" + escapeSql(ID) + "'";
        return strSql;
    }

    // 转义单引号，防止拼接进SQL的值破坏语句
    private static String escapeSql(String value) {
        // Doubles each single quote, so O'Neil becomes O''Neil inside the quoted literal; null
        // passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Clears and reloads all three id lists. The flag is raised at the start, so getters do not
     * call loadDb again even when a later query fails and the method returns early.
     */
    private void loadDb() {
        // The cache loader may have filled the lists already; reloading replaces them.
        personIdList = null;
        moduleIdList = null;
        appIdList = null;
        ref_is_initialized = true;
        DBAgent db = new DBAgent(subSystemId);
        ResultSet rs = null;
        // The "basic" clause of the "PersonRole" query supplies the role's own id and name.
        Query.SqlClause sqlClause = config.getQuery("PersonRole")
                .getSqlClause("basic");
        Map columnMap = sqlClause.getColumnMappings();
        String strSql = buildSql(sqlClause);

        if (db.execute(strSql) == 1) {
            rs = db.getQueryResult();
            try {
                // Each row overwrites ID and name, so with several matching rows the last one
                // wins. With no rows both keep their previous values.
                while (rs.next()) {
                    this.ID = getString(rs, columnMap.get("personRoleId"));
                    this.name = getString(rs, columnMap.get("personRoleName"));
                }
                rs.close();
            } catch (SQLException ex) {
                log.error("", ex);
            }
        }

        // The three association queries run only when the subsystem supports person roles. Each
        // query and its "basic" clause is optional, and a missing one just leaves that list null.
        if (this.config.isSupportPersonRole()) {
            Query query = this.config.getQuery("Module-PersonRole");
            if (query != null) {
                sqlClause = query.getSqlClause("basic");
                if (sqlClause != null) {
                    columnMap = sqlClause.getColumnMappings();
                    strSql = buildSql(sqlClause);
                    if (db.execute(strSql) == 1) {
                        rs = db.getQueryResult();

                        // 读取模块岗位数据
                        try {
                            String moduleId;
                            while (rs.next()) {
                                moduleId = getString(rs, columnMap
                                        .get("moduleId"));
                                // addModule keeps duplicates, so a module id returned twice
                                // appears twice in the list.
                                this.addModule(moduleId);
                            }
                        } catch (Exception ex) {
                            // On failure the agent is closed and the person and app queries are
                            // skipped. Module ids read before the error stay in the list.
                            log.error("", ex);
                            db.close();
                            return;
                        }
                    }
                }
            }
        }

        if (this.config.isSupportPersonRole()) {
            Query query = this.config.getQuery("Person-PersonRole");
            if (query != null) {
                sqlClause = query.getSqlClause("basic");
                if (sqlClause != null) {
                    columnMap = sqlClause.getColumnMappings();
                    strSql = buildSql(sqlClause);

                    if (db.execute(strSql) == 1) {
                        rs = db.getQueryResult();

                        // 读取个人岗位数据
                        try {
                            String personId;
                            while (rs.next()) {
                                personId = getString(rs, columnMap
                                        .get("personId"));
                                // addPerson ignores ids already present, so repeated rows yield
                                // one entry per person.
                                this.addPerson(personId);
                            }
                        } catch (Exception ex) {
                            // As with modules, a failure here leaves the app list unloaded and
                            // keeps the persons read so far.
                            log.error("", ex);
                            db.close();
                            return;
                        }
                    }
                }
            }
        }

        if (this.config.isSupportPersonRole()) {
            Query query = this.config.getQuery("App-PersonRole");
            if (query != null) {
                sqlClause = query.getSqlClause("basic");
                if (sqlClause != null) {
                    columnMap = sqlClause.getColumnMappings();
                    strSql = buildSql(sqlClause);

                    if (db.execute(strSql) == 1) {
                        rs = db.getQueryResult();

                        // 读取岗位系统应用数据
                        try {
                            String appId;
                            while (rs.next()) {
                                appId = getString(rs, columnMap.get("appId"));
                                // App ids are appended without a duplicate check.
                                this.addApp(appId);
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

        // Reached only when no association loop failed; each failure path closes the agent itself.
        db.close();
    }

    /**
     * 缓存的大小
     * 
     * @return 缓存大小
     */
    public int getCachedSize() {
        // Estimate used by the cache: the three strings plus the three id lists. config,
        // name-independent state and the flag are not counted.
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
     * 获得该岗位下的所有个人实例
     * 
     * @return Person[] 人员对象数组
     */
    public Person[] getPersons() {

        // Loads on first use for instances built with the one-argument constructor.
        if (!ref_is_initialized) {
            loadDb();
        }
        if (this.personIdList == null) {
            return new Person[0];
        }
        List personList = new ArrayList();
        DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
                .getInstance(this.subSystemId);
        // Ids the cache manager cannot resolve are skipped silently, so the array can be shorter
        // than getPersonIds().
        for (int i = 0, n = this.personIdList.size(); i < n; i++) {
            try {
                personList.add(cacheManager
                        .getPersonByID((String) this.personIdList.get(i)));
            } catch (PersonNotFoundException e) {
            }
        }
        return (Person[]) personList.toArray(new Person[0]);
    }

    public String[] getPersonIds() {

        if (!ref_is_initialized) {
            loadDb();
        }
        if (this.personIdList == null) {
            return new String[0];
        }
        // Returns a copy of the stored ids, so changes to the array do not affect the role.
        return (String[]) this.personIdList.toArray(new String[0]);
    }

    /**
     * 根据特定条件筛选所得个人实例
     * 
     * @param persons
     *            个人实例数组
     * @return Person[] 个人实例数组
     */
    public Person[] screening(Person[] persons) {
        // Keeps the persons whose own getRoleIds() array contains this role's ID. The role's
        // loaded person list is not consulted.
        List result = new ArrayList();
        for (int i = 0; i < persons.length; i++) {
            Person p = persons[i];
            if (Arrays.asList(p.getRoleIds()).contains(ID)) {
                result.add(p);
            }
        }
        return (Person[]) result.toArray(new Person[0]);
    }

    /**
     * 返回岗位名称
     * 
     * @return 名字
     */
    public String getName() {
        return name;
    }

    /**
     * 获得岗位编号
     * 
     * @return 岗位编号
     */
    public String getID() {
        return ID;
    }

    /**
     * 设置岗位编号
     * 
     * @param ID
     *            岗位编号
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * 设置岗位名称
     * 
     * @param name
     *            岗位名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 往岗位添加 个人
     * 
     * @param personId
     *            个人编号
     */
    public void addPerson(String personId) {

        // Created on first add. The contains check keeps person ids unique, at linear cost per
        // insert.
        if (personIdList == null) {
            personIdList = new ArrayList();
        }
        if (!personIdList.contains(personId))
            personIdList.add(personId);
    }

    /**
     * 往岗位添加 模块
     * 
     * @param moduleId
     *            模块编号
     */

    public void addModule(String moduleId) {

        if (moduleIdList == null) {
            moduleIdList = new ArrayList();
        }
        // Unlike addPerson, no uniqueness check is made.
        moduleIdList.add(moduleId);
    }

    public void addApp(String appId) {

        if (appIdList == null) {
            appIdList = new ArrayList();
        }
        appIdList.add(appId);
    }

    public String toString() {
        return this.name;
    }

    /**
     * Equal to any PersonRole implementation with the same ID, and two roles with null IDs are
     * equal. This matches hashCode below.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || !(object instanceof PersonRole)) {
            return false;
        }

        String otherId = ((PersonRole) object).getID();
        if (this.ID != null ? this.ID.equals(otherId) : otherId == null) {
            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Derived from ID alone, in line with equals; changing ID through setID changes the hash.
        return ID == null ? 0 : ID.hashCode();
    }

    /**
     * 获得该岗位下的所有个人实例
     * 
     * @return 个人对象列表
     */
    public List<Person> getPersonList() {
        // List form of getPersons, with the same lazy load and the same silent skipping of ids the
        // cache does not know.
        if (!ref_is_initialized) {
            loadDb();
        }
        if (this.personIdList == null) {
            return new ArrayList<Person>();
        } else {
            List<Person> personList = new ArrayList<Person>();
            DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
                    .getInstance(this.subSystemId);
            for (int i = 0, n = this.personIdList.size(); i < n; i++) {
                try {
                    personList.add(cacheManager
                            .getPersonByID((String) this.personIdList.get(i)));
                } catch (PersonNotFoundException e) {
                }
            }
            return personList;
        }
    }

    /**
     * 返回特定个人列表
     * 
     * @param personList
     *            需要筛选的个人列表
     * @return 个人对象列表
     */
    public List<Person> screening(List<Person> personList) {
        List<Person> result = new ArrayList<Person>();
        for (int i = 0; i < personList.size(); i++) {
            Person p = personList.get(i);
            // Same rule as the array overload: membership in each person's getRoleIds().
            if (Arrays.asList(p.getRoleIds()).contains(ID)) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * 岗位下的所有部门编号
     * 
     * @return 部门编号列表
     */
    public List<String> getModuleIdList() {
        if (!ref_is_initialized) {
            loadDb();
        }
        if (this.moduleIdList == null) {
            return new ArrayList<String>();
        }
        // Returns the stored list itself, so additions by the caller change this role. The empty
        // case returns a fresh list on every call.
        return this.moduleIdList;
    }

    /**
     * 当前岗位下的所有部门
     * 
     * @return 部门对象列表
     */
    public List<Module> getModuleList() {
        if (!ref_is_initialized) {
            loadDb();
        }
        if (this.moduleIdList == null) {
            return new ArrayList<Module>();
        } else {
            List<Module> moduleList = new ArrayList<Module>();
            DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
                    .getInstance(this.subSystemId);
            // Module ids the cache manager cannot resolve are dropped without notice.
            for (int i = 0, n = this.moduleIdList.size(); i < n; i++) {
                try {
                    moduleList.add(cacheManager
                            .getModuleByID(((String) this.moduleIdList.get(i))));
                } catch (ModuleNotFoundException e) {
                }
            }
            return moduleList;
        }
    }

    /**
     * 返回特定部门列表
     * 
     * @param moduleList
     *            需要筛选的部门列表
     * @return 部门对象列表
     */

    public List<Module> screeningModule(List<Module> moduleList) {
        List<Module> result = new ArrayList<Module>();

        for (int i = 0; i < moduleList.size(); i++) {
            Module m = moduleList.get(i);
            // Matches when the module's role id list contains this role's ID.
            if (m.getRoleIdList() != null && m.getRoleIdList().contains(ID)) {
                result.add(m);
            }
        }
        return result;
    }

    /**
     * 返回特定应用列表
     * 
     * @param apps
     *            需要筛选的应用列表
     * @return 系统应用列表
     */
    public List<App> screeningApp(List<App> apps) {
        List<App> result = new ArrayList<App>();
        for (int i = 0; i < apps.size(); i++) {
            App p = apps.get(i);
            // Matches apps whose child id list contains this role's ID; the list is used without a
            // null check.
            if (p.getChildIdList().contains(ID)) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * 岗位下的所有系统应用编号
     * 
     * @return 应用编号列表
     */
    public List<String> getAppIdList() {
        if (!ref_is_initialized) {
            loadDb();
        }
        if (this.appIdList == null) {
            return new ArrayList<String>();
        }
        // As with modules, this is the live internal list whenever it exists.
        return this.appIdList;
    }

    /**
     * 获得当前岗位下的所有系统应用对象
     * 
     * @return 系统应用对象
     */
    public List<App> getAppList() {
        if (!ref_is_initialized) {
            loadDb();
        }
        if (this.appIdList == null) {
            return new ArrayList<App>();
        }
        List<App> appList = new ArrayList<App>();

        DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
                .getInstance(this.subSystemId);
        // Unresolvable app ids are skipped, so duplicates in appIdList produce repeated App
        // entries.
        for (int i = 0, n = this.appIdList.size(); i < n; i++) {
            try {
                appList.add(cacheManager.getAppByID((String) this.appIdList
                        .get(i)));
            } catch (AppNotFoundException e) {
            }
        }
        return appList;
    }

    /**
     * Reads by the mapping's column alias, not its column name. It returns null when the mapping
     * is absent or the driver raises SQLException.
     */
    private String getString(ResultSet rs, Object column) {
        if (column != null) {
            try {
                return rs.getString(((Query.ColumnMapping) column)
                        .getColumnAlias());
            } catch (SQLException ex) {
                return null;
            }
        }
        return null;
    }
}
