/*
 * Keeps in-memory caches of organisation data for one subsystem: orgs, people, their roles,
 * levels, duties, groups and positions, apps, modules, SSO entries, messages and UI properties,
 * all read from the database through SQL held in OrgConfig queries. getInstance hands out one
 * manager per normalised subsystem id. When caching is enabled, the constructor creates the
 * caches, runs loadData, and schedules ReloadCacheTask to repeat it. Entity loaders fill the
 * lookup caches first; link loaders then resolve both ends of each row through those caches and
 * record the link on both objects, so entities must load before links. Lookups build a fresh Db
 * object when caching is off, otherwise read the cache and often insert on a miss, while the
 * public cache getters reload from the database when a cache is empty.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.symevan.common.CommonConfig;
import net.symevan.common.cache.Cache;
import net.symevan.common.cache.CacheManagerFactory;
import net.symevan.common.database.DBAgent;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.App;
import net.symevan.common.org.base.AppNotFoundException;
import net.symevan.common.org.base.DeskTopPropertyNotFoundException;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.ModuleNotFoundException;
import net.symevan.common.org.base.ModulePropertyNotFoundException;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgLevel;
import net.symevan.common.org.base.OrgLevelNotFoundException;
import net.symevan.common.org.base.OrgNotFoundException;
import net.symevan.common.org.base.OrgRole;
import net.symevan.common.org.base.OrgRoleNotFoundException;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonDuty;
import net.symevan.common.org.base.PersonDutyNotFoundException;
import net.symevan.common.org.base.PersonGroup;
import net.symevan.common.org.base.PersonGroupNotFoundException;
import net.symevan.common.org.base.PersonLevel;
import net.symevan.common.org.base.PersonLevelNotFoundException;
import net.symevan.common.org.base.PersonMsgNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPosition;
import net.symevan.common.org.base.PersonPositionNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroup;
import net.symevan.common.org.base.PersonPrivateGroupNotFoundException;
import net.symevan.common.org.base.PersonRole;
import net.symevan.common.org.base.PersonRoleNotFoundException;
import net.symevan.common.org.base.SSONotFoundException;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;
import net.symevan.common.org.conf.Query.ColumnMapping;
import net.symevan.common.org.conf.Query.SqlClause;
import net.symevan.common.util.TaskEngine;

/**
 * The caches behind an OrgConfig switch stay null when that switch is off, so any code that
 * touches one must be reached only under the matching isSupport check.
 */
public class DbSubSystemCacheManager implements Serializable {
	/**
	 * 子系统ID
	 */
	private static String configKey = "org";
	
	/** 日志记录器 */
	protected static Log log = LogFactory.getLog(configKey,
			DbSubSystemCacheManager.class);

	/**
	 * Managers keyed by normalised subsystem id, such as "org" or "hrorg". getInstance fills it on
	 * first use, and nothing in this class removes an entry, so each manager lives as long as the
	 * class.
	 */
	private static Map<String, DbSubSystemCacheManager> CacheManagerMap = new HashMap<String, DbSubSystemCacheManager>();

	/**
	 * Feature switches and SQL for this subsystem, set once in the constructor; initCache,
	 * loadData, reloadCache and every link loader consult it to decide which caches exist and
	 * which queries run.
	 */
	private OrgConfig config = null;
	/**
	 * 组织机构缓存
	 */
	private Cache orgCache;

	/**
	 * 联系方式缓存
	 */
	private Cache phoneIPCache;
	/**
	 * 人员缓存
	 */
	private Cache personCache;
	/**
	 * 人员级别缓存
	 */
	private Cache personLevelCache;

	/**
	 * 人员角色缓存
	 */
	private Cache personRoleCache;

	/**
	 * 人员职务缓存
	 */
	private Cache personDutyCache;

	/**
	 * 人员分组缓存
	 */
	private Cache personGroupCache;

	/**
	 * 人员个人分组缓存
	 */
	private Cache personPrivateGroupCache;

	/**
	 * 人员职位缓存
	 */
	private Cache personPositionCache;

	/**
	 * 组织机构级别缓存
	 */
	private Cache orgLevelCache;

	/**
	 * 组织机构角色缓存
	 */
	private Cache orgRoleCache;

	/**
	 * 人员帐号缓存
	 */
	private Cache personAccountCache;

	/**
	 * 模块缓存
	 */
	private Cache moduleCache;

	/**
	 * 应用系统缓存
	 */
	private Cache appCache;

	/**
	 * 单点登录缓存
	 */
	private Cache SSOCache;

	/**
	 * 单点登录人员缓存
	 */
	private Cache SSOPersonCache;

	/**
	 * 模块名称缓存
	 */
	private Cache moduleNameCache;

	/**
	 * 应用系统名称缓存
	 */
	private Cache appNameCache;
	
	/**
	 * 消息缓存
	 */
	private Cache msgCache;
	/**
	 * Keyed by personId + toPersonId + msgType joined with nothing between them, e.g. "p1", "p2",
	 * "chat" gives "p1p2chat"; created only with person-message support and set in initCache to
	 * stop accepting entries when full.
	 */
	private Cache msgGroupCache;
	
	/** 模块属性缓存(个性化) */
	private Cache modulePrivateProcertyCache;
	/** 模块属性缓存(公共) */
	private Cache modulePublicProcertyCache;
	/** 人员模块缓存(个性化) */
	private Cache personModulePrivateProcertyCache;
	/** 人员模块缓存(公共) */
	private Cache personModulePublicProcertyCache;

	/** 桌面属性缓存(个性化) */
	private Cache deskTopPropertyCache;

	/**
	 * 是否缓存数据
	 */
	private boolean cacheEnabled = false;

	/**
	 * Always ends in "org" because getInstance normalises it; it is passed to OrgConfig, the
	 * CommonConfig keys, every cache name, every DBAgent and every Db object built here.
	 */
	private String subSystemId = null;

	/**
	 * Package-private, so outside code goes through getInstance, which also normalises the id
	 * before it reaches this constructor.
	 */
	DbSubSystemCacheManager(String subSystemId) {
		config = OrgConfig.getInstance(subSystemId);
		this.subSystemId = subSystemId;

		// Reads the key "<subsystemId>.cache.enabled", e.g. "hrorg.cache.enabled".
		String statusStr = CommonConfig.getValue(subSystemId + ".cache.enabled");
		// Boolean.valueOf yields true only for "true" in any letter case; a missing key (null) or
		// any other text leaves caching off.
		cacheEnabled = Boolean.valueOf(statusStr);
		// Caches are created even when caching is off, so the lazy public getters can still fill
		// and return them.
		initCache();
		if (cacheEnabled) {
			try{
				// A failure during the first load is printed and construction goes on, so the
				// manager may start with partly filled caches; the reload task below is still
				// scheduled.
				loadData();
			}catch(Exception e){
				e.printStackTrace();
			}			
			// Org, person and account caches are told not to stop accepting entries when full, the
			// opposite of the setting initCache gives the two message caches.
			orgCache.setStopPutWhenFull(false);
			personCache.setStopPutWhenFull(false);
			personAccountCache.setStopPutWhenFull(false);
			// Default period is 60 * 60 * 1000 = 3,600,000 ms, one hour.
			long interval = 60 * 60 * 1000;
			String lifeTime = CommonConfig.getValue(subSystemId + ".cache.lifeTime");
			try {
				// A missing key makes Long.parseLong(null) throw NumberFormatException, as does
				// non-numeric text; either way the one-hour default stays.
				interval = Long.parseLong(lifeTime);
			} catch (Exception e) {
			}
			// The same interval is passed for both timing arguments, so the first reload and every
			// later one are spaced by the configured lifetime.
			TaskEngine.scheduleTask(new ReloadCacheTask(), interval, interval);
		}
	}

	/**
	 * Ids are normalised before lookup: null becomes "org", "hr" becomes "hrorg", and "hrorg" or
	 * "org" stay as they are, so "hr" and "hrorg" share one manager.
	 */
	public static DbSubSystemCacheManager getInstance(String subSystemId) {
		if (subSystemId == null) {
			subSystemId = configKey;
		} else if (!subSystemId.endsWith(configKey)) {
			subSystemId = subSystemId + configKey;
		}
		// A miss constructs the manager, which runs the full first load when caching is enabled,
		// before it is stored in the map.
		DbSubSystemCacheManager cacheManager = CacheManagerMap.get(subSystemId);
		if (cacheManager == null) {
			cacheManager = new DbSubSystemCacheManager(subSystemId);
			CacheManagerMap.put(subSystemId, cacheManager);
		}

		return cacheManager;
	}

	/**
	 * 初始化缓存对象
	 */
	private void initCache() {
		// Org, person, phone-IP, account, SSO and SSO-person caches are created in every case;
		// every other cache is created only when its OrgConfig switch is on and stays null
		// otherwise.
		orgCache = CacheManagerFactory.createCache(subSystemId, "OrgCache", -1,0);
		personCache = CacheManagerFactory.createCache(subSystemId,"PersonCache", -1,0);
		if(config.isSupportPersonRole()){
			personRoleCache = CacheManagerFactory.createCache(subSystemId,"PersonRole", -1,0);
		}
		if(config.isSupportPersonLevel()){
			personLevelCache = CacheManagerFactory.createCache(subSystemId,"personLevel", -1,0);
		}
		if(config.isSupportPersonDuty()){
			personDutyCache = CacheManagerFactory.createCache(subSystemId,"personDuty",-1,0);
		}
		if(config.isSupportPersonGroup()){
			personGroupCache = CacheManagerFactory.createCache(subSystemId,"personGroup", -1,0);
		}
		if(config.isSupportPersonPrivateGroup()){
			personPrivateGroupCache = CacheManagerFactory.createCache(
					subSystemId, "personPrivateGroupCache", -1,0);
		}
		if(config.isSupportPersonPosition()){
			personPositionCache = CacheManagerFactory.createCache(subSystemId,
					"personPosition", -1,0);
		}
		if(config.isSupportOrgLevel()){
			orgLevelCache = CacheManagerFactory.createCache(subSystemId,
					"orgLevel",-1,0);
		}
		if(config.isSupportOrgRole()){
			orgRoleCache = CacheManagerFactory.createCache(subSystemId, "orgRole",
					-1,0);
		}
		// The app and app-name caches share one switch, as do the module and module-name caches
		// below.
		if(config.isSupportApp()){
			appCache = CacheManagerFactory.createCache(subSystemId, "app", -1,0);
			appNameCache = CacheManagerFactory.createCache(subSystemId, "appName", -1,0);
		}
		if(config.isSupportModule()){
			moduleCache = CacheManagerFactory.createCache(subSystemId, "module",	-1,0);
			moduleNameCache = CacheManagerFactory.createCache(subSystemId,	"moduleName", -1,0);
		}
		// Message caches are created here but loadData never fills them; they gain entries only
		// through getMsgByID and getMsgGroupByID.
		if(config.isSupportPersonMsg()){
			msgCache = CacheManagerFactory.createCache(subSystemId, "msg",	-1,0);
			msgGroupCache = CacheManagerFactory.createCache(subSystemId, "msgGroup", -1,0);
			msgCache.setStopPutWhenFull(true);
			msgGroupCache.setStopPutWhenFull(true);
		}
		if(config.isSupportModuleProperty()){
			modulePrivateProcertyCache = CacheManagerFactory.createCache(subSystemId, "modulePrivateProcerty", -1,0);
			modulePublicProcertyCache = CacheManagerFactory.createCache(subSystemId, "modulePublicProcerty", -1,0);
		}
		if(config.isSupportPersonModuleProperty()){
			personModulePrivateProcertyCache = CacheManagerFactory.createCache(subSystemId, "personModulePrivateProcertyCache",-1,0);
			personModulePublicProcertyCache = CacheManagerFactory.createCache(subSystemId, "personModulePublicProcertyCache",-1,0);
		}
		if(config.isSupportDeskTopProperty()){
			deskTopPropertyCache = CacheManagerFactory.createCache(subSystemId, "deskTopProperty",-1,0);
		}
		// The phone-IP and account caches hold person id strings, not Person objects; lookups
		// resolve the id through personCache.
		phoneIPCache = CacheManagerFactory.createCache(subSystemId, "phoneIPCache",-1,0);
		personAccountCache = CacheManagerFactory.createCache(subSystemId,
				"PersonAccount", -1,0);
		SSOCache = CacheManagerFactory.createCache(subSystemId, "SSO", -1,0);
		SSOPersonCache = CacheManagerFactory.createCache(subSystemId,
				"SSOPerson", -1,0);
	}

