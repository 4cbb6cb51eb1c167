/*
 * Answers organization-structure lookups for one subsystem from the objects held in that
 * subsystem's DbSubSystemCacheManager, and answers feature flags from its OrgConfig. init must run
 * first, because it sets both shared fields that the lookups read. Lookups by ID or name either
 * pass on the cache manager's result or turn a null into the matching NotFound exception through
 * found. List lookups turn a missing owner into an empty array. Kinds whose cache is null yield
 * empty arrays or lists through values.
 */
package net.symevan.common.org.impl.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.symevan.common.org.base.App;
import net.symevan.common.org.base.AppNotFoundException;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.ModuleNotFoundException;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgLevel;
import net.symevan.common.org.base.OrgLevelNotFoundException;
import net.symevan.common.org.base.OrgManager;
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
import net.symevan.common.org.conf.OrgConfig;

/**
 * 基于数据库的OrgManager：所有查询都经过该子系统的DbSubSystemCacheManager。
 * 判断人员口令的规则由子类决定。
 */
public abstract class DbSubSystemOrgManager implements OrgManager {

	/**
	 * Set by init from the subsystem ID and read by the lookups below.
	 */
	protected DbSubSystemCacheManager cacheManager;

	protected OrgConfig config;

	/**
	 * Must be called before any lookup. Calling it again with another ID points both fields at
	 * that subsystem.
	 */
	public void init(String subSystemId) {
		this.cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		this.config = OrgConfig.getInstance(subSystemId);
	}

	public DbSubSystemCacheManager getCacheManager() {
		return cacheManager;
	}

	// ----------------------------------------------------------------- 组织机构

	public Org getOrgByID(String orgId) throws OrgNotFoundException {
		return cacheManager.getOrgByID(orgId);
	}

	public Org[] getOrgs() {
		// The array holds the cache's values in the map's iteration order. Passing a zero-length
		// array lets toArray allocate one of the right size.
		return (Org[]) cacheManager.getOrgCache().values().toArray(new Org[0]);
	}

	public String[] getOrgIDs() {
		// Returns the cache's keys, the same keys that getTopOrgs checks parent IDs against.
		return (String[]) cacheManager.getOrgCache().keySet().toArray(new String[0]);
	}

	public int getOrgCount() {
		return cacheManager.getOrgCache().size();
	}

	/**
	 * 顶级机构：没有上级，或上级不在机构中的机构。
	 */
	public Org[] getTopOrgs() {
		List<Org> topOrgs = new ArrayList<Org>();
		for (Org org : getOrgs()) {
			String parentId = org.getParentId();
			// An org counts as top when its parent ID is null, empty, or not a key of the cache.
			// For example, an org with parentId "X" is top when no key "X" exists, so it still
			// appears even though its parent is absent from the cache.
			if (parentId == null || parentId.equals("") || !cacheManager.getOrgCache().containsKey(parentId)) {
				topOrgs.add(org);
			}
		}
		return topOrgs.toArray(new Org[0]);
	}

	public Org[] getOrgsByOrgLevelID(String orgLevelId) {
		// A missing level gives an empty array instead of an exception. Each getOrgsBy and
		// getPersonsBy method below follows the same pattern.
		try {
			return getOrgLevelByID(orgLevelId).getOrgs();
		} catch (OrgLevelNotFoundException e) {
			return new Org[0];
		}
	}

	public Org[] getOrgsByOrgLevelName(String orgLevelName) {
		try {
			return getOrgLevelByName(orgLevelName).getOrgs();
		} catch (OrgLevelNotFoundException e) {
			return new Org[0];
		}
	}

	public Org[] getOrgsByOrgRoleID(String orgRoleId) {
		try {
			return getOrgRoleByID(orgRoleId).getOrgs();
		} catch (OrgRoleNotFoundException e) {
			return new Org[0];
		}
	}

	public Org[] getOrgsByOrgRoleName(String orgRoleName) {
		try {
			return getOrgRoleByName(orgRoleName).getOrgs();
		} catch (OrgRoleNotFoundException e) {
			return new Org[0];
		}
	}

