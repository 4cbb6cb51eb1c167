/*
 * Serves each OrgManager query through one remote operation wrapped by the generic call() helper,
 * which picks a fallback value per method when the service fails. Array answers are turned into
 * client objects by the matching Ct...Factory.toClient, while counts, ID lists and flags are
 * returned as the service sends them. ID look-ups go to the shared CtCacheManager singleton and
 * name look-ups go to the factories directly. The class has no instance fields: its only shared
 * state is that cache, which invalidateWSOrgMananger empties.
 */
package net.symevan.common.org.client.impl;

import java.rmi.RemoteException;
import java.util.List;

import javax.xml.rpc.ServiceException;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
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
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPosition;
import net.symevan.common.org.base.PersonPositionNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroup;
import net.symevan.common.org.base.PersonRole;
import net.symevan.common.org.base.PersonRoleNotFoundException;
import net.symevan.common.org.client.WebServiceManager;
import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;
import net.symevan.common.org.service.WSOrgManager;
import net.symevan.common.org.wsbean.WSOrg;
import net.symevan.common.org.wsbean.WSOrgLevel;
import net.symevan.common.org.wsbean.WSOrgRole;
import net.symevan.common.org.wsbean.WSPerson;
import net.symevan.common.org.wsbean.WSPersonDuty;
import net.symevan.common.org.wsbean.WSPersonGroup;
import net.symevan.common.org.wsbean.WSPersonLevel;
import net.symevan.common.org.wsbean.WSPersonPosition;
import net.symevan.common.org.wsbean.WSPersonRole;

/**
 * The OrgManager of the client side: every call goes to the WSOrgManager service that
 * WebServiceManager points at, and look-ups by ID go through CtCacheManager. A failed remote call
 * is logged and gives an empty result, or the NotFoundException of a look-up. Members the service
 * has no operation for (apps, modules, messages, private groups, phone IP) give null, as in CtOrg.
 */
public class CtOrgManager implements OrgManager {

	/**
	 * Shared by every instance; in this class only call() writes to it, to record remote failures.
	 */
	protected static Log log = LogFactory.getLog("org", CtOrgManager.class);

	/** One call of the service. */
	private interface Call<T> {
		/**
		 * Each method supplies a lambda for this; only RemoteException may leave it, so call() can
		 * handle every checked failure in one place.
		 */
		T call(WSOrgManager service) throws RemoteException;
	}

	/**
	 * Called by WebServiceManager when a setting of the service changes: what was loaded from the
	 * old service is forgotten, and the next call goes to the new address.
	 */
	public static void invalidateWSOrgMananger() {
		// call() asks WebServiceManager for the service on each request and this class keeps no
		// handle to it, so emptying CtCacheManager is the only work done here.
		CtCacheManager.getInstance().clear();
	}

	/**
	 * Runs one operation on the service fetched from WebServiceManager for this request.
	 * RemoteException and ServiceException are logged and replaced by onFailure, so callers never
	 * see them; runtime exceptions are not caught and still propagate. Example: with the server
	 * down, getOrgCount passes 0 as onFailure and returns 0, the same answer as a server that has
	 * no orgs.
	 */
	private static <T> T call(Call<T> call, T onFailure) {
		try {
			return call.call(WebServiceManager.getService().getWSOrgManager());
		} catch (RemoteException e) {
			log.error("remote exception occured when calling the server!", e);
		} catch (ServiceException e) {
			// Only getService() or getWSOrgManager() can raise this, because Call declares just
			// RemoteException; so the lambda never ran.
			log.error("the server can't be reached!", e);
		}
		// Reached only after a logged failure; the fallback is returned exactly as the caller
		// built it, for example the fresh empty array made before the call.
		return onFailure;
	}

	/**
	 * There is nothing to prepare on the client: the subsystem id is ignored and every call gets
	 * its target from WebServiceManager.
	 */
	public void init(String subSystemId) {
	}

	public boolean verifyPerson(String name, String password) {
		// Passing Boolean.FALSE makes T Boolean, which is unboxed on return; if the server cannot
		// be reached, every login is rejected instead of throwing, and the cause appears only in
		// the log.
		return call(s -> s.verifyPerson(name, password), Boolean.FALSE);
	}

	/**
	 * Served from CtCacheManager, so only a miss reaches the server. The object then stays cached
	 * until invalidateWSOrgMananger runs, and later server changes to it are not seen before that.
	 */
	public Org getOrgByID(String orgId) throws OrgNotFoundException {
		return CtCacheManager.getInstance().getOrgByID(orgId);
	}

