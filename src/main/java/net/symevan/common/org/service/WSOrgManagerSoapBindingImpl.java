/*
 * Serves read-only SOAP queries about organizations, their levels and roles, and persons with
 * their duties, groups, levels, positions and roles. Each public method checks its argument, asks
 * the shared static orgManager for the domain objects, and passes them through one of the private
 * toWS overloads, which copy each getter's value into a new WS bean. Most single-object lookups
 * and person-list lookups wrap this in a catch-all that turns any exception into null, while the
 * count, ID-list and capability methods return the manager's answer unchanged. No call order is
 * needed, since the class holds no per-request state.
 */
package net.symevan.common.org.service;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgLevel;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.OrgRole;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonDuty;
import net.symevan.common.org.base.PersonGroup;
import net.symevan.common.org.base.PersonLevel;
import net.symevan.common.org.base.PersonPosition;
import net.symevan.common.org.base.PersonRole;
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
 * WebServices, 数据服务端口
 */
public class WSOrgManagerSoapBindingImpl implements WSOrgManager {
	
	/**
	 * Obtained once when the class is initialised and shared by every instance and every call, so
	 * all queries go to the same manager; if the factory fails here, the class cannot load and no
	 * method can run.
	 */
	private static OrgManager orgManager = OrgManagerFactory.getOrgManager();
	private static String[] emptyStrings = new String[0];

	/**
	 * The user argument is not read; every call writes one line to standard output and returns the
	 * constant "ok".
	 */
	public String connect(WSPerson user) {
		System.out.println("user connected!!");
		return "ok";
	}

