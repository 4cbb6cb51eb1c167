/*
 * Represents one person of the organization structure, read from tables described by the
 * subsystem's OrgConfig queries and resolved against that subsystem's DbSubSystemCacheManager. The
 * loading constructors read the basic row and, for each relation the configuration supports, the
 * id lists of duties, private groups, groups, positions, roles, SSO entries and module properties,
 * plus the org list. Modules, apps, disabled modules and messages are read later, on first use.
 * Each id list is paired with an _is_initialized flag that a prepare method checks before it opens
 * a DBAgent and calls the matching load method. Getters turn ids into cached objects, and the
 * right methods merge the modules and apps granted through every relation.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.symevan.common.cache.CacheSizes;
import net.symevan.common.cache.Cacheable;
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
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.OrgNotFoundException;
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
import net.symevan.common.org.filter.AppFilter;
import net.symevan.common.org.filter.ModuleFilter;
import net.symevan.common.org.filter.RightAppFilter;
import net.symevan.common.org.filter.RightModuleFilter;
import net.symevan.common.org.proxy.AppProxy;
import net.symevan.common.util.CnToSpell;

/**
 * 描述功能：缺省的组织架构Person的实现。
 */
public class DbPerson implements Person, Cacheable, Serializable, Comparable<Person> {

	/**
	 * Shared by every instance; failures inside the prepare methods are logged here instead of
	 * being thrown to the caller.
	 */
	protected static Log log = LogFactory.getLog("org", DbPerson.class);



	/**
	 * Transient, so it is not serialized; getConfig rebuilds it from subSystemId on first use
	 * after deserialization.
	 */
	private transient OrgConfig config;

	/**
	 * Key of the person row. buildSql embeds it in every relation query, so it must be set before
	 * any relation is loaded.
	 */
	private String ID;

	private String account;

	/**
	 * Sort key for compareTo. It stays 0 when the mapping has no index column or the value cannot
	 * be read.
	 */
	private Integer index = 0;

	private String name;
	
	//当前登录的客户端类型
	private String clientType = "clienttypeinnernet";
	
	//客户端的地址 
	private String IP;
	
	//发送UDP消息的端口
	private int UDPPort;
	/*
	 * 用户状态【在线：online，未在线：unavailable】
	 * */
	private String status = "unavailable";

	private String personMessage;//用户切换状态时候使用的

	private String sex;

	private String phone;
	
	private String phoneIP;//第二电话接入号

	private String meetRoomNum;

	private String meetRoomPassWord;

	private String mobile;

	private String email;
	
	private String phone2;//免提话机的电话号码
	
	private String levelId;
	
	private String voiceNum;

	private String password;
	
	//姓名拼音
	private String fristCharSpllName;
	private String spllName;

	/**
	 * Module ids granted directly to the person. Only prepareModules loads it, never the
	 * constructors.
	 */
	private List moduleIdList;
	/**
	 * Each list below has a flag like this one. False means the list must still be loaded; true
	 * means the list is final, and a null list then means none, until the flag is reset.
	 */
	boolean moduleIdList_is_initialized = false;
	
	private List appIdList;
	boolean appIdList_is_initialized = false;
	
	/**
	 * Ids of modules that getAllRightModule removes from the person's rights, even when a duty,
	 * role or other source grants them.
	 */
	private List disableModuleIdList;
	boolean disableModuleIdList_is_initialized = false;
	
	private List roleIdList;
	boolean roleIdList_is_initialized = false;
	
	private List dutyIdList;
	boolean dutyIdList_is_initialized = false;
	
	private List groupIdList;
	boolean groupIdList_is_initialized = false;
	
	private List privateGroupIdList;//个人聊天组
	boolean privateGroupIdList_is_initialized = false;
	
	private List ssoPersonIdList;//个人单点登录
	/**
	 * Flag for ssoPersonIdList; its name does not follow the list name, so search for it by this
	 * exact name when adding reset logic.
	 */
	boolean ssoPersonId_is_initialized = false;
	
	private List positionIdList;
	boolean positionIdList_is_initialized = false;
	
	private List orgIdList;
	boolean orgIdList_is_initialized = false;
	
	/**
	 * Selects the OrgConfig, the DBAgent connection and the cache manager. The loading
	 * constructors normalize it so that it ends with "org".
	 */
	private String subSystemId;
	
	boolean modulePropertyIdList_is_initialized = false;
	private List modulePropertyIdList;//系统默认privatepackage属性list
	
	boolean personModulePropertyIdList_is_initialized = false;
	private List<String> personModulePropertyIdList;//个人module用列表
	
	boolean personMsgIdList_is_initialized = false;
	private List<String> personMsgIdList;//短消息参与的个人list(发送者/接收者)
	
	private List<String> personMsgGroupIdList;//与该用户聊天的list,不用进行缓存
	
	//桌面属性
	private DbDeskTopProperty dbDeskTopProperty;

	//按其他列查找人员时使用的列名和值
	private String findKey;
	/**
	 * findKey is a columnMap key, not a column name; buildSql resolves it to the real column and
	 * uses this pair only while ID is still null or empty.
	 */
	private String findKeyValue;

	/**
	 * Estimates the entry's weight for the cache by summing CacheSizes results for the string
	 * fields and several id lists. The desktop property always counts as a fixed 8.
	 */
	@Override
	public int getCachedSize() {
		int size = 0;
		size += CacheSizes.sizeOfString(account);
		size += CacheSizes.sizeOfString(password);
		size += CacheSizes.sizeOfString(email);
		size += CacheSizes.sizeOfString(spllName);
		size += CacheSizes.sizeOfString(fristCharSpllName);
		size += CacheSizes.sizeOfString(clientType);
		size += CacheSizes.sizeOfString(ID);
		size += CacheSizes.sizeOfString(name);
		size += CacheSizes.sizeOfString(sex);
		size += CacheSizes.sizeOfString(mobile);
		size += CacheSizes.sizeOfString(phoneIP);
		size += CacheSizes.sizeOfString(phone);
		size += CacheSizes.sizeOfString(phone2);
		size += CacheSizes.sizeOfString(levelId);
		size += 8;//dbDeskTopProperty若占用cache空间较大则返回dbDeskTopProperty.getCachedSize()，较小为8
		size += CacheSizes.sizeOfList(dutyIdList);
		size += CacheSizes.sizeOfList(ssoPersonIdList);
		size += CacheSizes.sizeOfList(groupIdList);
		size += CacheSizes.sizeOfList(orgIdList);
		size += CacheSizes.sizeOfList(positionIdList);
		size += CacheSizes.sizeOfList(roleIdList);
		size += CacheSizes.sizeOfList(personModulePropertyIdList);
		size += CacheSizes.sizeOfList(modulePropertyIdList);
		size += CacheSizes.sizeOfList(privateGroupIdList);
		size += CacheSizes.sizeOfList(personMsgGroupIdList);
		return size;
	}
	
	/**
	 * Resolves the configuration lazily because config is transient; after deserialization the
	 * first call rebuilds it from subSystemId.
	 */
	private OrgConfig getConfig() {
		if (config == null)
			config = OrgConfig.getInstance(subSystemId);
		return config;
	}

	/**
	 * delete person from database.
	 */
	public void delete(Connection c) throws SQLException {
		// Builds "<delete clause> where <personId mapping>=?" from the Person query's basic clause
		// and binds ID, so the statement targets only this person's row. It clears no cache
		// entries or id lists.
		Query query = getConfig().getQuery("Person");
		Query.SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();
		PreparedStatement ps = null;

		StringBuffer _sql = new StringBuffer(sqlClause.getDeleteClause() + " where ");
		_sql.append(columnMap.get("personId")).append("=?");
		ps = c.prepareStatement(_sql.toString());
		ps.setString(1, ID);
		ps.executeUpdate();
	}