	public Org[] getOrgs() {
		// A failed call gives new WSOrg[0], which goes through toClient like any server answer;
		// the caller cannot tell the failure from a real empty result.
		return CtOrgFactory.toClient(call(s -> s.getOrgs(), new WSOrg[0]));
	}

	public String[] getOrgIDs() {
		// IDs come straight from the service with no conversion; the result is an empty array on
		// failure.
		return call(s -> s.getOrgIDs(), new String[0]);
	}

	public int getOrgCount() {
		// Gives 0 on failure, so a zero count may mean the server was unreachable rather than that
		// no orgs exist.
		return call(s -> s.getOrgCount(), 0);
	}

	public Org[] getTopOrgs() {
		return CtOrgFactory.toClient(call(s -> s.getTopOrgs(), new WSOrg[0]));
	}

	public Org[] getOrgsByOrgLevelID(String orgLevelId) {
		return CtOrgFactory.toClient(call(s -> s.getOrgsByOrgLevelID(orgLevelId), new WSOrg[0]));
	}

	public Org[] getOrgsByOrgLevelName(String orgLevelName) {
		return CtOrgFactory.toClient(call(s -> s.getOrgsByOrgLevelName(orgLevelName), new WSOrg[0]));
	}

	public Org[] getOrgsByOrgRoleID(String orgRoleId) {
		return CtOrgFactory.toClient(call(s -> s.getOrgsByOrgRoleID(orgRoleId), new WSOrg[0]));
	}

	public Org[] getOrgsByOrgRoleName(String orgRoleName) {
		return CtOrgFactory.toClient(call(s -> s.getOrgsByOrgRoleName(orgRoleName), new WSOrg[0]));
	}

	public OrgLevel getOrgLevelByID(String orgLevelId) throws OrgLevelNotFoundException {
		return CtCacheManager.getInstance().getOrgLevelByID(orgLevelId);
	}

	public OrgLevel getOrgLevelByName(String orgLevelName) throws OrgLevelNotFoundException {
		// Name look-ups skip CtCacheManager, which is keyed only by ID, and ask the factory
		// directly on every call; the factory's null becomes an exception that carries the name,
		// not an ID.
		OrgLevel orgLevel = CtOrgLevelFactory.getOrgLevel(orgLevelName, Boolean.TRUE);
		if (orgLevel == null)
			throw new OrgLevelNotFoundException(orgLevelName);
		return orgLevel;
	}

	public OrgLevel[] getOrgLevels() {
		return CtOrgLevelFactory.toClient(call(s -> s.getOrgLevels(), new WSOrgLevel[0]));
	}

	public OrgLevel[] getOrgLevelsByNum(String levelNum) {
		return CtOrgLevelFactory.toClient(call(s -> s.getOrgLevelsByNum(levelNum), new WSOrgLevel[0]));
	}

	public int getOrgLevelCount() {
		return call(s -> s.getOrgLevelCount(), 0);
	}

	public OrgRole getOrgRoleByID(String orgRoleId) throws OrgRoleNotFoundException {
		return CtCacheManager.getInstance().getOrgRoleByID(orgRoleId);
	}

	public OrgRole getOrgRoleByName(String orgRoleName) throws OrgRoleNotFoundException {
		OrgRole orgRole = CtOrgRoleFactory.getOrgRole(orgRoleName, Boolean.TRUE);
		if (orgRole == null)
			throw new OrgRoleNotFoundException(orgRoleName);
		return orgRole;
	}

	public OrgRole[] getOrgRoles() {
		return CtOrgRoleFactory.toClient(call(s -> s.getOrgRoles(), new WSOrgRole[0]));
	}

	public int getOrgRoleCount() {
		return call(s -> s.getOrgRoleCount(), 0);
	}

	public Person getPersonByID(String personId) throws PersonNotFoundException {
		return CtCacheManager.getInstance().getPersonByID(personId);
	}

	/**
	 * Looks up by account, not by ID, so the result is not taken from the ID cache; a null from
	 * the factory becomes PersonNotFoundException with the account as its message.
	 */
	public Person getPersonByAccount(String personAccount) throws PersonNotFoundException {
		Person person = CtPersonFactory.getPerson(personAccount, Boolean.TRUE);
		if (person == null)
			throw new PersonNotFoundException(personAccount);
		return person;
	}

	public Person[] getPersons() {
		return CtPersonFactory.toClient(call(s -> s.getPersons(), new WSPerson[0]));
	}

	public int getPersonCount() {
		return call(s -> s.getPersonCount(), 0);
	}

