/*
 * Wraps the one OrgManager that OrgManagerFactory supplies when this class loads, and carries the
 * Person and Permissions of a single caller. Nearly every method forwards to that shared delegate
 * unchanged. Only getOrgByID adds a check: when the permissions limit viewing to the caller's own
 * orgs, an org outside person.getOrgs() is reported as OrgNotFoundException. The static orgManager
 * is shared by every proxy instance, so proxies differ only in their person and permissions. init,
 * createPrivateGroup, the no-argument getPrivateGroupById and getMsgById never reach the delegate:
 * init does nothing and the other three return null.
 */
package net.symevan.common.org.base;

import java.util.List;

import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;

public class OrgManagerProxy implements OrgManager {
    /**
     * The org is fetched first and filtered after. An unknown ID therefore raises the delegate's
     * OrgNotFoundException before any permission check. A found org outside the person's orgs
     * raises a new one with no message, so callers cannot tell the two cases apart by exception
     * type. permissions is dereferenced on every call, so it must be set before this runs.
     */
    public Org getOrgByID(String orgId) throws OrgNotFoundException {
        Org org = orgManager.getOrgByID(orgId);
        if (permissions.isSelfOrgOnly()) {
            // With no person attached there is no org list to test against, so the restriction is
            // skipped and the org is returned even under self-org-only.
            if(person==null) return org;
            //如果透视范围只限定个人部门就进行判断
            Org[] orgs = person.getOrgs();
            // Example: a person in orgs A and B asks for B; the loop fails at i = 0 and matches at
            // i = 1, returning B. Asking for C runs the loop to its end and reaches the throw.
            for (int i = 0; i < person.getOrgs().length; i++) {
                // Matching relies on Org.equals, so the Org implementation decides whether two
                // instances of the same org count as equal.
                if (org.equals(orgs[i]))
                    return org;
            }
            throw new OrgNotFoundException();
        }
        // Without the self-org restriction, any org the delegate finds is returned as is.
        return org;
    }

    /**
     * This capability flag and every lookup after it forward straight to the shared orgManager.
     * They apply no filtering by person or permissions and pass the delegate's results and
     * exceptions through untouched.
     */
    public boolean isSupportPersonRole() {
        return orgManager.isSupportPersonRole();
    }

    public boolean isSupportOrgRole() {
        return orgManager.isSupportOrgRole();
    }

    public boolean isSupportOrgLevel() {
        return orgManager.isSupportOrgLevel();
    }

    public boolean isSupportPersonLevel() {
        return orgManager.isSupportPersonLevel();
    }

    public boolean isSupportPersonDuty() {
        return orgManager.isSupportPersonDuty();
    }

    public boolean isSupportPersonPosition() {
        return orgManager.isSupportPersonPosition();
    }

    public boolean isSupportPersonGroup() {
        return orgManager.isSupportPersonGroup();
    }

    /**
     * Returns the delegate's full org array, with no narrowing to the caller's own orgs, unlike
     * getOrgByID.
     */
    public Org[] getOrgs() {
        return orgManager.getOrgs();
    }

    public int getOrgCount() {
        return orgManager.getOrgCount();
    }

    public OrgRole[] getOrgRoles() {
        return orgManager.getOrgRoles();
    }

    public int getOrgRoleCount() {
        return orgManager.getOrgRoleCount();
    }

    public OrgRole getOrgRoleByName(String orgRoleName)
            throws OrgRoleNotFoundException {
        return orgManager.getOrgRoleByName(orgRoleName);
    }

    public OrgLevel[] getOrgLevels() {
        return orgManager.getOrgLevels();
    }

    public OrgLevel getOrgLevelByName(String orgLevelName)
            throws OrgLevelNotFoundException {
        return orgManager.getOrgLevelByName(orgLevelName);
    }

    public Person[] getPersons() {
        return orgManager.getPersons();
    }

    public PersonRole[] getPersonRoles() {
        return orgManager.getPersonRoles();
    }

    public PersonRole getPersonRoleByName(String personRoleName)
            throws PersonRoleNotFoundException {
        return orgManager.getPersonRoleByName(personRoleName);
    }

    public PersonGroup[] getPersonGroups() {
        return orgManager.getPersonGroups();
    }

    public PersonGroup getPersonGroupByName(String personOrgName)
            throws PersonGroupNotFoundException {
        return orgManager.getPersonGroupByName(personOrgName);
    }

    public PersonLevel[] getPersonLevels() {
        return orgManager.getPersonLevels();
    }

