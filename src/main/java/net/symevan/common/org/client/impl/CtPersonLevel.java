/*
 * Holds a person level copied from the web service: an ID, a name, a level number kept as text and
 * the IDs of the persons at that level. getPersons resolves those IDs through the shared
 * CtCacheManager each time it is called. Fields are set through the setters, as
 * CtPersonLevelFactory does.
 */
package net.symevan.common.org.client.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.symevan.common.cache.Cacheable;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonLevel;
import net.symevan.common.org.base.PersonNotFoundException;

public class CtPersonLevel implements PersonLevel, Cacheable, Serializable {

    /**
     * levelNum is held as a String and copied unchanged. Nothing here parses or compares it.
     */
    private String ID, name, levelNum;
    /**
     * May be null, which both member getters treat as a level with no persons.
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
                // IDs the cache cannot resolve are dropped, so for {a, b, c} with c unknown the
                // result holds a and b only.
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
        // Returns the stored array itself, not a copy, so writes to it change this level.
        return this.personIds;
    }

    public Person[] screening(Person[] persons) {
        return null;
    }

    public String getName() {
        return this.name;
    }

    public String getLevelNum() {
        return this.levelNum;
    }

    public String getID() {
        return this.ID;
    }

    public void setLevelNum(String num) {
        this.levelNum = num;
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

    public String toString() {
        // Null until setName has been called.
        return this.name;
    }

    public List<String> getPersonIdList() {
        return null;
    }

    public List<Person> getPersonList() {
        return null;
    }

    public List<Person> screening(List<Person> persons) {
        return null;
    }
}