	/**
	 * The org ID is sent to the service unchanged; the returned WSPerson array is converted by
	 * CtPersonFactory.toClient, and a failure yields the converted empty array.
	 */
	public Person[] getPersonsByOrgID(String orgId) {
		return CtPersonFactory.toClient(call(s -> s.getPersonsByOrgID(orgId), new WSPerson[0]));
	}

	public Person[] getPersonsByPersonDutyID(String personDutyId) {
		return CtPersonFactory.toClient(call(s -> s.getPersonsByPersonDutyID(personDutyId), new WSPerson[0]));
	}

	public Person[] getPersonsByPersonDutyName(String personDutyName) {
		return CtPersonFactory.toClient(call(s -> s.getPersonsByPersonDutyName(personDutyName), new WSPerson[0]));
	}

	public Person[] getPersonsByPersonGroupID(String personGroupId) {
		return CtPersonFactory.toClient(call(s -> s.getPersonsByPersonGroupID(personGroupId), new WSPerson[0]));
	}

	public Person[] getPersonsByPersonGroupName(String personGroupName) {
		return CtPersonFactory.toClient(call(s -> s.getPersonsByPersonGroupName(personGroupName), new WSPerson[0]));
	}

	public Person[] getPersonsByPersonLevelID(String personLevelId) {
		return CtPersonFactory.toClient(call(s -> s.getPersonsByPersonLevelID(personLevelId), new WSPerson[0]));
	}

	public Person[] getPersonsByPersonLevelName(String personLevelName) {
		return CtPersonFactory.toClient(call(s -> s.getPersonsByPersonLevelName(personLevelName), new WSPerson[0]));
	}

	public Person[] getPersonsByPersonPositionID(String personPositionId) {
		return CtPersonFactory.toClient(call(s -> s.getPersonsByPersonPositionID(personPositionId), new WSPerson[0]));
	}

	public Person[] getPersonsByPersonPositionName(String personPositionName) {
		return CtPersonFactory.toClient(call(s -> s.getPersonsByPersonPositionName(personPositionName), new WSPerson[0]));
	}

	public Person[] getPersonsByPersonRoleID(String personRoleId) {
		return CtPersonFactory.toClient(call(s -> s.getPersonsByPersonRoleID(personRoleId), new WSPerson[0]));
	}

	public Person[] getPersonsByPersonRoleName(String personRoleName) {
		return CtPersonFactory.toClient(call(s -> s.getPersonsByPersonRoleName(personRoleName), new WSPerson[0]));
	}

	public PersonDuty getPersonDutyByID(String personDutyId) throws PersonDutyNotFoundException {
		return CtCacheManager.getInstance().getPersonDutyByID(personDutyId);
	}

	public PersonDuty getPersonDutyByName(String personDutyName) throws PersonDutyNotFoundException {
		PersonDuty personDuty = CtPersonDutyFactory.getPersonDuty(personDutyName, Boolean.TRUE);
		if (personDuty == null)
			throw new PersonDutyNotFoundException(personDutyName);
		return personDuty;
	}

	public PersonDuty[] getPersonDuties() {
		return CtPersonDutyFactory.toClient(call(s -> s.getPersonDuties(), new WSPersonDuty[0]));
	}

	/**
	 * The level string is passed as is to getPersonDutiesByNum; no parsing or range check happens
	 * on the client.
	 */
	public PersonDuty[] getPersonDutiesByNum(String level) {
		return CtPersonDutyFactory.toClient(call(s -> s.getPersonDutiesByNum(level), new WSPersonDuty[0]));
	}

	public int getPersonDutyCount() {
		return call(s -> s.getPersonDutyCount(), 0);
	}

	public PersonGroup getPersonGroupByID(String personGroupId) throws PersonGroupNotFoundException {
		return CtCacheManager.getInstance().getPersonGroupByID(personGroupId);
	}

	public PersonGroup getPersonGroupByName(String personGroupName) throws PersonGroupNotFoundException {
		PersonGroup personGroup = CtPersonGroupFactory.getPersonGroup(personGroupName, Boolean.TRUE);
		if (personGroup == null)
			throw new PersonGroupNotFoundException(personGroupName);
		return personGroup;
	}

	public PersonGroup[] getPersonGroups() {
		return CtPersonGroupFactory.toClient(call(s -> s.getPersonGroups(), new WSPersonGroup[0]));
	}

	public int getPersonGroupCount() {
		return call(s -> s.getPersonGroupCount(), 0);
	}

	public PersonLevel getPersonLevelByID(String personLevelId) throws PersonLevelNotFoundException {
		return CtCacheManager.getInstance().getPersonLevelByID(personLevelId);
	}

