/*
 * Declares the remote contract through which clients read an organisation directory: orgs,
 * persons, and the levels, roles, duties, groups and positions used to classify them. Most
 * entities can be fetched singly by ID or name, listed in full, or filtered by a related category,
 * and each category also has a count method. A credential check and a connect call take person
 * data rather than lookup keys. Seven isSupport flags report which optional categories the server
 * provides, so clients can test them before using the matching getters.
 */
package net.symevan.common.org.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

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
 * Extending Remote makes this an RMI interface, so every method must declare RemoteException,
 * which callers receive when the remote call itself fails rather than the lookup.
 */
public interface WSOrgManager extends Remote{
	
	/**
	 * Only a boolean comes back, so a caller cannot tell from the result why a username and
	 * password pair was refused.
	 */
	public boolean verifyPerson(String username, String password)throws RemoteException;
	/**
	 * Unlike the other methods, this one takes a whole WSPerson rather than a key, and the
	 * interface leaves the meaning of the returned String to the implementation.
	 */
	public String connect(WSPerson person)throws RemoteException;
	public WSOrg getOrgByID(String orgId)throws RemoteException;
	public WSOrgLevel getOrgLevelByID(String orgLevelId)throws RemoteException;
	public WSOrgLevel getOrgLevelByName(String orgLevelName)throws RemoteException;
	public WSOrgLevel[] getOrgLevels()throws RemoteException;
	/**
	 * The ByNum variant returns an array, so one number may match several levels, while the ByID
	 * and ByName lookups each return a single level.
	 */
	public WSOrgLevel[] getOrgLevelsByNum(String orgLevelNum)throws RemoteException;
	
	public WSOrgRole getOrgRoleByID(String orgRoleId)throws RemoteException;
	public WSOrgRole getOrgRoleByName(String orgRoleName)throws RemoteException;
	public WSOrgRole[] getOrgRoles()throws RemoteException;
	public WSOrg[] getOrgs()throws RemoteException;
	public WSOrg[] getOrgsByOrgLevelID(String orgLevelId)throws RemoteException;
	public WSOrg[] getOrgsByOrgLevelName(String orgLevelName)throws RemoteException;
	/**
	 * Org filters come in ID and name pairs for both levels and roles, letting callers filter with
	 * whichever key they hold.
	 */
	public WSOrg[] getOrgsByOrgRoleID(String orgRoleId)throws RemoteException;
	public WSOrg[] getOrgsByOrgRoleName(String orgRoleName)throws RemoteException;
	
	/**
	 * Persons can be found by account as well as by ID, and each lookup returns a single person.
	 */
	public WSPerson getPersonByAccount(String account)throws RemoteException;
	public WSPerson getPersonByID(String personId)throws RemoteException;
	public WSPersonDuty[] getPersonDuties()throws RemoteException;
	
	/**
	 * Duties, like levels, can be filtered by number into an array, alongside single lookups by ID
	 * and name.
	 */
	public WSPersonDuty[] getPersonDutiesByNum(String dutyNum)throws RemoteException;
	public WSPersonDuty getPersonDutyByID(String dutyId)throws RemoteException;
	public WSPersonDuty getPersonDutyByName(String dutyName)throws RemoteException;
	public WSPersonGroup getPersonGroupByID(String groupId)throws RemoteException;
	public WSPersonGroup getPersonGroupByName(String groupName)throws RemoteException;
	public WSPersonGroup[] getPersonGroups()throws RemoteException;
	public WSPersonLevel getPersonLevelByID(String levelId)throws RemoteException;
	public WSPersonLevel getPersonLevelByName(String levelName)throws RemoteException;
	public WSPersonLevel[] getPersonLevels()throws RemoteException;
	public WSPersonLevel[] getPersonLevelsByNum(String levelNum)throws RemoteException;
	public WSPersonPosition getPersonPositionByID(String positionId)throws RemoteException;
	public WSPersonPosition getPersonPositionByName(String positionName)throws RemoteException;
	public WSPersonPosition[] getPersonPositions()throws RemoteException;
	public WSPersonRole getPersonRoleByID(String roleId)throws RemoteException;
	public WSPersonRole getPersonRoleByName(String roleName)throws RemoteException;
	public WSPersonRole[] getPersonRoles()throws RemoteException;
	public WSPerson[] getPersons()throws RemoteException;
	public WSPerson[] getPersonsByOrgID(String orgId)throws RemoteException;

	/**
	 * The person filters pair an ID form and a name form for every category, so each category
	 * gives two ways to reach the same kind of WSPerson array.
	 */
	public WSPerson[] getPersonsByPersonDutyID(String dutyId)throws RemoteException;
	public WSPerson[] getPersonsByPersonDutyName(String dutyName)throws RemoteException;
	public WSPerson[] getPersonsByPersonGroupID(String groupId)throws RemoteException;
	public WSPerson[] getPersonsByPersonGroupName(String groupName)throws RemoteException;
	public WSPerson[] getPersonsByPersonLevelID(String levelId)throws RemoteException;
	public WSPerson[] getPersonsByPersonLevelName(String levelName)throws RemoteException;
	public WSPerson[] getPersonsByPersonPositionID(String positionId)throws RemoteException;
	public WSPerson[] getPersonsByPersonPositionName(String positionName)throws RemoteException;
	public WSPerson[] getPersonsByPersonRoleID(String roleId)throws RemoteException;
	public WSPerson[] getPersonsByPersonRoleName(String roleName)throws RemoteException;
	/**
	 * Unlike getOrgs, this returns a separate set of orgs under its own name, and it takes no
	 * filter argument.
	 */
	public WSOrg[] getTopOrgs()throws RemoteException;
	
	/**
	 * Returns bare ID strings instead of WSOrg objects, and each count below is an int, which caps
	 * any reported total at Integer.MAX_VALUE.
	 */
	public String[] getOrgIDs()throws RemoteException;
	public int getOrgCount()throws RemoteException;
	public int getOrgLevelCount()throws RemoteException;
	public int getOrgRoleCount()throws RemoteException;
	public int getPersonCount()throws RemoteException;
	public int getPersonDutyCount()throws RemoteException;
	public int getPersonGroupCount()throws RemoteException;
	public int getPersonLevelCount()throws RemoteException;
	public int getPersonPositionCount()throws RemoteException;
	public int getPersonRoleCount()throws RemoteException;

	/**
	 * The interface does not state what the category getters return when a flag is false, so
	 * callers should check the matching flag first.
	 */
	public boolean isSupportOrgLevel()throws RemoteException;
	public boolean isSupportOrgRole()throws RemoteException;
	public boolean isSupportPersonDuty()throws RemoteException;
	public boolean isSupportPersonGroup()throws RemoteException;
	public boolean isSupportPersonLevel()throws RemoteException;
	public boolean isSupportPersonPosition()throws RemoteException;
	public boolean isSupportPersonRole()throws RemoteException;

}