	// ----------------------------------------------------------------- 组织机构级别和角色

	public OrgLevel getOrgLevelByID(String orgLevelId) throws OrgLevelNotFoundException {
		// found turns a null from the cache manager into the exception built here. That exception
		// object is created on every call, even when the level exists.
		return found(cacheManager.getOrgLevelByID(orgLevelId), new OrgLevelNotFoundException(orgLevelId));
	}

	public OrgLevel getOrgLevelByName(String orgLevelName) throws OrgLevelNotFoundException {
		return found(cacheManager.getOrgLevelByName(orgLevelName), new OrgLevelNotFoundException(orgLevelName));
	}

	public OrgLevel[] getOrgLevels() {
		// values returns an empty collection when this kind's cache is null, so the array is then
		// empty rather than an error.
		return (OrgLevel[]) values(cacheManager.getOrgLevelCache()).toArray(new OrgLevel[0]);
	}

	public int getOrgLevelCount() {
		// Counts by building the full array, so each call copies the cache's values.
		return getOrgLevels().length;
	}

	public OrgLevel[] getOrgLevelsByNum(String levelNum) {
		List<OrgLevel> orgLevels = new ArrayList<OrgLevel>();
		for (OrgLevel orgLevel : getOrgLevels()) {
			// Matching is exact and case-sensitive. A null levelNum matches nothing, and a level
			// whose own number is null never matches a non-null argument.
			if (levelNum != null && levelNum.equals(orgLevel.getLevelNum())) {
				orgLevels.add(orgLevel);
			}
		}
		return orgLevels.toArray(new OrgLevel[0]);
	}

	public OrgRole getOrgRoleByID(String orgRoleId) throws OrgRoleNotFoundException {
		return found(cacheManager.getOrgRoleByID(orgRoleId), new OrgRoleNotFoundException(orgRoleId));
	}

	public OrgRole getOrgRoleByName(String orgRoleName) throws OrgRoleNotFoundException {
		return found(cacheManager.getOrgRoleByName(orgRoleName), new OrgRoleNotFoundException(orgRoleName));
	}

	public OrgRole[] getOrgRoles() {
		return (OrgRole[]) values(cacheManager.getOrgRoleCache()).toArray(new OrgRole[0]);
	}

	public int getOrgRoleCount() {
		return getOrgRoles().length;
	}

	// ----------------------------------------------------------------- 人员

	public Person getPersonByID(String personId) throws PersonNotFoundException {
		// Passes on the cache manager's result and its PersonNotFoundException unchanged, with no
		// null check here.
		return cacheManager.getPersonByID(personId);
	}

	public Person getPersonByAccount(String personAccount) throws PersonNotFoundException {
		return cacheManager.getPersonByAccount(personAccount);
	}

	public Person getPersonByPhoneIP(String phoneIP) throws PersonNotFoundException {
		return cacheManager.getPersonByPhoneIP(phoneIP);
	}

	public Person[] getPersons() {
		return (Person[]) cacheManager.getPersonCache().values().toArray(new Person[0]);
	}

	public int getPersonCount() {
		return cacheManager.getPersonCache().size();
	}

	public Person[] getPersonsByOrgID(String orgId) {
		try {
			return getOrgByID(orgId).getPersons();
		} catch (OrgNotFoundException e) {
			return new Person[0];
		}
	}

	public Person[] getPersonsByPersonDutyID(String personDutyId) {
		try {
			return getPersonDutyByID(personDutyId).getPersons();
		} catch (PersonDutyNotFoundException e) {
			return new Person[0];
		}
	}

	public Person[] getPersonsByPersonDutyName(String personDutyName) {
		try {
			return getPersonDutyByName(personDutyName).getPersons();
		} catch (PersonDutyNotFoundException e) {
			return new Person[0];
		}
	}

	public Person[] getPersonsByPersonGroupID(String personGroupId) {
		try {
			return getPersonGroupByID(personGroupId).getPersons();
		} catch (PersonGroupNotFoundException e) {
			return new Person[0];
		}
	}

