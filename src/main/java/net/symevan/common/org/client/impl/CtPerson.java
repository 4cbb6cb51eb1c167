/*
 * Holds a person's plain fields and the raw ID arrays of its orgs, level, roles, duties, groups
 * and positions. Each relation getter walks its ID array, resolves every ID through the
 * CtCacheManager singleton, and builds a new array on each call. The List getters wrap those
 * arrays. Identity depends only on the ID: equals and hashCode agree on it, so persons from
 * different sources with the same ID match.
 */
package net.symevan.common.org.client.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.symevan.common.cache.Cacheable;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgNotFoundException;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonDuty;
import net.symevan.common.org.base.PersonDutyNotFoundException;
import net.symevan.common.org.base.PersonGroup;
import net.symevan.common.org.base.PersonGroupNotFoundException;
import net.symevan.common.org.base.PersonLevel;
import net.symevan.common.org.base.PersonLevelNotFoundException;
import net.symevan.common.org.base.PersonPosition;
import net.symevan.common.org.base.PersonPositionNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroup;
import net.symevan.common.org.base.PersonRole;
import net.symevan.common.org.base.PersonRoleNotFoundException;
import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbPersonMsgGroup;
import net.symevan.common.org.impl.database.DbPersonPrivateGroup;

/**
 * Client-side view of a person, filled by CtPersonFactory from the service's WSPerson. It holds
 * the ids of its orgs, level, roles, duties, groups and positions, and resolves them through
 * CtCacheManager when a getter is called; ids the cache cannot find are dropped. What the service
 * does not send (modules, private groups, messages) is not available here and gives null.
 */
public class CtPerson implements Person, Cacheable, Serializable {

	protected static Log log = LogFactory.getLog("org", CtPerson.class);

	private String account;

	private String email;

	private String ID;

	private String mobile;

	private String name;

	private String password;

	private String phone;

	private String levelId;

	/**
	 * These arrays may be null when never set; the getters replace null with an empty array
	 * through ids().
	 */
	private String[] dutyIds;

	private String[] groupIds;

	private String[] orgIds;

	private String[] positionIds;

	private String[] roleIds;

	public CtPerson() {

	}

	/**
	 * Gives a fixed value whatever the person holds.
	 */
	public int getCachedSize() {
		return 100;
	}

	/**
	 * A null becomes a new empty array; a non-null array is returned itself, not copied, so a
	 * caller that writes into it changes this person.
	 */
	private static String[] ids(String[] ids) {
		return ids == null ? new String[0] : ids;
	}

	/**
	 * Resolves IDs one at a time in array order and skips any ID the cache cannot find, so the
	 * result can be shorter than getOrgIds. Example: IDs {"O1","O9"} with O9 unknown give one Org.
	 * A miss may cost a server call per ID.
	 */
	public Org[] getOrgs() {
		List<Org> orgList = new ArrayList<Org>();
		for (String id : getOrgIds()) {
			try {
				orgList.add(CtCacheManager.getInstance().getOrgByID(id));
			} catch (OrgNotFoundException e) {
			}
		}
		return orgList.toArray(new Org[0]);
	}

	public PersonRole[] getRoles() {
		List<PersonRole> roleList = new ArrayList<PersonRole>();
		for (String id : getRoleIds()) {
			try {
				roleList.add(CtCacheManager.getInstance().getPersonRoleByID(id));
			} catch (PersonRoleNotFoundException e) {
			}
		}
		return roleList.toArray(new PersonRole[0]);
	}

	/**
	 * Returns null when the level is unset or unknown.
	 */
	public PersonLevel getLevel() {
		try {
			// A null levelId short-circuits before the cache is touched; an unknown ID is
			// swallowed below, so callers cannot tell an unknown level from an unset one.
			return levelId == null ? null : CtCacheManager.getInstance().getPersonLevelByID(levelId);
		} catch (PersonLevelNotFoundException e) {
		}
		return null;
	}

	public PersonDuty[] getDuties() {
		List<PersonDuty> dutyList = new ArrayList<PersonDuty>();
		for (String id : getDutyIds()) {
			try {
				dutyList.add(CtCacheManager.getInstance().getPersonDutyByID(id));
			} catch (PersonDutyNotFoundException e) {
			}
		}
		return dutyList.toArray(new PersonDuty[0]);
	}

	public PersonGroup[] getGroups() {
		List<PersonGroup> groupList = new ArrayList<PersonGroup>();
		for (String id : getGroupIds()) {
			try {
				groupList.add(CtCacheManager.getInstance().getPersonGroupByID(id));
			} catch (PersonGroupNotFoundException e) {
			}
		}
		return groupList.toArray(new PersonGroup[0]);
	}

