/*
 * Holds one job level (职务级别) read from the database. Building it with an ID runs loadDb at once;
 * building it with only a subsystem ID defers loading until the first person accessor is called.
 * loadDb reads the level's ID and name through the configured "PersonLevel" query. When the config
 * supports person levels, it then fills the module, person and app ID lists from three optional
 * link queries, each filtered by this level's ID through buildSql. Person objects are resolved
 * from stored IDs through the subsystem cache manager, and equality and hashing depend only on ID.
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
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonLevel;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;

/**
 * 职务级别数据库实现
 */

public class DbPersonLevel implements PersonLevel, Cacheable, Serializable {

        // 缓存引用对象是否初始化
        private boolean ref_is_initialized = false;

        /**
         * Used only as the logging category passed to LogFactory.
         */
        private static String configKey = "org";

        protected static Log log = LogFactory.getLog(configKey,
                        DbPersonLevel.class);

        /**
         * Selects the OrgConfig, the DBAgent connection and the DbSubSystemCacheManager, so every
         * lookup stays within one subsystem.
         */
        private String subSystemId;

        private OrgConfig config;

        /**
         * The value every query in loadDb filters on, and the sole basis of equals and hashCode.
         */
        private String ID;

        private String name;

        /**
         * loadDb never reads this column; it only changes through setLevelNum.
         */
        private String levelNum;

        // 持有此职务级别的人员ID列表
        private List personIdList;

        // 使用此职务级别的模块ID列表
        private List moduleIdList;

        // 使用此职务级别的应用ID列表
        private List appIdList;

        /**
         * Does not load anything, so ref_is_initialized stays false. The first call to getPersons,
         * getPersonIds, getPersonIdList or getPersonList runs loadDb with whatever ID is set then,
         * so setID should come before those calls.
         */
        public DbPersonLevel(String subSystemId) {
                config = OrgConfig.getInstance(subSystemId);
                this.subSystemId = subSystemId;
        }

        // 从数据库中加载数据
        public DbPersonLevel(String ID, String subSystemId) {
                config = OrgConfig.getInstance(subSystemId);
                this.subSystemId = subSystemId;
                this.ID = ID;

                // loadDb already sets ref_is_initialized, so the assignment on the next line only
                // repeats it.
                loadDb();
                ref_is_initialized = true;
        }

        /**
         * The estimate covers ID, name, subSystemId and the person list; levelNum and the module
         * and app lists add nothing to it.
         */
        public int getCachedSize() {
                int size = 0;
                size += CacheSizes.sizeOfString(ID);
                size += CacheSizes.sizeOfString(name);
                size += CacheSizes.sizeOfString(subSystemId);
                size += CacheSizes.sizeOfList(personIdList);
                return size;
        }

        /**
         * 给定使用此职务级别模块
         * 
         * @param moduleId --
         *            模块ID
         */
        public void addModule(String moduleId) {
                // The list is created on first use, and the same module ID can be added twice,
                // unlike addPerson, which skips duplicates.
                if (moduleIdList == null)
                        moduleIdList = new ArrayList();
                moduleIdList.add(moduleId);

        }

        /**
         * 给定使用此职务级别应用
         * 
         * @param appId
         *            应用ID
         */
        public void addApp(String appId) {
                if (appIdList == null)
                        appIdList = new ArrayList();
                appIdList.add(appId);

        }
        /**
         * Appends an equality test on the column mapped as "personLevelId". For example, main
         * "SELECT * FROM T", where "WHERE A=1" and column LVL give "SELECT * FROM T WHERE A=1 AND
         * LVL='5'". The where clause must therefore carry its own WHERE keyword. A mapping without
         * "personLevelId" throws NullPointerException, and a null ID concatenates as the text null
         * inside the quotes.
         */
        private String buildSql(Query.SqlClause sqlClause) {
                Map columnMap = sqlClause.getColumnMappings();
                String strSql = sqlClause.getMainClause();

                // 取出where子句
                String strWhere = sqlClause.getWhereClause();

                if (strWhere != null && !strWhere.equals(""))
                        strSql = strSql
                                        + " "
                                        + strWhere
                                        + " AND "
                                        + ((Query.ColumnMapping) columnMap
                                                        .get("personLevelId"))
                                                        .getColumn() + "='" + quoteLiteral(ID) + "'";
                else
                        strSql = strSql
                                        + " WHERE "
                                        + ((Query.ColumnMapping) columnMap
                                                        .get("personLevelId"))
                                                        .getColumn() + "='" + quoteLiteral(ID) + "'";
                return strSql;
        }

