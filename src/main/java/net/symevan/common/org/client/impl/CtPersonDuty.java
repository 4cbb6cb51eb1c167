/*
 * Client-side person duty holding an id, a name, a duty number and member person ids. getPersons
 * resolves those ids through the CtCacheManager singleton each time it is called.
 * CtPersonDutyFactory.toClient fills instances through the setters.
 */
package net.symevan.common.org.client.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.symevan.common.cache.Cacheable;
import net.symevan.common.org.base.App;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonDuty;
import net.symevan.common.org.base.PersonNotFoundException;

public class CtPersonDuty implements PersonDuty, Cacheable, Serializable {
	private String ID;

	private String name;

	private String dutyNum;

	/**
	 * May be null; getPersons and getPersonIds treat that as no persons.
	 */
	private String[] personIds;

	public int getCachedSize() {

		return 0;
	}

	/**
	 * Skips ids the cache manager reports as unknown: [p1, p2] with p2 unknown returns only P1.
	 * Otherwise the order follows personIds.
	 */
	public Person[] getPersons() {
		if (personIds == null) {
			return new Person[0];
		}
		List<Person> personList = new ArrayList<Person>();
		CtCacheManager cacheManager = CtCacheManager.getInstance();
		int n = personIds.length;
		for (int i = 0; i < n; i++) {
			try {
				personList.add(cacheManager.getPersonByID(personIds[i]));
			} catch (PersonNotFoundException e) {
			}
		}
		return personList.toArray(new Person[0]);
	}

	/**
	 * Returns the stored array, not a copy, so edits by the caller change this duty.
	 */
	public String[] getPersonIds() {
		if (personIds == null) {
			return new String[0];
		}
		return personIds;
	}

	public Person[] screening(Person[] persons) {

		return null;
	}

	public String getName() {

		return name;
	}

	public String getDutyNum() {

		return dutyNum;
	}

	public String getID() {

		return ID;
	}

	public void setDutyNum(String dutyNum) {
		this.dutyNum = dutyNum;

	}

	public void setID(String ID) {
		this.ID = ID;

	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Keeps the caller's array by reference.
	 */
	public void setPersonIds(String[] personIds) {
		this.personIds = personIds;
	}

	public String toString() {
		return this.name;
	}

	public List<String> getPersonIdList() {

		return null;
	}

	public List<Person> getPersonList() {

		return null;
	}

	public List<Person> screening(List<Person> personList) {

		return null;
	}

	public List<String> getModuleIdList() {

		return null;
	}

	public List<Module> getModuleList() {

		return null;
	}

	public List<Module> screeningModule(List<Module> moduleList) {

		return null;
	}

	public List<App> getAppList() {

		return null;
	}

}