	public Person[] getPersonsByPersonGroupName(String personGroupName) {
		try {
			return getPersonGroupByName(personGroupName).getPersons();
		} catch (PersonGroupNotFoundException e) {
			return new Person[0];
		}
	}

	public Person[] getPersonsByPersonLevelID(String personLevelId) {
		try {
			return getPersonLevelByID(personLevelId).getPersons();
		} catch (PersonLevelNotFoundException e) {
			return new Person[0];
		}
	}

	public Person[] getPersonsByPersonLevelName(String personLevelName) {
		try {
			return getPersonLevelByName(personLevelName).getPersons();
		} catch (PersonLevelNotFoundException e) {
			return new Person[0];
		}
	}

	public Person[] getPersonsByPersonPositionID(String personPositionId) {
		try {
			return getPersonPositionByID(personPositionId).getPersons();
		} catch (PersonPositionNotFoundException e) {
			return new Person[0];
		}
	}

	public Person[] getPersonsByPersonPositionName(String personPositionName) {
		try {
			return getPersonPositionByName(personPositionName).getPersons();
		} catch (PersonPositionNotFoundException e) {
			return new Person[0];
		}
	}

	public Person[] getPersonsByPersonRoleID(String personRoleId) {
		try {
			return getPersonRoleByID(personRoleId).getPersons();
		} catch (PersonRoleNotFoundException e) {
			return new Person[0];
		}
	}

	public Person[] getPersonsByPersonRoleName(String personRoleName) {
		try {
			return getPersonRoleByName(personRoleName).getPersons();
		} catch (PersonRoleNotFoundException e) {
			return new Person[0];
		}
	}

	/**
	 * 保留姓名拼音首字母、全拼、姓名或帐号以key开头的人员（不区分大小写）。
	 */
	public List<DbPerson> findPersonsByKey(List<Person> persons, String key) {
		List<DbPerson> result = new ArrayList<DbPerson>();
		// A null key becomes the empty string, which every string starts with, so any person with
		// at least one non-null field among the four is kept.
		String lowerKey = key == null ? "" : key.toLowerCase();
		for (Person person : persons) {
			// The cast requires each element to be a DbPerson; any other Person implementation
			// throws ClassCastException here.
			DbPerson dbPerson = (DbPerson) person;
			// Both sides are lowered before comparing. For example, key "Zh" becomes "zh" and
			// matches a person whose full spelling is "ZhangSan", because that also lowers to
			// "zhangsan".
			if (startsWith(dbPerson.getFristCharSpllName(), lowerKey) || startsWith(dbPerson.getSpllName(), lowerKey)
					|| startsWith(dbPerson.getName(), lowerKey) || startsWith(dbPerson.getAccount(), lowerKey)) {
				result.add(dbPerson);
			}
		}
		return result;
	}

	private static boolean startsWith(String value, String lowerKey) {
		// A null field never matches. The value is lowered with the default locale, the same way
		// as the key.
		return value != null && value.toLowerCase().startsWith(lowerKey);
	}

	// ----------------------------------------------------------------- 人员职务、用户组、职级、岗位和角色

	public PersonDuty getPersonDutyByID(String personDutyId) throws PersonDutyNotFoundException {
		// A duty found by ID but lacking a name is treated as missing, so both a null and a
		// nameless entry raise PersonDutyNotFoundException.
		PersonDuty personDuty = cacheManager.getPersonDutyByID(personDutyId);
		return found(personDuty == null || personDuty.getName() == null ? null : personDuty,
				new PersonDutyNotFoundException(personDutyId));
	}

	public PersonDuty getPersonDutyByName(String personDutyName) throws PersonDutyNotFoundException {
		// The cache getter is called and its return value dropped before the name lookup. The same
		// call comes before the name lookups for duties, groups, levels and roles, and before both
		// position lookups.
		cacheManager.getPersonDutyCache();
		return found(cacheManager.getPersonDutyByName(personDutyName), new PersonDutyNotFoundException(personDutyName));
	}

	public PersonDuty[] getPersonDuties() {
		return (PersonDuty[]) values(cacheManager.getPersonDutyCache()).toArray(new PersonDuty[0]);
	}