	/**
	 * 从数据库中读取数据包括：
	 * 1.personLevel
	 * 2.personRole
	 * 3.personDuty
	 * 4.PersonGroup
	 * 5.PersonPrivateGroup
	 * 6.PersonPosition
	 * 7.OrgLevel
	 * 8.OrgRole
	 */
	private void loadData() {

		// One DBAgent serves every loader in turn and is closed at the end; each loader calls
		// execute and then getQueryResult, so the loaders run strictly one after another on it.
		DBAgent db = new DBAgent(subSystemId);
		// 组织机构级别
		if (config.isSupportOrgLevel()) {
			// Lookup tables load first because the link loaders later resolve role, duty, group
			// and position ids through the getters that read these caches.
			loadOrgLevels(db);
		}

		// 组织机构角色
		if (config.isSupportOrgRole()) {
			loadOrgRoles(db);
		}
		// 人员角色
		if (config.isSupportPersonRole()) {
			loadPersonRoles(db);
		}
		// 人员级别
		if (config.isSupportPersonLevel()) {
			loadPersonLevels(db);
		}
		// 人员分组
		if (config.isSupportPersonGroup()) {
			loadPersonGroups(db);
		}
		// 人员职务
		if (config.isSupportPersonDuty()) {
			loadPersonDuties(db);
		}
		// 人员职位
		if (config.isSupportPersonPosition()) {
			loadPersonPositions(db);
		}
		// 单点登录
		if (config.isSupportSSO()) {
			// SSO definitions and SSO person entries load only when SSO is supported, although
			// their caches always exist.
			loadSSO(db);
			loadSSOPerson(db);
		}
		// 人员个人分组
		if (config.isSupportPersonPrivateGroup()) {
			loadPersonPrivateGroups(db);
		}
		// 人员个人分组
		if (config.isSupportPersonPrivateGroup()) {
			loadPersonPrivateGroups(db);
		}
		// 模块属性
		if (config.isSupportModuleProperty()) {
			// Module and person-module properties fill both the private and the public caches in
			// one pass each.
			loadModulePropertits(db);
		}
		// 个人模块属性
		if (config.isSupportPersonModuleProperty()) {
			loadPersonModulePropertits(db);
		}
		// 桌面属性
		if (config.isSupportDeskTopProperty()) {
			// Orgs and persons load after this, then loadPersonRelavant, loadOrgRelavant and
			// loadPersonOrg, which look ids up in orgCache and personCache and skip any not found
			// there, so that order must hold.
			loadDeskTopProperty(db);
		}
		// 组织机构
		loadOrgs(db);
		// 人员
		loadPersons(db);
		// 人员基本数据
		loadPersonRelavant(db);
		// 组织机构基本数据
		loadOrgRelavant(db);
		// 人员组织机构数据
		loadPersonOrg(db);
		// 模块数据
		if (config.isSupportModule()) {
			// 应用系统
			if (config.isSupportApp()) loadApps(db);
			// Apps, when supported, load just before this so that loadModuleApp finds them in
			// appCache; loadModuleApp and loadModuleRelavant resolve module ids through
			// getModuleByID, which reads the cache filled here.
			loadModules(db);
			loadModuleApp(db);
			loadModuleRelavant(db);
		}

		// 应用系统数据
		if (config.isSupportApp()) {
			// Runs last among the link loaders, once apps and the role, duty, group and position
			// caches are filled.
			loadAppRelavant(db);
		}
		// Marks the link lists as initialised only after every link loader has filled them;
		// reloadCache and the lazy getters do not call this.
		setInitalizedFlag();
		db.close();
	}

	/**
	 * Casts each cached value to DbOrg or DbPerson, which holds for every entry this class puts
	 * into those two caches.
	 */
	private void setInitalizedFlag() {
		Iterator it = this.orgCache.values().iterator();
		while (it.hasNext()) {
			DbOrg org = (DbOrg) it.next();
			org.personIdList_is_initialized = true;
			org.roleIdList_is_initialized = true;
		}
		Iterator it1 = this.personCache.values().iterator();
		while (it1.hasNext()) {
			DbPerson person = (DbPerson) it1.next();
			person.dutyIdList_is_initialized = true;
			person.groupIdList_is_initialized = true;
			person.orgIdList_is_initialized = true;
			person.positionIdList_is_initialized = true;
			person.roleIdList_is_initialized = true;
		}
	}

