/*
 * Calls the WSOrgManager SOAP service through Axis. Every interface method hands its operation
 * name, expected return type and arguments to invoke. invoke builds a fresh Call against the
 * endpoint given to the constructor, registers bean mappings for the wsbean classes, declares one
 * parameter per argument and sends the request. Single records come back typed as the wsbean's own
 * qname, collections as SOAP arrays, counts as xsd:int and flags as xsd:boolean. A
 * ServiceException while building the call surfaces as an AxisFault, so callers deal only with
 * RemoteException.
 */
package net.symevan.common.org.client;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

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

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Axis client stub of the WSOrgManager service: each operation is an RPC call in the
 * "urn:WSOrgManager" namespace, with the wsbean classes sent and received as beans.
 */
public class WSOrgManagerSoapBindingStub extends Stub implements WSOrgManager {

	/**
	 * Shared by the operation names and the bean type qnames, so both resolve in the same
	 * namespace.
	 */
	private static final String NAMESPACE = "urn:WSOrgManager";

	/**
	 * invoke registers a serializer and deserializer pair for each class listed here on every
	 * call.
	 */
	private static final Class[] BEANS = { WSOrg.class, WSOrgLevel.class, WSOrgRole.class, WSPerson.class, WSPersonDuty.class, WSPersonGroup.class, WSPersonLevel.class, WSPersonPosition.class, WSPersonRole.class };