	public int getPersonDutyCount() {
		return getPersonDuties().length;
	}

	/**
	 * Uses the same exact-match filter as getOrgLevelsByNum, applied to duty numbers. A null level
	 * matches nothing.
	 */
	public PersonDuty[] getPersonDutiesByNum(String level) {
		List<PersonDuty> personDuties = new ArrayList<PersonDuty>();
		for (PersonDuty personDuty : getPersonDuties()) {
			if (level != null && level.equals(personDuty.getDutyNum())) {
				personDuties.add(personDuty);
			}
		}
		return personDuties.toArray(new PersonDuty[0]);
	}

	public PersonGroup getPersonGroupByID(String personGroupId) throws PersonGroupNotFoundException {
		// Same rule as for duties: a group with no name counts as not found.
		PersonGroup personGroup = cacheManager.getPersonGroupByID(personGroupId);
		return found(personGroup == null || personGroup.getName() == null ? null : personGroup,
				new PersonGroupNotFoundException(personGroupId));
	}

	public PersonGroup getPersonGroupByName(String personGroupName) throws PersonGroupNotFoundException {
		cacheManager.getPersonGroupCache();
		return found(cacheManager.getPersonGroupByName(personGroupName), new PersonGroupNotFoundException(personGroupName));
	}

	public PersonGroup[] getPersonGroups() {
		return (PersonGroup[]) values(cacheManager.getPersonGroupCache()).toArray(new PersonGroup[0]);
	}

	public int getPersonGroupCount() {
		return getPersonGroups().length;
	}

	public PersonPrivateGroup getPrivateGroupById(String personGroupId) throws PersonPrivateGroupNotFoundException {
		// Unlike the ID lookups around it, the result is returned with no null check here.
		return cacheManager.getPersonPrivateGroupByID(personGroupId);
	}

	public PersonLevel getPersonLevelByID(String personLevelId) throws PersonLevelNotFoundException {
		// Same rule as for duties: a level with no name counts as not found.
		PersonLevel personLevel = cacheManager.getPersonLevelByID(personLevelId);
		return found(personLevel == null || personLevel.getName() == null ? null : personLevel,
				new PersonLevelNotFoundException(personLevelId));
	}

	public PersonLevel getPersonLevelByName(String personLevelName) throws PersonLevelNotFoundException {
		cacheManager.getPersonLevelCache();
		return found(cacheManager.getPersonLevelByName(personLevelName), new PersonLevelNotFoundException(personLevelName));
	}

	public PersonLevel[] getPersonLevels() {
		return (PersonLevel[]) values(cacheManager.getPersonLevelCache()).toArray(new PersonLevel[0]);
	}

	public int getPersonLevelCount() {
		return getPersonLevels().length;
	}

	public PersonLevel[] getPersonLevelsByNum(String level) throws PersonLevelNotFoundException {
		List<PersonLevel> personLevels = new ArrayList<PersonLevel>();
		for (PersonLevel personLevel : getPersonLevels()) {
			if (level != null && level.equals(personLevel.getLevelNum())) {
				personLevels.add(personLevel);
			}
		}
		return personLevels.toArray(new PersonLevel[0]);
	}

	public PersonPosition getPersonPositionByID(String personPositionId) throws PersonPositionNotFoundException {
		cacheManager.getPersonPositionCache();
		// No name check applies to positions, so only a null result raises the exception.
		return found(cacheManager.getPersonPositionByID(personPositionId), new PersonPositionNotFoundException(personPositionId));
	}

	public PersonPosition getPersonPositionByName(String personPositionName) throws PersonPositionNotFoundException {
		cacheManager.getPersonPositionCache();
		return found(cacheManager.getPersonPositionByName(personPositionName),
				new PersonPositionNotFoundException(personPositionName));
	}

	public PersonPosition[] getPersonPositions() {
		return (PersonPosition[]) values(cacheManager.getPersonPositionCache()).toArray(new PersonPosition[0]);
	}

	public int getPersonPositionCount() {
		return getPersonPositions().length;
	}