	/**
	 * Pattern shared by the single-object lookups: a null or empty key returns null without
	 * touching the manager, and any exception is caught and also yields null, so a caller sees
	 * "not found" and "lookup failed" the same way. Because toWS(Org) has no null guard, a null
	 * Org from the manager raises a NullPointerException that this catch turns into null as well.
	 */
	public WSOrg getOrgByID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			Org org=orgManager.getOrgByID(id);
			return toWS(org);
		}catch(Exception ex){
			return null;
		}
	}

	/**
	 * Unlike the Org case, toWS(OrgLevel) maps null to null itself, so a missing level returns
	 * null without passing through the catch.
	 */
	public WSOrgLevel getOrgLevelByID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			OrgLevel orgLevel=orgManager.getOrgLevelByID(id);
			return toWS(orgLevel);
		}catch(Exception ex){
			return null;
		}
	}

	public WSOrgLevel getOrgLevelByName(String name) {
		if(name==null || name.equals("")){
			return null;
		}
		try{
			OrgLevel orgLevel=orgManager.getOrgLevelByName(name);
			return toWS(orgLevel);
		}catch(Exception ex){
			return null;
		}
	}

	/**
	 * No try block here, so an exception from the manager reaches the SOAP caller; each element
	 * goes through the null-safe toWS(OrgLevel), so a null entry stays null in the result.
	 */
	public WSOrgLevel[] getOrgLevels() {
		OrgLevel[] orgLevels=orgManager.getOrgLevels();
		List temp=new ArrayList();
		for(int i=0;i<orgLevels.length;i++){
			temp.add(toWS(orgLevels[i]));
		}
		// The raw List needs the cast; passing a zero-length WSOrgLevel array makes toArray
		// allocate a typed array of the list's size, for example three levels give a WSOrgLevel[3]
		// in the manager's order.
		return (WSOrgLevel[])temp.toArray(new WSOrgLevel[0]);
	}

	/**
	 * An empty or null num returns null rather than an empty array, so callers must check for
	 * both.
	 */
	public WSOrgLevel[] getOrgLevelsByNum(String num) {
		if(num==null || num.equals("")){
			return null;
		}
		OrgLevel[] orgLevels=orgManager.getOrgLevelsByNum(num);
		List temp=new ArrayList();
		for(int i=0;i<orgLevels.length;i++){
			temp.add(toWS(orgLevels[i]));
		}
		return (WSOrgLevel[])temp.toArray(new WSOrgLevel[0]);
	}

	public WSOrgRole getOrgRoleByID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			OrgRole orgRole=orgManager.getOrgRoleByID(id);
			return toWS(orgRole);
		}catch(Exception ex){
			return null;
		}
	}

	public WSOrgRole getOrgRoleByName(String name) {
		if(name==null || name.equals("")){
			return null;
		}
		try{
			OrgRole orgRole=orgManager.getOrgRoleByName(name);
			return toWS(orgRole);
		}catch(Exception ex){
			return null;
		}
	}

	public WSOrgRole[] getOrgRoles() {
		OrgRole[] orgRoles=orgManager.getOrgRoles();
		List temp=new ArrayList();
		for(int i=0;i<orgRoles.length;i++){
			temp.add(toWS(orgRoles[i]));
		}
		return (WSOrgRole[])temp.toArray(new WSOrgRole[0]);
	}

	/**
	 * toWS(Org[]) maps a null array to null and keeps length and order otherwise, but each element
	 * goes through toWS(Org), which does not accept null entries.
	 */
	public WSOrg[] getOrgs() {
		Org[] orgs=orgManager.getOrgs();
		return toWS(orgs);
	}

	/**
	 * The manager's array is returned as it is, with no conversion or null check.
	 */
	public String[] getOrgIDs() {
		return orgManager.getOrgIDs();
	}

	/**
	 * These Org-array filters reject a null or empty key, but have no catch, so manager exceptions
	 * propagate to the caller.
	 */
	public WSOrg[] getOrgsByOrgLevelID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		Org[] orgs=orgManager.getOrgsByOrgLevelID(id);
		return toWS(orgs);
	}

	public WSOrg[] getOrgsByOrgLevelName(String name) {
		if(name==null || name.equals("")){
			return null;
		}
		Org[] orgs=orgManager.getOrgsByOrgLevelName(name);
		return toWS(orgs);
	}

	public WSOrg[] getOrgsByOrgRoleID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		Org[] orgs=orgManager.getOrgsByOrgRoleID(id);
		return toWS(orgs);
	}

	public WSOrg[] getOrgsByOrgRoleName(String name) {
		if(name==null || name.equals("")){
			return null;
		}
		Org[] orgs=orgManager.getOrgsByOrgRoleName(name);
		return toWS(orgs);
	}

	/**
	 * Same guard-and-catch pattern as getOrgByID; toWS(Person) is not null-safe, so a missing
	 * person surfaces as a caught exception and a null result.
	 */
	public WSPerson getPersonByAccount(String account) {
		if(account==null || account.equals("")){
			return null;
		}
		try{
			Person person=orgManager.getPersonByAccount(account);
			return toWS(person);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPerson getPersonByID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			Person person=orgManager.getPersonByID(id);
			return toWS(person);
		}catch(Exception ex){
			return null;
		}
	}

	/**
	 * Conversion goes through toWS(PersonDuty[]), which preserves array length and lets null
	 * entries through as null.
	 */
	public WSPersonDuty[] getPersonDuties() {
		PersonDuty[] personDutys=orgManager.getPersonDuties();
		return toWS(personDutys);
	}

	public WSPersonDuty[] getPersonDutiesByNum(String num) {
		if(num==null || num.equals("")){
			return null;
		}
		PersonDuty[] personDutys=orgManager.getPersonDutiesByNum(num);
		return toWS(personDutys);
	}

	public WSPersonDuty getPersonDutyByID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			PersonDuty personDuty=orgManager.getPersonDutyByID(id);
			return toWS(personDuty);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPersonDuty getPersonDutyByName(String name) {
		if(name==null || name.equals("")){
			return null;
		}
		try{
			PersonDuty personDuty=orgManager.getPersonDutyByName(name);
			return toWS(personDuty);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPersonGroup getPersonGroupByID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			PersonGroup personGroup=orgManager.getPersonGroupByID(id);
			return toWS(personGroup);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPersonGroup getPersonGroupByName(String name) {
		if(name==null || name.equals("")){
			return null;
		}
		try{
			PersonGroup personGroup=orgManager.getPersonGroupByName(name);
			return toWS(personGroup);
		}catch(Exception ex){
			return null;
		}
	}

	/**
	 * A null array from the manager is returned as null; otherwise a list is built and converted
	 * to a typed array of the same length.
	 */
	public WSPersonGroup[] getPersonGroups() {
		PersonGroup[] personGroups=orgManager.getPersonGroups();
		if(personGroups==null){
			return null;
		}
		List temp=new ArrayList();
		for(int i=0;i<personGroups.length;i++){
			temp.add(toWS(personGroups[i]));
		}
		return (WSPersonGroup[])temp.toArray(new WSPersonGroup[0]);
	}

	public WSPersonLevel getPersonLevelByID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			PersonLevel personLevel=orgManager.getPersonLevelByID(id);
			return toWS(personLevel);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPersonLevel getPersonLevelByName(String name) {
		if(name==null || name.equals("")){
			return null;
		}
		try{
			PersonLevel personLevel=orgManager.getPersonLevelByName(name);
			return toWS(personLevel);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPersonLevel[] getPersonLevels() {
		PersonLevel[] personLevels=orgManager.getPersonLevels();
		return toWS(personLevels);
	}

	/**
	 * Unlike the other keyed lookups, num is passed to the manager without a null or empty check,
	 * and any exception from the manager or conversion returns null.
	 */
	public WSPersonLevel[] getPersonLevelsByNum(String num) {
		try{
			PersonLevel[] personLevels=orgManager.getPersonLevelsByNum(num);
			return toWS(personLevels);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPersonPosition getPersonPositionByID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			PersonPosition personPosition=orgManager.getPersonPositionByID(id);
			return toWS(personPosition);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPersonPosition getPersonPositionByName(String name) {
		if(name==null || name.equals("")){
			return null;
		}
		try{
			PersonPosition personPosition=orgManager.getPersonPositionByName(name);
			return toWS(personPosition);
		}catch(Exception ex){
			return null;
		}
	}

	/**
	 * Same shape as getPersonGroups: null passes through, each entry is converted by the null-safe
	 * toWS(PersonPosition).
	 */
	public WSPersonPosition[] getPersonPositions() {
		PersonPosition[] personPositions=orgManager.getPersonPositions();
		if(personPositions==null){
			return null;
		}
		List temp=new ArrayList();
		for(int i=0;i<personPositions.length;i++){
			temp.add(toWS(personPositions[i]));
		}
		return (WSPersonPosition[])temp.toArray(new WSPersonPosition[0]);
	}

	public WSPersonRole getPersonRoleByID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			PersonRole personRole=orgManager.getPersonRoleByID(id);
			return toWS(personRole);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPersonRole getPersonRoleByName(String name) {
		if(name==null || name.equals("")){
			return null;
		}
		try{
			PersonRole personRole=orgManager.getPersonRoleByName(name);
			return toWS(personRole);
		}catch(Exception ex){
			return null;
		}
	}

	/**
	 * The manager's result feeds straight into the array converter, so a null array yields null
	 * and there is no catch.
	 */
	public WSPersonRole[] getPersonRoles() {
		return toWS(orgManager.getPersonRoles());
	}

	public WSPerson[] getPersons() {
		Person[] persons=orgManager.getPersons();
		return toWS(persons);
	}

	/**
	 * Person-array lookups by key share this shape: empty or null key gives null, and any
	 * exception, including one from a null element reaching toWS(Person), makes the whole result
	 * null rather than a partial array.
	 */
	public WSPerson[] getPersonsByOrgID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			Person[] persons=orgManager.getPersonsByOrgID(id);
			return toWS(persons);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPerson[] getPersonsByPersonDutyID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			Person[] persons=orgManager.getPersonsByPersonDutyID(id);
			return toWS(persons);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPerson[] getPersonsByPersonDutyName(String name) {
		if(name==null || name.equals("")){
			return null;
		}
		try{
			Person[] persons=orgManager.getPersonsByPersonDutyName(name);
			return toWS(persons);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPerson[] getPersonsByPersonGroupID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			Person[] persons=orgManager.getPersonsByPersonGroupID(id);
			return toWS(persons);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPerson[] getPersonsByPersonGroupName(String name) {
		if(name==null || name.equals("")){
			return null;
		}
		try{
			Person[] persons=orgManager.getPersonsByPersonGroupName(name);
			return toWS(persons);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPerson[] getPersonsByPersonLevelID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			Person[] persons=orgManager.getPersonsByPersonLevelID(id);
			return toWS(persons);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPerson[] getPersonsByPersonLevelName(String name) {
		if(name==null || name.equals("")){
			return null;
		}
		try{
			Person[] persons=orgManager.getPersonsByPersonLevelName(name);
			return toWS(persons);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPerson[] getPersonsByPersonPositionID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			Person[] persons=orgManager.getPersonsByPersonPositionID(id);
			return toWS(persons);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPerson[] getPersonsByPersonPositionName(String name) {
		if(name==null || name.equals("")){
			return null;
		}
		try{
			Person[] persons=orgManager.getPersonsByPersonPositionName(name);
			return toWS(persons);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPerson[] getPersonsByPersonRoleID(String id) {
		if(id==null || id.equals("")){
			return null;
		}
		try{
			Person[] persons=orgManager.getPersonsByPersonRoleID(id);
			return toWS(persons);
		}catch(Exception ex){
			return null;
		}
	}

	public WSPerson[] getPersonsByPersonRoleName(String name) {
		if(name==null || name.equals("")){
			return null;
		}
		try{
			Person[] persons=orgManager.getPersonsByPersonRoleName(name);
			return toWS(persons);
		}catch(Exception ex){
			return null;
		}
	}

	/**
	 * The count methods declare RemoteException for the SOAP interface but only return the
	 * manager's value.
	 */
	public int getOrgCount() throws RemoteException {
		return orgManager.getOrgCount();
	}

	public int getOrgLevelCount() throws RemoteException {
		return orgManager.getOrgLevelCount();
	}

	public int getOrgRoleCount() throws RemoteException {
		return orgManager.getOrgRoleCount();
	}

	public int getPersonCount() throws RemoteException {
		return orgManager.getPersonCount();
	}

	public int getPersonDutyCount() throws RemoteException {
		return orgManager.getPersonDutyCount();
	}

	public int getPersonGroupCount() throws RemoteException {
		return orgManager.getPersonGroupCount();
	}

	public int getPersonLevelCount() throws RemoteException {
		return orgManager.getPersonLevelCount();
	}

	public int getPersonPositionCount() throws RemoteException {
		return orgManager.getPersonPositionCount();
	}

	public int getPersonRoleCount() throws RemoteException {
		return orgManager.getPersonRoleCount();
	}

	/**
	 * Same conversion as getOrgs, with no key to check and no catch.
	 */
	public WSOrg[] getTopOrgs() {
		Org[] orgs=orgManager.getTopOrgs();
		return toWS(orgs);
	}

	/**
	 * The isSupport flags are forwarded unchanged from the manager.
	 */
	public boolean isSupportOrgLevel() {
		return orgManager.isSupportOrgLevel();
	}

	public boolean isSupportOrgRole() {
		return orgManager.isSupportOrgRole();
	}

	public boolean isSupportPersonDuty() {
		return orgManager.isSupportPersonDuty();
	}

	public boolean isSupportPersonGroup() {
		return orgManager.isSupportPersonGroup();
	}

	public boolean isSupportPersonLevel() {
		return orgManager.isSupportPersonLevel();
	}

	public boolean isSupportPersonPosition() {
		return orgManager.isSupportPersonPosition();
	}

	public boolean isSupportPersonRole() {
		return orgManager.isSupportPersonRole();
	}

	/**
	 * Sets each WS field from the matching getter in turn; there is no null check, so callers
	 * either guard with a catch or must not pass null.
	 */
	private WSOrg toWS(Org org){
		WSOrg t=new WSOrg();
		t.setBrief(org.getBrief());
		t.setChildIds(org.getChildIds());
		t.setID(org.getID());
		t.setLeaderId(org.getLeaderId());
		t.setLevelId(org.getLevelId());
		t.setName(org.getName());
		t.setParentId(org.getParentId());
		t.setPersonIds(org.getPersonIds());
		t.setRoleIds(org.getRoleIds());
		t.setTier(org.getTier());
		return t;
	}
	
	/**
	 * Returns null for a null input, an empty array for an empty one, and otherwise an array of
	 * equal length with each position converted in order, for example two orgs give a WSOrg[2]
	 * whose index 0 comes from orgs[0].
	 */
	private WSOrg[] toWS(Org[] orgs){
		if(orgs==null){
			return null;
		}
		int length=orgs.length;
		WSOrg[] t=new WSOrg[length];
		for(int i=0;i<length;i++){
			t[i]=toWS(orgs[i]);
		}
		return t;
	}
	
	/**
	 * Null in gives null out, which lets array callers keep null entries in place instead of
	 * failing.
	 */
	private WSOrgLevel toWS(OrgLevel orgLevel){
		if(orgLevel==null){
			return null;
		}
		WSOrgLevel t=new WSOrgLevel();
		t.setID(orgLevel.getID());
		t.setLevelNum(orgLevel.getLevelNum());
		t.setName(orgLevel.getName());
		t.setOrgIds(orgLevel.getOrgIds());
		return t;
	}
	
	private WSOrgRole toWS(OrgRole orgRole){
		if(orgRole==null){
			return null;
		}
		WSOrgRole t=new WSOrgRole();
		t.setID(orgRole.getID());
		t.setName(orgRole.getName());
		t.setOrgIds(orgRole.getOrgIds());
		return t;
	}
	
	/**
	 * Copies twelve fields from the person; without a null guard, a null person raises a
	 * NullPointerException, which the keyed lookups catch and turn into null.
	 */
	private WSPerson toWS(Person person){
		WSPerson t=new WSPerson();
		t.setAccount(person.getAccount());
		t.setDutyIds(person.getDutyIds());
		t.setEmail(person.getEmail());
		t.setGroupIds(person.getGroupIds());
		t.setID(person.getID());
		t.setLevelId(person.getLevelId());
		t.setMobile(person.getMobile());
		t.setName(person.getName());
		t.setOrgIds(person.getOrgIds());
		t.setPhone(person.getPhone());
		t.setPositionIds(person.getPositionIds());
		t.setRoleIds(person.getRoleIds());
		return t;
	}
	
	/**
	 * Same length-preserving conversion as toWS(Org[]), but a null entry inside the array fails in
	 * toWS(Person).
	 */
	private WSPerson[] toWS(Person[] persons){
		if(persons==null){
			return null;
		}
		int length=persons.length;
		WSPerson[] t=new WSPerson[length];
		for(int i=0;i<length;i++){
			t[i]=toWS(persons[i]);
		}
		return t;
	}
	
	/**
	 * Null-safe; copies the duty number, ID, name and person IDs.
	 */
	private WSPersonDuty toWS(PersonDuty duty){
		if(duty==null){
			return null;
		}
		WSPersonDuty t=new WSPersonDuty();
		t.setDutyNum(duty.getDutyNum());
		t.setID(duty.getID());
		t.setName(duty.getName());
		t.setPersonIds(duty.getPersonIds());
		return t;
	}
	
	/**
	 * Null array gives null; each entry, null or not, is passed to the null-safe single converter.
	 */
	private WSPersonDuty[] toWS(PersonDuty[] duties){
		if(duties==null){
			return null;
		}
		int length=duties.length;
		WSPersonDuty[] t=new WSPersonDuty[length];
		for(int i=0;i<length;i++){
			t[i]=toWS(duties[i]);
		}
		return t;
	}
	
	/**
	 * Null-safe; copies ID, name and person IDs.
	 */
	private WSPersonGroup toWS(PersonGroup personGroup){
		if(personGroup==null){
			return null;
		}
		WSPersonGroup t=new WSPersonGroup();
		t.setID(personGroup.getID());
		t.setName(personGroup.getName());
		t.setPersonIds(personGroup.getPersonIds());
		return t;
	}
	
	/**
	 * Null-safe; copies ID, level number, name and person IDs.
	 */
	private WSPersonLevel toWS(PersonLevel personLevel){
		if(personLevel==null){
			return null;
		}
		WSPersonLevel t=new WSPersonLevel();
		t.setID(personLevel.getID());
		t.setLevelNum(personLevel.getLevelNum());
		t.setName(personLevel.getName());
		t.setPersonIds(personLevel.getPersonIds());
		return t;
	}
	
	/**
	 * Length and order are kept; null entries become null because toWS(PersonLevel) accepts them.
	 */
	private WSPersonLevel[] toWS(PersonLevel[] personLevels){
		if(personLevels==null){
			return null;
		}
		int length=personLevels.length;
		WSPersonLevel[] t=new WSPersonLevel[length];
		for(int i=0;i<length;i++){
			t[i]=toWS(personLevels[i]);
		}
		return t;
	}
	
	/**
	 * Null-safe; copies ID, name and person IDs.
	 */
	private WSPersonPosition toWS(PersonPosition personPosition){
		if(personPosition==null){
			return null;
		}
		WSPersonPosition t=new WSPersonPosition();
		t.setID(personPosition.getID());
		t.setName(personPosition.getName());
		t.setPersonIds(personPosition.getPersonIds());
		return t;
	}
	
	/**
	 * Null-safe; copies ID, name and person IDs.
	 */
	private WSPersonRole toWS(PersonRole personRole){
		if(personRole==null){
			return null;
		}
		WSPersonRole t=new WSPersonRole();
		t.setID(personRole.getID());
		t.setName(personRole.getName());
		t.setPersonIds(personRole.getPersonIds());
		return t;
	}
	
	/**
	 * Same length-preserving conversion, relying on the null-safe single-role converter for each
	 * entry.
	 */
	private WSPersonRole[] toWS(PersonRole[] personRoles){
		if(personRoles==null){
			return null;
		}
		int length=personRoles.length;
		WSPersonRole[] t=new WSPersonRole[length];
		for(int i=0;i<length;i++){
			t[i]=toWS(personRoles[i]);
		}
		return t;
	}

	/**
	 * Account and password go to the manager as given, with no empty check; any exception yields
	 * false, so a failed check looks the same to the caller as rejected credentials.
	 */
	public boolean verifyPerson(String account, String password) {
		try{
			return orgManager.verifyPerson(account, password);
		}catch(Exception ex){
			return false;
		}
	}
	
}