	/**
	 * A null service is replaced by a new Axis Service. cachedEndpoint and service are inherited
	 * Stub fields that invoke reads for every request.
	 */
	public WSOrgManagerSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
		super.cachedEndpoint = endpointURL;
		super.service = (service == null) ? new org.apache.axis.client.Service() : service;
	}

	/**
	 * The local part is the simple class name, e.g. WSOrg.class gives {urn:WSOrgManager}WSOrg. For
	 * a class without a package, lastIndexOf returns -1 and the whole name is used.
	 */
	private static QName qname(Class bean) {
		return new QName(NAMESPACE, bean.getName().substring(bean.getName().lastIndexOf('.') + 1));
	}

	/**
	 * Calls the operation with the arguments in order; a String argument is sent as xsd:string, a
	 * bean as its wsbean type.
	 */
	private Object invoke(String operation, QName returnType, Class returnClass, Object... arguments) throws RemoteException {
		try {
			// A new Call per request keeps one operation's parameters and return type out of the
			// next, at the cost of registering every mapping again.
			Call call = (Call) super.service.createCall();
			call.setTargetEndpointAddress(super.cachedEndpoint);
			// Serializer factories let beans go out as arguments, and deserializer factories let
			// them come back as results; connect and the lookups need both.
			for (Class bean : BEANS) {
				call.registerTypeMapping(bean, qname(bean), new BeanSerializerFactory(bean, qname(bean)),
						new BeanDeserializerFactory(bean, qname(bean)));
			}
			call.setOperationName(new QName(NAMESPACE, operation));
			for (int i = 0; i < arguments.length; i++) {
				// A null argument has no class to inspect, so it is typed xsd:string like real
				// strings. Any other object gets the qname of its simple class name, e.g. a
				// WSPerson becomes {urn:WSOrgManager}WSPerson.
				QName type = (arguments[i] == null || arguments[i] instanceof String) ? XMLType.XSD_STRING : qname(arguments[i].getClass());
				// Parameters are named by position, so verifyPerson sends username as arg0 and
				// password as arg1.
				call.addParameter("arg" + i, type, ParameterMode.IN);
			}
			// The caller casts the returned Object to returnClass.
			call.setReturnType(returnType, returnClass);
			// The arguments go in the same order as the addParameter calls above, which keeps each
			// value matched to its declared type.
			return call.invoke(arguments);
		} catch (ServiceException e) {
			// AxisFault extends RemoteException, so wrapping lets invoke declare only
			// RemoteException.
			throw AxisFault.makeFault(e);
		}
	}

	/**
	 * The reply is unboxed, so an empty reply would end in a NullPointerException here.
	 */
	public boolean verifyPerson(String username, String password) throws RemoteException {
		return ((Boolean) invoke("verifyPerson", XMLType.XSD_BOOLEAN, Boolean.class, username, password)).booleanValue();
	}

	/**
	 * The WSPerson goes out as a bean through the mapping registered in invoke, and the reply is
	 * read as a plain string.
	 */
	public String connect(WSPerson person) throws RemoteException {
		return (String) invoke("connect", XMLType.XSD_STRING, String.class, person);
	}

	/**
	 * Lookups of one record declare the wsbean's own qname as the return type, as do the other
	 * ById and ByName methods below.
	 */
	public WSOrg getOrgByID(String orgId) throws RemoteException {
		return (WSOrg) invoke("getOrgByID", qname(WSOrg.class), WSOrg.class, orgId);
	}

	public WSOrgLevel getOrgLevelByID(String orgLevelId) throws RemoteException {
		return (WSOrgLevel) invoke("getOrgLevelByID", qname(WSOrgLevel.class), WSOrgLevel.class, orgLevelId);
	}

	public WSOrgLevel getOrgLevelByName(String orgLevelName) throws RemoteException {
		return (WSOrgLevel) invoke("getOrgLevelByName", qname(WSOrgLevel.class), WSOrgLevel.class, orgLevelName);
	}

	public WSOrgLevel[] getOrgLevels() throws RemoteException {
		// With no arguments, no parameters are declared, and the reply is read as a SOAP array
		// cast to WSOrgLevel[].
		return (WSOrgLevel[]) invoke("getOrgLevels", XMLType.SOAP_ARRAY, WSOrgLevel[].class);
	}

	public WSOrgLevel[] getOrgLevelsByNum(String orgLevelNum) throws RemoteException {
		// Lookup by number returns an array, unlike lookup by id or name, which returns one
		// WSOrgLevel; the number is sent as a string.
		return (WSOrgLevel[]) invoke("getOrgLevelsByNum", XMLType.SOAP_ARRAY, WSOrgLevel[].class, orgLevelNum);
	}

	public WSOrgRole getOrgRoleByID(String orgRoleId) throws RemoteException {
		return (WSOrgRole) invoke("getOrgRoleByID", qname(WSOrgRole.class), WSOrgRole.class, orgRoleId);
	}

	public WSOrgRole getOrgRoleByName(String orgRoleName) throws RemoteException {
		return (WSOrgRole) invoke("getOrgRoleByName", qname(WSOrgRole.class), WSOrgRole.class, orgRoleName);
	}

	public WSOrgRole[] getOrgRoles() throws RemoteException {
		return (WSOrgRole[]) invoke("getOrgRoles", XMLType.SOAP_ARRAY, WSOrgRole[].class);
	}

	public WSOrg[] getOrgs() throws RemoteException {
		// Whole-set queries such as this one take no argument.
		return (WSOrg[]) invoke("getOrgs", XMLType.SOAP_ARRAY, WSOrg[].class);
	}

	public WSOrg[] getOrgsByOrgLevelID(String orgLevelId) throws RemoteException {
		// Orgs can be selected by level or by org role, each by id or by name; the single string
		// goes out as arg0.
		return (WSOrg[]) invoke("getOrgsByOrgLevelID", XMLType.SOAP_ARRAY, WSOrg[].class, orgLevelId);
	}

	public WSOrg[] getOrgsByOrgLevelName(String orgLevelName) throws RemoteException {
		return (WSOrg[]) invoke("getOrgsByOrgLevelName", XMLType.SOAP_ARRAY, WSOrg[].class, orgLevelName);
	}

	public WSOrg[] getOrgsByOrgRoleID(String orgRoleId) throws RemoteException {
		return (WSOrg[]) invoke("getOrgsByOrgRoleID", XMLType.SOAP_ARRAY, WSOrg[].class, orgRoleId);
	}

	public WSOrg[] getOrgsByOrgRoleName(String orgRoleName) throws RemoteException {
		return (WSOrg[]) invoke("getOrgsByOrgRoleName", XMLType.SOAP_ARRAY, WSOrg[].class, orgRoleName);
	}

	public WSPerson getPersonByAccount(String account) throws RemoteException {
		// Finds a person by account rather than by id; both forms return one WSPerson.
		return (WSPerson) invoke("getPersonByAccount", qname(WSPerson.class), WSPerson.class, account);
	}

	public WSPerson getPersonByID(String personId) throws RemoteException {
		return (WSPerson) invoke("getPersonByID", qname(WSPerson.class), WSPerson.class, personId);
	}

	public WSPersonDuty[] getPersonDuties() throws RemoteException {
		return (WSPersonDuty[]) invoke("getPersonDuties", XMLType.SOAP_ARRAY, WSPersonDuty[].class);
	}

	public WSPersonDuty[] getPersonDutiesByNum(String dutyNum) throws RemoteException {
		// As with org levels, lookup by number returns an array, while lookup by id or name
		// returns one record.
		return (WSPersonDuty[]) invoke("getPersonDutiesByNum", XMLType.SOAP_ARRAY, WSPersonDuty[].class, dutyNum);
	}

	public WSPersonDuty getPersonDutyByID(String dutyId) throws RemoteException {
		return (WSPersonDuty) invoke("getPersonDutyByID", qname(WSPersonDuty.class), WSPersonDuty.class, dutyId);
	}

	public WSPersonDuty getPersonDutyByName(String dutyName) throws RemoteException {
		return (WSPersonDuty) invoke("getPersonDutyByName", qname(WSPersonDuty.class), WSPersonDuty.class, dutyName);
	}

	public WSPersonGroup getPersonGroupByID(String groupId) throws RemoteException {
		return (WSPersonGroup) invoke("getPersonGroupByID", qname(WSPersonGroup.class), WSPersonGroup.class, groupId);
	}

	public WSPersonGroup getPersonGroupByName(String groupName) throws RemoteException {
		return (WSPersonGroup) invoke("getPersonGroupByName", qname(WSPersonGroup.class), WSPersonGroup.class, groupName);
	}

	public WSPersonGroup[] getPersonGroups() throws RemoteException {
		return (WSPersonGroup[]) invoke("getPersonGroups", XMLType.SOAP_ARRAY, WSPersonGroup[].class);
	}

	public WSPersonLevel getPersonLevelByID(String levelId) throws RemoteException {
		return (WSPersonLevel) invoke("getPersonLevelByID", qname(WSPersonLevel.class), WSPersonLevel.class, levelId);
	}

	public WSPersonLevel getPersonLevelByName(String levelName) throws RemoteException {
		return (WSPersonLevel) invoke("getPersonLevelByName", qname(WSPersonLevel.class), WSPersonLevel.class, levelName);
	}

	public WSPersonLevel[] getPersonLevels() throws RemoteException {
		return (WSPersonLevel[]) invoke("getPersonLevels", XMLType.SOAP_ARRAY, WSPersonLevel[].class);
	}

	public WSPersonLevel[] getPersonLevelsByNum(String levelNum) throws RemoteException {
		return (WSPersonLevel[]) invoke("getPersonLevelsByNum", XMLType.SOAP_ARRAY, WSPersonLevel[].class, levelNum);
	}

	public WSPersonPosition getPersonPositionByID(String positionId) throws RemoteException {
		return (WSPersonPosition) invoke("getPersonPositionByID", qname(WSPersonPosition.class), WSPersonPosition.class, positionId);
	}

	public WSPersonPosition getPersonPositionByName(String positionName) throws RemoteException {
		return (WSPersonPosition) invoke("getPersonPositionByName", qname(WSPersonPosition.class), WSPersonPosition.class, positionName);
	}

	public WSPersonPosition[] getPersonPositions() throws RemoteException {
		return (WSPersonPosition[]) invoke("getPersonPositions", XMLType.SOAP_ARRAY, WSPersonPosition[].class);
	}

	public WSPersonRole getPersonRoleByID(String roleId) throws RemoteException {
		return (WSPersonRole) invoke("getPersonRoleByID", qname(WSPersonRole.class), WSPersonRole.class, roleId);
	}

	public WSPersonRole getPersonRoleByName(String roleName) throws RemoteException {
		return (WSPersonRole) invoke("getPersonRoleByName", qname(WSPersonRole.class), WSPersonRole.class, roleName);
	}

	public WSPersonRole[] getPersonRoles() throws RemoteException {
		return (WSPersonRole[]) invoke("getPersonRoles", XMLType.SOAP_ARRAY, WSPersonRole[].class);
	}

	public WSPerson[] getPersons() throws RemoteException {
		return (WSPerson[]) invoke("getPersons", XMLType.SOAP_ARRAY, WSPerson[].class);
	}

	public WSPerson[] getPersonsByOrgID(String orgId) throws RemoteException {
		// Each getPersonsBy method sends one id or name as arg0 and reads the reply as a WSPerson
		// array.
		return (WSPerson[]) invoke("getPersonsByOrgID", XMLType.SOAP_ARRAY, WSPerson[].class, orgId);
	}

	public WSPerson[] getPersonsByPersonDutyID(String dutyId) throws RemoteException {
		return (WSPerson[]) invoke("getPersonsByPersonDutyID", XMLType.SOAP_ARRAY, WSPerson[].class, dutyId);
	}

	public WSPerson[] getPersonsByPersonDutyName(String dutyName) throws RemoteException {
		return (WSPerson[]) invoke("getPersonsByPersonDutyName", XMLType.SOAP_ARRAY, WSPerson[].class, dutyName);
	}

	public WSPerson[] getPersonsByPersonGroupID(String groupId) throws RemoteException {
		return (WSPerson[]) invoke("getPersonsByPersonGroupID", XMLType.SOAP_ARRAY, WSPerson[].class, groupId);
	}

	public WSPerson[] getPersonsByPersonGroupName(String groupName) throws RemoteException {
		return (WSPerson[]) invoke("getPersonsByPersonGroupName", XMLType.SOAP_ARRAY, WSPerson[].class, groupName);
	}

	public WSPerson[] getPersonsByPersonLevelID(String levelId) throws RemoteException {
		return (WSPerson[]) invoke("getPersonsByPersonLevelID", XMLType.SOAP_ARRAY, WSPerson[].class, levelId);
	}

	public WSPerson[] getPersonsByPersonLevelName(String levelName) throws RemoteException {
		return (WSPerson[]) invoke("getPersonsByPersonLevelName", XMLType.SOAP_ARRAY, WSPerson[].class, levelName);
	}

	public WSPerson[] getPersonsByPersonPositionID(String positionId) throws RemoteException {
		return (WSPerson[]) invoke("getPersonsByPersonPositionID", XMLType.SOAP_ARRAY, WSPerson[].class, positionId);
	}

	public WSPerson[] getPersonsByPersonPositionName(String positionName) throws RemoteException {
		return (WSPerson[]) invoke("getPersonsByPersonPositionName", XMLType.SOAP_ARRAY, WSPerson[].class, positionName);
	}

	public WSPerson[] getPersonsByPersonRoleID(String roleId) throws RemoteException {
		return (WSPerson[]) invoke("getPersonsByPersonRoleID", XMLType.SOAP_ARRAY, WSPerson[].class, roleId);
	}

	public WSPerson[] getPersonsByPersonRoleName(String roleName) throws RemoteException {
		return (WSPerson[]) invoke("getPersonsByPersonRoleName", XMLType.SOAP_ARRAY, WSPerson[].class, roleName);
	}

	public WSOrg[] getTopOrgs() throws RemoteException {
		return (WSOrg[]) invoke("getTopOrgs", XMLType.SOAP_ARRAY, WSOrg[].class);
	}

	public String[] getOrgIDs() throws RemoteException {
		// Ids come back as plain strings, so no bean mapping is involved, only the SOAP array
		// type.
		return (String[]) invoke("getOrgIDs", XMLType.SOAP_ARRAY, String[].class);
	}

	public int getOrgCount() throws RemoteException {
		// Each count is read as xsd:int and unboxed to int, so, as in verifyPerson, an empty reply
		// would throw NullPointerException.
		return ((Integer) invoke("getOrgCount", XMLType.XSD_INT, Integer.class)).intValue();
	}

	public int getOrgLevelCount() throws RemoteException {
		return ((Integer) invoke("getOrgLevelCount", XMLType.XSD_INT, Integer.class)).intValue();
	}

	public int getOrgRoleCount() throws RemoteException {
		return ((Integer) invoke("getOrgRoleCount", XMLType.XSD_INT, Integer.class)).intValue();
	}

	public int getPersonCount() throws RemoteException {
		return ((Integer) invoke("getPersonCount", XMLType.XSD_INT, Integer.class)).intValue();
	}

	public int getPersonDutyCount() throws RemoteException {
		return ((Integer) invoke("getPersonDutyCount", XMLType.XSD_INT, Integer.class)).intValue();
	}

	public int getPersonGroupCount() throws RemoteException {
		return ((Integer) invoke("getPersonGroupCount", XMLType.XSD_INT, Integer.class)).intValue();
	}

	public int getPersonLevelCount() throws RemoteException {
		return ((Integer) invoke("getPersonLevelCount", XMLType.XSD_INT, Integer.class)).intValue();
	}

	public int getPersonPositionCount() throws RemoteException {
		return ((Integer) invoke("getPersonPositionCount", XMLType.XSD_INT, Integer.class)).intValue();
	}

	public int getPersonRoleCount() throws RemoteException {
		return ((Integer) invoke("getPersonRoleCount", XMLType.XSD_INT, Integer.class)).intValue();
	}

	public boolean isSupportOrgLevel() throws RemoteException {
		// Each isSupport flag takes no argument and is read as xsd:boolean, then unboxed.
		return ((Boolean) invoke("isSupportOrgLevel", XMLType.XSD_BOOLEAN, Boolean.class)).booleanValue();
	}

	public boolean isSupportOrgRole() throws RemoteException {
		return ((Boolean) invoke("isSupportOrgRole", XMLType.XSD_BOOLEAN, Boolean.class)).booleanValue();
	}

	public boolean isSupportPersonDuty() throws RemoteException {
		return ((Boolean) invoke("isSupportPersonDuty", XMLType.XSD_BOOLEAN, Boolean.class)).booleanValue();
	}

	public boolean isSupportPersonGroup() throws RemoteException {
		return ((Boolean) invoke("isSupportPersonGroup", XMLType.XSD_BOOLEAN, Boolean.class)).booleanValue();
	}

	public boolean isSupportPersonLevel() throws RemoteException {
		return ((Boolean) invoke("isSupportPersonLevel", XMLType.XSD_BOOLEAN, Boolean.class)).booleanValue();
	}

	public boolean isSupportPersonPosition() throws RemoteException {
		return ((Boolean) invoke("isSupportPersonPosition", XMLType.XSD_BOOLEAN, Boolean.class)).booleanValue();
	}

	public boolean isSupportPersonRole() throws RemoteException {
		return ((Boolean) invoke("isSupportPersonRole", XMLType.XSD_BOOLEAN, Boolean.class)).booleanValue();
	}
}
