package net.symevan.common.org.client.impl;

import java.util.HashMap;
import java.util.Map;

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
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPosition;
import net.symevan.common.org.base.PersonPositionNotFoundException;
import net.symevan.common.org.base.PersonRole;
import net.symevan.common.org.base.PersonRoleNotFoundException;

/**
 * Client-side cache of the objects that the Ct classes resolve by ID. A miss loads the object from
 * the server through its Ct...Factory; an ID the server does not know throws the matching
 * NotFoundException.
 */
public class CtCacheManager {

	private static CtCacheManager instance = new CtCacheManager();

	/** Keyed by the type's name and the ID, e.g. "Org:O1". */
	private Map<String, Object> cache = new HashMap<String, Object>();

	public static CtCacheManager getInstance() {
		return instance;
	}

	/**
	 * Forgets every cached object, so the next lookups load from the server again.
	 */
	public synchronized void clear() {
		cache.clear();
	}

	private synchronized Object get(String type, String id) {
		return cache.get(type + ":" + id);
	}

	private synchronized void put(String type, String id, Object object) {
		cache.put(type + ":" + id, object);
	}

	public Org getOrgByID(String orgId) throws OrgNotFoundException {
		Org org = (Org) get("Org", orgId);
		if (org == null) {
			org = CtOrgFactory.getOrg(orgId);
			if (org == null)
				throw new OrgNotFoundException(orgId);
			put("Org", orgId, org);
		}
		return org;
	}

	public OrgLevel getOrgLevelByID(String orgLevelId) throws OrgLevelNotFoundException {
		OrgLevel orgLevel = (OrgLevel) get("OrgLevel", orgLevelId);
		if (orgLevel == null) {
			orgLevel = CtOrgLevelFactory.getOrgLevel(orgLevelId);
			if (orgLevel == null)
				throw new OrgLevelNotFoundException(orgLevelId);
			put("OrgLevel", orgLevelId, orgLevel);
		}
		return orgLevel;
	}

	public OrgRole getOrgRoleByID(String orgRoleId) throws OrgRoleNotFoundException {
		OrgRole orgRole = (OrgRole) get("OrgRole", orgRoleId);
		if (orgRole == null) {
			orgRole = CtOrgRoleFactory.getOrgRole(orgRoleId);
			if (orgRole == null)
				throw new OrgRoleNotFoundException(orgRoleId);
			put("OrgRole", orgRoleId, orgRole);
		}
		return orgRole;
	}

	public Person getPersonByID(String personId) throws PersonNotFoundException {
		Person person = (Person) get("Person", personId);
		if (person == null) {
			person = CtPersonFactory.getPerson(personId);
			if (person == null)
				throw new PersonNotFoundException(personId);
			put("Person", personId, person);
		}
		return person;
	}

	public PersonDuty getPersonDutyByID(String personDutyId) throws PersonDutyNotFoundException {
		PersonDuty personDuty = (PersonDuty) get("PersonDuty", personDutyId);
		if (personDuty == null) {
			personDuty = CtPersonDutyFactory.getPersonDuty(personDutyId);
			if (personDuty == null)
				throw new PersonDutyNotFoundException(personDutyId);
			put("PersonDuty", personDutyId, personDuty);
		}
		return personDuty;
	}

	public PersonGroup getPersonGroupByID(String personGroupId) throws PersonGroupNotFoundException {
		PersonGroup personGroup = (PersonGroup) get("PersonGroup", personGroupId);
		if (personGroup == null) {
			personGroup = CtPersonGroupFactory.getPersonGroup(personGroupId);
			if (personGroup == null)
				throw new PersonGroupNotFoundException(personGroupId);
			put("PersonGroup", personGroupId, personGroup);
		}
		return personGroup;
	}

	public PersonLevel getPersonLevelByID(String personLevelId) throws PersonLevelNotFoundException {
		PersonLevel personLevel = (PersonLevel) get("PersonLevel", personLevelId);
		if (personLevel == null) {
			personLevel = CtPersonLevelFactory.getPersonLevel(personLevelId);
			if (personLevel == null)
				throw new PersonLevelNotFoundException(personLevelId);
			put("PersonLevel", personLevelId, personLevel);
		}
		return personLevel;
	}

	public PersonPosition getPersonPositionByID(String personPositionId) throws PersonPositionNotFoundException {
		PersonPosition personPosition = (PersonPosition) get("PersonPosition", personPositionId);
		if (personPosition == null) {
			personPosition = CtPersonPositionFactory.getPersonPosition(personPositionId);
			if (personPosition == null)
				throw new PersonPositionNotFoundException(personPositionId);
			put("PersonPosition", personPositionId, personPosition);
		}
		return personPosition;
	}

	public PersonRole getPersonRoleByID(String personRoleId) throws PersonRoleNotFoundException {
		PersonRole personRole = (PersonRole) get("PersonRole", personRoleId);
		if (personRole == null) {
			personRole = CtPersonRoleFactory.getPersonRole(personRoleId);
			if (personRole == null)
				throw new PersonRoleNotFoundException(personRoleId);
			put("PersonRole", personRoleId, personRole);
		}
		return personRole;
	}
}
