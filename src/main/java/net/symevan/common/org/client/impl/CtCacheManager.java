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

	/**
	 * Created when the class loads; every Ct class shares this one cache.
	 */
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

	/** Loads one object from the server; null when the server does not know the ID. */
	private interface Loader<T, E extends Exception> {
		T load(String id) throws E;
	}

	/**
	 * The cached object of that type and ID, loaded on a miss.
	 * @throws E notFound, when the server does not know the ID
	 */
	private synchronized <T, E extends Exception> T get(String type, String id, Loader<T, E> loader, E notFound) throws E {
		// The unchecked cast holds only while each type prefix stores objects of its own type, so
		// no two getters may share a prefix. A null id gives the key "Org:null".
		T object = (T) cache.get(type + ":" + id);
		// Null here always means a miss, because a null loader result is never stored.
		if (object == null) {
			object = loader.load(id);
			// Unknown IDs are not remembered, so every lookup of one goes to the server again.
			if (object == null)
				throw notFound;
			cache.put(type + ":" + id, object);
		}
		return object;
	}

	public Org getOrgByID(String orgId) throws OrgNotFoundException {
		// The exception is built on every call, before the cache is checked, even when it is a
		// hit.
		return get("Org", orgId, id -> CtOrgFactory.getOrg(id), new OrgNotFoundException(orgId));
	}

	public OrgLevel getOrgLevelByID(String orgLevelId) throws OrgLevelNotFoundException {
		return get("OrgLevel", orgLevelId, id -> CtOrgLevelFactory.getOrgLevel(id), new OrgLevelNotFoundException(orgLevelId));
	}

	public OrgRole getOrgRoleByID(String orgRoleId) throws OrgRoleNotFoundException {
		return get("OrgRole", orgRoleId, id -> CtOrgRoleFactory.getOrgRole(id), new OrgRoleNotFoundException(orgRoleId));
	}

	public Person getPersonByID(String personId) throws PersonNotFoundException {
		return get("Person", personId, id -> CtPersonFactory.getPerson(id), new PersonNotFoundException(personId));
	}

	public PersonDuty getPersonDutyByID(String personDutyId) throws PersonDutyNotFoundException {
		return get("PersonDuty", personDutyId, id -> CtPersonDutyFactory.getPersonDuty(id), new PersonDutyNotFoundException(personDutyId));
	}

	public PersonGroup getPersonGroupByID(String personGroupId) throws PersonGroupNotFoundException {
		return get("PersonGroup", personGroupId, id -> CtPersonGroupFactory.getPersonGroup(id), new PersonGroupNotFoundException(personGroupId));
	}

	public PersonLevel getPersonLevelByID(String personLevelId) throws PersonLevelNotFoundException {
		return get("PersonLevel", personLevelId, id -> CtPersonLevelFactory.getPersonLevel(id), new PersonLevelNotFoundException(personLevelId));
	}

	public PersonPosition getPersonPositionByID(String personPositionId) throws PersonPositionNotFoundException {
		return get("PersonPosition", personPositionId, id -> CtPersonPositionFactory.getPersonPosition(id), new PersonPositionNotFoundException(personPositionId));
	}

	public PersonRole getPersonRoleByID(String personRoleId) throws PersonRoleNotFoundException {
		return get("PersonRole", personRoleId, id -> CtPersonRoleFactory.getPersonRole(id), new PersonRoleNotFoundException(personRoleId));
	}
}