    public PersonLevel getPersonLevelByName(String personLevelName)
            throws PersonLevelNotFoundException {
        return orgManager.getPersonLevelByName(personLevelName);
    }

    public PersonDuty[] getPersonDuties() {
        return orgManager.getPersonDuties();
    }

    public PersonDuty getPersonDutyByName(String personDutyName)
            throws PersonDutyNotFoundException {
        return orgManager.getPersonDutyByName(personDutyName);
    }

    public PersonPosition[] getPersonPositions() {
        return orgManager.getPersonPositions();
    }

    public PersonPosition getPersonPositionByName(String personPositionName)
            throws PersonPositionNotFoundException {
        return orgManager.getPersonPositionByName(personPositionName);
    }

    public OrgLevel getOrgLevelByID(String orgLevelId)
            throws OrgLevelNotFoundException {

        return orgManager.getOrgLevelByID(orgLevelId);
    }

    public int getOrgLevelCount() {

        return orgManager.getOrgLevelCount();
    }

    public OrgLevel[] getOrgLevelsByNum(String orgLevelNum) {

        return orgManager.getOrgLevelsByNum(orgLevelNum);
    }

    public OrgRole getOrgRoleByID(String orgRoleId) throws OrgRoleNotFoundException {

        return orgManager.getOrgRoleByID(orgRoleId);
    }

    public Org[] getOrgsByOrgLevelID(String levelId) {

        return orgManager.getOrgsByOrgLevelID(levelId);
    }

    public Org[] getOrgsByOrgLevelName(String levelName) {

        return orgManager.getOrgsByOrgLevelName(levelName);
    }

    public Org[] getOrgsByOrgRoleID(String roleId) {

        return orgManager.getOrgsByOrgRoleID(roleId);
    }

    public Org[] getOrgsByOrgRoleName(String roleName) {

        return orgManager.getOrgsByOrgRoleName(roleName);
    }

    public Person getPersonByAccount(String personAccount)
            throws PersonNotFoundException {

        return orgManager.getPersonByAccount(personAccount);
    }

    public Person getPersonByID(String personId) throws PersonNotFoundException {

        return orgManager.getPersonByID(personId);
    }

    public int getPersonCount() {

        return orgManager.getPersonCount();
    }

    public PersonDuty[] getPersonDutiesByNum(String personDutyNum) {

        return orgManager.getPersonDutiesByNum(personDutyNum);
    }

    public PersonDuty getPersonDutyByID(String personDutyId)
            throws PersonDutyNotFoundException {

        return orgManager.getPersonDutyByID(personDutyId);
    }

    public int getPersonDutyCount() {

        return orgManager.getPersonDutyCount();
    }

    public PersonGroup getPersonGroupByID(String personGroupId)
            throws PersonGroupNotFoundException {

        return orgManager.getPersonGroupByID(personGroupId);
    }

    public int getPersonGroupCount() {

        return orgManager.getPersonGroupCount();
    }

    public PersonLevel getPersonLevelByID(String personLevelId)
            throws PersonLevelNotFoundException {

        return orgManager.getPersonLevelByID(personLevelId);
    }

    public int getPersonLevelCount() {

        return orgManager.getPersonLevelCount();
    }

    public PersonLevel[] getPersonLevelsByNum(String personLevelNum)
            throws PersonLevelNotFoundException {

        return orgManager.getPersonLevelsByNum(personLevelNum);
    }

    public PersonPosition getPersonPositionByID(String personPositionId)
            throws PersonPositionNotFoundException {

        return orgManager.getPersonPositionByID(personPositionId);
    }

    public int getPersonPositionCount() {

        return orgManager.getPersonPositionCount();
    }

    public PersonRole getPersonRoleByID(String personRoleId)
            throws PersonRoleNotFoundException {

        return orgManager.getPersonRoleByID(personRoleId);
    }

    public int getPersonRoleCount() {

        return orgManager.getPersonRoleCount();
    }

    public Person[] getPersonsByOrgID(String orgId) {

        return orgManager.getPersonsByOrgID(orgId);
    }

    public Person[] getPersonsByPersonDutyID(String personDutyId) {

        return orgManager.getPersonsByPersonDutyID(personDutyId);
    }

    public Person[] getPersonsByPersonDutyName(String personDutyName) {

        return orgManager.getPersonsByPersonDutyName(personDutyName);
    }

    public Person[] getPersonsByPersonGroupID(String personGroupId) {

        return orgManager.getPersonsByPersonGroupID(personGroupId);
    }

    public Person[] getPersonsByPersonGroupName(String personGroupName) {

        return orgManager.getPersonsByPersonGroupName(personGroupName);
    }