	public PersonPosition[] getPositions() {
		List<PersonPosition> positionList = new ArrayList<PersonPosition>();
		for (String id : getPositionIds()) {
			try {
				positionList.add(CtCacheManager.getInstance().getPersonPositionByID(id));
			} catch (PersonPositionNotFoundException e) {
			}
		}
		return positionList.toArray(new PersonPosition[0]);
	}

	public List<Org> getOrgList() {
		// Arrays.asList gives a fixed-size list over a fresh array, so add or remove throws
		// UnsupportedOperationException, and the list is rebuilt on each call.
		return Arrays.asList(getOrgs());
	}

	public List<PersonRole> getRoleList() {
		return Arrays.asList(getRoles());
	}

	public List<PersonDuty> getDutieList() {
		return Arrays.asList(getDuties());
	}

	public List<PersonGroup> getGroupList() {
		return Arrays.asList(getGroups());
	}

	public List<PersonPosition> getPositionList() {
		return Arrays.asList(getPositions());
	}

	public String[] getOrgIds() {
		// The stored array itself when set, so later changes through setOrgIds or the array show
		// up here.
		return ids(orgIds);
	}

	public String[] getRoleIds() {
		return ids(roleIds);
	}

	public String[] getDutyIds() {
		return ids(dutyIds);
	}

	public String[] getGroupIds() {
		return ids(groupIds);
	}

	public String[] getPositionIds() {
		return ids(positionIds);
	}

	public List<String> getRoleIdList() {
		return Arrays.asList(getRoleIds());
	}

	public List<String> getDutyIdList() {
		return Arrays.asList(getDutyIds());
	}

	public List<String> getGroupIdList() {
		return Arrays.asList(getGroupIds());
	}

	public List<String> getPositionIdList() {
		return Arrays.asList(getPositionIds());
	}

	public String getID() {
		return ID;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	/**
	 * The array reference is stored as passed, with no copy and no null check.
	 */
	public void setDutyIds(String[] dutyIds) {
		this.dutyIds = dutyIds;
	}

	public void setGroupIds(String[] groupIds) {
		this.groupIds = groupIds;
	}

	public void setOrgIds(String[] orgIds) {
		this.orgIds = orgIds;
	}

	public void setPositionIds(String[] positionIds) {
		this.positionIds = positionIds;
	}

	public void setRoleIds(String[] roleIds) {
		this.roleIds = roleIds;
	}

	/**
	 * Compares by ID against any Person implementation, not only CtPerson. A null ID matches
	 * nothing except the same object.
	 */
	public boolean equals(Object object) {
		if (object == this)
			return true;
		if (!(object instanceof Person))
			return false;
		return ID != null && ID.equals(((Person) object).getID());
	}

	public int hashCode() {
		// Matches equals by hashing only the ID; a null ID hashes to 0.
		return ID == null ? 0 : ID.hashCode();
	}

	public String toString() {
		// Gives the name, which is null until setName runs.
		return name;
	}

	public String getStatus() {

		return null;
	}

	public String getPhoneIP() {

		return null;
	}

	public Integer getIndex() {

		return null;
	}

	public String getPhone2() {

		return null;
	}

	public List<Module> getRightModuleList() {

		return null;
	}

	public List<Module> getDisableModuleList() {

		return null;
	}

	public List<Module> getModuleList() {

		return null;
	}

	public List<Module> getAllRightModule() {

		return null;
	}

	public List<PersonPrivateGroup> getPrivateGroupList() {

		return null;
	}

	public List<String> getPrivateGroupIdList() {

		return null;
	}

	public PersonPrivateGroup createPrivateGroup() {

		return null;
	}

	public List<DbPerson> getLastPersonList() {

		return null;
	}

	public List<DbMsg> getLastPersonMsgList() {

		return null;
	}

	public List<DbPersonMsgGroup> getPersonMsgGroupList() {

		return null;
	}

	public List<String> getPersonMsgGroupIdList() {

		return null;
	}

	/**
	 * Every pair compares as equal, so a stable sort over persons keeps their incoming order.
	 */
	public int compareTo(Person person) {

		return 0;
	}

	public DbPersonMsgGroup getPersonMsgGroupById(String outerPersonId) {

		return null;
	}

	public DbPersonPrivateGroup getDefaultGroup() {

		return null;
	}
}