        /**
         * Doubles each single quote so the ID stays inside the SQL string literal, e.g. O'K
         * becomes O''K; null passes through unchanged.
         */
        private static String quoteLiteral(String value) {
                if (value == null)
                        return null;
                return value.replace("'", "''");
        }
        /**
         * Resets the three ID lists first, so calling this again rebuilds them instead of
         * appending to older contents.
         */
        private void loadDb() {
                // The cache loader may have filled the lists already; reloading replaces them.
                personIdList = null;
                moduleIdList = null;
                appIdList = null;
                // Set before any query runs, so a failed load is not retried on every later
                // accessor call.
                ref_is_initialized = true;
                // One DBAgent serves all four queries and is closed either at the end or on an
                // early return.
                DBAgent db = new DBAgent(subSystemId);

                ResultSet rs = null;
                
                // Only the "basic" clause is used; if the "PersonLevel" query is absent from the
                // config, this line throws NullPointerException.
                Query.SqlClause sqlClause = config.getQuery("PersonLevel").getSqlClause("basic");
                Map columnMap = sqlClause.getColumnMappings();

                // 组合SQL语句
                String strSql = buildSql(sqlClause);
                
                // 读取数据库，生成变量
                
                if ((db.execute(strSql)) == 1) {
                        // Reached only when execute returns 1; any other result skips reading, and
                        // ID and name keep their earlier values.
                        rs = db.getQueryResult();

                        try {
                                // If several rows match, the last row's values win; with no rows,
                                // ID and name are left as they were.
                                while (rs.next()) {
                                        // ID is overwritten with the stored value, which can
                                        // differ from the requested ID in case or padding,
                                        // depending on the database.
                                        ID = getString(rs, columnMap.get("personLevelId"));
                                        name = getString(rs,
                                                        columnMap.get("personLevelName"));
                                }
                                rs.close();
                        } catch (SQLException ex) {
                                // A read error here is only logged, and the link queries below
                                // still run.
                                log.error("", ex);
                        }                        
                }
                
                

       
                // 得到使用此职务级别的模块
                if (config.isSupportPersonLevel()) {
                        // Each of the three link sections is optional: a missing query or a
                        // missing "basic" clause leaves that list null.
                        Query query = config.getQuery("Module-PersonLevel");
                        if (query != null) {
                                sqlClause = query.getSqlClause("basic");
                                if (sqlClause != null) {
                                        columnMap = sqlClause.getColumnMappings();
                                        // 组合SQL语句
                                        strSql = buildSql(sqlClause);
                                        // The same convention as the basic query: only a return of
                                        // 1 means a result set is ready to read.
                                        if ((db.execute(strSql)) == 1) {
                                                rs = db.getQueryResult();
                                                try {
                                                        while (rs.next()) {
                                                                String moduleId = getString(rs,
                                                                		columnMap.get("moduleId"));
                                                                // Module IDs are appended in result order, and
                                                                // repeated rows give repeated entries.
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

                // 得到拥有此职务级别的人员
                if (config.isSupportPersonLevel()) {
                        // Runs only after the module section has finished without an exception.
                        Query query = config.getQuery("Person-PersonLevel");
                        if (query != null) {
                                sqlClause = query.getSqlClause("basic");
                                if (sqlClause != null) {
                                        columnMap = sqlClause.getColumnMappings();
                                        // 组合SQL语句
                                        strSql = buildSql(sqlClause);
                                        if ((db.execute(strSql)) == 1) {
                                                rs = db.getQueryResult();
                                                try {
                                                        while (rs.next()) {
                                                                String personId = getString(rs,
                                                                columnMap.get("personId"));
                                                                // addPerson drops repeated IDs, so duplicate link
                                                                // rows yield one entry.
                                                                addPerson(personId);
                                                        }
                                                } catch (Exception ex) {
                                                        // As in the module section, a failure here also
                                                        // skips the app query.
                                                        log.error("", ex);
                                                        db.close();
                                                        return;
                                                }
                                        }
                                }
                        }
                }

                // 得到使用此职务级别的应用
                if (config.isSupportPersonLevel()) {
                        // Last link query; its list is read by no accessor in this class and is
                        // only filled through addApp.
                        Query query = config.getQuery("App-PersonLevel");
                        if (query != null) {
                                sqlClause = query.getSqlClause("basic");
                                if (sqlClause != null) {
                                        columnMap = sqlClause.getColumnMappings();
                                        // 组合SQL语句
                                        strSql = buildSql(sqlClause);
                                        if ((db.execute(strSql)) == 1) {
                                                rs = db.getQueryResult();
                                                try {
                                                        while (rs.next()) {
                                                                String appId = getString(rs,
                                                                		columnMap.get("appId"));
                                                                // addApp keeps duplicates, so the count follows the
                                                                // number of matching rows.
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
                // 数据库操作结束
                db.close();
        }
        /**
         * Resolves each stored ID through the cache manager. IDs that raise
         * PersonNotFoundException are dropped silently, so the array can be shorter than
         * getPersonIds().
         */
        public Person[] getPersons() {
                if (!ref_is_initialized) {
                        loadDb();
                }
                // The list is null when no person rows matched, person levels are unsupported, or
                // an earlier section aborted the load.
                if (personIdList == null) {
                        return new Person[0];
                }
                List personList = new ArrayList();
                DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
                                .getInstance(subSystemId);
                int n = personIdList.size();
                for (int i = 0; i < n; i++) {
                        try {
                                personList
                                                .add(cacheManager
                                                                .getPersonByID((String) personIdList.get(i)));
                        } catch (PersonNotFoundException e) {
                        }
                }
                // Order follows personIdList, which is the order the query returned rows, minus
                // unresolved IDs.
                return (Person[]) personList.toArray(new Person[0]);
        }
        public String[] getPersonIds() {
                if (!ref_is_initialized) {
                        loadDb();
                }
                if (personIdList == null) {
                        return new String[0];
                }
                // Returns a new array, so changing it does not affect the stored list.
                return (String[]) personIdList.toArray(new String[0]);
        }
        /**
         * Filters by each person's own level ID matching this ID and ignores personIdList, so it
         * needs no database load. For example, persons with level IDs "3", null and "5" screened
         * by level "5" leave only the third.
         */
        public Person[] screening(Person[] persons) {
                List result = new ArrayList();
                for (int i = 0; i < persons.length; i++) {
                        Person p = persons[i];
                        if (p.getLevelId() != null && p.getLevelId().equals(ID)) {
                                result.add(p);
                        }
                }
                return (Person[]) result.toArray(new Person[0]);
        }
        public String getName() {
                return name;
        }
        public String getLevelNum() {
                return levelNum;
        }
        public String getID() {
                return ID;
        }
        /**
         * Not persisted; the value lasts only in this instance.
         */
        public void setLevelNum(String levelNum) {
                this.levelNum = levelNum;
        }
        /**
         * Triggers no reload: lists loaded earlier still belong to the previous ID, and a later
         * loadDb queries the new one.
         */
        public void setID(String ID) {
                this.ID = ID;
        }
        public void setName(String name) {
                this.name = name;
        }
        /**
         * The contains check is a linear scan, so building a list of n IDs costs O(n²)
         * comparisons.
         */
        public void addPerson(String personId) {
                if (personIdList == null)
                        personIdList = new ArrayList();
                if (!personIdList.contains(personId))
                        personIdList.add(personId);
        }
        /**
         * 返回此职务级别的名称
         */
        public String toString() {
                return name;
        }

        /**
         * 判断两个PersonLevel 是否等价 基于ID
         * 
         * @param object
         * @return 职务级别ID相等则为 true
         */
        public boolean equals(Object object) {
                // Accepts any PersonLevel implementation, not just this class. Two levels whose
                // IDs are both null also compare equal.
                if (this == object) {
                        return true;
                } else if ((object == null) || !(object instanceof PersonLevel)) {
                        return false;
                } else {
                        String otherId = ((PersonLevel) object).getID();
                        if (ID == otherId || (ID != null && ID.equals(otherId))) {
                                return true;
                        } else {
                                return false;
                        }
                }
        }

        /**
         * Matches equals: a null ID hashes to 0, so a null-ID level still works in hash-based
         * collections.
         */
        public int hashCode() {
                return ID == null ? 0 : ID.hashCode();
        }
        /* (non-Javadoc)
         * @see net.symevan.common.org.base.PersonLevel#getPersonIdList()
         */
        public List<String> getPersonIdList() {
                // Lazy load, as in the other person accessors.
                if (!ref_is_initialized) {
                        loadDb();
                }
                if (personIdList == null) {
                        // The empty list is new on each call and is not stored, so adding to it
                        // does not change this level.
                        return new ArrayList<String>();
                }
                // Hands back the internal list itself, so a caller's changes also change this
                // level's person IDs and cached size.
                return this.personIdList;
        }
        
        /**
         * The List form of getPersons, with the same cache lookup and the same silent dropping of
         * unknown IDs.
         */
        public List<Person> getPersonList() {
                if (!ref_is_initialized) {
                       loadDb();
                }
                if (personIdList == null) {
                        return new ArrayList<Person>();
                }
                List<Person> personList = new ArrayList<Person>();
                DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
                int n = personIdList.size();
                for (int i = 0; i < n; i++) {
                        try {
                                personList.add(
                          	cacheManager.getPersonByID((String) personIdList.get(i)));
                        } catch (PersonNotFoundException e) {

                        }
                }
                return personList;
        }
        /**
         * List form of the array screening; a null element or a null persons list throws
         * NullPointerException at the access.
         */
        public List<Person> screening(List<Person> persons) {
                List<Person> result = new ArrayList<Person>();
                for (int i = 0; i < persons.size(); i++) {
                        Person p = persons.get(i);
                        if (p.getLevelId() != null && p.getLevelId().equals(ID)) {
                                result.add(p);
                        }
                }
                return result;
        }
        
        /**
         * column is a value from a column-mapping map. The value is read by the mapping's alias,
         * while buildSql uses the column name. A missing mapping or an SQLException yields null
         * instead of failing the load.
         */
        private String getString(ResultSet rs,Object column){
        		if(column != null){
        			try {
						return rs.getString(((Query.ColumnMapping)column).getColumnAlias());
					} catch (SQLException e) {
						return null;
					}
        		}else{
        			return null;
        		}
        }
}