	public PersonLevel getPersonLevelByName(String personLevelName) throws PersonLevelNotFoundException {
		PersonLevel personLevel = CtPersonLevelFactory.getPersonLevel(personLevelName, Boolean.TRUE);
		if (personLevel == null)
			throw new PersonLevelNotFoundException(personLevelName);
		return personLevel;
	}

	public PersonLevel[] getPersonLevels() {
		return CtPersonLevelFactory.toClient(call(s -> s.getPersonLevels(), new WSPersonLevel[0]));
	}

	public PersonLevel[] getPersonLevelsByNum(String level) {
		return CtPersonLevelFactory.toClient(call(s -> s.getPersonLevelsByNum(level), new WSPersonLevel[0]));
	}

	public int getPersonLevelCount() {
		return call(s -> s.getPersonLevelCount(), 0);
	}

	public PersonPosition getPersonPositionByID(String personPositionId) throws PersonPositionNotFoundException {
		return CtCacheManager.getInstance().getPersonPositionByID(personPositionId);
	}

	public PersonPosition getPersonPositionByName(String personPositionName) throws PersonPositionNotFoundException {
		PersonPosition personPosition = CtPersonPositionFactory.getPersonPosition(personPositionName, Boolean.TRUE);
		if (personPosition == null)
			throw new PersonPositionNotFoundException(personPositionName);
		return personPosition;
	}

	public PersonPosition[] getPersonPositions() {
		return CtPersonPositionFactory.toClient(call(s -> s.getPersonPositions(), new WSPersonPosition[0]));
	}

	public int getPersonPositionCount() {
		return call(s -> s.getPersonPositionCount(), 0);
	}

	public PersonRole getPersonRoleByID(String personRoleId) throws PersonRoleNotFoundException {
		return CtCacheManager.getInstance().getPersonRoleByID(personRoleId);
	}

	public PersonRole getPersonRoleByName(String personRoleName) throws PersonRoleNotFoundException {
		PersonRole personRole = CtPersonRoleFactory.getPersonRole(personRoleName, Boolean.TRUE);
		if (personRole == null)
			throw new PersonRoleNotFoundException(personRoleName);
		return personRole;
	}

	public PersonRole[] getPersonRoles() {
		return CtPersonRoleFactory.toClient(call(s -> s.getPersonRoles(), new WSPersonRole[0]));
	}

	public int getPersonRoleCount() {
		return call(s -> s.getPersonRoleCount(), 0);
	}

	/**
	 * Each support flag costs its own remote call; when that call fails, the feature is reported
	 * as unsupported instead of raising an error.
	 */
	public boolean isSupportOrgLevel() {
		return call(s -> s.isSupportOrgLevel(), Boolean.FALSE);
	}

	public boolean isSupportOrgRole() {
		return call(s -> s.isSupportOrgRole(), Boolean.FALSE);
	}

	public boolean isSupportPersonDuty() {
		return call(s -> s.isSupportPersonDuty(), Boolean.FALSE);
	}

	public boolean isSupportPersonGroup() {
		return call(s -> s.isSupportPersonGroup(), Boolean.FALSE);
	}

	public boolean isSupportPersonLevel() {
		return call(s -> s.isSupportPersonLevel(), Boolean.FALSE);
	}

	public boolean isSupportPersonPosition() {
		return call(s -> s.isSupportPersonPosition(), Boolean.FALSE);
	}

	public boolean isSupportPersonRole() {
		return call(s -> s.isSupportPersonRole(), Boolean.FALSE);
	}

	/**
	 * No remote operation is made; null comes back for any phone IP.
	 */
	public Person getPersonByPhoneIP(String phoneIP) {

		return null;
	}

	/**
	 * The app, module, message, private-group, search and cache members from here on make no
	 * remote call and return null for every argument, so callers must handle null.
	 */
	public List<App> getAppList() {

		return null;
	}

	public List<App> getTopApps() {

		return null;
	}

	public List<String> getAppIDList() {

		return null;
	}

	public App getAppByID(String appId) throws AppNotFoundException {

		return null;
	}

	public List<Module> getModuleList() {

		return null;
	}

	public List<String> getModuleIdList() {

		return null;
	}

	public Module getModuleByID(String moduleId) throws ModuleNotFoundException {

		return null;
	}

	public DbMsg getMsgByID(String msgId) {

		return null;
	}

	public PersonPrivateGroup getPrivateGroupById(String personGroupId) {

		return null;
	}

	public List<DbPerson> findPersonsByKey(List<Person> persons, String key) {

		return null;
	}

	public DbSubSystemCacheManager getCacheManager() {

		return null;
	}
}