	/**
	 * insert person into database.
	 */
	private void insert(Connection c) throws SQLException {
		// The column list and the bound values are built in two passes that must stay in the same
		// order. Each appended column bumps _dirtyCount, which then sets how many placeholders
		// follow.
		Query query = getConfig().getQuery("DeskTopProperty");
		Query.SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();
		StringBuffer _sql = new StringBuffer(sqlClause.getInsertClause()
				+ "(");
		int _dirtyCount = 0;

		_sql.append(columnMap.get("personId")).append(",");
		_dirtyCount++;

		_sql.append(columnMap.get("personName")).append(",");
		_dirtyCount++;

		_sql.append(columnMap.get("index")).append(",");
		_dirtyCount++;

		_sql.append(columnMap.get("personAccount")).append(",");
		_dirtyCount++;

		_sql.append(columnMap.get("personPassword")).append(",");
		_dirtyCount++;

		_sql.append(columnMap.get("personEmail")).append(",");
		_dirtyCount++;

		_sql.append(columnMap.get("personMobile")).append(",");
		_dirtyCount++;

		_sql.append(columnMap.get("personPhone")).append(",");
		_dirtyCount++;
		
		// phoneIP is optional in the mapping. The same containsKey test guards both the column and
		// its bound value, which keeps the placeholders and the parameters aligned.
		if(columnMap.containsKey("phoneIP")){
			_sql.append(columnMap.get("phoneIP")).append(",");
			_dirtyCount++;
		}

		_sql.append(columnMap.get("personLevelId")).append(",");
		_dirtyCount++;

		// Drops the trailing comma left by the last appended column.
		_sql.setLength(_sql.length() - 1);

		_sql.append(") values (");
		// Appends one "?" per counted column: 9 without phoneIP and 10 with it, for example
		// "values (?,?,?,?,?,?,?,?,?" before the trailing comma is cut and the bracket is closed.
		for (int i = 0; i < _dirtyCount; i++) {
			_sql.append("?,");
		}
		_sql.setLength(_sql.length() - 1);
		_sql.append(")");

		PreparedStatement ps = c.prepareStatement(_sql.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

		// Reuses the counter as the 1-based JDBC parameter index, so the binding order must repeat
		// the column order above exactly.
		_dirtyCount = 0;
		_dirtyCount++;
		ps.setString(_dirtyCount, getID());

		_dirtyCount++;
		ps.setString(_dirtyCount, getName());

		_dirtyCount++;
		ps.setInt(_dirtyCount, getIndex());

		_dirtyCount++;
		ps.setString(_dirtyCount, getAccount());

		_dirtyCount++;
		ps.setString(_dirtyCount, getPassword());

		_dirtyCount++;
		ps.setString(_dirtyCount, getEmail());

		_dirtyCount++;
		ps.setString(_dirtyCount, getMobile());

		_dirtyCount++;
		ps.setString(_dirtyCount, getPhone());

		if(columnMap.containsKey("phoneIP")){	
			_dirtyCount++;
			ps.setString(_dirtyCount, getPhoneIP());
		}

		_dirtyCount++;
		ps.setString(_dirtyCount, getLevelId());

		ps.executeUpdate();
	}

	/**
	 * construct method.
	 */
	public DbPerson(String subSystemId) {
		// Creates an empty person and touches no database. Unlike the loading constructors, it
		// uses the subsystem id as given, without the "org" suffix rule.
		this.subSystemId = subSystemId;
		this.config = getConfig();
	}

	/**
	 * the person is prepared in constructor.
	 */
	protected DbPerson(String personId, String subSystemId) throws PersonNotFoundException {
		// A null or empty id cannot match a row, so it fails before any configuration or database
		// work.
		if (personId == null || personId.equals(""))
			throw new PersonNotFoundException();
		// Normalizes the subsystem id. Null becomes "org", and a value without the suffix gets it
		// appended, so "im" becomes "imorg".
		if (subSystemId == null)
			subSystemId = "org";
		else if (!subSystemId.endsWith("org"))
			subSystemId = subSystemId + "org";
		this.subSystemId = subSystemId;
		config = OrgConfig.getInstance(subSystemId);
		ID = personId;
		// Loads the basic row and every relation the configuration supports; any failure surfaces
		// as PersonNotFoundException.
		loadFromDb();
	}

	/**
	 * the person is prepared in constructor.
	 */
	protected DbPerson(String subSystemId, String  findKey, String value)
			throws PersonNotFoundException {
		// Finds a person by another column. ID stays null here, which makes buildSql filter by the
		// findKey column instead of personId.
		if (value == null || value.equals(""))
			throw new PersonNotFoundException();
		if (subSystemId == null)
			subSystemId = "org";
		else if (!subSystemId.endsWith("org"))
			subSystemId = subSystemId + "org";
		this.findKey=findKey;
		this.findKeyValue=value;
		this.subSystemId = subSystemId;
		config = getConfig();
		// loadBasic sets ID from the found row, so the relation loads that follow in loadFromDb
		// filter by personId rather than by findKey.
		loadFromDb();
		//从汉字得到拼音
		spllName = getSpllName();
	}

	/**
	 * load and prepare person object from database through query.
	 */
	private synchronized void loadFromDb() throws PersonNotFoundException {
		// One DBAgent serves all the queries and is closed in the finally block, whether loading
		// succeeds or fails.
		DBAgent db = new DBAgent(subSystemId); 
		try {
			// loadBasic must run first. It fails fast when no row exists and sets ID for every
			// later relation query.
			loadBasic(db);		
			loadOrgs(db);
		    // For each optional relation, an unsupported feature marks the list as initialized so
		    // its prepare method never queries it; a supported one is loaded now.
		    if (getConfig().isSupportPersonDuty())
				loadDuties(db);
			else
				dutyIdList_is_initialized = true;	
		    if (getConfig().isSupportPersonPrivateGroup())
				loadPrivateGroups(db);
			else
				privateGroupIdList_is_initialized = true;
			if (getConfig().isSupportPersonGroup())
				loadGroups(db);
			else
				groupIdList_is_initialized = true;
			if (getConfig().isSupportPersonPosition())
				loadPositions(db);
			else
				positionIdList_is_initialized = true;
			if (getConfig().isSupportPersonRole())
				loadRoles(db);
			else				
				roleIdList_is_initialized = true;
			if (getConfig().isSupportSSO())
				loadPersonSSO(db);
			else				
				ssoPersonId_is_initialized = true;
			if (getConfig().isSupportModuleProperty())
				loadModulePropertis(db);
			else				
				modulePropertyIdList_is_initialized = true;
		} catch (Exception e) {
			// Every exception, including a failed relation query, is reported as not found; the
			// original cause is not attached.
			throw new PersonNotFoundException("Person '" + ID + "' not found!");
		} finally {
			db.close();
		}
	}

	/**
	 * Resets the duty, private group, group, position, role and module property flags so that
	 * their next prepare call reloads them. The org, module, app, SSO and message flags are left
	 * as they are.
	 */
	private void clear() {
		dutyIdList_is_initialized = false;		
		privateGroupIdList_is_initialized = false;
		groupIdList_is_initialized = false;
		positionIdList_is_initialized = false;
		roleIdList_is_initialized = false;
		modulePropertyIdList_is_initialized = false;
	}

	/**
	 * Reads the first row of the Person basic query, filtered by buildSql, into the scalar fields
	 * and registers lookups in the subsystem cache.
	 */
	private synchronized void loadBasic(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		sqlClause = getConfig().getQuery("Person").getSqlClause("basic");
		// Without a basic clause the person cannot be read at all, so this case is logged and
		// treated as not found.
		if (sqlClause == null) {
			log.error("The person-query-sql is null, please specify it!");
			throw new PersonNotFoundException();
		}
		columnMap = sqlClause.getColumnMappings();
		strSql = buildSql(sqlClause);
		// Like every load method, it treats an execute result of 1 as success and any other result
		// as failure.
		if ((db.execute(strSql)) == 1) {
			
			
			DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
			rs = db.getQueryResult();
			if (rs.next()) {
				// ID is overwritten from the row, which gives lookups by findKey a real id.
				ID = getString(rs, columnMap.get("personId"));
				name = getString(rs,columnMap.get("personName"));
				account = getString(rs, columnMap.get("personAccount"));
				password = getString(rs, columnMap.get("personPassword"));
				email = getString(rs, columnMap.get("personEmail"));
				mobile = getString(rs, columnMap.get("personMobile"));
				phone = getString(rs, columnMap.get("personPhone"));
				// Optional columns are read only when the mapping declares them, so configurations
				// without those columns still load.
				if (columnMap.containsKey("index")) {
					index = getInt(rs, columnMap.get("index"));
					// getInt returns null when the read fails; index falls back to 0 so that
					// compareTo can unbox it.
					if (index == null)
						index = 0;
				}
				if (columnMap.containsKey("personPhone2")) {
					phone2 = getString(rs, columnMap.get("personPhone2"));
				}
				if (columnMap.containsKey("voiceNum")) {
					voiceNum = getString(rs, columnMap.get("voiceNum"));
				}				
				// When a phoneIP column is mapped, the phone address is registered against the
				// person id in the subsystem's phone IP cache.
				if (columnMap.containsKey("phoneIP")) {
					phoneIP = getString(rs, columnMap.get("phoneIP"));
					//放入人员和Ip的映射
					cacheManager.getPhoneIPCache().put(phoneIP, ID);
				}
				
				if (columnMap.containsKey("meetRoomNum")) {
					meetRoomNum = getString(rs, columnMap.get("meetRoomNum"));
					
				}
				if (columnMap.containsKey("meetRoomPassWord")) {
					meetRoomPassWord = getString(rs, columnMap
							.get("meetRoomPassWord"));
				}				
				levelId = getString(rs, columnMap.get("personLevelId"));

				// Registers account to ID in the account cache. When the account is null or empty,
				// the full pinyin of the name is used as the key instead, so a person without an
				// account is found by the spelled-out name.
				if (account != null && !account.equals(""))
					cacheManager.getPersonAccountCache().put(account, ID);
				else {
					//无帐号时用姓名拼音代替帐号
					cacheManager.getPersonAccountCache().put(getSpllName(), ID);
				}
			} else {
				// The query succeeded but returned no row for this id or find value.
				throw new PersonNotFoundException("Person "+ID+" not found.");
			}
		} else {
			throw new PersonNotFoundException(account + "@" + ID);
		}
	}
	
	
	
	/**
	 * Fills moduleIdList from the Module-Person query. A missing query or clause, or a failed
	 * execute, leaves the flag false, so prepareModules tries again on each call.
	 */
	private synchronized void loadModules(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		query = getConfig().getQuery("Module-Person");
		if (query != null) {
			sqlClause = query.getSqlClause("basic");
			if (sqlClause != null) {
				columnMap = sqlClause.getColumnMappings();
				strSql = buildSql(sqlClause);
				if ((db.execute(strSql)) == 1) {
					// The flag and the null reset happen only after a successful execute, so a
					// reload replaces the list instead of appending to the old one.
					moduleIdList_is_initialized = true;
					moduleIdList = null;
					rs = db.getQueryResult();
					while (rs.next()) {
						addModule(getString(rs, columnMap.get("moduleId")));
					}
				}
			}
		}
	}
	
	/**
	 * Follows the loadModules pattern for the App-Person query; addApp keeps repeated ids.
	 */
	private synchronized void loadApps(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		query = getConfig().getQuery("App-Person");
		if (query != null) {
			sqlClause = query.getSqlClause("basic");
			if (sqlClause != null) {
				columnMap = sqlClause.getColumnMappings();
				strSql = buildSql(sqlClause);
				if ((db.execute(strSql)) == 1) {
					appIdList_is_initialized = true;
					appIdList = null;
					rs = db.getQueryResult();
					while (rs.next()) {
						addApp(getString(rs, columnMap.get("appId")));
					}
				}
			}
		}
	}
	
	/**
	 * Follows the same pattern for the Module-DisablePerson query, reading its moduleId column
	 * into disableModuleIdList.
	 */
	private synchronized void loadDisableModules(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		query = getConfig().getQuery("Module-DisablePerson");
		if (query != null) {
			sqlClause = query.getSqlClause("basic");
			if (sqlClause != null) {
				columnMap = sqlClause.getColumnMappings();
				strSql = buildSql(sqlClause);
				if ((db.execute(strSql)) == 1) {
					disableModuleIdList_is_initialized = true;
					disableModuleIdList = null;
					rs = db.getQueryResult();
					while (rs.next()) {
						addDisableModule(getString(rs, columnMap.get("moduleId")));
					}
				}
			}
		}
	}	
	
	/**
	 * Runs in every loading constructor, whatever the support settings are. Rows keep the query's
	 * order, and that order matters because the right calculations climb the hierarchy only from
	 * the first org.
	 */
	private synchronized void loadOrgs(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		sqlClause = getConfig().getQuery("Person-Org").getSqlClause("basic");
		if (sqlClause != null) {
			columnMap = sqlClause.getColumnMappings();
			strSql = buildSql(sqlClause);
			if ((db.execute(strSql)) == 1) {
				orgIdList_is_initialized = true;
				orgIdList = null;
				rs = db.getQueryResult();
				while (rs.next()) {
					addOrg(getString(rs, columnMap.get("orgId")));
				}
			}
		}
	}

	/**
	 * Follows the same pattern for Person-PersonRole; addRole keeps each role id once.
	 */
	private synchronized void loadRoles(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		query = getConfig().getQuery("Person-PersonRole");
		if (query != null) {
			sqlClause = query.getSqlClause("basic");
			if (sqlClause != null) {
				columnMap = sqlClause.getColumnMappings();
				strSql = buildSql(sqlClause);
				if ((db.execute(strSql)) == 1) {
					roleIdList_is_initialized = true;
					roleIdList = null;
					rs = db.getQueryResult();
					while (rs.next()) {
						addRole(getString(rs, columnMap.get("personRoleId")));
					}
				}
			}
		}
	}
	/**
	 * Reads the ssoId column of the Person-SSO query. getSSOList later pairs each id with this
	 * person's ID to look up the entry.
	 */
	private synchronized void loadPersonSSO(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		query = getConfig().getQuery("Person-SSO");
		if (query != null) {
			sqlClause = query.getSqlClause("basic");
			if (sqlClause != null) {
				columnMap = sqlClause.getColumnMappings();
				strSql = buildSql(sqlClause);
				if ((db.execute(strSql)) == 1) {
					ssoPersonId_is_initialized = true;
					ssoPersonIdList = null;
					rs = db.getQueryResult();
					while (rs.next()) {
						addSSO(getString(rs, columnMap.get("ssoId")));
					}
				}
			}
		}
	}	
	/**
	 * Reads module ids from the Person-ModuleProperty query into modulePropertyIdList, keeping
	 * each id once.
	 */
	private synchronized void loadModulePropertis(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		query = getConfig().getQuery("Person-ModuleProperty");
		if (query != null) {
			sqlClause = query.getSqlClause("basic");
			if (sqlClause != null) {
				columnMap = sqlClause.getColumnMappings();
				strSql = buildSql(sqlClause);
				if ((db.execute(strSql)) == 1) {
					modulePropertyIdList_is_initialized = true;
					modulePropertyIdList = null;
					rs = db.getQueryResult();
					while (rs.next()) {
						addModuleProperty(getString(rs, columnMap.get("moduleId")));
					}
				}
			}
		}
	}	
	/**
	 * Follows the same pattern for Person-PersonModuleProperty. Only preparePersonModuleProperty
	 * calls it; the constructors never do.
	 */
	private synchronized void loadPersonModulePropertis(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		query = getConfig().getQuery("Person-PersonModuleProperty");
		if (query != null) {
			sqlClause = query.getSqlClause("basic");
			if (sqlClause != null) {
				columnMap = sqlClause.getColumnMappings();
				strSql = buildSql(sqlClause);
				if ((db.execute(strSql)) == 1) {
					personModulePropertyIdList_is_initialized = true;
					personModulePropertyIdList = null;
					rs = db.getQueryResult();
					while (rs.next()) {
						addPersonModuleProperty(getString(rs, columnMap.get("moduleId")));
					}
				}
			}
		}
	}	
	/**
	 * Follows the same pattern for Person-PersonDuty, keeping each duty id once.
	 */
	private synchronized void loadDuties(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		query = getConfig().getQuery("Person-PersonDuty");
		if (query != null) {
			sqlClause = query.getSqlClause("basic");
			if (sqlClause != null) {
				columnMap = sqlClause.getColumnMappings();
				strSql = buildSql(sqlClause);
				if ((db.execute(strSql)) == 1) {
					dutyIdList_is_initialized = true;
					dutyIdList = null;
					rs = db.getQueryResult();
					while (rs.next()) {
						addDuty(getString(rs, columnMap.get("personDutyId")));
					}
				}
			}
		}
	}

	/**
	 * Follows the same pattern for Person-PersonPosition, keeping each position id once.
	 */
	private synchronized void loadPositions(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		query = getConfig().getQuery("Person-PersonPosition");
		if (query != null) {
			sqlClause = query.getSqlClause("basic");
			if (sqlClause != null) {
				columnMap = sqlClause.getColumnMappings();
				strSql = buildSql(sqlClause);
				if ((db.execute(strSql)) == 1) {
					positionIdList_is_initialized = true;
					positionIdList = null;
					rs = db.getQueryResult();
					while (rs.next()) {
						addPosition(getString(rs, columnMap
								.get("personPositionId")));
					}
				}
			}
		}
	}

	/**
	 * Follows the same pattern for Person-PersonGroup, keeping each group id once.
	 */
	private synchronized void loadGroups(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		query = getConfig().getQuery("Person-PersonGroup");
		if (query != null) {
			sqlClause = query.getSqlClause("basic");
			if (sqlClause != null) {
				columnMap = sqlClause.getColumnMappings();
				strSql = buildSql(sqlClause);
				if ((db.execute(strSql)) == 1) {
					groupIdList_is_initialized = true;
					groupIdList = null;
					rs = db.getQueryResult();
					while (rs.next()) {
						addGroup(getString(rs, columnMap.get("personGroupId")));
					}
				}
			}
		}
	}
	/**
	 * Reads the personGroupId column of the PersonPrivateGroup query into privateGroupIdList,
	 * keeping each id once.
	 */
	private synchronized void loadPrivateGroups(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		query = getConfig().getQuery("PersonPrivateGroup");
		if (query != null) {
			sqlClause = query.getSqlClause("basic");
			if (sqlClause != null) {
				columnMap = sqlClause.getColumnMappings();
				strSql = buildSql(sqlClause);
				if ((db.execute(strSql)) == 1) {
					privateGroupIdList_is_initialized = true;
					privateGroupIdList = null;
					rs = db.getQueryResult();
					while (rs.next()) {
						addPrivateGroup(getString(rs, columnMap.get("personGroupId")));
					}
				}
			}
		}

	
		if(privateGroupIdList != null){
			privateGroupIdList.contains(ID);
		}
	}

	/**
	 * 
	 * @return Org[]
	 */
	public Org[] getOrgs() {
		// Ids whose org is missing from the cache are skipped silently, so the array can be
		// shorter than getOrgIds.
		prepareOrgs();
		if (orgIdList == null)
			return new Org[0];
		List orgList = new ArrayList();
		Org org;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		int n = orgIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				org = cacheManager.getOrgByID((String) orgIdList.get(i));
				orgList.add(org);
			} catch (OrgNotFoundException e) {
			}
		}
		return (Org[]) orgList.toArray(new Org[] {});
	}

	/**
	 * 
	 * @return PersonRole[]
	 */
	public PersonRole[] getRoles() {
		// Resolves each role id through the cache; unknown ids are dropped rather than reported.
		prepareRoles();
		if (roleIdList == null)
			return new PersonRole[0];
		List personList = new ArrayList();
		PersonRole personRole;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		int n = roleIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				personRole = cacheManager
						.getPersonRoleByID((String) roleIdList.get(i));
				personList.add(personRole);
			} catch (PersonRoleNotFoundException e) {
			}
		}
		return (PersonRole[]) personList.toArray(new PersonRole[] {});
	}

	/**
	 * 
	 * @return List<DbSSOPerson>
	 */
	public List<DbSSOPerson> getSSOList() {
		// SSO entries are keyed by both this person's ID and the ssoId, so the same ssoId under
		// another person yields a different entry.
		prepareSSO();
		if (ssoPersonIdList == null)
			return new ArrayList();
		List ssoList = new ArrayList();
		DbSSOPerson ssoPerson;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		int n = ssoPersonIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				ssoPerson = cacheManager.getSSOPerson(ID,(String) ssoPersonIdList.get(i));
				ssoList.add(ssoPerson);
			} catch (SSONotFoundException e) {
			}
		}
		return ssoList;
	}
	public PersonLevel getLevel() {
		// Returns null rather than throwing when levelId has no cached level.
		PersonLevel person = null;
		try {
			DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
			person = cacheManager.getPersonLevelByID(this.levelId);
		} catch (PersonLevelNotFoundException e) {
		}
		return person;
	}

	/**
	 * 
	 * @return PersonDuty[]
	 */
	public PersonDuty[] getDuties() {
		// Resolves each duty id through the cache; duties missing from the cache are left out of
		// the array.
		prepareDuties();
		if (dutyIdList == null)
			return new PersonDuty[0];
		List personList = new ArrayList();
		PersonDuty personDuty;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		int n = dutyIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				personDuty = cacheManager.getPersonDutyByID((String) dutyIdList.get(i));
				personList.add(personDuty);
			} catch (PersonDutyNotFoundException e) {
			}
		}
		return (PersonDuty[]) personList.toArray(new PersonDuty[0]);
	}

	/**
	 * 
	 * @return PersonGroup[]
	 */
	public PersonGroup[] getGroups() {
		prepareGroups();
		if (groupIdList == null)
			return new PersonGroup[0];
		List personList = new ArrayList();
		PersonGroup personGroup;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		int n = groupIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				personGroup = cacheManager.getPersonGroupByID((String) groupIdList.get(i));
				personList.add(personGroup);
			} catch (PersonGroupNotFoundException e) {
			}
		}
		return (PersonGroup[]) personList.toArray(new PersonGroup[] {});
	}

	/**
	 * 
	 * @return PersonPosition[]
	 */
	public PersonPosition[] getPositions() {
		preparePositions();
		if (positionIdList == null)
			return new PersonPosition[0];
		List personList = new ArrayList();
		PersonPosition personPosition;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		int n = positionIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				personPosition = cacheManager.getPersonPositionByID((String) positionIdList.get(i));
				personList.add(personPosition);
			} catch (PersonPositionNotFoundException e) {
			}
		}
		return (PersonPosition[]) personList.toArray(new PersonPosition[] {});
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMeetRoomNum() {
		return meetRoomNum;
	}

	public void setMeetRoomNum(String meetRoomNum) {
		this.meetRoomNum = meetRoomNum;
	}

	public String getMeetRoomPassWord() {
		return meetRoomPassWord;
	}

	public void setMeetRoomPassWord(String meetRoomPassWord) {
		this.meetRoomPassWord = meetRoomPassWord;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Has no duplicate check, unlike most add methods here, so a module id listed twice by
	 * Module-Person appears twice.
	 */
	void addModule(String moduleId) {
		if (moduleIdList == null)
			moduleIdList = new ArrayList();
		moduleIdList.add(moduleId);
	}
	
	/**
	 * Creates the list on first use and keeps each message id once. It does not set
	 * personMsgIdList_is_initialized, so preparePersonMsgs may still replace the list.
	 */
	void addMsg(String msgId) {
		if (personMsgIdList == null)
			personMsgIdList = new ArrayList();
		if(!personMsgIdList.contains(msgId))
		personMsgIdList.add(msgId);
	}

	
	/**
	 * Has no duplicate check and leaves appIdList_is_initialized alone. While that flag is false,
	 * the next prepareApps replaces the list and drops ids added here.
	 */
	public void addApp(String appId) {
		if (appIdList == null)
			appIdList = new ArrayList();
		appIdList.add(appId);
	}
	
	void addModuleProperty(String moduleId) {
		if (modulePropertyIdList == null)
			modulePropertyIdList = new ArrayList();
		if(!modulePropertyIdList.contains(moduleId))
			modulePropertyIdList.add(moduleId);
	}
	
	
	void addPersonModuleProperty(String moduleId) {
		if (personModulePropertyIdList == null)
			personModulePropertyIdList = new ArrayList<String>();
		if(!personModulePropertyIdList.contains(moduleId))
			personModulePropertyIdList.add(moduleId);
	}

	
	/**
	 * The parameter holds a module id read from the moduleId column, despite its name.
	 */
	void addDisableModule(String roleId) {
		if (disableModuleIdList == null)
			disableModuleIdList = new ArrayList();
		disableModuleIdList.add(roleId);
	}	

	
	/**
	 * Leaves roleIdList_is_initialized alone. While that flag is false, the next prepareRoles
	 * replaces the list and drops roles added here.
	 */
	public void addRole(String roleId) {
		if (roleIdList == null)
			roleIdList = new ArrayList();
		if(!roleIdList.contains(roleId))
			roleIdList.add(roleId);
	}
	
	void addSSO(String ssoId) {
		if (ssoPersonIdList == null)
			ssoPersonIdList = new ArrayList();
		if(!ssoPersonIdList.contains(ssoId))
			ssoPersonIdList.add(ssoId);
	}	

	void addDuty(String dutyId) {
		if (dutyIdList == null)
			dutyIdList = new ArrayList();
		if(!dutyIdList.contains(dutyId))
			dutyIdList.add(dutyId);
	}

	/**
	 * Stores only the id; getLevel resolves it through the cache on each call.
	 */
	public void setLevel(String levelId) {
		this.levelId = levelId;
	}
	

	void addGroup(String groupId) {
		if (groupIdList == null)
			groupIdList = new ArrayList();
		if(!groupIdList.contains(groupId))
			groupIdList.add(groupId);
	}

	void addPosition(String posId) {
		if (positionIdList == null)
			positionIdList = new ArrayList();
		if(!positionIdList.contains(posId))
			positionIdList.add(posId);
	}

	/**
	 * Has no duplicate check. The list keeps query order, and getRightModuleList and
	 * getRightAppList depend on that order.
	 */
	void addOrg(String orgId) {
		if (orgIdList == null)
			orgIdList = new ArrayList();
		orgIdList.add(orgId);
	}
	void addPrivateGroup(String groupId) {
		if (privateGroupIdList == null)
			privateGroupIdList = new ArrayList();
		if(!privateGroupIdList.contains(groupId))
			privateGroupIdList.add(groupId);
	}
	/**
	 * 
	 * @return String
	 */
	public String toString() {
		// Returns the name, which is null for a person created with the bare constructor until
		// setName is called.
		return name;
	}

	/**
	 * 
	 * @param object Object
	 * @return boolean
	 */
	public boolean equals(Object object) {
		// Equality is by ID alone and accepts any Person implementation, so objects of different
		// classes with the same ID are equal; two persons with null IDs are also equal.
		if (this == object) { return true; }
		if ((object == null) || !(object instanceof Person)) { return false; }
		String otherId = ((Person) object).getID();
		if (ID == otherId || (ID != null && ID.equals(otherId)))
			return true;
		else
			return false;
	}

	/**
	 * Matches equals: equal IDs give equal hashes, and a null ID hashes to 0.
	 */
	public int hashCode() {
		return ID == null ? 0 : ID.hashCode();
	}

	/**
	 * Appends the person filter to the clause and then the order clause. With main clause "select
	 * ... from p", no where part and ID O'Hara, the result is "select ... from p WHERE <personId
	 * column>='O''Hara'". SQL uses ColumnMapping.getColumn, while rows are read back by alias.
	 */
	private String buildSql(Query.SqlClause sqlClause) {
		String strSql;
		String strWhere;
		String orderClause;
		Map columnMap;
		columnMap = sqlClause.getColumnMappings();
		strSql = sqlClause.getMainClause();
		strWhere = sqlClause.getWhereClause();
		orderClause = sqlClause.getOrderClause();
		if (strWhere == null || strWhere.equals("")) {
			if (ID != null && !ID.equals(""))
				strSql = strSql + " WHERE "
						+ ((Query.ColumnMapping) columnMap.get("personId"))
								.getColumn() + "='" + escapeLiteral(ID) + "'";
			else
				strSql = strSql + " WHERE "
						+ ((Query.ColumnMapping) columnMap.get(findKey)).getColumn()
						+ "='" + escapeLiteral(findKeyValue) + "'";
		} else {
			// A configured where clause must accept a trailing AND condition, because the person
			// filter is appended after it.
			if (ID != null && !ID.equals(""))
				strSql = strSql + " " + strWhere
						+ " AND "
						+ ((Query.ColumnMapping) columnMap.get("personId"))
								.getColumn() + "='" + escapeLiteral(ID) + "'";
			else
				strSql = strSql + " " + strWhere
						+ " AND "
						+ ((Query.ColumnMapping) columnMap.get(findKey)).getColumn()
						+ "='" + escapeLiteral(findKeyValue) + "'";
		}
		// The order clause goes last, after the person filter.
		if (orderClause != null)
			strSql = strSql + " " + orderClause;
		return strSql;
	}

	/**
	 * Doubles every single quote so that the value stays inside its quoted SQL literal: O'Hara
	 * becomes O''Hara. Null is returned unchanged.
	 */
	private static String escapeLiteral(String value) {
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

	/**
	 * Reads by the mapping's alias, not its column name. A missing mapping, a mapping whose text
	 * is empty, or a read error yields null instead of an exception.
	 */
	private String getString(ResultSet rs, Object column) {
		if (column == null || column.toString().equals(""))
			return null;
		try {
			return rs.getString(((Query.ColumnMapping) column).getColumnAlias());
		} catch (SQLException ex) {
			return null;
		}
	}



	/**
	 * Returns 0 for a missing mapping but null on a read error; a SQL NULL comes back as 0 from
	 * ResultSet.getInt.
	 */
	private Integer getInt(ResultSet rs, Object column) {
		if (column == null || column.toString().equals(""))
			return 0;
		try {
			return rs.getInt(((Query.ColumnMapping) column).getColumnAlias());
		} catch (SQLException ex) {
			return null;
		}
	}

	/**
	 * Expects the column to hold epoch milliseconds as a number; ResultSet.getLong turns SQL NULL
	 * into 0, which gives the epoch date.
	 */
	private Date getDate(ResultSet rs, Object column) {
		if (column == null || column.toString().equals(""))
			return null;
		try {
			return new Date(rs.getLong(((Query.ColumnMapping) column).getColumnAlias()));
		} catch (SQLException ex) {
			return null;
		}
	}

	/**
	 * Loads person "2" and prints its name through toString; PersonNotFoundException is swallowed,
	 * so nothing is printed when the row is missing.
	 */
	public static void main(String[] args) {
		try {
			Person person = new DbPerson("2","");
			System.out.println(person);
		} catch (PersonNotFoundException e) {
		}
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns a new array on each call, so callers may change it, unlike getDutyIdList, which
	 * hands out the live list.
	 */
	public String[] getDutyIds() {
		prepareDuties();
		if (dutyIdList == null)
			return new String[0];
		return (String[]) dutyIdList.toArray(new String[0]);
	}

	public String[] getGroupIds() {
		prepareGroups();
		if (groupIdList == null)
			return new String[0];
		return (String[]) groupIdList.toArray(new String[0]);
	}

	public String getLevelId() {
		return levelId;
	}

	public String[] getOrgIds() {
		prepareOrgs();
		if (orgIdList == null)
			return new String[0];
		return (String[]) orgIdList.toArray(new String[0]);
	}

	public String[] getPositionIds() {
		preparePositions();
		if (positionIdList == null)
			return new String[0];
		return (String[]) positionIdList.toArray(new String[0]);
	}

	public String[] getRoleIds() {
		prepareRoles();
		if (roleIdList == null)
			return new String[0];
		return (String[]) roleIdList.toArray(new String[0]);
	}
	
	/**
	 * 准备
	 * moduleIdList
	 */
	private void prepareModules() {
		// Loads only while the flag is false. A failure before the query succeeds is logged and
		// leaves the flag false, so the next getter call retries.
		if (!moduleIdList_is_initialized) {
			DBAgent db = new DBAgent(subSystemId);
			try {
				loadModules(db);
			} catch (Exception e) {
				log.error("error occured when get org for person '" + ID + "'!",
						e);
			} finally {
				db.close();
			}
		}
	}
	/**
	 * 准备
	 * appIdList
	 */
	private void prepareApps() {
		if (!appIdList_is_initialized) {
			DBAgent db = new DBAgent(subSystemId);
			try {
				loadApps(db);
			} catch (Exception e) {
				log.error("error occured when get org for person '" + ID + "'!",
						e);
			} finally {
				db.close();
			}
		}
	}


	/**
	 * 准备
	 * msgIdList
	 */
	private void preparePersonMsgs() {
		// Runs only when messages are supported. The list returned by loadPersonMsgListId replaces
		// personMsgIdList even when that query failed and returned an empty list; the flag then
		// stays false and the next call retries.
		if (!personMsgIdList_is_initialized) {
			if(this.getConfig().isSupportPersonMsg()){
				DBAgent db = new DBAgent(subSystemId);
				try {
					personMsgIdList = loadPersonMsgListId(db);
				} catch (Exception e) {
					log.error("error occured when get org for person '" + ID + "'!",
							e);
				} finally {
					db.close();
				}
			}
		}
	}

	
	
	
	/**
	 * 准备
	 * disableModuleIdList
	 */
	private void prepareDisableModules() {
		// Gated by the person-duty support setting, the same switch that prepareDuties uses.
		if (!disableModuleIdList_is_initialized) {
			if(this.getConfig().isSupportPersonDuty()){
				DBAgent db = new DBAgent(subSystemId);
				try {
					loadDisableModules(db);
				} catch (Exception e) {
					log.error("error occured when get duty for person '" + ID + "'!",
							e);
				} finally {
					db.close();
				}
			}
		}
	}	
	
	/**
	 * 准备
	 * orgIdList
	 */
	private void prepareOrgs() {
		// Orgs have no support switch, so this always queries while the flag is false.
		if (!orgIdList_is_initialized) {
			DBAgent db = new DBAgent(subSystemId);
			try {
				loadOrgs(db);
			} catch (Exception e) {
				log.error("error occured when get org for person '" + ID + "'!",
						e);
			} finally {
				db.close();
			}
		}
	}

	/**
	 * 准备
	 * dutyIdList
	 */
	private void prepareDuties() {
		// When duties are unsupported, nothing is queried and the list stays null, so the duty
		// getters return empty results.
		if (!dutyIdList_is_initialized) {
			if(this.getConfig().isSupportPersonDuty()){
				DBAgent db = new DBAgent(subSystemId);
				try {
					loadDuties(db);
				} catch (Exception e) {
					log.error("error occured when get duty for person '" + ID + "'!",
							e);
				} finally {
					db.close();
				}
			}
		}
	}

	/**
	 * 准备
	 * groupIdList
	 */
	private void prepareGroups() {
		if (!groupIdList_is_initialized) {
			if(this.getConfig().isSupportPersonGroup()){
				DBAgent db = new DBAgent(subSystemId);
				try {
					loadGroups(db);
				} catch (Exception e) {
					log.error("error occured when get group for person '" + ID + "'!",
							e);
				} finally {
					db.close();
				}
			}
		}
	}

	/**
	 * 返回所有私有组下人员
	 * @return 
	 */
	public List<PersonProxy> getAllPrivateGroupPerson() {
		// Gated by the message support setting, not the private-group one. Each member is wrapped
		// with the group it came from, so a person in two groups appears twice.
		preparePrivateGroups();
		List<PersonProxy> personList = new ArrayList<PersonProxy>();
		if (getConfig().isSupportPersonMsg()) {
			List<PersonPrivateGroup> groupList = getPrivateGroupList();
			for (int k = 0; k < groupList.size(); k++) {
				DbPersonPrivateGroup group = (DbPersonPrivateGroup) groupList.get(k);
				for(int j=0;j<group.getPersonList().size();j++){
					PersonProxy eiPerson = new PersonProxy((DbPerson)group.getPersonList().get(j),group);
					personList.add(eiPerson);
				}
			}
			return personList;
		}else{
			return personList;
		}
	}

	/**
	 * 返回所有私有组下人员Id
	 * @return 
	 */
	public List<String> getAllPrivateGroupPersonId() {
		// Ids keep group order and repeat when a person belongs to several private groups.
		preparePrivateGroups();
		List<String> personIdList = new ArrayList<String>();
		if (getConfig().isSupportPersonMsg()) {
			List<PersonPrivateGroup> groupList = getPrivateGroupList();
			for (int k = 0; k < groupList.size(); k++) {
				PersonPrivateGroup group = groupList
						.get(k);
				for(int j=0;j<group.getPersonList().size();j++){
					personIdList.add(group.getPersonList().get(j).getID());
				}
			}
			return personIdList;
		}else{
			return personIdList;
		}
	}	
	
	
	/**
	 * 准备
	 * privateGroupIdList
	 */
	private void preparePrivateGroups() {
		// Loads private group ids only when private groups are supported; otherwise the getters
		// see a null list and return empty results.
		if (!privateGroupIdList_is_initialized) {
			if(this.getConfig().isSupportPersonPrivateGroup()){
				DBAgent db = new DBAgent(subSystemId);
				try {
					loadPrivateGroups(db);
				} catch (Exception e) {
					log.error("error occured when get privategroup for person '" + ID + "'!",
							e);
				} finally {
					db.close();
				}
			}
		}
	}
	/**
	 * 准备
	 * ModulePropertyIdList
	 */
	private void prepareModuleProperty() {
		// Loads module property ids only when module properties are supported.
		if (!modulePropertyIdList_is_initialized) {
			if(this.getConfig().isSupportModuleProperty()){
				DBAgent db = new DBAgent(subSystemId);
				try {
					loadModulePropertis(db);
				} catch (Exception e) {
					log.error("error occured when get ModuleProperty for person '" + ID + "'!",
							e);
				} finally {
					db.close();
				}
			}
		}
	}
	
	
	/**
	 * 准备
	 * personModulePropertyIdList
	 */
	private void preparePersonModuleProperty() {
		// Loads person module property ids only when the person module property feature is
		// supported; no constructor triggers this load.
		if (!personModulePropertyIdList_is_initialized) {
			if(this.getConfig().isSupportPersonModuleProperty()){
				DBAgent db = new DBAgent(subSystemId);
				try {
					loadPersonModulePropertis(db);
				} catch (Exception e) {
					log.error("error occured when get ModuleProperty for person '" + ID + "'!",
							e);
				} finally {
					db.close();
				}
			}
		}
	}	
	
	/**
	 * 准备
	 * positionIdList
	 */
	private void preparePositions() {
		if (!positionIdList_is_initialized) {
			if(this.getConfig().isSupportPersonPosition()){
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
	}

	/**
	 * 准备
	 * roleIdList
	 */
	private void prepareRoles() {
		if (!roleIdList_is_initialized) {
			if(this.getConfig().isSupportPersonRole()){
				DBAgent db = new DBAgent(subSystemId);
				try {
					loadRoles(db);
				} catch (Exception e) {
					log
							.error("error occured when get role for person '" + ID + "'!",
									e);
				} finally {
					db.close();
				}
			}
		}
	}

	/**
	 * 准备
	 * ssoPersonIdList
	 */
	private void prepareSSO() {
		// Loads SSO ids only when SSO is supported.
		if (!ssoPersonId_is_initialized) {
			if(this.getConfig().isSupportSSO()){
				DBAgent db = new DBAgent(subSystemId);
				try {
					loadPersonSSO(db);
				} catch (Exception e) {
					log
							.error("error occured when get role for person '" + ID + "'!",
									e);
				} finally {
					db.close();
				}
			}
		}
	}	
	
	/**
	 * List form of getDuties; duties missing from the cache are skipped.
	 */
	public List<PersonDuty> getDutieList() {
		prepareDuties();
		if (dutyIdList == null)
			return new ArrayList();
		List personList = new ArrayList();
		PersonDuty personDuty;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		int n = dutyIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				personDuty = cacheManager
						.getPersonDutyByID((String) dutyIdList.get(i));
				personList.add(personDuty);
			} catch (PersonDutyNotFoundException e) {
			}
		}
		return personList;
	}
	/**
	 * Returns the live list once loaded, so callers that modify it change this person's duty ids;
	 * when nothing is loaded, a new empty list is returned.
	 */
	public List<String> getDutyIdList() {
		prepareDuties();
		if (dutyIdList == null)
			return new ArrayList();
		return dutyIdList;
	}
	
	/**
	 * Follows the same live-list rule as getDutyIdList.
	 */
	public List<String> getGroupIdList(){
		prepareGroups();
		if (groupIdList == null)
			return new ArrayList();
		return groupIdList;
	}
	/**
	 * Resolves group ids through the cache in list order, skipping unknown ones.
	 */
	public List<PersonGroup> getGroupList() {
		prepareGroups();
		if (groupIdList == null)
			return new ArrayList();
		List personList = new ArrayList();
		PersonGroup personGroup;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		int n = groupIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				personGroup = cacheManager.getPersonGroupByID((String) groupIdList
						.get(i));
				personList.add(personGroup);
			} catch (PersonGroupNotFoundException e) {
			}
		}
		return personList;
	}

	/**
	 * Returns a new list, so getRightModuleList and getRightAppList can append ancestor orgs to it
	 * without changing orgIdList.
	 */
	public List<Org> getOrgList() {
		prepareOrgs();
		if (orgIdList == null)
			return new ArrayList();
		List orgList = new ArrayList();
		Org org;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		int n = orgIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				org = cacheManager.getOrgByID((String) orgIdList.get(i));
				orgList.add(org);
			} catch (OrgNotFoundException e) {
			}
		}
		return orgList;
	}

	/**
	 * Follows the same live-list rule as getDutyIdList.
	 */
	public List<String> getPositionIdList() {
		preparePositions();
		if (positionIdList == null)
			return new ArrayList();
		return positionIdList;
	}
	
	public List<PersonPosition> getPositionList() {
		preparePositions();
		if (positionIdList == null)
			return new ArrayList();
		List personList = new ArrayList();
		PersonPosition personPosition;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		int n = positionIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				personPosition = cacheManager
						.getPersonPositionByID((String) positionIdList.get(i));
				personList.add(personPosition);
			} catch (PersonPositionNotFoundException e) {
			}
		}
		return personList;
	}
	
	/**
	 * Follows the same live-list rule as getDutyIdList.
	 */
	public List<String> getRoleIdList(){
		prepareRoles();
		if (roleIdList == null)
			return new ArrayList<String>();
		return roleIdList;
	}

	public List<PersonRole> getRoleList() {
		prepareRoles();
		if (roleIdList == null)
			return new ArrayList();
		List personList = new ArrayList();
		PersonRole personRole;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		int n = roleIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				personRole = cacheManager
						.getPersonRoleByID((String) roleIdList.get(i));
				personList.add(personRole);
			} catch (PersonRoleNotFoundException e) {
			}
		}
		return personList;
	}
	/**
	 * Resolves disabled module ids through the module cache; ids without a cached module are
	 * dropped.
	 */
	public List<Module> getDisableModuleList() {
		prepareDisableModules();
		if (disableModuleIdList == null)
			return new ArrayList();
		List<Module> moduleList = new ArrayList();
		Module module;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		int n = disableModuleIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				module = cacheManager
						.getModuleByID((String) disableModuleIdList.get(i));
				moduleList.add(module);
			} catch (ModuleNotFoundException e) {
			}
		}
		return moduleList;
	}
	
	/**
	 * Modules granted directly to the person; this is the only caller of prepareModules.
	 */
	public List<Module> getModuleList() {
		prepareModules();
		if (moduleIdList == null)
			return new ArrayList();
		List<Module> moduleList = new ArrayList();
		Module module;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		int n = moduleIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				module = cacheManager
						.getModuleByID((String) moduleIdList.get(i));
				moduleList.add(module);
			} catch (ModuleNotFoundException e) {
			}
		}
		return moduleList;
	}

	/**
	 * 获取PrivatePakages
	 */
	public List<DbModuleProperty> getModulePropertyList() {
		// Resolves module property ids through the cache, skipping ids the cache does not know.
		prepareModuleProperty();
		if(modulePropertyIdList == null)
			return new ArrayList<DbModuleProperty>();
		List<DbModuleProperty> modulePropertyList = new ArrayList<DbModuleProperty>();
		DbModuleProperty modulePrivateProcerty;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
					.getInstance(subSystemId);
		int n = modulePropertyIdList.size();
		for(int i = 0; i< n; i++){
			try {
				modulePrivateProcerty = cacheManager
						.getModulePropertyByID((String) modulePropertyIdList.get(i));
				modulePropertyList.add(modulePrivateProcerty);
			} catch (ModulePropertyNotFoundException e) {
			}
		}
		return modulePropertyList;
	}

	/**
	 * 根据id获取模块属性
	 */
	public DbPersonModuleProperty getPersonModulePropertyById(String personModuleId) {
		// Looks the property up by both the given id and this person's ID. When it is not found,
		// the stack trace is printed and null is returned.
		DbPersonModuleProperty personModule = null;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
		.getInstance(subSystemId);
		try {
			personModule = cacheManager.getPersonModulePropertyByID(personModuleId,this.ID);
		} catch (ModulePropertyNotFoundException e) {
			e.printStackTrace();
		}
		return personModule;
	}
	
	/**
	 * 获取PersonPrivatePakages
	 */
	public List<DbPersonModuleProperty> getPersonModulePropertyList() {
		preparePersonModuleProperty();
		if(personModulePropertyIdList == null)
			return new ArrayList<DbPersonModuleProperty>();
		List<DbPersonModuleProperty> modulePersonPropertyList = new ArrayList<DbPersonModuleProperty>();
		DbPersonModuleProperty modulePrivateProcerty;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
					.getInstance(subSystemId);
		int n = personModulePropertyIdList.size();		
		for(int i = 0; i< n; i++){
			try {
				modulePrivateProcerty = cacheManager
						.getPersonModulePropertyByID(personModulePropertyIdList.get(i),this.ID);
				
				modulePersonPropertyList.add(modulePrivateProcerty);
			} catch (ModulePropertyNotFoundException e) {
			}
		}
		return modulePersonPropertyList;
	}
	
	/**
	 * 根据Id获取DbSSOPerson
	 * @param SSOId
	 * @return
	 */
	public DbSSOPerson getDbSSOPersonById(String SSOId){
		// Looks the entry up by this person's ID and the given SSO id. When it is not found, the
		// stack trace is printed and null is returned.
		DbSSOPerson ssoPerson =null;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
			.getInstance(subSystemId);
		try {
			ssoPerson = cacheManager.getSSOPerson(this.ID, SSOId);
		} catch (SSONotFoundException e) {
			e.printStackTrace();
		}
		return ssoPerson;
	}
	
	/**
	 * Unions the modules granted through duties, roles, positions, groups and the org chain, plus
	 * every module of the right apps when org apps are supported. First appearance decides the
	 * order, and contains() removes duplicates.
	 */
	public List<Module> getRightModuleList() {
		List<Module> moduleList = new ArrayList<Module>();
		//Duty
		List<PersonDuty> dutieList = getDutieList();
		for (int k = 0; k < dutieList.size(); k++) {
			PersonDuty duty = dutieList.get(k);
			List<Module> dmoduleList = duty.getModuleList();
			for (int i = 0; i < dmoduleList.size(); i++) {
				Module module = dmoduleList.get(i);
				if (!moduleList.contains(module))
					moduleList.add(module);
			}
		}
		//Role
		List<PersonRole> roleList = getRoleList();
		for (int k = 0; k < roleList.size(); k++) {
			PersonRole role = roleList.get(k);
			List dmoduleList = role.getModuleList();
			for (int i = 0; i < dmoduleList.size(); i++) {
				Module module = (Module) dmoduleList.get(i);
				if (!moduleList.contains(module))
					moduleList.add(module);
			}
		}
		//Position
		List<PersonPosition> positionList = getPositionList();
		for (int k = 0; k < positionList.size(); k++) {
			PersonPosition position = positionList.get(k);
			List dmoduleList = position.getModuleList();
			for (int i = 0; i < dmoduleList.size(); i++) {
				Module module = (Module) dmoduleList.get(i);
				if (!moduleList.contains(module))
					moduleList.add(module);
			}
		}
		//Group
		List<PersonGroup> groupList = getGroupList();
		for (int k = 0; k < groupList.size(); k++) {
			PersonGroup group = groupList.get(k);
			List dmoduleList = group.getModuleList();
			for (int i = 0; i < dmoduleList.size(); i++) {
				Module module = (Module) dmoduleList.get(i);
				if (!moduleList.contains(module))
					moduleList.add(module);
			}
		}
		//Org
		List<Org> orgList = getOrgList();
		// Only the first org is walked upward, and each ancestor is appended to orgList so that
		// the loop below also collects its modules. With orgs C and X, where C's parent is B and
		// B's parent is A, a root, the list becomes C, X, B, A.
		if (!orgList.isEmpty()) {
			Org o = orgList.get(0);
			// The self-parent test stops at a root that names itself as its own parent; getParent
			// already returns null in that case.
			while(getParent(o)!=null&&o != o.getParent()){
				o = o.getParent();
				orgList.add(o);
			}
		}
		for (int k = 0; k < orgList.size(); k++) {
			Org org = orgList.get(k);
			List<Module> dmoduleList = org.getModuleList();
			for (int i = 0; i < dmoduleList.size(); i++) {
				Module module = dmoduleList.get(i);
				if (!moduleList.contains(module))
					moduleList.add(module);
			}
		}
		// App-granted modules come from getRightAppList, which already includes each app's
		// descendants; each app is cast to DbApp.
		if(this.getConfig().isSupportOrgApp()){
			List<App> appList = getRightAppList();
			for (int k = 0; k < appList.size(); k++) {
				DbApp app = (DbApp) appList.get(k);
				List<Module> dmoduleList = app.getModuleList();
				for (int i = 0; i < dmoduleList.size(); i++) {
					Module module = dmoduleList.get(i);
					if (!moduleList.contains(module))
						moduleList.add(module);
				}
			}	
			return moduleList;
		}else
			return moduleList;
	}
	
	/**
	 * 返回用户应用Proxy
	 * @return AppProxy
	 */
	public AppProxy getRightAppProxy(App app) {
		// A null app falls back to the first top-level app of the org manager.
		if (app == null) {
			app = OrgManagerFactory.getOrgManager().getTopApps().get(0);
		}
		List<String> moduleIds = new ArrayList<String>();
		// The module filter is built from the ids of getAllRightModule, so disabled modules are
		// excluded and modules with needRight 0 are included.
		List<Module> modules = getAllRightModule();
		for (int f = 0; modules.size() > f; f++) {
			moduleIds.add(modules.get(f).getID());
		}
		AppFilter appFilter = new RightAppFilter();
		ModuleFilter moduleFilter = new RightModuleFilter(moduleIds);
		return new AppProxy(app, appFilter, moduleFilter);
	}	
	
	/**
	 * Combines granted and direct modules and adds every cached module whose needRight equals 0,
	 * then removes the disabled ones. Removal runs last, so a disabled module is dropped even when
	 * a role grants it or it needs no right.
	 */
	public List<Module> getAllRightModule() {
		List<Module> moduleList = new ArrayList<Module>();
		List<Module> rightModuleList = getRightModuleList();
		List<Module> addModuleList = getModuleList();
		List<Module> disableModuleList = getDisableModuleList();
		//rightModuleList
		for (int k = 0; k < rightModuleList.size(); k++) {
			Module module = rightModuleList.get(k);
			if (!moduleList.contains(module))
				moduleList.add(module);
		}
		//addModuleList
		for (int k = 0; k < addModuleList.size(); k++) {
			Module module = addModuleList.get(k);
			if (!moduleList.contains(module))
				moduleList.add(module);
		}
		//NeedRight = 0
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		Iterator it = cacheManager.getModuleCache().keySet().iterator();
		while (it.hasNext()) {
			Module module = (Module) cacheManager.getModuleCache().get(it.next());
			// needRight is compared as a double, so a zero of any numeric type counts; a null
			// needRight does not make the module free.
			if((module.getNeedRight() != null && module.getNeedRight().doubleValue() == 0.0) && !moduleList.contains(module))
				moduleList.add(module);
		}
		//disableModuleList
		for (int k = 0; k < disableModuleList.size(); k++) {
			Module module = disableModuleList.get(k);
			if (moduleList.contains(module))
				moduleList.remove(module);
		}
		return moduleList;
	}

	/**
	 * 返回用户APP
	 * @return List<App>
	 */
	public List<App> getAppList() {
		// Resolves the person's directly assigned app ids through the cache; apps missing from the
		// cache are left out.
		prepareApps();
		if (appIdList == null)
			return new ArrayList<App>();
		List<App> appList = new ArrayList<App>();
		App app;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		int n = appIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				app = cacheManager.getAppByID((String) appIdList.get(i));
				appList.add(app);
			} catch (AppNotFoundException e) {
			}
		}
		return appList;
	}
	
	/**
	 * 返回用户应用
	 * @return List<App>
	 */
	public List<App> getRightAppList() {
		// Each newly found app is added together with its whole descendant list, each child once.
		// If a role grants A with children A1 and A2 and a group grants A1, the result is A, A1,
		// A2, and the group adds nothing.
		List<App> appList = new ArrayList<App>();
		
		//Duty
		List<PersonDuty> dutieList = getDutieList();
		for (int k = 0; k < dutieList.size(); k++) {
			PersonDuty duty = dutieList.get(k);
			List<App> dappList = duty.getAppList();
			for (int i = 0; i < dappList.size(); i++) {
				App app = dappList.get(i);
				if (!appList.contains(app)) {
					appList.add(app);
					List<App> cappList = app.getChildrenRecursivelyList();
					for(int j=0;j<cappList.size();j++){
						// Children are cast to DbApp, so every element returned by
						// getChildrenRecursivelyList must be a DbApp.
						DbApp capp = (DbApp) cappList.get(j);
						if(!appList.contains(capp))
							appList.add(capp);
					}
				}
			}
		}
		//Role
		List<PersonRole> roleList = getRoleList();
		for (int k = 0; k < roleList.size(); k++) {
			PersonRole role = roleList.get(k);
			List<App> dappList = role.getAppList();
			for (int i = 0; i < dappList.size(); i++) {
				App app = dappList.get(i);
				if (!appList.contains(app)) {
					appList.add(app);
					List<App> cappList = app.getChildrenRecursivelyList();
					for(int j=0;j<cappList.size();j++){
						DbApp capp = (DbApp) cappList.get(j);
						if(!appList.contains(capp))
							appList.add(capp);
					}
				}
			}
		}
		//Position
		List<PersonPosition> positionList = getPositionList();
		for (int k = 0; k < positionList.size(); k++) {
			PersonPosition position = positionList.get(k);
			List<App> dappList = position.getAppList();
			for (int i = 0; i < dappList.size(); i++) {
				App app = dappList.get(i);
				if (!appList.contains(app)) {
					appList.add(app);
					List<App> cappList = app.getChildrenRecursivelyList();
					for(int j=0;j<cappList.size();j++){
						DbApp capp = (DbApp) cappList.get(j);
						if(!appList.contains(capp))
							appList.add(capp);
					}
				}
			}
		}
		//Group
		List<PersonGroup> groupList = getGroupList();
		for (int k = 0; k < groupList.size(); k++) {
			PersonGroup group = groupList.get(k);
			List<App> dappList = group.getAppList();
			for (int i = 0; i < dappList.size(); i++) {
				App app = dappList.get(i);
				if (!appList.contains(app)) {
					appList.add(app);
					List<App> cappList = app.getChildrenRecursivelyList();
					for(int j=0;j<cappList.size();j++){
						DbApp capp = (DbApp) cappList.get(j);
						if(!appList.contains(capp))
							appList.add(capp);
					}
				}
			}
		}
		
		//Org
		List<Org> orgList = getOrgList();
		// Uses the same upward walk from the first org as getRightModuleList, so ancestors of that
		// org contribute their apps too.
		if (!orgList.isEmpty()) {
			Org o = orgList.get(0);
			while(getParent(o)!=null&&o != o.getParent()){
				o = o.getParent();
				orgList.add(o);
			}
		}
		for (int k = 0; k < orgList.size(); k++) {
			Org org = orgList.get(k);
			List<App> dappList = org.getAppList();
			for (int i = 0; i < dappList.size(); i++) {
				App app = dappList.get(i);
				if (!appList.contains(app)) {
					appList.add(app);
					List<App> cappList = app.getChildrenRecursivelyList();
					for(int j=0;j<cappList.size();j++){
						DbApp capp = (DbApp) cappList.get(j);
						if(!appList.contains(capp))
							appList.add(capp);
					}
				}
			}
		}
		return appList;
	}
	
	/**
	 * 返回组织的父类
	 * @param o
	 * @return
	 */
	public Org getParent(Org o){
		// Returns null both for a root and for an org that names itself as its parent, which gives
		// callers a single stop condition.
		if(o.getParent() !=null && o.getParent() != o)
			return o.getParent();
		else
			return null;
	}

	/**
	 * Returns 1 when the other person's index is larger, -1 when it is smaller, else 0.
	 */
	@Override
	public int compareTo(Person person) {
		// The arguments are swapped, so sorting puts higher indexes first: with indexes 3 and 7,
		// the person with 3 compares as greater and sorts after the one with 7.
		return Integer.compare(person.getIndex(), this.index);
	}
	
	/**
	 * 返回用户的私有组列表
	 * @return List<PersonPrivateGroup>
	 */
	public List<PersonPrivateGroup> getPrivateGroupList() {
		// Each resolved group gets this person's ID through setPersonId before it is returned, and
		// equal groups are kept once.
		preparePrivateGroups();
		if (privateGroupIdList == null)
			return new ArrayList<PersonPrivateGroup>();
		List<PersonPrivateGroup> privateGroupList = new ArrayList<PersonPrivateGroup>();
		DbPersonPrivateGroup personPrivateGroup;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		int n = privateGroupIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				personPrivateGroup = (DbPersonPrivateGroup) cacheManager
						.getPersonPrivateGroupByID((String) privateGroupIdList.get(i));
				
				personPrivateGroup.setPersonId(this.getID());
				if(!privateGroupList.contains(personPrivateGroup))
					privateGroupList.add(personPrivateGroup);
			} catch (PersonPrivateGroupNotFoundException e) {
			}
		}
		return privateGroupList;
	}
	
	/**
	 * 返回用户的收信箱
	 * @return List<DbPersonMsgGroup>
	 * @throws PersonMsgNotFoundException
	 */
	public List<DbPersonMsgGroup> getPersonMsgGroupList() throws PersonMsgNotFoundException {
		// Passes a null msgType through to the cache manager for each member.
		return getPersonMsgGroupList(null);
	}
	
	/**
	 * 返回用户的收信箱
	 * @return List<DbPersonMsgGroup>
	 * @throws PersonMsgNotFoundException
	 */
	public List<DbPersonMsgGroup> getPersonMsgGroupList(String msgType) throws PersonMsgNotFoundException {
		// Builds one message group per member id of all private groups, asking the cache for the
		// pair of this ID and the member id with the type filter; equal groups are kept once.
		personMsgGroupIdList = getAllPrivateGroupPersonId();
		if (personMsgGroupIdList == null)
			return new ArrayList<DbPersonMsgGroup>();
		List<DbPersonMsgGroup> personMsgList = new ArrayList<DbPersonMsgGroup>();
		for(int i=0;i<personMsgGroupIdList.size();i++){
			DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
			DbPersonMsgGroup msgGroup = cacheManager.getMsgGroupByID(this.ID, personMsgGroupIdList.get(i),msgType);
			if(!personMsgList.contains(msgGroup))
				personMsgList.add(msgGroup);
		}
		return personMsgList;
	}
	
	/**
	 * 获取该用户发送或接收的所有短信ID
	 * @param db  执行数据库查询
	 * @return 
	 */
	private synchronized List<String> loadPersonMsgListId(DBAgent db) {
		// Selects messages where either the form or the send column equals this person's ID, as in
		// " WHERE (<form col>='42' OR <send col>='42')". The ID is escaped the same way buildSql
		// escapes it.
		List personMsgList = new ArrayList();
		try {
			ResultSet rs = null;
			Query query = null;
			Query.SqlClause sqlClause = null;
			Map columnMap = null;
			query = getConfig().getQuery("PersonMsg");
			if (query == null) {
				log.error("The PersonMsg-query-sql is null, please specify it!");
				// Missing configuration is logged, then swallowed by the catch below, so the
				// caller gets an empty list.
				throw new PersonMsgNotFoundException();
			}
			sqlClause = query.getSqlClause("basic");
			if (sqlClause == null) {
				log.error("The msg-query-sql is null, please specify it!");
				throw new PersonMsgNotFoundException("The msg-query-sql is null, please specify it!");
			}
			columnMap = sqlClause.getColumnMappings();
			String strSql = sqlClause.getMainClause();
			String strWhere = sqlClause.getWhereClause();
			String strOrder = sqlClause.getOrderClause();
			String idLiteral = escapeLiteral(ID);
			if (strWhere == null || strWhere.equals("")) {
				strSql = strSql+ " WHERE ("+ ((Query.ColumnMapping) columnMap.get("form")).getColumn() + "='" + idLiteral + "' " + "OR "
				+ ((Query.ColumnMapping) columnMap.get("send")).getColumn() + "='" + idLiteral + "')";
			} else {
				strSql = strSql + " " + strWhere + " AND ("+ ((Query.ColumnMapping) columnMap.get("form")).getColumn() 
				+ "='" + idLiteral + "' " + "OR "+ ((Query.ColumnMapping) columnMap.get("send")).getColumn() + "='" + idLiteral + "') ";
			}
			if (strOrder != null)
				strSql = strSql + " " + strOrder;
			if ((db.execute(strSql)) == 1) {
				rs = db.getQueryResult();
				// The flag is set only after a successful execute. personMsgIdList is cleared here
				// and then replaced by the returned list in preparePersonMsgs.
				personMsgIdList_is_initialized = true;
				personMsgIdList = null;
				while (rs.next()) {
					personMsgList.add(getString(rs, columnMap.get("ID")));
				}
			} 
		} catch(SQLException e) {
				e.printStackTrace();
			
		} catch (PersonMsgNotFoundException e) {
			e.printStackTrace();
		}
		return personMsgList;
	}
	
	
	public List<DbMsg> getAllFormPersonMsg() throws PersonMsgNotFoundException {
		// The type "all" turns off the type filter in getAllPersonHisMsg.
		return getAllFormPersonMsg("all");
	}
	
	/**
	 * 读取所有的短信方法
	 * @return
	 * @throws PersonMsgNotFoundException 
	 */
	public List<DbMsg> getAllFormPersonMsg(String msgType) throws PersonMsgNotFoundException {
		List<DbMsg> formMsgList = new ArrayList<DbMsg>();
		List<DbMsg> allMsgList = getAllPersonHisMsg(msgType);
		for(int k=0;k<allMsgList.size();k++){
			DbMsg msg = allMsgList.get(k);
			// Keeps only NORMAL messages whose form column equals this person's ID, then sorts
			// them again.
			if(msg.getForm().equals(this.ID) && msg.getStatus() !=null && msg.getStatus().equals("NORMAL") ){
				formMsgList.add(msg);
			}
		}
		formMsgList = sortMsg(formMsgList);
		return formMsgList;
	}
	
	
	/**
	 * 返回用户所有收发信息
	 * @return List<DbMsg>
	 */
	public List<DbMsg> getAllPersonHisMsg(String msgType) {
		// Resolves each message id through the cache, applies the type filter and returns the
		// result sorted by sortMsg.
		preparePersonMsgs();
		if(personMsgIdList == null)
			return new ArrayList<DbMsg>();
		List<DbMsg> personMsgList = new ArrayList<DbMsg>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
		.getInstance(subSystemId);
		List<String> deleteList = new ArrayList<String>();
		int n = personMsgIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				DbMsg msg = cacheManager.getMsgByID(personMsgIdList.get(i));
				if(msg.getType() != null){
					// A message matches when msgType is null or "all", or when the upper-cased
					// msgType contains the upper-cased message type as a substring. With msgType
					// "chat,sys" and type "Sys", "CHAT,SYS".indexOf("SYS") is 5, so the message is
					// kept.
					if(msgType == null || msgType.equals("all") || 
							msgType.toUpperCase().indexOf(msg.getType().toUpperCase())>-1)
						personMsgList.add(msg);
				}else
					deleteList.add(personMsgIdList.get(i));
					
			} catch (PersonMsgNotFoundException e) {
				//如果有错误将Msg从消息ID列表中删掉
				deleteList.add(personMsgIdList.get(i));
			}
		}
		// Ids of messages without a type, or missing from the cache, are removed from
		// personMsgIdList after the loop so later calls skip them; removing them inside the loop
		// would shift the indexes being iterated.
		if(deleteList.size()>0)
			personMsgIdList.removeAll(deleteList);
		return sortMsg(personMsgList);
	}
	
	/**
	 * 排序Msg
	 * @param msgList
	 * @return
	 */
	public List<DbMsg> sortMsg(List<DbMsg> msgList){
		// Sorts the given list in place and returns the same list. NORMAL status comes before any
		// other status, then the newest sendTime comes first, and a message without a sendTime
		// sorts ahead of the one it is compared with. Two NORMAL messages sent at 10:00 and 11:00
		// come out as 11:00, then 10:00.
		Collections.sort(msgList, new Comparator(){
        	public int compare(Object o1, Object o2) {
        		DbMsg msg1 = (DbMsg)o1;
        		DbMsg msg2 = (DbMsg)o2;
        		Date t1 =  msg1.getSendTime();
        		Date t2 = msg2.getSendTime();
        		if(msg1.getStatus().equals("NORMAL") && !msg2.getStatus().equals("NORMAL")) {
        			return -1;
        		}else if(!msg1.getStatus().equals("NORMAL") && msg2.getStatus().equals("NORMAL")) {
        			return 1;
        		}else{
        			if(t1 == null)
        				return -1;
        			if(t2 == null)
        				return 1;
        			// t2.compareTo(t1) reverses the natural date order to get descending time.
        			return t2.compareTo(t1);
        		}
        	}
        });
		return msgList;
	}
	
	
	

	/**
	 * Follows the same live-list rule as getDutyIdList.
	 */
	public List<String> getPrivateGroupIdList() {
		preparePrivateGroups();
		if (privateGroupIdList == null)
			return new ArrayList<String>();
		return privateGroupIdList;
	}
	
	
	/**
	 * Follows the same live-list rule as getDutyIdList.
	 */
	public List<String> getModulePropertyIdList() {
		prepareModuleProperty();
		if (modulePropertyIdList == null)
			return new ArrayList<String>();
		return modulePropertyIdList;
	}
	
	
	public List<String> getPersonModulePropertyIdList() {
		preparePersonModuleProperty();
		if (personModulePropertyIdList == null)
			return new ArrayList<String>();
		return personModulePropertyIdList;
	}	


	public List<String> getPersonMsgGroupIdList(){
		// Recomputed from all private group members on each call and stored in
		// personMsgGroupIdList, which getCachedSize counts.
		personMsgGroupIdList = getAllPrivateGroupPersonId();
		if (personMsgGroupIdList == null)
			return new ArrayList<String>();
		return personMsgGroupIdList;
	}



	
	
	/**
	 * The new group gets a random UUID id, this person as owner and type PRIVATE. It is added to
	 * privateGroupIdList and put in the private group cache; unlike getDefaultGroup, this method
	 * calls no update on the group.
	 */
	public PersonPrivateGroup createPrivateGroup() {
		DbPersonPrivateGroup group = new DbPersonPrivateGroup(subSystemId);
		group.setID(UUID.randomUUID().toString());
		group.setPersonId(this.ID);
		group.setType("PRIVATE");
		this.addPrivateGroup(group.getID());
		DbSubSystemCacheManager.getInstance(subSystemId).getPersonPrivateGroupCache().put(group.getID(), group);
		return group;		
	}	
	
	/**
	 * The generated UUID serves as both the property id and its module id. The id is added to
	 * personModulePropertyIdList and the object is put in the person module property cache.
	 */
	public DbPersonModuleProperty createPersonModuleProperty() {
		DbPersonModuleProperty module = new DbPersonModuleProperty(subSystemId);
		module.setID(UUID.randomUUID().toString());
		module.setPersonId(this.ID);
		module.setModuleId(module.getID());
		this.addPersonModuleProperty(module.getID());
		DbSubSystemCacheManager.getInstance(subSystemId).getPersonModulePrivateProcertyCache().put(module.getID(), module);
		return module;		
	}
	
	/**
	 * Returns the first private group whose name equals the argument exactly; otherwise it creates
	 * a group through createPrivateGroup and names it afterward.
	 */
	public PersonPrivateGroup getPersonPrivateGroupByName(String name) {
		List plist = getPrivateGroupList();
		for(int p=0;p<plist.size();p++) {
			DbPersonPrivateGroup pg = (DbPersonPrivateGroup)plist.get(p);
			if(pg.getName().equals(name)){
				return pg;
			}
		}
		DbPersonPrivateGroup group=(DbPersonPrivateGroup)createPrivateGroup();
		group.setName(name);
		return group;	
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}		
	
	public DbPersonMsgGroup getPersonMsgGroupById(String toPersonId) throws PersonMsgNotFoundException{
		return getPersonMsgGroupById(toPersonId,null);
	}	

	public DbPersonMsgGroup getPersonMsgGroupById(String toPersonId,String msgType) throws PersonMsgNotFoundException{

		// Existing groups are searched with the untyped list; msgType only reaches the new group
		// built at the end.
		List<DbPersonMsgGroup> msgList = getPersonMsgGroupList();
		for(int k=0;k<msgList.size();k++){
			DbPersonMsgGroup msgGroup = msgList.get(k);
			if(msgGroup.getToPersonId().equals(toPersonId))
				return msgGroup;
		}
		
		//如果没有添加成自己的联系人，添加该联系人
		DbPerson toPerson = null;
		try {
			// With no group found, each person is added to the other's default group so both
			// appear as contacts. Lookup failures are printed, and a new message group is still
			// returned.
			toPerson = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(toPersonId);
			this.getDefaultGroup().addPerson(toPersonId);
			toPerson.getDefaultGroup().addPerson(this.ID);
		} catch (PersonPrivateGroupNotFoundException e) {
			e.printStackTrace();
		}catch (PersonNotFoundException e) {
			e.printStackTrace();
		}
		return new DbPersonMsgGroup(this.ID,toPersonId,subSystemId,msgType);
	}
	
	/**
	 * 返回用户的模块属性
	 * @param moduleId 模块ID
	 * @return
	 * @throws ModulePropertyNotFoundException
	 */
	public DbModuleProperty getModulePropertyByModuleId(String moduleId) throws ModulePropertyNotFoundException{
		// Returns the person's own property for the module when one is loaded. Otherwise it
		// returns a clone of the module's cached template, or a fresh property when none exists,
		// with a new UUID and this person as owner. That result is not added to
		// modulePropertyIdList.
		List<DbModuleProperty> modulePropertyList= getModulePropertyList();
		for(int k=0;k<modulePropertyList.size();k++){
			DbModuleProperty moduleProperty= modulePropertyList.get(k);
			if(moduleProperty.getModuleId().equals(moduleId))
				return moduleProperty;
		}
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		DbModuleProperty moduleProperty = cacheManager.getModulePropertyByModuleId(moduleId);
		if(moduleProperty !=null)
			moduleProperty = moduleProperty.clone();
		else
			moduleProperty = new DbModuleProperty(moduleId,subSystemId);
		moduleProperty.setID(UUID.randomUUID().toString());
		moduleProperty.setPersonId(this.ID);
		return moduleProperty;
	}	

	
	/**
	 * The default group uses the person's own ID as its group id, so its cache key equals the
	 * person id. When the group is absent, it is created with type SYSTEM, saved through update
	 * and cached, then read back from the cache.
	 */
	public DbPersonPrivateGroup getDefaultGroup() throws PersonPrivateGroupNotFoundException {
		preparePrivateGroups();
		if(!DbSubSystemCacheManager.getInstance(subSystemId).getPersonPrivateGroupCache().containsKey(this.ID)){
			DbPersonPrivateGroup group = new DbPersonPrivateGroup(subSystemId);
			group.setID(this.ID);
			group.setName("常用联系人");
			group.setType("SYSTEM");
			group.setPersonId(this.ID);
			group.update();
			DbSubSystemCacheManager.getInstance(subSystemId).getPersonPrivateGroupCache().put(this.ID, group);
		}
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		DbPersonPrivateGroup personPrivateGroup = (DbPersonPrivateGroup) cacheManager
				.getPersonPrivateGroupByID(this.ID);
		personPrivateGroup.setPersonId(this.getID());
		return  personPrivateGroup;
	}

	public String getPersonMessage() {
		return personMessage;
	}

	public void setPersonMessage(String personMessage) {
		this.personMessage = personMessage;
	}
	
	/**
	 * 返回桌面设置
	 * 默认进行cache查询返回，不进行更新
	 * @return
	 * @throws DeskTopPropertyNotFoundException
	 */
	public DbDeskTopProperty getDbDeskTopProperty() throws DeskTopPropertyNotFoundException{
		// Fetched once per object and then kept; later cache changes are not seen unless
		// setDbDeskTopProperty replaces the value.
		if(dbDeskTopProperty == null){
			DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
			dbDeskTopProperty = cacheManager.getDeskTopPropertyByID(this.ID);
		}
		return dbDeskTopProperty;
	}
	public void setDbDeskTopProperty(DbDeskTopProperty dbDeskTopProperty){
		this.dbDeskTopProperty = dbDeskTopProperty;
	}	

	public void commit() throws PersonMsgNotFoundException, PersonNotFoundException {
		
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String ip) {
		IP = ip;
	}	

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getFristCharSpllName() {
		// Derived from the name on the first call and then kept; a later setName leaves the old
		// value in place.
		if(fristCharSpllName == null)
			fristCharSpllName = CnToSpell.getFirstSpell(this.getName());
		return fristCharSpllName;
	}

	public void setFristCharSpllName(String fristCharSpllName) {
		this.fristCharSpllName = fristCharSpllName;
	}

	public String getSpllName() {
		// Derived from the name on the first call and then kept. It also serves as the account
		// cache key for persons without an account, so a later setName leaves the old key.
		if(spllName == null)
			spllName = CnToSpell.getFullSpell(this.getName());
		return spllName;
	}

	public void setSpllName(String spllName) {
		this.spllName = spllName;
	}

	public String getPhoneIP() {
		return phoneIP;
	}

	public void setPhoneIP(String phoneIP) {
		this.phoneIP = phoneIP;
	}
	
	public List<DbPerson> getLastPersonList(){

		// A null msgType means messages of every type are considered.
		return getLastPersonList(null);
	}

	public List<DbPerson> getLastPersonList(String msgType){
		// Takes the latest message per counterpart and returns the other party of each: the form
		// side when send is this ID, and the send side when form is this ID, resolved through the
		// org manager's cache manager.
		List<DbMsg> msgList = getLastPersonMsgList(null, msgType);
		List<DbPerson> personList = new ArrayList<DbPerson>();
		for(int k=0;k<msgList.size();k++){
			DbMsg msg = msgList.get(k);
			DbPerson person = null;
			String otherPersonId = null;
			if(msg.getSend().equals(this.ID)){
				otherPersonId = msg.getForm();
			}else if(msg.getForm().equals(this.ID)){
				otherPersonId = msg.getSend();
			}
			try {
				person = (DbPerson)OrgManagerFactory.getOrgManager().getCacheManager().getPersonByID(otherPersonId);
			} catch (PersonNotFoundException e) {
				e.printStackTrace();
			}
			personList.add(person);
		}
		return personList;
	}
	
	
	
	public List<DbMsg> getLastPersonMsgList(){
		// With no person list and no type, the latest message with every counterpart is returned.
		return getLastPersonMsgList(null);
	}

	public List<DbMsg> getLastPersonMsgList(List<DbPerson> personList){
		return getLastPersonMsgList(personList,null);
	}
	
	/**
	 * getAllPersonHisMsg returns messages already sorted, so the first message seen for each
	 * counterpart is the one kept, and messages whose two sides are both this person are skipped.
	 * With messages exchanged with B at 11:00 and 10:00, only the 11:00 one remains.
	 */
	public List<DbMsg> getLastPersonMsgList(List<DbPerson> personList,String msgType){
		List<DbMsg> msgList = new ArrayList<DbMsg>();
		List<String> personIds = new ArrayList<String>();
		List<DbMsg> personMsgList = null;
		personMsgList = getAllPersonHisMsg(msgType);
		if(personMsgList == null)
			personMsgList = new ArrayList<DbMsg>();
		DbPerson otherPerson = null;
		// With a personList, a message counts only when the counterpart, loaded through the org
		// manager, is contained in that list, which compares persons by ID.
		if(personList != null){
			for(int k=0;k<personMsgList.size();k++){
				DbMsg msg = personMsgList.get(k);
				if(msg.getSend().equals(this.ID) && !msg.getForm().equals(this.ID)){
					String otherPersonId = msg.getForm();
					try {
						otherPerson = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(otherPersonId);
					} catch (PersonNotFoundException e) {
						e.printStackTrace();
					}
					if(personList.contains(otherPerson)){
						if(!personIds.contains(otherPersonId)){
							personIds.add(otherPersonId);
							msgList.add(msg);
						}
					}
				}else if(msg.getForm().equals(this.ID) && !msg.getSend().equals(this.ID)){
					String otherPersonId = msg.getSend();
					try {
						otherPerson = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(otherPersonId);
					} catch (PersonNotFoundException e) {
						e.printStackTrace();
					}
					if(personList.contains(otherPerson)){
						if(!personIds.contains(otherPersonId)){
							personIds.add(otherPersonId);
							msgList.add(msg);
						}
					}
				}
			}
		}else{
			for(int k=0;k<personMsgList.size();k++){
				DbMsg msg = personMsgList.get(k);
				if(msg.getSend().equals(this.ID) && !msg.getForm().equals(this.ID)){
					String otherPersonId = msg.getForm();
					if(!personIds.contains(otherPersonId)){
						personIds.add(otherPersonId);
						msgList.add(msg);
					}
				}else if(msg.getForm().equals(this.ID) && !msg.getSend().equals(this.ID)){
					String otherPersonId = msg.getSend();
					if(!personIds.contains(otherPersonId)){
						personIds.add(otherPersonId);
						msgList.add(msg);
					}
				}
			}
		}
		
		// The final sort keeps the NORMAL-first, newest-first order over the kept messages.
		msgList = sortMsg(msgList);
		return msgList;
	}

	public String getVoiceNum() {
		return voiceNum;
	}

	public void setVoiceNum(String voiceNum) {
		this.voiceNum = voiceNum;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public int getUDPPort() {
		return UDPPort;
	}

	public void setUDPPort(int uDPPort) {
		UDPPort = uDPPort;
	}

}