	/**
	 * 加载人员数据
	 * 
	 * @param db
	 */
	private void loadPersons(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("Person");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		// Caches are cleared only when execute returns 1, so a failed query leaves the previous
		// entries in place; every other loader follows this rule.
		if (db.execute(strSql) == 1) {
			// All three person indexes are cleared together so that account and phone-IP entries
			// never point at ids missing from personCache after a reload.
			this.personCache.clear();
			personAccountCache.clear();
			phoneIPCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					// Columns are found by logical name in columnMap; a name with no mapping makes
					// getString return null, so the field is set to null rather than failing.
					String personId = getString(rs, columnMap.get("personId"));
					String personName = getString(rs, columnMap
							.get("personName"));
					String personAccount = getString(rs, columnMap
							.get("personAccount"));
					DbPerson person = new DbPerson(subSystemId);
					person.setID(personId);
					person.setName(personName);
					person.setAccount(personAccount);
					// Optional columns are read only when mapped, leaving the DbPerson defaults in
					// place otherwise.
					if (columnMap.containsKey("index")) {
						Integer index = getInt(rs, columnMap.get("index"));
						// getInt gives null only when reading the column throws SQLException; that
						// case falls back to index 0.
						if (index == null)
							index = 0;
						person.setIndex(index);
					}
					if (columnMap.containsKey("phoneIP")) {
						person.setPhoneIP(getString(rs, columnMap.get("phoneIP")));
					}
					if (columnMap.containsKey("personPhone2")) {
						person.setPhone2(getString(rs, columnMap.get("personPhone2")));
					}
					if (columnMap.containsKey("meetRoomNum")) {
						person.setMeetRoomNum(getString(rs, columnMap.get("meetRoomNum")));
					}
					if (columnMap.containsKey("meetRoomPassWord")) {
						person.setMeetRoomPassWord(getString(rs, columnMap.get("meetRoomPassWord")));
					}
					if (columnMap.containsKey("voiceNum")) {
						person.setVoiceNum(getString(rs, columnMap.get("voiceNum")));
					}
					person.setPassword(getString(rs, columnMap.get("personPassword")));
					person.setEmail(getString(rs, columnMap.get("personEmail")));
					person.setMobile(getString(rs, columnMap.get("personMobile")));
					person.setPhone(getString(rs, columnMap.get("personPhone")));
					person.setLevel(getString(rs, columnMap.get("personLevelId")));
					
					this.personCache.put(personId, person);
					// Maps the account to the person id, e.g. "jdoe" to "1001"; getPersonByAccount
					// then resolves "1001" through personCache.
					this.personAccountCache.put(personAccount, personId);
					this.phoneIPCache.put(person.getPhoneIP(),personId);
				}
			} catch (Exception ex) {
				log.error("", ex);
			}

		}
	}

	/**
	 * 加载组织机构数据
	 * 
	 * @param db
	 */
	private void loadOrgs(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("Org");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		// Same clear-only-on-success rule as loadPersons.
		if (db.execute(strSql) == 1) {
			this.orgCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					DbOrg org = new DbOrg(subSystemId);
					String orgId = getString(rs, columnMap.get("orgId"));
					String orgName = getString(rs, columnMap.get("orgName"));
					String parentOrgId = getString(rs, columnMap
							.get("parentOrgId"));
					String leaderId = getString(rs, columnMap.get("orgLeaderId"));
					org.setBrief(getString(rs, columnMap.get("orgBrief")));
					org.setLevel(getString(rs, columnMap.get("orgLevelId")));
					// getInt returns 0 when the mapping is missing and null only on SQLException,
					// so a missing orgTier mapping sets tier 0 and only a read error leaves the
					// tier unset.
					Integer tier = getInt(rs, columnMap.get("orgTier"));
					if (tier != null)
						org.setTier(tier);
					if (columnMap.containsKey("city")) {
						String city = getString(rs, columnMap.get("city"));
						org.setCity(city);
					}
					if (columnMap.containsKey("intel")) {
						String intel = getString(rs, columnMap.get("intel"));
						org.setIntel(intel);
					}
					if (columnMap.containsKey("outtel")) {
						String outtel = getString(rs, columnMap.get("outtel"));
						org.setOuttel(outtel);
					}
					// Unlike the person index, this passes getInt's result straight through,
					// including a null from a read error.
					org.setIndex(getInt(rs, columnMap.get("index")));
					org.setID(orgId);
					org.setName(orgName);
					org.setParent(parentOrgId);
					org.setLeader(leaderId);
					org.getChildIds();
					this.orgCache.put(orgId, org);
				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * 处理人员机构关系
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadPersonOrg(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("Person-Org");
		SqlClause sqlClause = query.getSqlClause("basic");
		// Without a basic clause no links are read and the orgs and persons keep whatever lists
		// they already had.
		if (sqlClause != null) {
			Map columnMap = sqlClause.getColumnMappings();

			String strSql = buildSql(sqlClause);

			if (db.execute(strSql) == 1) {
				rs = db.getQueryResult();
				try {
					while (rs.next()) {
						String personId = getString(rs, columnMap
								.get("personId"));
						String orgId = getString(rs, columnMap.get("orgId"));
						DbPerson person = (DbPerson) this.personCache
								.get(personId);
						DbOrg org = (DbOrg) this.orgCache.get(orgId);
						// Each side is linked independently: a row (p9, o1) where p9 is not cached
						// still adds p9 to o1's person list. Nothing is cleared first, so the
						// links land on the objects just built by loadOrgs and loadPersons.
						if (person != null) {
							person.addOrg(orgId);
						}
						if (org != null) {
							org.addPerson(personId);
						}

					}
				} catch (Exception ex1) {
					log.error("", ex1);
				}
			}
		}
	}

	/**
	 * 处理人员基本属性的关系包括： 1. 人员角色 2. 人员职务 3. 人员职位 4. 人员分组 5. 人员个人分组
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadPersonRelavant(DBAgent db) {
		// Every section but the last returns on an exception, so an error in the role links also
		// skips the duty, position, group and private-group links that follow.
		ResultSet rs = null;
		// Person-PersonRole关系
		if (config.isSupportPersonRole()) {
			Query query = config.getQuery("Person-PersonRole");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();

					String strSql = buildSql(sqlClause);

					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String personId = getString(rs, columnMap
										.get("personId"));
								String personRoleId = getString(rs, columnMap
										.get("personRoleId"));
								DbPerson person = (DbPerson) this.personCache
										.get(personId);
								// With caching on, getPersonRoleByID builds a role from the
								// database on a miss and caches it only if the role has a name.
								DbPersonRole role = (DbPersonRole) this.getPersonRoleByID(personRoleId);
								if (person != null) {
									person.addRole(personRoleId);
								}
								if (role != null) {
									role.addPerson(personId);
								}
							}
						} catch (Exception ex2) {
							log.error("", ex2);
							// Ends the whole method, not just this section.
							return;
						}

					}
				}
			}
		}
		// Person-PersonDuty关系
		if (config.isSupportPersonDuty()) {
			Query query = config.getQuery("Person-PersonDuty");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();
					String strSql = buildSql(sqlClause);
					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String personId = getString(rs, columnMap
										.get("personId"));
								String personDutyId = getString(rs, columnMap
										.get("personDutyId"));
								DbPerson person = (DbPerson) this.personCache
										.get(personId);
								// Same resolution rule as roles: getPersonDutyByID caches a duty
								// built on a miss only if it has a name.
								DbPersonDuty duty = (DbPersonDuty) this
										.getPersonDutyByID(personDutyId);
								if (person != null) {
									person.addDuty(personDutyId);
								}
								if (duty != null) {
									duty.addPerson(personId);
								}
							}
						} catch (Exception ex2) {
							log.error("", ex2);
							return;
						}

					}
				}
			}
		}

		// Person-PersonPosition关系
		if (config.isSupportPersonPosition()) {
			Query query = config.getQuery("Person-PersonPosition");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();

					String strSql = buildSql(sqlClause);

					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String personId = getString(rs, columnMap
										.get("personId"));
								String personPositionId = getString(rs,
										columnMap.get("personPositionId"));
								DbPerson person = (DbPerson) this.personCache
										.get(personId);
								// getPersonPositionByID never builds anything, so a position id
								// missing from the cache yields null and only the person side
								// records the link.
								DbPersonPosition position = (DbPersonPosition) this
										.getPersonPositionByID(personPositionId);

								if (person != null) {
									person.addPosition(personPositionId);
								}
								if (position != null) {
									position.addPerson(personId);
								}
							}
						} catch (Exception ex2) {
							log.error("", ex2);
							return;
						}
					}
				}
			}

		}
		// Person-PersonGroup关系
		if (config.isSupportPersonGroup()) {
			Query query = config.getQuery("Person-PersonGroup");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();

					String strSql = buildSql(sqlClause);
					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String personId = getString(rs, columnMap
										.get("personId"));
								String personGroupId = getString(rs, columnMap
										.get("personGroupId"));
								DbPerson person = (DbPerson) this.personCache
										.get(personId);
								// getPersonGroupByID builds a group on a miss and caches it only
								// if it has a name.
								DbPersonGroup group = (DbPersonGroup) this
										.getPersonGroupByID(personGroupId);
								if (person != null) {
									person.addGroup(personGroupId);
								}
								if (group != null) {
									group.addPerson(personId);
								}
							}
						} catch (Exception ex2) {
							log.error("", ex2);
							return;
						}
					}
				}
			}
		}
		// Person-PrivatePersonGroup关系
		if (config.isSupportPersonPrivateGroup()) {
			// Reads the same query loadPersonPrivateGroups uses; there each row is a group, and
			// here its personId column is the owner, so each owner gets the group id added to its
			// private-group list.
			Query query = config.getQuery("PersonPrivateGroup");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();
					String strSql = buildSql(sqlClause);
					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String personId = getString(rs, columnMap
										.get("personId"));
								String personGroupId = getString(rs, columnMap
										.get("personGroupId"));
								DbPerson person = (DbPerson) this.personCache
										.get(personId);
								if (person != null) {
									person.addPrivateGroup(personGroupId);
								}
							}
						} catch (Exception ex2) {
							log.error("", ex2);
							return;
						}
					}
				}
			}
			// Membership rows: each member is added to a group resolved through
			// getPersonPrivateGroupByID, which builds and caches a group on a miss, so even
			// unknown group ids gain an entry.
			query = config.getQuery("Person-PersonPrivateGroup");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();

					String strSql = buildSql(sqlClause);

					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String personId = getString(rs, columnMap
										.get("personId"));
								String personGroupId = getString(rs, columnMap
										.get("personGroupId"));
								DbPersonPrivateGroup group = (DbPersonPrivateGroup) this
										.getPersonPrivateGroupByID(personGroupId);

								if (group != null) {
									group.addPerson(personId);
								}
							}
						} catch (Exception ex2) {
							// No return here, since no section follows.
							log.error("", ex2);
						}
					}
				}
			}
		}
	}

	/**
	 * 处理模块基本数据
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadModules(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("Module");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		// Both module indexes are cleared together so that moduleNameCache matches moduleCache
		// after the reload.
		if (db.execute(strSql) == 1) {
			this.moduleCache.clear();
			this.moduleNameCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {

					String moduleId = getString(rs, columnMap.get("moduleId"));
					String moduleName = getString(rs, columnMap
							.get("moduleName"));
					// getDouble returns null when the mapping is missing, so enabled and needRight
					// can be null, unlike the int fields below.
					Double enabled = getDouble(rs, columnMap.get("moduleEnabled"));
					Double needRight = getDouble(rs,columnMap.get("moduleneedRight"));
					String enName = getString(rs, columnMap.get("moduleEnName"));
					String url = getString(rs, columnMap.get("moduleUrl"));
					String icon = getString(rs, columnMap.get("icon"));
					// Assigning getInt's Integer to int unboxes it, so a null from a read error
					// raises NullPointerException, which the catch below logs and which ends the
					// row loop.
					int ifSSO = getInt(rs, columnMap.get("ifSSO"));
					String ssoId = getString(rs, columnMap.get("ssoId"));
					int moduleType = getInt(rs, columnMap.get("moduleType"));
					String memo = getString(rs, columnMap.get("memo"));
					String thumb = null;
					if(columnMap.get("thumb")!=null){
						thumb = getString(rs, columnMap.get("thumb"));
					}
					DbModule module = new DbModule(subSystemId);
					module.setIndex(getInt(rs, columnMap.get("index")));
					module.setID(moduleId);
					module.setName(moduleName);
					module.setEnabled(enabled);
					module.setEnName(enName);
					module.setUrl(url);
					module.setIcon(icon);
					module.setThumb(thumb);
					module.setNeedRight(needRight);
					module.setIfSSO(ifSSO);
					module.setSsoId(ssoId);
					module.setModuleType(moduleType);
					module.setMemo(memo);
					moduleCache.put(moduleId, module);
					// moduleNameCache maps module id to module name, e.g. "m3" to the name read in
					// this row.
					moduleNameCache.put(moduleId, moduleName);
				}

			} catch (Exception ex) {
				log.error("", ex);
			}

		}
	}

	/**
	 * 处理应用系统数据
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadApps(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("App");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		// Only appCache is cleared and filled here; appNameCache is left untouched.
		if (db.execute(strSql) == 1) {
			this.appCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					String appId = getString(rs, columnMap.get("appId"));
					String appName = getString(rs, columnMap.get("appName"));
					String enName = getString(rs, columnMap.get("enName"));
					String parentAppId = getString(rs, columnMap
							.get("parentAppId"));
					DbApp app = new DbApp(subSystemId);
					app.setID(appId);
					app.setIndex(getInt(rs, columnMap.get("index")));
					app.setName(appName);
					app.setEnName(enName);
					app.setParentId(parentAppId);
					app.setBrief(getString(rs, columnMap.get("appBrief")));
					// A missing appTier mapping yields 0 from getInt, so tier 0 is set; only a
					// read error leaves it unset.
					Integer tier = getInt(rs, columnMap.get("appTier"));
					if (tier != null)
						app.setTier(tier);
					this.appCache.put(appId, app);
				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * 处理模块APP的关系
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadModuleApp(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("Module-App");
		SqlClause sqlClause = query.getSqlClause("basic");
		if (sqlClause != null) {
			Map columnMap = sqlClause.getColumnMappings();

			String strSql = buildSql(sqlClause);
			if (db.execute(strSql) == 1) {
				rs = db.getQueryResult();
				try {
					while (rs.next()) {
						String moduleId = getString(rs, columnMap
								.get("moduleId"));
						String appId = getString(rs, columnMap.get("appId"));
						// getModuleByID builds and caches a module on a miss, whereas the app side
						// reads appCache directly, so an unknown app id is recorded only on the
						// module.
						DbModule module = (DbModule) this
								.getModuleByID(moduleId);
						DbApp app = (DbApp) this.appCache.get(appId);
						if (module != null) {
							module.addApp(appId);
						}
						if (app != null) {
							app.addModule(moduleId);
						}
					}
				} catch (Exception ex1) {
					log.error("", ex1);
				}
			}
		}
	}

	/**
	 * 处理模块其他相关数据包括： 1. 模块角色 2. 模块职务 3. 模块职位 4. 模块分组
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadModuleRelavant(DBAgent db) {
		// Same shape as loadPersonRelavant: each module-to-lookup section returns on an exception,
		// so later sections are skipped.
		ResultSet rs = null;
		// Module-PersonRole关系
		if (config.isSupportPersonRole()) {
			Query query = config.getQuery("Module-PersonRole");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();
					String strSql = buildSql(sqlClause);
					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String moduleId = getString(rs, columnMap
										.get("moduleId"));
								String personRoleId = getString(rs, columnMap
										.get("personRoleId"));
								DbModule module = (DbModule) this
										.getModuleByID(moduleId);
								// Role, duty and group ids go through the caching getters;
								// position ids go through getPersonPositionByID, which returns
								// null for unknown ids.
								DbPersonRole role = (DbPersonRole) this.getPersonRoleByID(personRoleId);
								if (module != null) {
									module.addRole(personRoleId);
								}
								if (role != null) {
									role.addModule(moduleId);
								}
							}
						} catch (Exception ex2) {
							log.error("", ex2);
							return;
						}
					}
				}
			}
		}
		// Module-PersonDuty关系
		if (config.isSupportPersonDuty()) {
			Query query = config.getQuery("Module-PersonDuty");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();
					String strSql = buildSql(sqlClause);
					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String moduleId = getString(rs, columnMap
										.get("moduleId"));
								String personDutyId = getString(rs, columnMap
										.get("personDutyId"));
								DbModule module = (DbModule) this
										.getModuleByID(moduleId);
								DbPersonDuty duty = (DbPersonDuty) this
										.getPersonDutyByID(personDutyId);
								if (module != null) {
									module.addDuty(personDutyId);
								}
								if (duty != null) {
									duty.addModule(moduleId);
								}
							}
						} catch (Exception ex2) {
							log.error("", ex2);
							return;
						}

					}
				}
			}
		}

		// Module-PersonPosition关系
		if (config.isSupportPersonPosition()) {
			Query query = config.getQuery("Module-PersonPosition");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();
					String strSql = buildSql(sqlClause);
					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String moduleId = getString(rs, columnMap
										.get("moduleId"));
								String personPositionId = getString(rs,
										columnMap.get("personPositionId"));
								DbModule module = (DbModule) this
										.getModuleByID(moduleId);
								DbPersonPosition position = (DbPersonPosition) this
										.getPersonPositionByID(personPositionId);

								if (module != null) {
									module.addPosition(personPositionId);
								}
								if (position != null) {
									position.addModule(moduleId);
								}
							}
						} catch (Exception ex2) {
							log.error("", ex2);
							return;
						}
					}
				}
			}

		}
		// Module-PersonGroup关系
		if (config.isSupportPersonGroup()) {
			Query query = config.getQuery("Module-PersonGroup");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();
					String strSql = buildSql(sqlClause);
					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String moduleId = getString(rs, columnMap
										.get("moduleId"));
								String personGroupId = getString(rs, columnMap
										.get("personGroupId"));
								DbModule module = (DbModule) this
										.getModuleByID(moduleId);
								DbPersonGroup group = (DbPersonGroup) this
										.getPersonGroupByID(personGroupId);
								if (module != null) {
									module.addGroup(personGroupId);
								}
								if (group != null) {
									group.addModule(moduleId);
								}
							}
						} catch (Exception ex2) {
							// Last section, so the error is only logged.
							log.error("", ex2);
						}
					}
				}
			}
		}
	}

	/**
	 * 处理应用系统其他相关数据包括： 1. 应用系统角色 2. 应用系统职务 3. 应用系统职位 4. 应用系统分组
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadAppRelavant(DBAgent db) {
		// Same shape as the module links, with apps resolved through getAppByID, which builds and
		// caches a DbApp on a miss.
		ResultSet rs = null;
		// App-PersonRole关系
		if (config.isSupportPersonRole()) {
			Query query = config.getQuery("App-PersonRole");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();

					String strSql = buildSql(sqlClause);

					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String appId = getString(rs, columnMap
										.get("appId"));
								String personRoleId = getString(rs, columnMap
										.get("personRoleId"));
								DbApp app = (DbApp) this.getAppByID(appId);
								DbPersonRole role = (DbPersonRole) this.getPersonRoleByID(personRoleId);
								if (app != null) {
									app.addRole(personRoleId);
								}
								if (role != null) {
									role.addApp(appId);
								}
							}
						} catch (Exception ex2) {
							log.error("", ex2);
							return;
						}

					}
				}
			}
		}
		// App-PersonDuty关系
		if (config.isSupportPersonDuty()) {
			Query query = config.getQuery("App-PersonDuty");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();
					String strSql = buildSql(sqlClause);
					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String appId = getString(rs, columnMap
										.get("appId"));
								String personDutyId = getString(rs, columnMap
										.get("personDutyId"));
								// A duty id the cache lacks gets one database build attempt per
								// row here and is cached only if the duty has a name.
								DbApp app = (DbApp) this.getAppByID(appId);
								DbPersonDuty duty = (DbPersonDuty) this
										.getPersonDutyByID(personDutyId);
								if (app != null) {
									app.addDuty(personDutyId);
								}
								if (duty != null) {
									duty.addApp(appId);
								}
							}
						} catch (Exception ex2) {
							log.error("", ex2);
							return;
						}

					}
				}
			}
		}

		// App-PersonPosition关系
		if (config.isSupportPersonPosition()) {
			Query query = config.getQuery("App-PersonPosition");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();

					String strSql = buildSql(sqlClause);

					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String appId = getString(rs, columnMap
										.get("appId"));
								String personPositionId = getString(rs,
										columnMap.get("personPositionId"));
								// A position id missing from the cache leaves only the app side
								// linked.
								DbApp app = (DbApp) this.getAppByID(appId);
								DbPersonPosition position = (DbPersonPosition) this
										.getPersonPositionByID(personPositionId);
								if (app != null) {
									app.addPosition(personPositionId);
								}
								if (position != null) {
									position.addApp(appId);
								}
							}
						} catch (Exception ex2) {
							log.error("", ex2);
							return;
						}
					}
				}
			}

		}
		// App-PersonGroup关系
		if (config.isSupportPersonGroup()) {
			Query query = config.getQuery("App-PersonGroup");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();
					String strSql = buildSql(sqlClause);
					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String appId = getString(rs, columnMap
										.get("appId"));
								String personGroupId = getString(rs, columnMap
										.get("personGroupId"));
								DbApp app = (DbApp) this.getAppByID(appId);
								DbPersonGroup group = (DbPersonGroup) this
										.getPersonGroupByID(personGroupId);
								if (app != null) {
									app.addGroup(personGroupId);
								}
								if (group != null) {
									group.addApp(appId);
								}
							}
						} catch (Exception ex2) {
							log.error("", ex2);
						}
					}
				}
			}
		}
	}

	/**
	 * 处理用户组织角色关系数据
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadOrgRelavant(DBAgent db) {
		ResultSet rs = null;
		// Org-OrgRole关系
		if (config.isSupportOrgRole()) {
			// Runs only with org-role support, so orgRoleCache is non-null whenever getOrgRoleByID
			// is called from here.
			Query query = config.getQuery("Org-OrgRole");
			if (query != null) {
				SqlClause sqlClause = query.getSqlClause("basic");
				if (sqlClause != null) {
					Map columnMap = sqlClause.getColumnMappings();
					String strSql = buildSql(sqlClause);
					if (db.execute(strSql) == 1) {
						rs = db.getQueryResult();
						try {
							while (rs.next()) {
								String orgId = getString(rs, columnMap
										.get("orgId"));
								String orgRoleId = getString(rs, columnMap
										.get("orgRoleId"));
								DbOrg org = (DbOrg) this.orgCache
										.get(orgId);
								// getOrgRoleByID reads through getOrgRoleCache, which reloads org
								// roles from the database if that cache is empty at the time.
								DbOrgRole role = (DbOrgRole) this
										.getOrgRoleByID(orgRoleId);
								// An org missing from orgCache is skipped, while the role still
								// records the org id.
								if (org != null) {
									org.addRole(orgRoleId);
								}
								if (role != null) {
									role.addOrg(orgId);
								}
							}
						} catch (Exception ex2) {
							log.error("", ex2);
						}
					}
				}
			}
		}
	}

	/**
	 * 加载人员职位数据
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadPersonPositions(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("PersonPosition");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();
		String strSql = buildSql(sqlClause);
		// Positions are plain id and name pairs; their links to persons, modules and apps are
		// attached later by the link loaders.
		if (db.execute(strSql) == 1) {
			this.personPositionCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					String personPositionId = getString(rs, columnMap
							.get("personPositionId"));
					String personPositionName = getString(rs, columnMap
							.get("personPositionName"));
					DbPersonPosition personPosition = new DbPersonPosition(
							subSystemId);
					personPosition.setID(personPositionId);
					personPosition.setName(personPositionName);
					this.personPositionCache.put(personPositionId,
							personPosition);
				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * 加载人员职务数据
	 * 
	 * @param db
	 *            DBAgent
	 */
	public void loadPersonDuties(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("PersonDuty");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		// Public, so outside code can reload duties; doing so replaces the duty objects and drops
		// their links until a link loader runs again.
		if (db.execute(strSql) == 1) {
			this.personDutyCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					String personDutyId = getString(rs, columnMap
							.get("personDutyId"));
					String personDutyName = getString(rs, columnMap
							.get("personDutyName"));
					String personDutyNum = getString(rs, columnMap
							.get("personDutyNum"));
					DbPersonDuty personDuty = new DbPersonDuty(subSystemId);
					personDuty.setID(personDutyId);
					personDuty.setName(personDutyName);
					personDuty.setDutyNum(personDutyNum);
					this.personDutyCache.put(personDutyId, personDuty);
				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * 加载人员分组数据
	 * 
	 * @param db
	 *            DBAgent
	 */
	public void loadPersonGroups(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("PersonGroup");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		// Public like loadPersonDuties; reloaded group objects start without links.
		if (db.execute(strSql) == 1) {
			this.personGroupCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					String personGroupId = getString(rs, columnMap
							.get("personGroupId"));
					String personGroupName = getString(rs, columnMap
							.get("personGroupName"));
					DbPersonGroup personGroup = new DbPersonGroup(subSystemId);
					personGroup.setID(personGroupId);
					personGroup.setName(personGroupName);
					this.personGroupCache.put(personGroupId, personGroup);
				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * 加载个人模块属性数据
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadPersonModulePropertits(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("PersonModuleProperty");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		if (db.execute(strSql) == 1) {
			// Both person-module property caches are cleared before any row is read, so they are
			// refilled together.
			personModulePrivateProcertyCache.clear();
			personModulePublicProcertyCache.clear();

			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					String ID = getString(rs, columnMap.get("ID"));
					String moduleId = getString(rs, columnMap.get("moduleId"));
					String path = getString(rs, columnMap.get("path"));
					// index and moduleStatus unbox getInt's result, so a read error raises
					// NullPointerException, which the SQLException catch below does not handle.
					int index = getInt(rs, columnMap.get("index"));
					int moduleStatus = getInt(rs, columnMap.get("moduleStatus"));
					String personId = getString(rs, columnMap.get("personId"));
					String exprocession = getString(rs, columnMap.get("exprocession"));
					String type = getString(rs, columnMap.get("type"));
					String winConfig = getString(rs, columnMap.get("winConfig"));
					String url = getString(rs, columnMap.get("url"));
					String childModule = getString(rs,
							columnMap.get("childModule"));
					String cls = getString(rs, columnMap.get("cls"));
					String icon = getString(rs, columnMap.get("icon"));
					String thumb = getString(rs, columnMap.get("thumb"));
					Date creatTime = getDate(rs, columnMap.get("creatTime"));
					Date lastModified = getDate(rs, columnMap
							.get("lastModified"));
					DbPersonModuleProperty moduleProperty = new DbPersonModuleProperty(subSystemId);
					moduleProperty.setChildModule(childModule);
					moduleProperty.setID(ID);
					moduleProperty.setName(getString(rs, columnMap.get("name")));
					moduleProperty.setIndex(index);
					moduleProperty.setModuleStatus(moduleStatus);
					moduleProperty.setPath(path);
					moduleProperty.setModuleId(moduleId);
					moduleProperty.setExprocession(exprocession);
					moduleProperty.setPersonId(personId);
					moduleProperty.setUrl(url);
					moduleProperty.setType(type);
					moduleProperty.setWinConfig(winConfig);
					moduleProperty.setCls(cls);
					moduleProperty.setIcon(icon);
					moduleProperty.setThumb(thumb);
					moduleProperty.setCreatTime(creatTime);
					moduleProperty.setLastModified(lastModified);
					// Every row, public ones included, is keyed by its own ID here, so a public
					// row is reachable both by its ID and by its module ID.
					this.personModulePrivateProcertyCache.put(ID, moduleProperty);
					// Rows whose personId is "public" are also indexed by module ID, which is the
					// key getPersonModulePropertyByID falls back to.
					if("public".equals(personId)){
						this.personModulePublicProcertyCache.put(moduleId, moduleProperty);
					}

				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * 加载模块属性数据
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadModulePropertits(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("ModuleProperty");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		// Both module property caches are cleared together, then refilled in one pass.
		if (db.execute(strSql) == 1) {
			modulePrivateProcertyCache.clear();
			modulePublicProcertyCache.clear();

			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					String ID = getString(rs, columnMap.get("ID"));
					String moduleId = getString(rs, columnMap.get("moduleId"));
					String personId = getString(rs, columnMap.get("personId"));
					int height = getInt(rs, columnMap.get("height"));
					int width = getInt(rs, columnMap.get("width"));
					int x = getInt(rs, columnMap.get("x"));
					int y = getInt(rs, columnMap.get("y"));
					DbModuleProperty moduleProperty = new DbModuleProperty(
							subSystemId);
					moduleProperty.setID(ID);
					moduleProperty.setModuleId(moduleId);
					moduleProperty.setPersonId(personId);
					moduleProperty.setX(x);
					moduleProperty.setY(y);
					moduleProperty.setHeight(height);
					moduleProperty.setWidth(width);
					// A row with ID "mp7", module "m3" and personId "public" lands under "mp7" in
					// the private cache and under "m3" in the public cache; a second public row
					// for "m3" replaces the first.
					this.modulePrivateProcertyCache.put(ID, moduleProperty);
					if("public".equals(personId)){
						this.modulePublicProcertyCache.put(moduleId, moduleProperty);
					}

				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * 加载桌面属性数据
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadDeskTopProperty(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("DeskTopProperty");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		// Desktop properties are keyed by personId, so if two rows share a person, the later row
		// wins.
		if (db.execute(strSql) == 1) {
			deskTopPropertyCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					String personId = getString(rs, columnMap.get("personId"));
					String backGroundColor = getString(rs, columnMap
							.get("backGroundColor"));
					String fontColor = getString(rs, columnMap.get("fontColor"));
					String themeId = getString(rs, columnMap.get("themeId"));
					String wallPaperId = getString(rs, columnMap
							.get("wallPaperId"));
					String shortcut = getString(rs, columnMap.get("shortcut"));
					String autorun = getString(rs, columnMap.get("autorun"));
					String quickStart = getString(rs, columnMap.get("quickStart"));
					String openerwin = getString(rs, columnMap.get("openerwin"));
					String wallPaperPosition = getString(rs, columnMap.get("wallPaperPosition"));
					DbDeskTopProperty dbDeskTopProperty = new DbDeskTopProperty(
							subSystemId);
					dbDeskTopProperty.setPersonId(personId);
					dbDeskTopProperty.setAutorun(autorun);
					dbDeskTopProperty.setFontColor(fontColor);
					dbDeskTopProperty.setShortcut(shortcut);
					dbDeskTopProperty.setBackGroundColor(backGroundColor);
					dbDeskTopProperty.setThemeId(themeId);
					dbDeskTopProperty.setWallPaperId(wallPaperId);
					dbDeskTopProperty.setOpenerwin(openerwin);
					dbDeskTopProperty.setQuickStart(quickStart);
					// rightbar is read only when a mapping exists for it; otherwise the property
					// keeps whatever value DbDeskTopProperty starts with.
					if (columnMap.get("rightbar") == null||columnMap.get("rightbar").equals("")) {
					} else {
						dbDeskTopProperty.setRightbar(getString(rs, columnMap.get("rightbar")));
					}
					dbDeskTopProperty.setWallPaperPosition(wallPaperPosition);
					deskTopPropertyCache.put(personId, dbDeskTopProperty);
				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * 加载人员个人分组数据
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadPersonPrivateGroups(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("PersonPrivateGroup");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		// Each row is one private group with its owner, type and order index; membership is
		// attached later by loadPersonRelavant.
		if (db.execute(strSql) == 1) {
			this.personPrivateGroupCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					String personGroupId = getString(rs, columnMap
							.get("personGroupId"));
					String personGroupName = getString(rs, columnMap
							.get("personGroupName"));
					String type = getString(rs, columnMap.get("type"));
					String personId = getString(rs, columnMap.get("personId"));
					// A missing index mapping gives 0 and a read error gives null; either is
					// passed on to setIndex as is.
					Integer index = getInt(rs, columnMap.get("index"));
					DbPersonPrivateGroup personGroup = new DbPersonPrivateGroup(
							subSystemId);
					personGroup.setID(personGroupId);
					personGroup.setName(personGroupName);
					personGroup.setType(type);
					personGroup.setPersonId(personId);
					personGroup.setIndex(index);
					this.personPrivateGroupCache
							.put(personGroupId, personGroup);
				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * 加载人员级别数据及各级别的人员
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadPersonLevels(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("PersonLevel");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		if (db.execute(strSql) == 1) {
			this.personLevelCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					String personLevelId = getString(rs, columnMap
							.get("personLevelId"));
					String personLevelName = getString(rs, columnMap
							.get("personLevelName"));
					String personLevelNum = getString(rs, columnMap
							.get("personLevelNum"));
					DbPersonLevel personLevel = new DbPersonLevel(subSystemId);
					personLevel.setID(personLevelId);
					personLevel.setName(personLevelName);
					personLevel.setLevelNum(personLevelNum);

					// For each level, Person's basic clause runs again with a filter on the level
					// column, so N levels cost N + 1 queries on the same DBAgent while the outer
					// result set is still being read.
					Query query1 = config.getQuery("Person");
					SqlClause sqlClause1 = query1.getSqlClause("basic");
					if (sqlClause1 != null) {
						Map columnMap1 = sqlClause1.getColumnMappings();

						// buildPersonLevelSql drops the order clause and filters on the real
						// column name, e.g. a where clause "WHERE status=1" becomes "WHERE
						// status=1 AND LEVEL_COL='L2'".
						strSql = buildPersonLevelSql(sqlClause1, personLevelId);

						if (db.execute(strSql) == 1) {
							ResultSet rs1 = db.getQueryResult();
							while (rs1.next()) {
								String personId = getString(rs1, columnMap1
										.get("personId"));
								personLevel.addPerson(personId);
							}

						}
					}
					// The level is cached after its member list is complete.
					this.personLevelCache.put(personLevelId, personLevel);
				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * 加载组织机构角色数据
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadOrgRoles(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("OrgRole");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		// Org roles are id and name only; their orgs are attached by loadOrgRelavant.
		if (db.execute(strSql) == 1) {
			this.orgRoleCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					String orgRoleId = getString(rs, columnMap
							.get("orgRoleId"));
					String orgRoleName = getString(rs, columnMap
							.get("orgRoleName"));
					DbOrgRole orgRole = new DbOrgRole(subSystemId);
					orgRole.setID(orgRoleId);
					orgRole.setName(orgRoleName);
					this.orgRoleCache.put(orgRoleId, orgRole);
				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * Loads org levels and, per level, the ids of the orgs at that level, using one extra query
	 * per level built by buildOrgLevelSql.
	 */
	private void loadOrgLevels(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("OrgLevel");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		if (db.execute(strSql) == 1) {
			this.orgLevelCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					String orgLevelId = getString(rs, columnMap
							.get("orgLevelId"));
					String orgLevelName = getString(rs, columnMap
							.get("orgLevelName"));
					String orgLevelNum = getString(rs, columnMap
							.get("orgLevelNum"));
					DbOrgLevel orgLevel = new DbOrgLevel(subSystemId);
					orgLevel.setID(orgLevelId);
					orgLevel.setName(orgLevelName);
					orgLevel.setLevelNum(orgLevelNum);

					Query query1 = config.getQuery("Org");
					SqlClause sqlClause1 = query1.getSqlClause("basic");
					if (sqlClause1 != null) {
						Map columnMap1 = sqlClause1.getColumnMappings();

						// Same per-level filtering as for person levels, on the Org basic clause
						// and its orgLevelId column.
						strSql = buildOrgLevelSql(sqlClause1, orgLevelId);

						if (db.execute(strSql) == 1) {
							ResultSet rs1 = db.getQueryResult();
							while (rs1.next()) {
								String orgId = getString(rs1, columnMap1
										.get("orgId"));
								orgLevel.addOrg(orgId);
							}

						}
					}
					this.orgLevelCache.put(orgLevelId, orgLevel);
				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * 加载人员角色数据
	 * 
	 * @param db
	 *            DBAgent
	 */
	public void loadPersonRoles(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("PersonRole");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		// Public; reloading replaces the role objects, which then lack persons, modules and apps
		// until the link loaders run again.
		if (db.execute(strSql) == 1) {
			this.personRoleCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					String personRoleId = getString(rs, columnMap
							.get("personRoleId"));
					String personRoleName = getString(rs, columnMap
							.get("personRoleName"));
					DbPersonRole personRole = new DbPersonRole(subSystemId);
					personRole.setID(personRoleId);
					personRole.setName(personRoleName);
					this.personRoleCache.put(personRoleId, personRole);
				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * 加载单点登录数据
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadSSO(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("SSO");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		// SSO entries are keyed by their ID and looked up by getSSOByID.
		if (db.execute(strSql) == 1) {
			this.SSOCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					String ID = getString(rs, columnMap.get("ID"));
					String name = getString(rs, columnMap.get("name"));

					Integer invalidateTime = getInt(rs, columnMap
							.get("invalidateTime"));
					String invalidateUrl = getString(rs, columnMap
							.get("invalidateUrl"));
					String mainMethod = getString(rs, columnMap
							.get("mainMethod"));
					String logonUrl = getString(rs, columnMap.get("logonUrl"));
					String logonScript = getString(rs, columnMap
							.get("logonScript"));
					DbSSO sso = new DbSSO(subSystemId);
					sso.setID(ID);
					sso.setName(name);
					sso.setInvalidateTime(invalidateTime);
					sso.setInvalidateUrl(invalidateUrl);
					sso.setMainMethod(mainMethod);
					sso.setLogonScript(logonScript);
					sso.setLogonUrl(logonUrl);
					this.SSOCache.put(ID, sso);
				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * 加载单点登录人员数据
	 * 
	 * @param db
	 *            DBAgent
	 */
	private void loadSSOPerson(DBAgent db) {
		ResultSet rs = null;
		Query query = config.getQuery("SSOPerson");
		SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();

		String strSql = buildSql(sqlClause);

		// Keys are built as ssoId followed by personId, e.g. "s1" and "p2" give "s1p2".
		if (db.execute(strSql) == 1) {
			this.SSOPersonCache.clear();
			rs = db.getQueryResult();
			try {
				while (rs.next()) {
					String id = getString(rs, columnMap.get("Id"));
					String personId = getString(rs, columnMap.get("personId"));

					String userName = getString(rs, columnMap.get("userName"));
					String password = getString(rs, columnMap.get("password"));
					String ssoId = getString(rs, columnMap.get("ssoId"));
					Date lastLoginTime = getDate(rs, columnMap.get("lastLoginTime"));
					Date creatTime = getDate(rs, columnMap.get("creatTime"));
					DbSSOPerson sso = new DbSSOPerson(subSystemId);
					sso.setId(id);
					sso.setPersonId(personId);
					sso.setUserName(userName);
					sso.setPassword(password);
					sso.setSsoId(ssoId);
					sso.setLastLoginTime(lastLoginTime);
					sso.setCreatTime(creatTime);
					// 与getSSOPerson使用相同的键
					this.SSOPersonCache.put(ssoId + personId, sso);
				}
				rs.close();
			} catch (SQLException ex) {
				log.error("", ex);
			}
		}
	}

	/**
	 * 根据人员ID和单点登录ID获取单点登录人员对象
	 * 
	 * @param personId
	 * @param SSOId
	 * @return
	 */
	protected DbSSOPerson getSSOPerson(String personId, String SSOId) throws SSONotFoundException {
		// With caching off, every call builds a new object and nothing is stored.
		if (!cacheEnabled) {
			return new DbSSOPerson(personId, SSOId, subSystemId);
		}
		// Argument order is swapped into the key: SSOId first, then personId, matching
		// loadSSOPerson.
		DbSSOPerson sso = (DbSSOPerson) this.SSOPersonCache.get(SSOId + personId);
		if (sso == null) {
			// A miss builds the entry from the two ids and caches it, so later calls return that
			// same object.
			sso = new DbSSOPerson(personId, SSOId, subSystemId);
			this.SSOPersonCache.put(SSOId + personId, sso);
		}
		return sso;
	}

	/**
	 * 根据单点登录ID获取单点登录对象
	 * 
	 * @param SSOId
	 * @return
	 */
	protected DbSSO getSSOByID(String SSOId) throws SSONotFoundException {
		// Same pattern as getSSOPerson: a fresh object when caching is off, otherwise
		// cache-then-build-and-store.
		if (!cacheEnabled) {
			return new DbSSO(SSOId, subSystemId);
		}
		DbSSO sso = (DbSSO) this.SSOCache.get(SSOId);
		if (sso == null) {
			sso = new DbSSO(SSOId, subSystemId);
			this.SSOCache.put(SSOId, sso);
		}
		return sso;
	}

	/**
	 * 根据人员ID构匹人员的详细信息.
	 * 
	 * @param personId
	 *            String
	 * @return Person
	 */
	protected Person getPersonByID(String personId)
			throws PersonNotFoundException {
		if (!cacheEnabled) {
			return new DbPerson(personId, subSystemId);
		}
		// A miss builds the person by id and also indexes it by account and phone IP, keeping all
		// three caches in step.
		Person person = (Person) this.personCache.get(personId);
		if (person == null) {
			person = new DbPerson(personId, subSystemId);
			this.personCache.put(personId, person);
			this.personAccountCache.put(person.getAccount(), personId);
			this.phoneIPCache.put(person.getPhoneIP(), personId);
		}
		return person;
	}

	/**
	 * 根据消息ID获取消息对象
	 * 
	 * @param msgId
	 *            String
	 * @return DbMsg
	 */
	protected DbMsg getMsgByID(String msgId) throws PersonMsgNotFoundException {
		if (!cacheEnabled) {
			return new DbMsg(msgId, subSystemId);
		}
		// In this class, msgCache gains entries only here; loadData never preloads messages.
		DbMsg msg = (DbMsg) this.msgCache.get(msgId);
		if (msg == null) {
			msg = new DbMsg(msgId, subSystemId);
			this.msgCache.put(msgId, msg);
		}
		return msg;
	}

	/**
	 * 获取两个人员之间指定类型的消息分组
	 * 
	 * @param personId
	 *            String
	 * @param toPersonId
	 *            String
	 * @param msgType
	 *            String
	 * @return DbPersonMsgGroup
	 */
	protected DbPersonMsgGroup getMsgGroupByID(String personId,
			String toPersonId, String msgType)
			throws PersonMsgNotFoundException {
		if (!cacheEnabled) {
			return new DbPersonMsgGroup(personId, toPersonId, subSystemId, msgType);
		}
		// Key example: personId "a", toPersonId "b", type "t" gives "abt"; swapping the two
		// persons gives "bat", a different group.
		DbPersonMsgGroup msgGroup = (DbPersonMsgGroup) this.msgGroupCache
				.get(personId + toPersonId + msgType);
		if (msgGroup == null) {
			msgGroup = new DbPersonMsgGroup(personId, toPersonId, subSystemId, msgType);
			this.msgGroupCache.put(personId + toPersonId + msgType, msgGroup);
		}
		return msgGroup;
	}

	protected Module getModuleByID(String moduleId)
			throws ModuleNotFoundException {
		if (!cacheEnabled) {
			return new DbModule(moduleId, subSystemId);
		}
		Module module = (Module) this.moduleCache.get(moduleId);
		if (module == null) {
			module = new DbModule(moduleId, subSystemId);
			this.moduleCache.put(moduleId, module);
			// Keeps moduleNameCache in step with moduleCache for modules built on a miss.
			this.moduleNameCache.put(moduleId, module.getName());
		}
		return module;
	}

	protected DbDeskTopProperty getDeskTopPropertyByID(String personId)
			throws DeskTopPropertyNotFoundException {
		if (!cacheEnabled) {
			return new DbDeskTopProperty(personId, subSystemId);
		}
		// Desktop properties are keyed by person id, the same key loadDeskTopProperty uses.
		DbDeskTopProperty dbDeskTopProperty = (DbDeskTopProperty) deskTopPropertyCache
				.get(personId);
		if (dbDeskTopProperty == null) {
			dbDeskTopProperty = new DbDeskTopProperty(personId, subSystemId);
			deskTopPropertyCache.put(personId, dbDeskTopProperty);
		}
		return dbDeskTopProperty;
	}

	protected Person getPersonByAccount(String personAccount)
			throws PersonNotFoundException {
		if (!this.cacheEnabled) {
			return new DbPerson(subSystemId, "personAccount", personAccount);
		}
		// The account index holds person ids; a hit resolves through getPersonByID, a miss builds
		// the person by account.
		String personId = (String) this.personAccountCache.get(personAccount);
		Person person = null;
		if (personId == null) {
			// The person built by account is cached under the id it reports, so a later
			// getPersonByID with that id hits the cache.
			person = new DbPerson(subSystemId, "personAccount", personAccount);
			if (person != null) {
				this.personCache.put(person.getID(), person);
				this.personAccountCache.put(personAccount, person.getID());
				this.phoneIPCache.put(person.getPhoneIP(), person.getID());
			} else {
				throw new PersonNotFoundException("person account:"
						+ personAccount);
			}
		} else {
			// Going through getPersonByID rebuilds the person if personCache lost the entry while
			// the account index still had it.
			person = this.getPersonByID(personId);
		}
		return person;
	}

	/**
	 * 通过PhoneIP获得人员对象
	 * 
	 * @param IP
	 *            String
	 * @return Person
	 * @throws PersonNotFoundException
	 */
	protected Person getPersonByPhoneIP(String IP)
			throws PersonNotFoundException {
		// Null or empty IPs are rejected before any lookup, e.g. "" throws with the message
		// "person personIP:".
		if (IP == null || IP.equals("")) {
			throw new PersonNotFoundException("person personIP:" + IP);
		}
		if (!this.cacheEnabled) {
			return new DbPerson(subSystemId, "phoneIP", IP);
		}
		String personId = (String) this.phoneIPCache.get(IP);
		Person person = null;
		if (personId == null) {
			person = new DbPerson(subSystemId, "phoneIP", IP);
			if (person != null) {
				this.personCache.put(person.getID(), person);
				// A person found by phone IP is indexed in all three person caches.
				this.personAccountCache.put(person.getAccount(), person.getID());
				this.phoneIPCache.put(person.getPhoneIP(), person.getID());
			} else {
				throw new PersonNotFoundException("person personIP:" + IP);
			}
		} else {
			person = this.getPersonByID(personId);
		}
		return person;
	}

	/**
	 * 根据组织机构ID获取组织机构对象
	 * 
	 * @param orgId
	 * @return
	 */
	protected Org getOrgByID(String orgId) throws OrgNotFoundException {
		if (!this.cacheEnabled) {
			return new DbOrg(orgId, subSystemId);
		}
		// A miss builds the org by id and caches it; orgs built this way skip the link loaders and
		// setInitalizedFlag.
		Org org = (Org) this.orgCache.get(orgId);
		if (org == null) {
			org = new DbOrg(orgId, subSystemId);
			this.orgCache.put(orgId, org);
		}
		return org;
	}

	/**
	 * 取得有关个人分组的详细信息.
	 * 
	 * @param personGroupId
	 *            String 分组代码
	 * @return PersonPrivateGroup 返回人员分组对象
	 */
	protected PersonPrivateGroup getPersonPrivateGroupByID(String personGroupId)
			throws PersonPrivateGroupNotFoundException {
		if (!this.cacheEnabled) {
			return new DbPersonPrivateGroup(personGroupId, subSystemId);
		}

		// A miss builds the group and caches it without a name check, unlike the role, group and
		// duty getters below.
		PersonPrivateGroup personPrivateGroup = (PersonPrivateGroup) this.personPrivateGroupCache
				.get(personGroupId);
		if (personPrivateGroup == null) {
			personPrivateGroup = new DbPersonPrivateGroup(personGroupId, subSystemId);
			this.personPrivateGroupCache.put(personGroupId, personPrivateGroup);
		}
		// Returns the entry read again from the cache after the put.
		return (PersonPrivateGroup) this.personPrivateGroupCache
				.get(personGroupId);
	}

	/**
	 * 根据Id获取个人模块对象
	 * 
	 * @param modulePropertyId
	 *            String
	 * @param personId
	 *            String
	 * @return DbPersonModuleProperty
	 * @throws ModulePropertyNotFoundException
	 */
	protected DbPersonModuleProperty getPersonModulePropertyByID(String modulePropertyId, String personId)
			throws ModulePropertyNotFoundException {
		if (!this.cacheEnabled) {
			return new DbPersonModuleProperty(modulePropertyId, subSystemId);
		}
		
		// Looks in the private cache by ID first, then in the public cache with the same argument;
		// the public cache is keyed by module ID, so that fallback matches only when the caller
		// passes a module ID, e.g. "m3".
		DbPersonModuleProperty moduleProperty = (DbPersonModuleProperty) this.personModulePrivateProcertyCache
				.get(modulePropertyId);
		if (moduleProperty == null) {
			moduleProperty = (DbPersonModuleProperty) this.personModulePublicProcertyCache
				.get(modulePropertyId);
			if(moduleProperty==null){
				// Only when neither cache has it is a new property built with the person id and
				// stored in the private cache.
				moduleProperty = new DbPersonModuleProperty(modulePropertyId, subSystemId, personId);
				this.personModulePrivateProcertyCache.put(modulePropertyId, moduleProperty);
			}
		}
		return moduleProperty;
	}

	/**
	 * 根据ID获取模块属性对象
	 * 
	 * @param modulePropertyId
	 * @return
	 */
	protected DbModuleProperty getModulePropertyByID(String modulePropertyId)
			throws ModulePropertyNotFoundException {
		if (!this.cacheEnabled) {
			return new DbModuleProperty(modulePropertyId, subSystemId);
		}
		
		// Reads only the private cache; public properties are fetched by module ID through
		// getModulePropertyByModuleId.
		DbModuleProperty moduleProperty = (DbModuleProperty) this.modulePrivateProcertyCache
				.get(modulePropertyId);
		if (moduleProperty == null) {
			moduleProperty = new DbModuleProperty(modulePropertyId, subSystemId);
			this.modulePrivateProcertyCache.put(modulePropertyId, moduleProperty);
		}
		return moduleProperty;
	}
	
	/**
	 * 根据模块ID获取公共模块属性对象
	 * 
	 * @param moduleId
	 * @return
	 */
	protected DbModuleProperty getModulePropertyByModuleId(String moduleId)
			throws ModulePropertyNotFoundException {
		if (!this.cacheEnabled) {
			return new DbModuleProperty(moduleId, subSystemId);
		}
		
		DbModuleProperty moduleProperty = (DbModuleProperty) this.modulePublicProcertyCache
				.get(moduleId);
		if (moduleProperty == null) {
			// The miss path passes null as the third argument and stores the result under the
			// module ID.
			moduleProperty = new DbModuleProperty(moduleId, subSystemId, null);
			this.modulePublicProcertyCache.put(moduleId, moduleProperty);
		}
		return moduleProperty;
	}

	/**
	 * 根据应用系统ID获取应用系统对象
	 * 
	 * @param appId
	 *            String 应用系统代码
	 * @return App 返回应用系统对象
	 */
	protected App getAppByID(String appId) throws AppNotFoundException {
		if (!this.cacheEnabled) {
			return new DbApp(appId, subSystemId);
		}

		// A miss builds and caches the app; apps built this way get no links until a link loader
		// runs.
		App app = (App) this.appCache.get(appId);
		if (app == null) {
			app = new DbApp(appId, subSystemId);
			this.appCache.put(appId, app);
		}
		return app;
	}

	/**
	 * 取得人员级别的详细信息
	 * 
	 * @param personLevelId
	 *            String 级别代码
	 * @return PersonLevel 返回人员级别对象
	 */
	protected PersonLevel getPersonLevelByID(String personLevelId)
			throws PersonLevelNotFoundException {
		if (!this.cacheEnabled) {
			return new DbPersonLevel(personLevelId, subSystemId);
		}

		PersonLevel personLevel = (PersonLevel) this.personLevelCache
				.get(personLevelId);
		if (personLevel == null) {
			personLevel = new DbPersonLevel(personLevelId, subSystemId);
			// A level built on a miss is cached only if it has a name, so an unknown id is rebuilt
			// from the database on every call.
			if (personLevel.getName() != null) {
				personLevelCache.put(personLevelId, personLevel);
			}
		}
		return personLevel;
	}

	/**
	 * 取得人员角色的详细信息
	 * 
	 * @param personRoleId
	 *            String 角色代码
	 * @return PersonRole 返回人员角色对象
	 */
	protected PersonRole getPersonRoleByID(String personRoleId)
			throws PersonRoleNotFoundException {
		if (!this.cacheEnabled) {
			return new DbPersonRole(personRoleId, subSystemId);
		}

		PersonRole personRole = (PersonRole) this.personRoleCache
				.get(personRoleId);
		if (personRole == null) {
			// Built only on a cache miss.
			personRole = new DbPersonRole(personRoleId, subSystemId);
			// 如果还是找到了，才加入到缓存中
			if (personRole.getName() != null) {
				personRoleCache.put(personRoleId, personRole);
			}
		}
		return personRole;
	}

	/**
	 * 缓存中获取人员分组
	 * 
	 * @param personGroupId
	 *            String
	 * @return PersonGroup
	 */
	protected PersonGroup getPersonGroupByID(String personGroupId)
			throws PersonGroupNotFoundException {
		if (!this.cacheEnabled) {
			return new DbPersonGroup(personGroupId, subSystemId);
		}

		PersonGroup personGroup = (PersonGroup) this.personGroupCache
				.get(personGroupId);
		if (personGroup == null) {
			// Built only on a cache miss.
			personGroup = new DbPersonGroup(personGroupId, subSystemId);
			// 如果还是找到了，才加入到缓存中
			if (personGroup.getName() != null) {
				personGroupCache.put(personGroupId, personGroup);
			}
		}
		return personGroup;
	}

	/**
	 * 获取人员职务
	 * 
	 * @param personDutyId
	 *            String
	 * @return PersonDuty
	 */
	protected PersonDuty getPersonDutyByID(String personDutyId)
			throws PersonDutyNotFoundException {
		if (!this.cacheEnabled) {
			return new DbPersonDuty(personDutyId, subSystemId);
		}

		PersonDuty personDuty = (PersonDuty) this.personDutyCache
				.get(personDutyId);
		if (personDuty == null) {
			// Built only on a cache miss.
			personDuty = new DbPersonDuty(personDutyId, subSystemId);
			// 如果还是找到了，才加入到缓存中
			if (personDuty.getName() != null) {
				personDutyCache.put(personDutyId, personDuty);
			}
		}
		return personDuty;
	}

	/**
	 * 从缓存中取得组织机构级别
	 * 
	 * @param orgLevelId
	 *            String 级别代码
	 * @return OrgLevel 级别对象，不存在时返回null
	 */
	protected OrgLevel getOrgLevelByID(String orgLevelId)
			throws OrgLevelNotFoundException {
		// An unknown ID returns null.
		if (!this.getOrgLevelCache().containsKey(orgLevelId)) {
			return null;
		}
		// The check above went through getOrgLevelCache, which reloads an empty cache first; this
		// read uses the field directly.
		return (OrgLevel) this.orgLevelCache.get(orgLevelId);
	}

	/**
	 * 根据角色获得组织机构的角色信息
	 * 
	 * @param orgLevelId
	 *            String 角色代码
	 * @return OrgRole 返回组织机构角色对象
	 */
	protected OrgRole getOrgRoleByID(String orgLevelId)
			throws OrgRoleNotFoundException {
		// Never builds or caches anything; an unknown id yields null. It reads through
		// getOrgRoleCache, which reloads an empty cache first.
		return (OrgRole) this.getOrgRoleCache().get(orgLevelId);
	}

	/**
	 * 取得人员职位信息
	 * 
	 * @param personPositionId
	 *            String 职位代码
	 * @return PersonPosition 返回人员职位对象
	 */
	protected PersonPosition getPersonPositionByID(String personPositionId)
			throws PersonPositionNotFoundException {
		// An unknown ID returns null.
		return (PersonPosition) this.getPersonPositionCache().get(personPositionId);
	}

	/**
	 * Joins the main, where and order clauses with single spaces and skips null or empty parts,
	 * e.g. "SELECT a FROM t", "WHERE x=1", "ORDER BY a" give "SELECT a FROM t WHERE x=1 ORDER BY
	 * a"; the where clause must carry its own WHERE keyword.
	 */
	private String buildSql(SqlClause sqlClause) {
		String strSql = sqlClause.getMainClause();
		String strWhere = sqlClause.getWhereClause();
		String strOrder = sqlClause.getOrderClause();

		if ((strWhere != null) && (!strWhere.equals(""))) {
			strSql += " " + strWhere;
		}

		if ((strOrder != null) && (!strOrder.equals(""))) {
			strSql += " " + strOrder;
		}

		return strSql;
	}

	/**
	 * Appends an equality filter on the personLevelId column and drops the order clause; the
	 * filter uses the real column name, while reads use the alias.
	 */
	private String buildPersonLevelSql(SqlClause sqlClause, String ID) {
		Map columnMap = sqlClause.getColumnMappings();
		String strSql = sqlClause.getMainClause();
		String strWhere = sqlClause.getWhereClause();
		// 转义单引号，防止SQL注入
		String safeId = String.valueOf(ID).replace("'", "''");

		if ((strWhere != null) && (!strWhere.equals(""))) {
			// With an existing where clause the filter is joined by AND; otherwise this method
			// adds its own WHERE.
			strSql += " " + strWhere + " AND "
					+ ((ColumnMapping) columnMap.get("personLevelId"))
							.getColumn() + "='" + safeId + "'";
		} else {
			strSql += " WHERE "
					+ ((ColumnMapping) columnMap.get("personLevelId"))
							.getColumn() + "='" + safeId + "'";
		}

		return strSql;
	}

	/**
	 * Same as buildPersonLevelSql, filtering on the orgLevelId column of the Org clause.
	 */
	private String buildOrgLevelSql(SqlClause sqlClause, String ID) {
		Map columnMap = sqlClause.getColumnMappings();
		String strSql = sqlClause.getMainClause();
		String strWhere = sqlClause.getWhereClause();
		// 转义单引号，防止SQL注入
		String safeId = String.valueOf(ID).replace("'", "''");

		if ((strWhere != null) && (!strWhere.equals(""))) {
			strSql += " " + strWhere + " AND "
					+ ((ColumnMapping) columnMap.get("orgLevelId")).getColumn()
					+ "='" + safeId + "'";
		} else {
			strSql += " WHERE "
					+ ((ColumnMapping) columnMap.get("orgLevelId")).getColumn()
					+ "='" + safeId + "'";
		}

		return strSql;
	}

	/**
	 * Reads by column alias; a missing mapping or a read error both give null, so callers cannot
	 * tell them apart.
	 */
	private String getString(ResultSet rs, Object column) {
		if (null != column) {
			try {
				return rs
						.getString(((ColumnMapping) column).getColumnAlias());
			} catch (SQLException ex) {
				return null;
			}
		}
		return null;
	}

	private Date getDate(ResultSet rs, Object column) {
		if (null != column) {
			try {
				// getTimestamp keeps the time of day and returns a java.sql.Timestamp, which is a
				// Date.
				return rs.getTimestamp(((ColumnMapping) column).getColumnAlias());
			} catch (SQLException ex) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns 0 when the mapping is missing or its text form is empty, and null only on
	 * SQLException; JDBC getInt also returns 0 for SQL NULL, so NULL and 0 look the same.
	 */
	private Integer getInt(ResultSet rs, Object column) {
		if (null != column && !column.toString().equals("")) {
			try {
				return rs.getInt(((ColumnMapping) column).getColumnAlias());
			} catch (SQLException ex) {
				return null;
			}
		}
		return 0;
	}

	protected OrgLevel getOrgLevelByName(String orgLevelName)
			throws OrgLevelNotFoundException {
		// Linear scan in key-set order returning the first exact, case-sensitive name match, or
		// null; it reads the field directly and does not reload an empty cache.
		Iterator<String> it = this.orgLevelCache.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			OrgLevel orgLevel = (OrgLevel) this.orgLevelCache.get(key);
			if (orgLevel.getName().equals(orgLevelName)) {
				return orgLevel;
			}
		}
		return null;
	}

	protected OrgRole getOrgRoleByName(String orgRoleName)
			throws OrgRoleNotFoundException {
		// Same linear scan as getOrgLevelByName, over org roles.
		Iterator<String> it = this.orgRoleCache.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			OrgRole orgRole = (OrgRole) this.orgRoleCache.get(key);
			if (orgRole.getName().equals(orgRoleName)) {
				return orgRole;
			}
		}
		return null;
	}

	protected PersonDuty getPersonDutyByName(String personDutyName)
			throws PersonDutyNotFoundException {
		Iterator<String> it = this.personDutyCache.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			// Each key is resolved through getPersonDutyByID, which for a cached key simply
			// returns the cached duty.
			PersonDuty personDuty = this.getPersonDutyByID(key);
			if (personDuty.getName().equals(personDutyName)) {
				return personDuty;
			}
		}
		return null;
	}

	protected PersonGroup getPersonGroupByName(String personGroupName)
			throws PersonGroupNotFoundException {
		Iterator<String> it = this.personGroupCache.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			// Same scan pattern; a cached key returns its cached group.
			PersonGroup personGroup = this.getPersonGroupByID(key);
			if (personGroup.getName().equals(personGroupName)) {
				return personGroup;
			}
		}
		return null;
	}

	protected PersonLevel getPersonLevelByName(String personLevelName)
			throws PersonLevelNotFoundException {
		Iterator<String> it = this.personLevelCache.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			// Same scan pattern over person levels.
			PersonLevel personLevel = this.getPersonLevelByID(key);
			if (personLevel.getName().equals(personLevelName)) {
				return personLevel;
			}
		}
		return null;
	}

	protected PersonPosition getPersonPositionByName(String personPositionName)
			throws PersonPositionNotFoundException {
		Iterator<String> it = this.personPositionCache.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			// Same scan pattern; getPersonPositionByID only reads the cache.
			PersonPosition personPosition = this.getPersonPositionByID(key);
			if (personPosition.getName().equals(personPositionName)) {
				return personPosition;
			}
		}
		return null;
	}

	protected PersonRole getPersonRoleByName(String personRoleName)
			throws PersonRoleNotFoundException {
		Iterator<String> it = this.personRoleCache.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			// Same scan pattern over person roles.
			PersonRole personRole = this.getPersonRoleByID(key);
			if (personRole.getName().equals(personRoleName)) {
				return personRole;
			}
		}
		return null;
	}

	/**
	 * Runs the full loadData on the calling thread, including the private-group, property, SSO and
	 * person-org data that reloadCache leaves alone.
	 */
	public void reloadAll() {
		this.loadData();
	}

	/**
	 * A partial reload: lookup tables, apps and modules are rebuilt, but orgs, persons, SSO data,
	 * properties, private groups, module-app links and person-org links are not, so the link
	 * loaders add links to the existing person objects.
	 */
	public void reloadCache() {
		
		DBAgent db = new DBAgent(subSystemId);
		// 组织机构级别
		if (config.isSupportOrgLevel()) {
			loadOrgLevels(db);
		}

		// 组织机构角色
		if (config.isSupportOrgRole()) {
			loadOrgRoles(db);
			// Org-role links are rebuilt right after the roles, since loadOrgRoles replaced the
			// role objects.
			loadOrgRelavant(db);
		}

		// 人员职务
		if (config.isSupportPersonDuty()) {
			loadPersonDuties(db);
		}
		// 人员分组
		if (config.isSupportPersonGroup()) {
			loadPersonGroups(db);
		}
		// 人员级别
		if (config.isSupportPersonLevel()) {
			loadPersonLevels(db);
		}
		// 人员职位
		if (config.isSupportPersonPosition()) {
			loadPersonPositions(db);
		}
		// 人员角色
		if (config.isSupportPersonRole()) {
			loadPersonRoles(db);
		}
		if (config.isSupportApp()) loadApps(db);
		if (config.isSupportModule()) loadModules(db);
		// Person links run after every lookup table is reloaded so that the new role, duty, group
		// and position objects get their members.
		loadPersonRelavant(db);
		if (config.isSupportModule()) loadModuleRelavant(db);
		if (config.isSupportApp()) loadAppRelavant(db);

		db.close();
	}

	/**
	 * Scheduled by the constructor to call reloadAll once per configured lifetime.
	 */
	private class ReloadCacheTask implements Runnable {

		/**
		 * Runs on TaskEngine's schedule; each run clears and refills the caches in place through
		 * loadData.
		 */
		public void run() {
			reloadAll();
		}
	}
	/**
	 * Returns null, not 0, when the mapping is missing, unlike getInt.
	 */
	private Double getDouble(ResultSet rs, Object column){
		if (null != column && !column.toString().equals("")) {
			try {
				return rs.getDouble(((ColumnMapping) column).getColumnAlias());
			} catch (SQLException ex) {
				return null;
			}
		}
		return null;
	}

	public Cache getAppCache() {
		// A null or empty app cache triggers a reload of apps and their links on a fresh DBAgent
		// that is closed afterwards.
		if (appCache == null || appCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadApps(db);
			loadAppRelavant(db);
			db.close();
		}
		return appCache;
	}

	public Cache getAppNameCache() {
		// Reloads through the same app loaders as getAppCache.
		if (appNameCache == null || appNameCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadApps(db);
			loadAppRelavant(db);
			db.close();
		}
		return appNameCache;
	}

	public void setAppNameCache(Cache appNameCache) {
		this.appNameCache = appNameCache;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	/**
	 * Changes only the lookup behaviour; it neither creates caches nor starts or stops the reload
	 * task, which the constructor schedules only if caching was on at construction.
	 */
	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	public Cache getDeskTopPropertyCache() {
		// A null or empty cache triggers a reload from the database; the other lazy getters below
		// follow the same pattern.
		if (deskTopPropertyCache == null || deskTopPropertyCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadDeskTopProperty(db);
			db.close();
		}
			
		return deskTopPropertyCache;
	}

	public Cache getModuleCache() {
		// Apps load before modules so loadModuleApp can find them in appCache.
		if (moduleCache == null || moduleCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadApps(db);
			loadModules(db);
			loadModuleApp(db);
			loadModuleRelavant(db);
			db.close();
		}
			
		return moduleCache;
	}

	public Cache getModuleNameCache() {
		if (moduleNameCache == null || moduleNameCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadApps(db);
			loadModules(db);
			loadModuleApp(db);
			loadModuleRelavant(db);
			db.close();
		}
			
		return moduleNameCache;
	}

	public Cache getModulePrivateProcertyCache() {
		// Reloads both module property caches, since the loader clears and fills them together.
		if (modulePrivateProcertyCache == null || modulePrivateProcertyCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadModulePropertits(db);
			db.close();
		}
			
		return modulePrivateProcertyCache;
	}

	public Cache getModulePublicProcertyCache() {
		if (modulePublicProcertyCache == null || modulePublicProcertyCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadModulePropertits(db);
			db.close();
		}
			
		return modulePublicProcertyCache;
	}

	/**
	 * No lazy load; messages reach this cache only through getMsgByID.
	 */
	public Cache getMsgCache() {
		return msgCache;
	}

	public Cache getMsgGroupCache() {
		return msgGroupCache;
	}

	public Cache getOrgCache() {
		// Orgs reload first, then their person and role links, which look the orgs up in orgCache.
		if (orgCache == null || orgCache.isEmpty() ) {
			DBAgent db = new DBAgent(subSystemId);
			loadOrgs(db);
			loadPersonOrg(db);
			loadOrgRelavant(db);
			db.close();
		}
		return orgCache;
	}

	public Cache getOrgLevelCache() {
		// Uses && where most getters use ||, so a null cache (org levels unsupported) is returned
		// as null without any load.
		if (orgLevelCache != null && orgLevelCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadOrgLevels(db);
			db.close();
		}
		return orgLevelCache;
	}

	public Cache getOrgRoleCache() {
		if (orgRoleCache != null && orgRoleCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			// Same null-guard style as getOrgLevelCache.
			loadOrgRoles(db);
			// The links resolve each role through getOrgRoleByID, so they wait for a role to exist.
			if (!orgRoleCache.isEmpty()) {
				loadOrgRelavant(db);
			}
			db.close();
		}
		return orgRoleCache;
	}

	public Cache getPersonAccountCache() {
		// Loading persons refills the person, account and phone-IP caches together before the
		// person links are rebuilt.
		if (personAccountCache == null || personAccountCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadPersons(db);
			loadPersonRelavant(db);
			db.close();
		}
		return personAccountCache;
	}

	public Cache getPersonCache() {
		// Person-org links and person lookup links are rebuilt on the freshly loaded person
		// objects.
		if (personCache == null || personCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadPersons(db);
			loadPersonOrg(db);
			loadPersonRelavant(db);
			db.close();
		}	
		return personCache;
	}

	/**
	 * Replaces only this field; the account and phone-IP indexes keep their old entries.
	 */
	public void setPersonCache(Cache personCache) {
		this.personCache = personCache;
	}

	public Cache getPersonDutyCache() {
		// After duties reload, the module, person and app link loaders run again so the new duty
		// objects get their links; those loaders also add links to the existing modules, persons
		// and apps.
		if (personDutyCache == null || personDutyCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadPersonDuties(db);
			loadModuleRelavant(db);
			loadPersonRelavant(db);
			loadAppRelavant(db);
			db.close();
		}
			
		return personDutyCache;
	}

	public Cache getPersonGroupCache() {
		if (personGroupCache == null || personGroupCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			// Same reload and relink sequence as getPersonDutyCache, for groups.
			loadPersonGroups(db);
			loadModuleRelavant(db);
			loadPersonRelavant(db);
			loadAppRelavant(db);
			db.close();
			db.close();
		}
			
		return personGroupCache;
	}

	public Cache getPersonLevelCache() {
		// Levels carry their own member lists from loadPersonLevels, so no link loader is needed.
		if (personLevelCache == null || personLevelCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadPersonLevels(db);
			db.close();
		}
			
		return personLevelCache;
	}

	public Cache getPersonModulePrivateProcertyCache() {
		// Reloads both person-module property caches together, as the loader clears and fills
		// both.
		if (personModulePrivateProcertyCache == null || personModulePrivateProcertyCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadPersonModulePropertits(db);
			db.close();
		}
			
		return personModulePrivateProcertyCache;
	}

	public Cache getPersonModulePublicProcertyCache() {
		if (personModulePublicProcertyCache == null || personModulePublicProcertyCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadPersonModulePropertits(db);
			db.close();
		}
			
		return personModulePublicProcertyCache;
	}

	public Cache getPersonPositionCache() {
		if (personPositionCache == null || personPositionCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadPersonPositions(db);
			// The links resolve each position through getPersonPositionByID, which reads this cache.
			if (!personPositionCache.isEmpty()) {
				loadModuleRelavant(db);
				loadPersonRelavant(db);
				loadAppRelavant(db);
			}
			db.close();
		}
			
		return personPositionCache;
	}

	public Cache getPersonPrivateGroupCache() {
		// No lazy load; private groups come from loadData or getPersonPrivateGroupByID.
		return personPrivateGroupCache;
	}

	public Cache getPersonRoleCache() {
		// Same reload and relink sequence as the duty and group getters.
		if (personRoleCache == null || personRoleCache.isEmpty()) {
			DBAgent db = new DBAgent(subSystemId);
			loadPersonRoles(db);
			loadModuleRelavant(db);
			loadPersonRelavant(db);
			loadAppRelavant(db);
			db.close();
		}
			
		return personRoleCache;
	}

	/**
	 * No lazy load; values are person ids kept in step with personCache by the person loaders and
	 * lookups.
	 */
	public Cache getPhoneIPCache() {
		return phoneIPCache;
	}

	public void setPhoneIPCache(Cache phoneIPCache) {
		this.phoneIPCache = phoneIPCache;
	}

	/**
	 * No lazy load; filled by loadData when SSO is supported and by getSSOByID.
	 */
	public Cache getSSOCache() {
		return SSOCache;
	}

	public void setSSOCache(Cache cache) {
		SSOCache = cache;
	}

	/**
	 * No lazy load; filled by loadData when SSO is supported and by getSSOPerson.
	 */
	public Cache getSSOPersonCache() {
		return SSOPersonCache;
	}

	public void setSSOPersonCache(Cache personCache) {
		SSOPersonCache = personCache;
	}

}
