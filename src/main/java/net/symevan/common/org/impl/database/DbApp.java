/*
 * DbApp holds one application row from the database and the ids of everything linked to it,
 * reading each through SQL built from the subsystem's OrgConfig queries. The two-argument
 * constructor loads the basic fields, module ids and child ids at once. Person, org, role, duty,
 * position, group and disabled-person ids are loaded lazily: each getter calls a prepare method,
 * which opens a DBAgent, runs a load method filtered on this app's ID, fills the list through an
 * add method and closes the agent. Getters that return objects resolve the ids through the
 * subsystem's DbSubSystemCacheManager and skip ids the cache cannot find.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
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

public class DbApp implements App, Cacheable, Serializable, Comparable<App> {

	/**
	 * One logger under the "org" category, shared by every instance.
	 */
	protected static Log log = LogFactory.getLog("org", DbApp.class);
	private String subSystemId;
	/**
	 * Transient, so it is not serialized; getConfig looks it up again from subSystemId when it is
	 * null, for example after deserialization.
	 */
	private transient OrgConfig config;

	private OrgConfig getConfig() {
		if (config == null)
			config = OrgConfig.getInstance(subSystemId);
		return config;
	}

	/**
	 * 系统ID
	 */
	private String ID;

	/**
	 * 索引ID
	 */
	private Integer index = 0;

	/**
	 * 系统的名字
	 */
	private String name;

	/**
	 * 系统的缩写
	 */
	private String enName;
	/**
	 * 父系统ID
	 */
	private String parentId;

	/**
	 * Builds an app with no id and loads nothing from the database; clone uses it. The subsystem
	 * id is made to end with "org": null becomes "org", "hr" becomes "hrorg", and "hrorg" stays as
	 * it is.
	 */
	public DbApp(String subSystemId) {

		if (subSystemId == null) {
			subSystemId = "org";
		} else if (!subSystemId.endsWith("org")) {
			subSystemId += "org";
		}
		this.subSystemId = subSystemId;
		// Resolves the config for the normalized id at once; getConfig still checks for null
		// because the field is transient.
		this.config = getConfig();
	}

	/**
	 * Loads the app from the database while it is being built. Any failure in the basic, module or
	 * child load is reported as AppNotFoundException.
	 */
	public DbApp(String appId, String subSystemId) throws AppNotFoundException {
		super();

		// A null or empty id is rejected before any database work is done.
		if ((appId == null) || (appId.equals(""))) {
			throw new AppNotFoundException();
		}

		// Same suffix rule as the one-argument constructor, so both constructors key config and
		// cache on the same subsystem id.
		if (subSystemId == null) {
			subSystemId = "org";
		} else if (!subSystemId.endsWith("org")) {
			subSystemId += "org";
		}
		this.subSystemId = subSystemId;
		this.config = getConfig();

		// ID must be set before loadFromDb, because buildSql and buildGetChildrenSql put it in
		// their WHERE condition.
		ID = appId;
		loadFromDb();
	}

	/**
	 * Each _is_initialized flag is set only when its query runs with a result of 1. A missing
	 * query config or a failed run leaves it false, so the next access tries again.
	 */
	boolean moduleIdList_is_initialized;

	boolean childIdList_is_initialized;

	/**
	 * Raw lists of id strings. Null means nothing has been loaded yet or the query returned no
	 * rows; the getters turn null into a new empty list.
	 */
	private List childIdList;

	/**
	 * Built on first use and then kept; nothing in this class clears it.
	 */
	private List recursiveChildIdList;

	private List moduleIdList;

	private List recursiveModuleIdList;

	private Integer tier;

	private String brief;

	private boolean appIdList_is_initialized;

	private Object appIdList;

	public String getID() {
		return this.ID;
	}

	public String getBrief() {
		return brief;
	}

	/**
	 * When ids are loaded this returns the internal list itself, so a caller that changes it also
	 * changes the cached state.
	 */
	public List<String> getChildIdList() {
		prepareChildren();
		if (childIdList == null)
			return new ArrayList<String>();
		return childIdList;
	}

	/**
	 * Resolves each child id through the cache manager. An id the cache does not know is dropped
	 * without a log entry, so the result can be shorter than getChildIdList.
	 */
	public List<App> getChildrenList() {
		prepareChildren();
		if (childIdList == null)
			return new ArrayList<App>();

		List<App> childList = new ArrayList<App>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		for (int i = 0, n = childIdList.size(); i < n; i++) {
			try {
				childList.add(cacheManager.getAppByID((String) childIdList
						.get(i)));
			} catch (AppNotFoundException e) {

			}
		}
		return childList;
	}

	/**
	 * Builds a preorder list: each direct child comes before all of its descendants. Example:
	 * children A (which has child A1) and B give [A, A1, B]. Each child's descendants come from
	 * that child's own getChildrenRecursivelyList.
	 */
	public List<String> getChildIdsRecursivelyList() {
		if (recursiveChildIdList == null) {
			recursiveChildIdList = new ArrayList<String>();
			List<App> appList = getChildrenList();
			for (int i = 0; i < appList.size(); i++) {
				recursiveChildIdList.add(appList.get(i).getID());
				// Descendants are read from the resolved child objects. A child the cache could
				// not resolve therefore adds neither itself nor its subtree.
				List<App> temp = appList.get(i).getChildrenRecursivelyList();
				for (int j = 0; j < temp.size(); j++) {
					recursiveChildIdList.add(temp.get(j).getID());
				}
			}
		}
		return recursiveChildIdList;
	}

	/**
	 * Fills the recursive id list first if needed, then resolves those ids, skipping any the cache
	 * cannot find.
	 */
	public List<App> getChildrenRecursivelyList() {
		if (recursiveChildIdList == null)
			getChildIdsRecursivelyList();

		List<App> childList = new ArrayList<App>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		for (int i = 0, n = recursiveChildIdList.size(); i < n; i++) {
			try {
				childList.add(cacheManager.getAppByID((String) recursiveChildIdList
						.get(i)));
			} catch (AppNotFoundException e) {

			}
		}
		return childList;
	}

	/**
	 * Lazy like getChildIdList, and it also returns the internal list when modules are loaded.
	 */
	public List<String> getModuleIdList() {
		prepareModules();
		if (moduleIdList == null)
			return new ArrayList<String>();
		return moduleIdList;
	}

	/**
	 * Skips module ids the cache manager cannot resolve.
	 */
	public List<Module> getModuleList() {
		prepareModules();
		List<Module> moduleList = new ArrayList<Module>();
		if (moduleIdList == null)
			return moduleList;

		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		for (int i = 0, n = moduleIdList.size(); i < n; i++) {
			try {
				moduleList.add(cacheManager.getModuleByID((String) moduleIdList
						.get(i)));
			} catch (ModuleNotFoundException e) {

			}
		}
		return moduleList;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns null when the cache manager throws AppNotFoundException for parentId.
	 */
	public App getParent() {
		try {
			return DbSubSystemCacheManager.getInstance(subSystemId)
					.getAppByID(parentId);
		} catch (AppNotFoundException ex) {
			return null;
		}
	}

	/**
	 * The direct parent is always the first element, even when it is null, so a root app gives
	 * [null]. After that it walks upward and stops at the first null parent. Example: C under B
	 * under A gives [B, A].
	 */
	public List<App> getAllParent() {
		List<App> result = new ArrayList<App>();
		App parent = getParent();
		App p;
		result.add(parent);
		while (parent != null) {
			p = parent.getParent();
			if (p != null)
				result.add(p);
			parent = p;
		}
		return result;
	}

	public String getParentId() {
		return parentId;
	}

	/**
	 * Unions this app's module ids with those of every descendant the cache could resolve. The
	 * HashSet removes duplicates but does not keep order. The result is computed once and cached.
	 */
	public List<String> getModuleIdListRecursively() {
		if (recursiveModuleIdList == null) {
			Set moduleSet = new HashSet<String>();
			List<String> moduleList = getModuleIdList();
			for (int i = 0; i < moduleList.size(); i++) {
				moduleSet.add(moduleList.get(i));
			}
			List<App> appList = getChildrenRecursivelyList();
			for (int i = 0; i < appList.size(); i++) {
				App app = appList.get(i);
				List<String> moduleIdList = app.getModuleIdList();
				for (int j = 0; j < moduleIdList.size(); j++) {
					moduleSet.add(moduleIdList.get(j));
				}
			}
			recursiveModuleIdList = new ArrayList<String>(moduleSet);
		}
		return recursiveModuleIdList;
	}

	public List<Module> getModuleListRecursively() {
		if (recursiveModuleIdList == null)
			getModuleIdListRecursively();

		List<Module> moduleList = new ArrayList<Module>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		for (int i = 0, n = recursiveModuleIdList.size(); i < n; i++) {
			try {
				moduleList.add(cacheManager
						.getModuleByID((String) recursiveModuleIdList.get(i)));
			} catch (ModuleNotFoundException e) {

			}
		}
		return moduleList;
	}

	/**
	 * Keeps the modules whose app id list contains this app's ID, in input order. Modules with a
	 * null app id list are left out, and the argument itself must not be null.
	 */
	public List<Module> screening(List<Module> moduleList) {
		List result = new ArrayList();
		for (int i = 0; i < moduleList.size(); i++) {
			Module m = moduleList.get(i);
			if (m.getAppIdList() != null && m.getAppIdList().contains(this.ID))
				result.add(m);
		}
		return result;
	}

	/**
	 * A missing "App" query or "basic" clause is logged and thrown as AppNotFoundException. Only
	 * the first row of the result is read. An execute result other than 1 also counts as not
	 * found.
	 */
	private void loadBasic(DBAgent db) throws Exception {

		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;

		query = getConfig().getQuery("App");
		if (query == null) {
			log.error("The app-query-sql is null, please specify it!");
			throw new AppNotFoundException();
		}

		sqlClause = query.getSqlClause("basic");
		if (sqlClause == null) {
			log.error("The app-query-sql is null, please specify it!");
			throw new AppNotFoundException();
		}

		columnMap = sqlClause.getColumnMappings();

		// get the sql statement
		strSql = buildSql(sqlClause);

		if (db.execute(strSql) == 1) {
			rs = db.getQueryResult();
			if (rs.next()) {

				// ID is overwritten with the stored value. If the appId mapping is absent,
				// getString returns null and ID becomes null.
				ID = getString(rs, columnMap.get("appId"));
				name = getString(rs, columnMap.get("appName"));
				enName = getString(rs, columnMap.get("enName"));
				// An absent index mapping gives 0, while an SQL error gives null.
				index = getInt(rs, columnMap.get("index"));
				parentId = getString(rs, columnMap.get("parentAppId"));
				brief = getString(rs, columnMap.get("appBrief"));
				// A null or non-numeric tier value is ignored, so tier stays null on a new
				// instance.
				try {
					tier = Integer
							.parseInt(getString(rs, columnMap.get("appTier")));
				} catch (Exception e) {

				}
			} else {
				throw new AppNotFoundException("App " + ID + " not found.");
			}

		} else {
			throw new AppNotFoundException("App " + ID + " not found.");
		}

	}

	boolean personIdList_is_initialized;

	private List<String> personIdList;

	private List<String> orgIdList;
	boolean orgIdList_is_initialized;

	private List<String> disablePersonIdList;
	boolean disablePersonIdList_is_initialized;

	boolean roleIdList_is_initialized;

	private List<String> roleIdList;

	boolean dutyIdList_is_initialized;

	private List<String> dutyIdList;
	boolean groupIdList_is_initialized;

	private List<String> groupIdList;

	boolean positionIdList_is_initialized;

	private List<String> positionIdList;

	/**
	 * Uses the App query's basic clause but filters on the parentAppId column, so it selects the
	 * apps whose parent is this one. Missing config returns quietly and leaves the flag false.
	 */
	private void loadChildren(DBAgent db) throws Exception {

		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;

		query = getConfig().getQuery("App");
		if (query == null) {
			return;
		}

		sqlClause = query.getSqlClause("basic");
		if (sqlClause == null) {
			return;
		}

		columnMap = sqlClause.getColumnMappings();

		// get the sql statement
		strSql = buildGetChildrenSql(sqlClause);

		if (db.execute(strSql) == 1) {
			childIdList_is_initialized = true;
			// The list is cleared before it is filled, so a reload replaces the ids instead of
			// appending to the old ones.
			childIdList = null;

			rs = db.getQueryResult();
			while (rs.next()) {
				addChild(getString(rs, columnMap.get("appId")));
			}

		}
	}

	/**
	 * Loads the ids from the "App-Person" query using the same pattern as loadChildren. It is
	 * synchronized on the instance, and so are the other lazy loaders.
	 */
	private synchronized void loadPersons(DBAgent db) throws Exception {

		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;

		query = getConfig().getQuery("App-Person");
		if (query == null) {
			return;
		}

		sqlClause = query.getSqlClause("basic");
		if (sqlClause == null) {
			return;
		}

		columnMap = sqlClause.getColumnMappings();

		// get the sql statement
		strSql = buildSql(sqlClause);

		if (db.execute(strSql) == 1) {
			personIdList_is_initialized = true;
			personIdList = null;

			rs = db.getQueryResult();
			while (rs.next()) {
				addPerson(getString(rs, columnMap.get("personId")));
			}

		}
	}

	/**
	 * Reads the orgId column of the "App-Org" query. getRightPersonList later expands these orgs
	 * into their persons.
	 */
	private synchronized void loadOrgs(DBAgent db) throws Exception {

		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;

		query = getConfig().getQuery("App-Org");
		if (query == null) {
			return;
		}

		sqlClause = query.getSqlClause("basic");
		if (sqlClause == null) {
			return;
		}

		columnMap = sqlClause.getColumnMappings();

		// get the sql statement
		strSql = buildSql(sqlClause);

		if (db.execute(strSql) == 1) {
			orgIdList_is_initialized = true;
			orgIdList = null;

			rs = db.getQueryResult();
			while (rs.next()) {
				addOrg(getString(rs, columnMap.get("orgId")));
			}

		}
	}

	/**
	 * Loads the persons excluded from this app. getAllRightPerson removes them from its result.
	 */
	private synchronized void loadDisablePersons(DBAgent db) throws Exception {

		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;

		query = getConfig().getQuery("App-DisablePerson");
		if (query == null) {
			return;
		}

		sqlClause = query.getSqlClause("basic");
		if (sqlClause == null) {
			return;
		}

		columnMap = sqlClause.getColumnMappings();

		// get the sql statement
		strSql = buildSql(sqlClause);

		if (db.execute(strSql) == 1) {
			disablePersonIdList_is_initialized = true;
			disablePersonIdList = null;

			rs = db.getQueryResult();
			while (rs.next()) {
				addDisablePerson(getString(rs, columnMap.get("personId")));
			}

		}
	}

	/**
	 * The role, duty, position and group loaders below follow the same steps, each with its own
	 * query name and id column.
	 */
	private synchronized void loadRoles(DBAgent db) throws Exception {

		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;

		query = getConfig().getQuery("App-PersonRole");
		if (query == null) {
			return;
		}
		sqlClause = query.getSqlClause("basic");
		if (sqlClause == null) {
			return;
		}
		columnMap = sqlClause.getColumnMappings();
		// get the sql statement
		strSql = buildSql(sqlClause);
		if (db.execute(strSql) == 1) {
			roleIdList_is_initialized = true;
			roleIdList = null;
			rs = db.getQueryResult();
			while (rs.next()) {
				addRole(getString(rs, columnMap.get("personRoleId")));
			}
		}
	}

	private synchronized void loadDuties(DBAgent db) throws Exception {

		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;

		query = getConfig().getQuery("App-PersonDuty");
		if (query == null) {
			return;
		}
		sqlClause = query.getSqlClause("basic");
		if (sqlClause == null) {
			return;
		}
		columnMap = sqlClause.getColumnMappings();
		// get the sql statement
		strSql = buildSql(sqlClause);
		if (db.execute(strSql) == 1) {
			dutyIdList_is_initialized = true;
			dutyIdList = null;
			rs = db.getQueryResult();
			while (rs.next()) {
				addDuty(getString(rs, columnMap.get("personDutyId")));
			}
		}
	}

	private synchronized void loadPositions(DBAgent db) throws Exception {

		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;

		query = getConfig().getQuery("App-PersonPosition");
		if (query == null) {
			return;
		}
		sqlClause = query.getSqlClause("basic");
		if (sqlClause == null) {
			return;
		}
		columnMap = sqlClause.getColumnMappings();
		// get the sql statement
		strSql = buildSql(sqlClause);
		if (db.execute(strSql) == 1) {
			positionIdList_is_initialized = true;
			positionIdList = null;
			rs = db.getQueryResult();
			while (rs.next()) {
				addPosition(getString(rs, columnMap.get("personPositionId")));
			}
		}
	}

	private synchronized void loadGroups(DBAgent db) throws Exception {

		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;

		query = getConfig().getQuery("App-PersonGroup");
		if (query == null) {
			return;
		}
		sqlClause = query.getSqlClause("basic");
		if (sqlClause == null) {
			return;
		}
		columnMap = sqlClause.getColumnMappings();
		// get the sql statement
		strSql = buildSql(sqlClause);
		if (db.execute(strSql) == 1) {
			groupIdList_is_initialized = true;
			groupIdList = null;
			rs = db.getQueryResult();
			while (rs.next()) {
				addGroup(getString(rs, columnMap.get("personGroupId")));
			}
		}
	}

	/**
	 * The add methods create their list on first use. They keep duplicates and null ids as given.
	 */
	void addRole(String roleId) {
		if (roleIdList == null)
			roleIdList = new ArrayList<String>();
		roleIdList.add(roleId);
	}

	void addPerson(String personId) {
		if (personIdList == null)
			personIdList = new ArrayList<String>();
		personIdList.add(personId);
	}

	void addOrg(String personId) {
		if (orgIdList == null)
			orgIdList = new ArrayList<String>();
		orgIdList.add(personId);
	}

	void addDisablePerson(String personId) {
		if (disablePersonIdList == null)
			disablePersonIdList = new ArrayList<String>();
		disablePersonIdList.add(personId);
	}

	void addDuty(String dutyId) {
		if (dutyIdList == null)
			dutyIdList = new ArrayList<String>();
		dutyIdList.add(dutyId);
	}

	void addGroup(String groupId) {
		if (groupIdList == null)
			groupIdList = new ArrayList<String>();
		groupIdList.add(groupId);
	}

	void addPosition(String posId) {
		if (positionIdList == null)
			positionIdList = new ArrayList<String>();
		positionIdList.add(posId);
	}

	void addChild(String childId) {
		if (childIdList == null)
			childIdList = new ArrayList<String>();
		childIdList.add(childId);
	}

	void addModule(String moduleId) {
		if (moduleIdList == null)
			moduleIdList = new ArrayList<String>();
		moduleIdList.add(moduleId);
	}

	/**
	 * Appends this app's id as a condition on the parentAppId column. The configured where clause
	 * is added as it stands, so it must include its own WHERE keyword. Example: main "SELECT ...
	 * FROM apps", where "WHERE active=1", column PARENT_ID and ID a'b give "SELECT ... FROM apps
	 * WHERE active=1 AND PARENT_ID='a''b'". The parentAppId mapping must exist, otherwise
	 * getColumn is called on null.
	 */
	private String buildGetChildrenSql(Query.SqlClause sqlClause) {
		Map columnMap = sqlClause.getColumnMappings();
		String strSql = sqlClause.getMainClause();
		String strWhere = sqlClause.getWhereClause();
		// quotes in the id are doubled so it stays a string literal
		String safeId = String.valueOf(ID).replace("'", "''");

		// get where string
		if ((strWhere != null) && !strWhere.equals("")) {
			strSql += " " + strWhere + " AND "
					+ ((Query.ColumnMapping) columnMap.get("parentAppId"))
							.getColumn() + "='" + safeId + "'";
		} else {
			strSql += " WHERE "
					+ ((Query.ColumnMapping) columnMap.get("parentAppId"))
							.getColumn() + "='" + safeId + "'";
		}
		return strSql;
	}

	/**
	 * One agent serves all three loads and is closed in finally. loadBasic runs first, so modules
	 * and children are not queried for an id that does not exist. Every exception is replaced by
	 * AppNotFoundException and its cause is not kept.
	 */
	private synchronized void loadFromDb() throws AppNotFoundException {
		DBAgent db = new DBAgent(subSystemId);
		try {
			loadBasic(db);
			loadModules(db);
			loadChildren(db);
		} catch (Exception e) {
			throw new AppNotFoundException("APP " + ID + " not found.");
		} finally {
			db.close();
		}
	}

	/**
	 * A missing "Module-App" query is only logged, so the app still loads without module ids and
	 * the module flag stays false.
	 */
	private void loadModules(DBAgent db) throws Exception {

		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;

		query = getConfig().getQuery("Module-App");

		if (query == null) {
			log.error("The Module-App query sql is null, please specify it!");
			return;
		}

		sqlClause = query.getSqlClause("basic");
		if (sqlClause == null) {
			return;
		}

		columnMap = sqlClause.getColumnMappings();

		// get the sql statement
		strSql = buildSql(sqlClause);

		if (db.execute(strSql) == 1) {
			moduleIdList_is_initialized = true;
			moduleIdList = null;

			rs = db.getQueryResult();
			while (rs.next()) {
				addModule(getString(rs, columnMap.get("moduleId")));
			}

		}
	}

	/**
	 * Same construction as buildGetChildrenSql, but the condition is on the appId column. Example:
	 * ID x, column APP_ID and no where clause give main + " WHERE APP_ID='x'". A null ID becomes
	 * the text null through String.valueOf.
	 */
	private String buildSql(Query.SqlClause sqlClause) {

		Map columnMap = sqlClause.getColumnMappings();
		String strSql = sqlClause.getMainClause();
		String strWhere = sqlClause.getWhereClause();
		// quotes in the id are doubled so it stays a string literal
		String safeId = String.valueOf(ID).replace("'", "''");

		// get where string
		if ((strWhere != null) && !strWhere.equals("")) {
			strSql += " " + strWhere + " AND "
					+ ((Query.ColumnMapping) columnMap.get("appId"))
							.getColumn() + "='" + safeId + "'";
		} else {
			strSql += " WHERE "
					+ ((Query.ColumnMapping) columnMap.get("appId"))
							.getColumn() + "='" + safeId + "'";
		}
		return strSql;
	}

	/**
	 * column is the value from the column map and must be a Query.ColumnMapping; it is read by its
	 * alias. A null mapping, or one whose text form is empty, gives null, and so does an
	 * SQLException.
	 */
	private String getString(ResultSet rs, Object column) {

		if ((column == null) || column.toString().equals("")) {
			return null;
		}
		try {
			return rs
					.getString(((Query.ColumnMapping) column).getColumnAlias());
		} catch (SQLException ex) {
			return null;
		}
	}

	/**
	 * Unlike getString, an absent mapping gives 0 while an SQLException gives null. An SQL NULL in
	 * the column also reads as 0, because ResultSet.getInt returns 0 for it.
	 */
	private Integer getInt(ResultSet rs, Object column) {

		if ((column == null) || column.toString().equals("")) {
			return 0;
		}
		try {
			return rs.getInt(((Query.ColumnMapping) column).getColumnAlias());
		} catch (SQLException ex) {
			return null;
		}
	}

	/**
	 * Opens a connection only while children are not yet loaded. Errors are logged rather than
	 * thrown, so the getter returns what it has and the next call tries again.
	 */
	private void prepareChildren() {

		if (!childIdList_is_initialized) {
			DBAgent db = new DBAgent(subSystemId);
			try {
				loadChildren(db);
			} catch (Exception e) {
				log
						.error("error occured when get children for App '"
								+ ID + "'!", e);
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Same retry behaviour as prepareChildren, for module ids.
	 */
	private void prepareModules() {

		if (!moduleIdList_is_initialized) {
			DBAgent db = new DBAgent(subSystemId);
			try {
				loadModules(db);
			} catch (Exception e) {
				log.error("error occured when get persons for  App'" + ID
						+ "'!", e);
			} finally {
				db.close();
			}
		}
	}

	private void preparePersons() {

		if (!personIdList_is_initialized) {
			DBAgent db = new DBAgent(subSystemId);
			try {
				loadPersons(db);
			} catch (Exception e) {
				log.error("error occured when get app for person '" + ID + "'!",
						e);
			} finally {
				db.close();
			}
		}
	}

	private void prepareOrgs() {

		if (!orgIdList_is_initialized) {
			DBAgent db = new DBAgent(subSystemId);
			try {
				loadOrgs(db);
			} catch (Exception e) {
				log.error("error occured when get app for person '" + ID + "'!",
						e);
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Runs only when the config supports person duties, the same switch that controls duties. When
	 * it is off the list stays null and every related getter returns an empty list.
	 */
	private void prepareDisablePersons() {

		if ((!disablePersonIdList_is_initialized)
				&& (getConfig().isSupportPersonDuty())) {
			DBAgent db = new DBAgent(subSystemId);
			try {
				loadDisablePersons(db);
			} catch (Exception e) {
				log.error("error occured when get duty for person '" + ID + "'!"
						, e);
			} finally {
				db.close();
			}
		}
	}

	private void prepareDuties() {

		if ((!dutyIdList_is_initialized)
				&& (getConfig().isSupportPersonDuty())) {
			DBAgent db = new DBAgent(subSystemId);
			try {
				loadDuties(db);
			} catch (Exception e) {
				log.error("error occured when get duty for person '" + ID + "'!"
						, e);
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Only runs when the config supports person groups; otherwise the group getters return empty
	 * lists.
	 */
	private void prepareGroups() {

		if ((!groupIdList_is_initialized)
				&& (getConfig().isSupportPersonGroup())) {
			DBAgent db = new DBAgent(subSystemId);
			try {
				loadGroups(db);
			} catch (Exception e) {
				log.error("error occured when get group for person '" + ID + "'!"
						, e);
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Only runs when the config supports person positions.
	 */
	private void preparePositions() {

		if ((!positionIdList_is_initialized)
				&& (getConfig().isSupportPersonPosition())) {
			DBAgent db = new DBAgent(subSystemId);
			try {
				loadPositions(db);
			} catch (Exception e) {
				log.error("error occured when get position for person '" + ID
						+ "'!", e);
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Only runs when the config supports person roles.
	 */
	private void prepareRoles() {

		if ((!roleIdList_is_initialized) && (getConfig().isSupportPersonRole())) {
			DBAgent db = new DBAgent(subSystemId);
			try {
				loadRoles(db);
			} catch (Exception e) {
				log.error("error occured when get role for person '" + ID + "'!"
						, e);
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Disabled person ids the cache cannot resolve are skipped.
	 */
	public List<Person> getDisablePersonList() {
		prepareDisablePersons();
		if (disablePersonIdList == null)
			return new ArrayList<Person>();
		List<Person> personList = new ArrayList<Person>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		for (int i = 0, n = disablePersonIdList.size(); i < n; i++) {
			try {
				personList.add(cacheManager
						.getPersonByID(disablePersonIdList.get(i)));
			} catch (PersonNotFoundException e) {

			}
		}
		return personList;
	}

	public List<Person> getPersonList() {
		preparePersons();
		if (personIdList == null)
			return new ArrayList<Person>();
		List<Person> personList = new ArrayList<Person>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		for (int i = 0, n = personIdList.size(); i < n; i++) {
			try {
				personList.add(cacheManager
						.getPersonByID(personIdList.get(i)));
			} catch (PersonNotFoundException e) {

			}
		}
		return personList;
	}

	public List<Org> getOrgList() {
		prepareOrgs();
		if (orgIdList == null)
			return new ArrayList<Org>();
		List<Org> orgList = new ArrayList<Org>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		for (int i = 0, n = orgIdList.size(); i < n; i++) {
			try {
				orgList.add(cacheManager.getOrgByID(orgIdList.get(i)));
			} catch (OrgNotFoundException e) {

			}
		}
		return orgList;
	}

	/**
	 * Duty ids the cache cannot resolve are skipped.
	 */
	public List<PersonDuty> getDutieList() {
		prepareDuties();
		if (dutyIdList == null)
			return new ArrayList<PersonDuty>();
		List dutyList = new ArrayList();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		for (int i = 0, n = dutyIdList.size(); i < n; i++) {
			try {
				dutyList.add(cacheManager.getPersonDutyByID(dutyIdList
						.get(i)));
			} catch (PersonDutyNotFoundException e) {

			}
		}
		return dutyList;
	}

	public List<String> getDutyIdList() {
		prepareDuties();
		if (dutyIdList == null)
			return new ArrayList<String>();
		return this.dutyIdList;
	}

	public List<String> getGroupIdList() {
		prepareGroups();
		if (groupIdList == null)
			return new ArrayList<String>();
		return this.groupIdList;
	}

	public List<PersonGroup> getGroupList() {
		prepareGroups();
		if (groupIdList == null)
			return new ArrayList<PersonGroup>();
		List groupList = new ArrayList();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		for (int i = 0, n = groupIdList.size(); i < n; i++) {
			try {
				groupList.add(cacheManager.getPersonGroupByID(groupIdList
						.get(i)));
			} catch (PersonGroupNotFoundException e) {

			}
		}
		return groupList;
	}

	public List<String> getPositionIdList() {
		preparePositions();
		if (positionIdList == null)
			return new ArrayList<String>();
		return this.positionIdList;
	}

	public List<String> getOrgIdList() {
		prepareOrgs();
		if (orgIdList == null)
			return new ArrayList<String>();
		return this.orgIdList;
	}

	public List<PersonPosition> getPositionList() {
		preparePositions();
		if (positionIdList == null)
			return new ArrayList<PersonPosition>();
		List positionList = new ArrayList();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		for (int i = 0, n = positionIdList.size(); i < n; i++) {
			try {
				positionList.add(cacheManager
						.getPersonPositionByID(positionIdList.get(i)));
			} catch (PersonPositionNotFoundException e) {

			}
		}
		return positionList;
	}

	public List<String> getRoleIdList() {
		prepareRoles();
		if (roleIdList == null)
			return new ArrayList<String>();
		return this.roleIdList;
	}

	public List<PersonRole> getRoleList() {
		prepareRoles();
		if (roleIdList == null)
			return new ArrayList<PersonRole>();
		List personRoleList = new ArrayList();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		for (int i = 0, n = roleIdList.size(); i < n; i++) {
			try {
				personRoleList.add(cacheManager
						.getPersonRoleByID(roleIdList.get(i)));
			} catch (PersonRoleNotFoundException e) {

			}
		}
		return personRoleList;
	}

	/**
	 * Collects persons from duties, then roles, positions, groups and finally each linked org's
	 * getPersonListRecursively. contains relies on Person.equals to remove duplicates, and each
	 * person stays where it first appeared. Each contains check scans the whole list, so the cost
	 * grows with the square of the result size.
	 */
	public List<Person> getRightPersonList() {
		List<Person> personList = new ArrayList<Person>();
		List<PersonDuty> dutieList = getDutieList();
		for (int k = 0; k < dutieList.size(); k++) {
			PersonDuty duty = dutieList.get(k);
			List<Person> dpersonList = duty.getPersonList();
			for (int i = 0; i < dpersonList.size(); i++) {
				Person person = dpersonList.get(i);
				if (!personList.contains(person))
					personList.add(person);
			}
		}
		List<PersonRole> roleList = getRoleList();
		for (int k = 0; k < roleList.size(); k++) {
			PersonRole role = roleList.get(k);
			List<Person> dpersonList = role.getPersonList();
			for (int i = 0; i < dpersonList.size(); i++) {
				Person person = dpersonList.get(i);
				if (!personList.contains(person))
					personList.add(person);
			}
		}
		List<PersonPosition> positionList = getPositionList();
		for (int k = 0; k < positionList.size(); k++) {
			PersonPosition position = positionList.get(k);
			List<Person> dpersonList = position.getPersonList();
			for (int i = 0; i < dpersonList.size(); i++) {
				Person person = dpersonList.get(i);
				if (!personList.contains(person))
					personList.add(person);
			}
		}
		List<PersonGroup> groupList = getGroupList();
		for (int k = 0; k < groupList.size(); k++) {
			PersonGroup group = groupList.get(k);
			List<Person> dpersonList = group.getPersonList();
			for (int i = 0; i < dpersonList.size(); i++) {
				Person person = dpersonList.get(i);
				if (!personList.contains(person))
					personList.add(person);
			}
		}
		List<Org> orgList = getOrgList();
		for (int k = 0; k < orgList.size(); k++) {
			Org org = orgList.get(k);
			List<Person> dpersonList = org.getPersonListRecursively();
			for (int i = 0; i < dpersonList.size(); i++) {
				Person person = dpersonList.get(i);
				if (!personList.contains(person))
					personList.add(person);
			}
		}
		return personList;
	}

	/**
	 * Result = (right persons ∪ directly linked persons) − disabled persons, so a disabled entry
	 * wins over a direct grant. Example: right [P1, P2], direct [P2, P3], disabled [P1] give [P2,
	 * P3]. remove deletes the first match, which is enough because the list holds no duplicates.
	 */
	public List<Person> getAllRightPerson() {
		List<Person> personList = new ArrayList<Person>();
		List<Person> rightPersonList = getRightPersonList();
		List<Person> addPersonList = getPersonList();
		List<Person> disablePerson = getDisablePersonList();
		for (int k = 0; k < rightPersonList.size(); k++) {
			Person person = rightPersonList.get(k);
			if (!personList.contains(person))
				personList.add(person);
		}
		for (int k = 0; k < addPersonList.size(); k++) {
			Person person = addPersonList.get(k);
			if (!personList.contains(person))
				personList.add(person);
		}
		for (int k = 0; k < disablePerson.size(); k++) {
			Person person = disablePerson.get(k);
			if (personList.contains(person))
				personList.remove(person);
		}
		return personList;
	}

	/**
	 * Unboxes tier, so it throws NullPointerException when no tier was parsed or set.
	 */
	public int getTier() {
		return this.tier;
	}

	public void setTier(int tier) {
		this.tier = tier;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setID(String id) {
		this.ID = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Estimates the size from the scalar strings and the four app and module id lists. The person,
	 * org, role, duty, position, group and disabled-person lists are not counted. The index is
	 * counted as its decimal text.
	 */
	public int getCachedSize() {
		int size = 0;

		size += CacheSizes.sizeOfString(subSystemId);
		size += CacheSizes.sizeOfString(ID);
		size += CacheSizes.sizeOfString(name);
		size += CacheSizes.sizeOfString(enName);
		size += CacheSizes.sizeOfString(parentId);
		if (index != null)
			size += CacheSizes.sizeOfString(index.toString());
		if (brief != null)
			size += CacheSizes.sizeOfString(brief);
		size += CacheSizes.sizeOfList(childIdList);
		size += CacheSizes.sizeOfList(recursiveChildIdList);
		size += CacheSizes.sizeOfList(moduleIdList);
		size += CacheSizes.sizeOfList(recursiveModuleIdList);
		return size;
	}

	/**
	 * Copies only the scalar fields, so the clone starts with every id list unloaded and loads
	 * them on first use. A tier that never parsed stays null in the clone.
	 */
	@Override
	public DbApp clone() {
		// Built through the one-argument constructor, whose suffix rule leaves this already
		// normalized subsystem id unchanged. brief is not copied, so it is null in the clone.
		DbApp app = new DbApp(subSystemId);
		app.setID(ID);
		app.setIndex(this.index);
		app.setEnName(this.enName);
		app.setName(this.name);
		app.setParentId(this.parentId);
		app.tier = this.tier;
		return app;
	}

	/**
	 * Returns 1 when the other app has a larger index, -1 when it has a smaller one and 0 when
	 * they are equal. Both indexes must be non-null or unboxing throws.
	 */
	public int compareTo(App o) {
		// The arguments are in reverse order, so a sort places larger indexes first. Example:
		// indexes 1, 5, 3 sort as 5, 3, 1.
		return Integer.compare(o.getIndex(), this.index);
	}

	public Integer getIndex() {
		return index;
	}

	/**
	 * Null is accepted here; getCachedSize checks for it, but compareTo would throw.
	 */
	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

}
