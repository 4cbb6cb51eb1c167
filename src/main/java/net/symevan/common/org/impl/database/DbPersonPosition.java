/*
 * Represents one position within a subsystem's organization data: its ID, its name, and lists of
 * person, module and app ids that the add methods fill one id at a time. The list getters turn
 * those ids into objects through the cache manager of the stored subsystem id, and silently skip
 * any id the cache cannot find. The screening methods work the other way, filtering a caller's
 * candidates by whether each one refers back to this position's ID. Equality and hashing use only
 * the ID.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.symevan.common.cache.CacheSizes;
import net.symevan.common.cache.Cacheable;
import net.symevan.common.org.base.App;
import net.symevan.common.org.base.AppNotFoundException;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.ModuleNotFoundException;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPosition;

public class DbPersonPosition implements PersonPosition, Cacheable, Serializable {
  /**
   * Chooses which subsystem's cache manager resolves the stored ids; it is set once in the
   * constructor and has no setter.
   */
  private String subSystemId;
  private List moduleIdList;
  private List appIdList;
  private String ID;
  private String name;
  private List personIdList;

  public DbPersonPosition(String subSystemId) {
    this.subSystemId = subSystemId;
  }

  /**
   * Sums the cache-size estimates of the three strings and the three id lists; a list that is
   * still null is passed to the size helper unchanged.
   */
  public int getCachedSize() {
    int size = 0;
    size += CacheSizes.sizeOfString(ID);
    size += CacheSizes.sizeOfString(name);
    size += CacheSizes.sizeOfString(subSystemId);
    size += CacheSizes.sizeOfList(personIdList);
    size += CacheSizes.sizeOfList(moduleIdList);
    size += CacheSizes.sizeOfList(appIdList);
    return size;
  }

  /**
   * Ids the cache reports as missing are dropped, so with ids a, b, c and b unknown the result
   * holds two persons in the order a, c; a position with no ids yields an empty array.
   */
  public Person[] getPersons() {
    if (personIdList == null) {
      return new Person[] { };
    }
    List personList = new ArrayList();
    DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
    int n = personIdList.size();
    for (int i = 0; i < n; ++i) {
      try {
        personList.add(cacheManager.getPersonByID((String)personIdList.get(i)));
      }
      catch (PersonNotFoundException e) {
      }
    }
    return (Person[])personList.toArray(new Person[] { });
  }

  public String[] getPersonIds() {
    if (personIdList == null) {
      return new String[] { };
    }
    return ((String[])personIdList.toArray(new String[] { }));
  }

  /**
   * Keeps, in input order, each person whose own position ids include this ID; the input array is
   * not changed.
   */
  public Person[] screening(Person[] persons) {
    List result = new ArrayList();
    for (int i = 0; i < persons.length; ++i) {
      Person p = persons[i];
      if (!(Arrays.asList(p.getPositionIds()).contains(this.ID))) continue; result.add(p);
    }
    return ((Person[])result.toArray(new Person[] { }));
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

  /**
   * An id that is already present is ignored, so the person list holds each id once.
   */
  public void addPerson(String personId) {
    if (this.personIdList == null) {
      this.personIdList = new ArrayList();
    }
    if (!this.personIdList.contains(personId))
      this.personIdList.add(personId);
  }

  /**
   * Unlike addPerson, repeats are kept here, so adding the same module twice makes getModuleList
   * return it twice.
   */
  public void addModule(String moduleId) {
    if (this.moduleIdList == null) {
      this.moduleIdList = new ArrayList();
    }
    this.moduleIdList.add(moduleId);
  }

  public void addApp(String appId) {
    if (this.appIdList == null) {
      this.appIdList = new ArrayList();
    }
    this.appIdList.add(appId);
  }

  public String toString()
  {
    return this.name;
  }

  /**
   * Any PersonPosition with the same ID is equal, whatever its class; two positions with null IDs
   * are equal too, which matches hashCode returning 0 for a null ID.
   */
  public boolean equals(Object object)
  {
    if (this == object) {
      return true;
    }
    if ((object == null) || (!(object instanceof PersonPosition)))
    {
      return false;
    }if (Objects.equals(this.ID, ((PersonPosition)object).getID())) {
      return true;
    }
    return false;
  }

  public int hashCode() {
    return ID == null ? 0 : ID.hashCode();
  }

  /**
   * Returns the live list when one exists, so changes by the caller alter this position; before
   * any addPerson it returns a new empty list, and anything added to that list is lost.
   */
  public List<String> getPersonIdList()
  {
    if (this.personIdList == null) {
      return new ArrayList();
    }
    return this.personIdList;
  }

  public List<Person> getPersonList()
  {
    if (this.personIdList == null) {
      return new ArrayList();
    }
    List personList = new ArrayList();
    DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
    int n = this.personIdList.size();
    for (int i = 0; i < n; ++i) {
      try {
        personList.add(cacheManager.getPersonByID((String)this.personIdList.get(i)));
      }
      catch (PersonNotFoundException e) {
      }
    }
    return personList;
  }

  public List<Person> screening(List<Person> personList)
  {
    List result = new ArrayList();
    for (int i = 0; i < personList.size(); ++i) {
      Person p = personList.get(i);
      if (!Arrays.asList(p.getPositionIds()).contains(this.ID)) continue; result.add(p);
    }
    return result;
  }

  public List<String> getModuleIdList() {
    if (this.moduleIdList == null) {
      return new ArrayList();
    }
    return this.moduleIdList;
  }

  public List<Module> getModuleList() {
    if (this.moduleIdList == null) {
      return new ArrayList();
    }
    List moduleList = new ArrayList();
    DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
    int n = this.moduleIdList.size();
    for (int i = 0; i < n; ++i) {
      try {
        moduleList.add(cacheManager.getModuleByID((String)this.moduleIdList.get(i)));
      }
      catch (ModuleNotFoundException e) {
      }
    }
    return moduleList;
  }

  /**
   * Keeps the modules whose position id list contains this position's ID.
   */
  public List<Module> screeningModule(List<Module> moduleList) {
    List result = new ArrayList();
    for (int i = 0; i < moduleList.size(); ++i) {
      Module m = moduleList.get(i);
      // Modules whose position id list is null are skipped rather than tested.
      if (m.getPositionIdList() == null || !m.getPositionIdList().contains(this.ID)) continue; result.add(m);
    }
    return result;
  }

  /**
   * Keeps the apps whose child id list contains this ID, in input order.
   */
  public List<App> screeningApp(List<App> apps)
  {
    List result = new ArrayList();
    for (int i = 0; i < apps.size(); ++i) {
      App p = apps.get(i);
      if (!p.getChildIdList().contains(this.ID)) continue; result.add(p);
    }
    return result;
  }

  public List<String> getAppIdList() {
    if (this.appIdList == null) {
      return new ArrayList();
    }
    return this.appIdList;
  }

  /**
   * Resolves app ids through the cache the same way getPersonList does, dropping ids the cache
   * cannot find.
   */
  public List<App> getAppList() {
    if (this.appIdList == null) {
      return new ArrayList();
    }
    List appList = new ArrayList();
    DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
    int n = this.appIdList.size();
    for (int i = 0; i < n; ++i) {
      try {
        appList.add(cacheManager.getAppByID((String)this.appIdList.get(i)));
      }
      catch (AppNotFoundException e) {
      }
    }
    return appList;
  }
}