	public PersonRole getPersonRoleByID(String personRoleId) throws PersonRoleNotFoundException {
		// Same rule as for duties: a role with no name counts as not found.
		PersonRole personRole = cacheManager.getPersonRoleByID(personRoleId);
		return found(personRole == null || personRole.getName() == null ? null : personRole,
				new PersonRoleNotFoundException(personRoleId));
	}

	public PersonRole getPersonRoleByName(String personRoleName) throws PersonRoleNotFoundException {
		cacheManager.getPersonRoleCache();
		return found(cacheManager.getPersonRoleByName(personRoleName), new PersonRoleNotFoundException(personRoleName));
	}

	public PersonRole[] getPersonRoles() {
		return (PersonRole[]) values(cacheManager.getPersonRoleCache()).toArray(new PersonRole[0]);
	}

	public int getPersonRoleCount() {
		return getPersonRoles().length;
	}

	// ----------------------------------------------------------------- 应用、模块和消息

	public App getAppByID(String appId) throws AppNotFoundException {
		return cacheManager.getAppByID(appId);
	}

	public List<App> getAppList() {
		// Copies the values into a new list, so a caller can change the list without touching the
		// cache.
		return new ArrayList<App>(values(cacheManager.getAppCache()));
	}

	public List<String> getAppIDList() {
		List<String> appIds = new ArrayList<String>();
		for (App app : getAppList()) {
			// The IDs follow the order of getAppList.
			appIds.add(app.getID());
		}
		return appIds;
	}

	/**
	 * 顶级应用：没有上级应用的应用。
	 */
	public List<App> getTopApps() {
		List<App> topApps = new ArrayList<App>();
		for (App app : getAppList()) {
			// Only a null or empty parent ID makes an app top. Unlike getTopOrgs, a parent ID that
			// names no app in the cache still keeps the app out.
			if (app.getParentId() == null || app.getParentId().equals("")) {
				topApps.add(app);
			}
		}
		return topApps;
	}

	public Module getModuleByID(String moduleId) throws ModuleNotFoundException {
		return cacheManager.getModuleByID(moduleId);
	}

	public List<Module> getModuleList() {
		return new ArrayList<Module>(values(cacheManager.getModuleCache()));
	}

	public List<String> getModuleIdList() {
		List<String> moduleIds = new ArrayList<String>();
		for (Module module : getModuleList()) {
			moduleIds.add(module.getID());
		}
		return moduleIds;
	}

	public DbMsg getMsgByID(String msgId) throws PersonMsgNotFoundException {
		return cacheManager.getMsgByID(msgId);
	}

	// ----------------------------------------------------------------- 支持的功能

	public boolean isSupportOrgLevel() {
		// Each isSupport flag reads the subsystem's OrgConfig set in init.
		return config.isSupportOrgLevel();
	}

	public boolean isSupportOrgRole() {
		return config.isSupportOrgRole();
	}

	public boolean isSupportPersonDuty() {
		return config.isSupportPersonDuty();
	}

	public boolean isSupportPersonGroup() {
		return config.isSupportPersonGroup();
	}

	public boolean isSupportPersonLevel() {
		return config.isSupportPersonLevel();
	}

	public boolean isSupportPersonPosition() {
		return config.isSupportPersonPosition();
	}

	public boolean isSupportPersonRole() {
		return config.isSupportPersonRole();
	}

	/**
	 * @return 缓存中的对象，功能未开启（缓存为null）时为空集合
	 */
	private static Collection values(java.util.Map cache) {
		// A null cache yields a new empty list. Otherwise the map's live values view is returned,
		// which is why each caller copies it with toArray or a new list before keeping it.
		return cache == null ? new ArrayList() : cache.values();
	}

	/**
	 * @return object本身
	 * @throws E object为null时
	 */
	private static <T, E extends Exception> T found(T object, E notFound) throws E {
		// The method is generic so that each caller keeps its own exception type in its throws
		// clause. For example, found(null, new OrgRoleNotFoundException(id)) throws that
		// OrgRoleNotFoundException.
		if (object == null) {
			throw notFound;
		}
		return object;
	}
}