    public Person[] getPersonsByPersonLevelID(String personLevelId) {

        return orgManager.getPersonsByPersonLevelID(personLevelId);
    }

    public Person[] getPersonsByPersonLevelName(String personLevelName) {

        return orgManager.getPersonsByPersonLevelName(personLevelName);
    }

    public Person[] getPersonsByPersonPositionID(String personPositionId) {

        return orgManager.getPersonsByPersonPositionID(personPositionId);
    }

    public Person[] getPersonsByPersonPositionName(String personPositionName) {

        return orgManager.getPersonsByPersonPositionName(personPositionName);
    }

    public Person[] getPersonsByPersonRoleID(String personRoleId) {

        return orgManager.getPersonsByPersonRoleID(personRoleId);
    }

    public Person[] getPersonsByPersonRoleName(String personRoleName) {

        return orgManager.getPersonsByPersonRoleName(personRoleName);
    }

    public Org[] getTopOrgs() {

        return orgManager.getTopOrgs();
    }

    /**
     * Credential checking belongs entirely to the delegate; the proxy adds no check of its own and
     * lets PersonNotFoundException through.
     */
    public boolean verifyPerson(String account, String password)
            throws PersonNotFoundException {

        return orgManager.verifyPerson(account, password);
    }

    public String[] getOrgIDs() {
        return orgManager.getOrgIDs();
    }

    /**
     * subSystemId is ignored. The delegate comes from the factory at class load, so calling init
     * on a proxy changes nothing.
     */
    public void init(String subSystemId) {
    }

    public List<String> getAppIDList() {
        return orgManager.getAppIDList();
    }

    public List<App> getAppList() {
        return orgManager.getAppList();
    }

    public List<String> getModuleIdList() {
        return orgManager.getModuleIdList();
    }

    public List<Module> getModuleList() {
        return orgManager.getModuleList();
    }

    public List<App> getTopApps() {
        return orgManager.getTopApps();
    }

    public App getAppByID(String appId) throws AppNotFoundException {
        return orgManager.getAppByID(appId);
    }

    public Module getModuleByID(String moduleId) throws ModuleNotFoundException {
        return orgManager.getModuleByID(moduleId);
    }

    /**
     * Returns null without consulting the delegate, so callers of this proxy must handle a null
     * group.
     */
    public PersonPrivateGroup createPrivateGroup() {
        return null;
    }

    /**
     * This no-argument overload returns null, while the String overload below forwards to the
     * delegate.
     */
    public PersonPrivateGroup getPrivateGroupById() {
        return null;
    }

    public PersonPrivateGroup getPrivateGroupById(String personGroupId) throws PersonPrivateGroupNotFoundException {
        return orgManager.getPrivateGroupById(personGroupId);
    }

    public DbSubSystemCacheManager getCacheManager() {
        return orgManager.getCacheManager();
    }

    public List<DbPerson> findPersonsByKey(List<Person> personList, String key) {
        return orgManager.findPersonsByKey(personList, key);
    }

    public Person getPersonByPhoneIP(String phoneIP) throws PersonNotFoundException {
        return orgManager.getPersonByPhoneIP(phoneIP);
    }

    /**
     * getMsgById, with a lower-case d and no arguments, returns null. getMsgByID(String) below is
     * the one that reaches the delegate.
     */
    public DbMsg getMsgById() {
        return null;
    }

    @Override
    public DbMsg getMsgByID(String msgId) throws PersonMsgNotFoundException {
        return orgManager.getMsgByID(msgId);
    }


    /**
     * Protected so subclasses built through the no-argument constructor can assign it. A null
     * person makes getOrgByID skip the self-org check.
     */
    protected Person person;
    /**
     * Read by getOrgByID on every call and never checked for null, so it must be assigned before
     * that method is used.
     */
    protected Permissions permissions;

    /**
     * Both values are stored as given. Passing a null person turns the self-org restriction off
     * for this proxy.
     */
    public OrgManagerProxy(Person person, Permissions permissions) {
        this.person=person;
        this.permissions=permissions;
    }

    /**
     * Leaves person and permissions null, so a subclass using it has to set permissions before
     * getOrgByID is called.
     */
    protected OrgManagerProxy(){};

    /**
     * Initialized once, when the class is first loaded, and shared by all instances. An exception
     * thrown by OrgManagerFactory.getOrgManager() here surfaces as ExceptionInInitializerError at
     * first use of the class.
     */
    protected static OrgManager orgManager= OrgManagerFactory.getOrgManager();

}
