/*
 * Holds a person group copied from the web service: an ID, a name and the IDs of its members.
 * Members are stored only as IDs. getPersons resolves each ID through the shared CtCacheManager at
 * call time, so its result reflects the cache at that moment. Instances are filled through the
 * setters, as CtPersonGroupFactory does.
 */
package net.symevan.common.org.client.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.symevan.common.cache.Cacheable;
import net.symevan.common.org.base.App;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonGroup;
import net.symevan.common.org.base.PersonNotFoundException;

public class CtPersonGroup implements PersonGroup, Cacheable, Serializable {

    private String ID;
    private String name;
    /**
     * May be null. Both member getters treat null as a group with no members.
     */
    private String[] personIds;

    public int getCachedSize() {
        return 0;
    }

    public Person[] getPersons() {
        if (this.personIds == null) {
            return new Person[0];
        }
        List<Person> personList = new ArrayList<Person>();
        CtCacheManager cacheManager = CtCacheManager.getInstance();
        int i, n = this.personIds.length;
        for (i = 0; i < n; i++) {
            try {
                // An ID the cache cannot resolve is skipped without notice, so the result can be
                // shorter than getPersonIds. For IDs {a, b, c} with b unknown, two persons come
                // back, a then c.
                personList.add(cacheManager.getPersonByID(this.personIds[i]));
            } catch (PersonNotFoundException e) {
            }
        }
        return personList.toArray(new Person[0]);
    }

    public String[] getPersonIds() {
        if (this.personIds == null) {
            return new String[0];
        }
        // Returns the stored array itself, so a caller writing into it changes this group's
        // members.
        return this.personIds;
    }

    public Person[] screening(Person[] persons) {
        return null;
    }

    public String getName() {
        return this.name;
    }

    public String getID() {
        return this.ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonIds(String[] personIds) {
        this.personIds = personIds;
    }

    /**
     * Yields the name, which is null until setName has been called.
     */
    public String toString() {
        return this.name;
    }

    public List<String> getPersonIdList() {
        return null;
    }

    public List<Person> screening(List<Person> persons) {
        return null;
    }

    public List<String> getModuleIdList() {
        return null;
    }

    public List<Module> getModuleList() {
        return null;
    }

    public List<Module> screeningModule(List<Module> modules) {
        return null;
    }

    public List<Person> getPersonList() {
        return null;
    }

    public List<String> getAppIdList() {
        return null;
    }

    public List<App> getAppList() {
        return null;
    }
}
