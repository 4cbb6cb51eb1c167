package net.symevan.common.org.base;

import java.util.List;

import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;
import net.symevan.j2ee.dao.MethodChinaName;

/**
 * 管理组织机构和用户等相关信息的接口。
 * <p>生成和使用此类的步骤为
 * <blockquote><pre>
 * OrgManager orgManager = OrgManagerFactory.getInstance().getOrgManager();
 * </pre></blockquote><p>
 * 新建一个OrgManager：
 * <blockquote><pre>
 * OrgManager orgManager = OrgManagerFactory.getInstance().getOrgManager(<i>子系统标识</i>);
 * </pre></blockquote><p>
 * 所有的方法按用户是否可以来直接调度，分为两类：直接调用，显示给用户；不直接调用，只用于子系统内部使用，不显示给用户。
 * 这两类方法从名称上无法分辨，应参照{@link MethodChinaName}的配置一起使用，
 * 参考{@link net.symevan.common.org.base.OrgManager#verifyPerson(String name,String password)}的配置。
 * @see OrgManagerFactory
 * @see Permissions
 */
public interface OrgManager {
	/**
	 * The returnStr refers to the parameters by name through $R('name') and $R('password'), so
	 * renaming a parameter here means changing this string to match. The same rule applies to
	 * every returnStr below. Throws PersonNotFoundException when the account does not exist, as
	 * distinct from returning false.
	 */
	@MethodChinaName(cname = "判断人员的用户名口令是否合法", returnStr = "verifyPerson($R('name'),$R('password'))")
	public boolean verifyPerson(String name, String password) throws PersonNotFoundException;
	/**
	 * 初始化。
	 * @param subSystemId 该管理器所服务于的子系统ID
	 */
	@MethodChinaName(cname = "取得所有的顶级机构", display = false)
	public void init(String subSystemId);
	/**
	 * Marked display = false, so per the class comment it is meant for use inside the subsystem
	 * and is not shown to users. All top-level organizations are returned as an array, not a List.
	 */
	@MethodChinaName(cname = "取得所有的顶级机构", display = false)
	public Org[] getTopOrgs();
	/**
	 * 取得所有的应用模块。若失败，则返回空列表
	 * @return 所有的应用列表
	 */
	@MethodChinaName(cname = "取得所有应用菜单")
	public List<App> getAppList();
	/**
	 * Unlike getAppList, this returns only the top-level application menus. It has no display
	 * flag, so it is among the methods shown to users.
	 */
	@MethodChinaName(cname = "取得顶级菜单")
	public List<App> getTopApps();
	/**
	 * 取得所有的应用模块标识。若失败，则返回空列表
	 * @return 所有的应用模块标识列表
	 */
	@MethodChinaName(cname = "取得所有应用菜单ID", display = false)
	public List<String> getAppIDList();

	/**
	 * 取得所有的应用模块。若失败，则返回空列表
	 * @return 所有的应用模块列表
	 */
	@MethodChinaName(cname = "取得所有应用模块")
	public List<Module> getModuleList();
	
	/**
	 * 根据ID取得消息。
	 * @param msgId 消息的ID
	 */
	@MethodChinaName(cname = "根据ID取得消息")
	public DbMsg getMsgByID(String msgId) throws PersonMsgNotFoundException;

	/**
	 * 取得所有的应用模块标识。若失败，则返回空列表
	 * @return 所有的应用模块标识列表
	 */
	@MethodChinaName(cname = "取得所有应用模块ID", display = false)
	public List<String> getModuleIdList();

	/**
	 * 根据机构的ID（标识）取得该机构的实例。
	 * @param orgId 要取得的机构的ID（标识）
	 * @throws OrgNotFoundException 如果机构不存在
	 */
	@MethodChinaName(cname = "根据机构的ID（标识）取得该机构的实例", returnStr = "getOrgByID($R('orgId'))")
	public Org getOrgByID(String orgId) throws OrgNotFoundException;

	/**
	 * 根据应用的ID（标识）取得该应用的实例。
	 * @param appId 要取得的应用的ID（标识）
	 * @throws AppNotFoundException 如果应用不存在
	 */
	@MethodChinaName(cname = "根据应用的ID（标识）取得该应用的实例", returnStr = "getAppByID($R('appId'))")
	public App getAppByID(String appId) throws AppNotFoundException;
    
	/**
	 * 根据模块的ID（标识）取得该模块的实例。
	 * @param moduleId 要取得的模块的ID（标识）
	 * @throws ModuleNotFoundException 如果模块不存在
	 */
	@MethodChinaName(cname = "根据模块的ID（标识）取得该模块的实例", returnStr = "getModuleByID($R('moduleId'))")
	public Module getModuleByID(String moduleId) throws ModuleNotFoundException;

	/**
	 * 取得组织机构的总数量。
	 */
	@MethodChinaName(cname = "取得组织机构的总数量", display = false)
	public int getOrgCount();
	
	/**
	 * 根据组织机构级别的标识取得组织机构级别。
	 * @param orgLevelId 组织机构级别的标识（ID）
	 * @throws OrgLevelNotFoundException 如果取得指定组织机构级别失败
	 */
	@MethodChinaName(cname = "根据组织机构级别的标识取得组织机构级别", returnStr = "getOrgLevelByID($R('orgLevelId'))", display = false)
	public OrgLevel getOrgLevelByID(String orgLevelId) throws OrgLevelNotFoundException;

	/**
	 * 根据组织机构级别的名称取得组织机构级别。
	 * @param orgLevelName 组织机构级别的名称
	 * @throws OrgLevelNotFoundException 如果取得指定组织机构级别失败
	 */
	@MethodChinaName(cname = "根据组织机构级别的名称取得组织机构级别", returnStr = "getOrgLevelByName($R('orgLevelName'))")
	public OrgLevel getOrgLevelByName(String orgLevelName) throws OrgLevelNotFoundException;

	/**
	 * 取得组织级别的总数。
	 */
	@MethodChinaName(cname = "取得组织级别的总数", display = false)
	public int getOrgLevelCount();

	/**
	 * 取得所有的组织机构级别。若失败，则返回零长度的数组。
	 */
	@MethodChinaName(cname = "取得所有的组织机构级别", display = false)
	public OrgLevel[] getOrgLevels();

	/**
	 * 根据组织机构级别的级别数取得组织机构级别。若没有匹配的级别，则返回零长度的数组。
	 * @param levelNum 组织机构级别的级别数
	 */
	@MethodChinaName(cname = "根据组织机构级别的级别数取得组织机构级别", display = false)
	public OrgLevel[] getOrgLevelsByNum(String levelNum);

	/**
	 * 根据组织机构角色的代码取得组织机构角色。
	 * @param orgRoleId 组织机构角色的代码
	 * @throws OrgRoleNotFoundException 取得组织机构角色失败
	 */
	@MethodChinaName(cname = "根据组织机构角色的代码取得组织机构角色")
	public OrgRole getOrgRoleByID(String orgRoleId) throws OrgRoleNotFoundException;
	
	/**
	 * 根据组织机构角色的名称取得组织机构角色。
	 * @param orgRoleName 组织机构角色的名称
	 * @throws OrgRoleNotFoundException 取得组织机构角色失败
	 */
	@MethodChinaName(cname = "根据组织机构角色的名称取得组织机构角色")
	public OrgRole getOrgRoleByName(String orgRoleName) throws OrgRoleNotFoundException;

	/**
	 * 取得组织角色的总数。
	 */
	@MethodChinaName(cname = "取得组织角色的总数", display = false)
	public int getOrgRoleCount();

	/**
	 * 取得所有的组织机构角色。若失败，则返回零长度的数组。
	 */
	@MethodChinaName(cname = "取得所有的组织机构角色", display = false)
	public OrgRole[] getOrgRoles();
	
	/**
	 * 取得所有的组织机构实例。若失败，则返回零长度的数组。
	 */
    @MethodChinaName(cname = "取得所有组织机构", display = false)
	public Org[] getOrgs();

	/**
	 * 取得所有组织机构的ID。若失败，则返回零长度的数组。
	 */
    @MethodChinaName(cname = "取得所有组织机构的ID", display = false)
	public String[] getOrgIDs();

	/**
	 * 根据机构级别的标识取得所有机构实例对象
	 * @param orgLevelId 机构级别的标识
	 * @return 若失败，则返回零长度的数组。
	 */
    @MethodChinaName(cname = "根据机构级别的标识取得所有机构对象", display = false)
	public Org[] getOrgsByOrgLevelID(String orgLevelId);

	/**
	 * 根据机构级别的名称取得所有机构实例对象
	 * @param orgLevelName 机构级别的名称
	 * @return 若失败，则返回零长度的数组。
	 */
    @MethodChinaName(cname = "根据机构级别的名称取得所有机构对象", display = false)
	public Org[] getOrgsByOrgLevelName(String orgLevelName);

	/**
	 * 根据机构角色的标识取得所有机构实例对象
	 * @param orgRoleId 机构角色的标识
	 * @return 若失败，则返回零长度的数组。
	 */
    @MethodChinaName(cname = "根据机构角色的标识取得所有机构对象", display = false)
	public Org[] getOrgsByOrgRoleID(String orgRoleId);

	/**
	 * 根据机构角色的名称取得所有机构实例对象
	 * @param orgRoleName 机构角色的名称
	 * @return 若失败，则返回零长度的数组。
	 */
    @MethodChinaName(cname = "根据机构角色的名称取得所有机构对象", display = false)
	public Org[] getOrgsByOrgRoleName(String orgRoleName);

	/**
	 * 根据人员的帐号取得该人员对象。
	 * @param personAccount 该人员的帐号
	 * @throws PersonNotFoundException 若没有该人员
	 */
	@MethodChinaName(cname = "根据人员的帐号取得该人员对象", returnStr = "getPersonByAccount($R('personAccount'))")
	public Person getPersonByAccount(String personAccount) throws PersonNotFoundException;

	/**
	 * 根据人员的ID取得该人员对象。
	 * @param personId 该人员的ID
	 * @throws PersonNotFoundException 若没有该人员
	 */
	@MethodChinaName(cname = "根据人员的ID取得该人员对象", returnStr = "getPersonByID($R('personId'))", display = false)
	public Person getPersonByID(String personId) throws PersonNotFoundException;

	/**
	 * 根据人员的IP电话地址取得该人员对象。
	 * @param phoneIP 该人员的IP电话地址
	 * @throws PersonNotFoundException 若没有该人员
	 */
	@MethodChinaName(cname = "根据人员的IP电话地址取得该人员对象", returnStr = "getPersonByPhoneIP($R('phoneIP'))", display = false)
	public Person getPersonByPhoneIP(String phoneIP) throws PersonNotFoundException;

	/**
	 * 取得人员的总数。
	 */
	@MethodChinaName(cname = "取得人员的总数", display = false)
	public int getPersonCount();

	/**
	 * 取得所有的人员职务。若失败，则返回零长度的数组。
	 */
	@MethodChinaName(cname = "取得所有的人员职务", display = false)
	public PersonDuty[] getPersonDuties();

	/**
	 * 根据人员职务的级别取得人员职务对象。若失败，则返回零长度的数组。
	 * @param level 人员职务的级别
	 */
	@MethodChinaName(cname = "根据人员职务的级别取得人员职务对象", display = false)
	public PersonDuty[] getPersonDutiesByNum(String level);

	/**
	 * 根据人员职务的ID取得人员职务对象。
	 * @param personDutyId 人员职务的ID
	 * @throws PersonDutyNotFoundException 若没找到
	 */
	@MethodChinaName(cname = " 根据人员职务的ID取得人员职务对象", returnStr = "getPersonDutyByID($R('personDutyId'))", display = false)
	public PersonDuty getPersonDutyByID(String personDutyId) throws PersonDutyNotFoundException;

	/**
	 * 根据人员职务的名称取得人员职务对象。
	 * @param personDutyName 人员职务的名称
	 * @throws PersonDutyNotFoundException 若没找到
	 */
	@MethodChinaName(cname = "根据人员职务的名称取得人员职务对象", returnStr = "getPersonDutyByName($R('personDutyName'))")
	public PersonDuty getPersonDutyByName(String personDutyName) throws PersonDutyNotFoundException;

	/**
	 * 取得人员职务的总数。
	 */
	@MethodChinaName(cname = "取得人员职务的总数", display = false)
	public int getPersonDutyCount();

	/**
	 * 根据用户组的代码取得用户组。
	 * @param personGroupId 用户组的代码
	 * @throws PersonGroupNotFoundException 取得用户组失败
	 */
	@MethodChinaName(cname = "根据用户组的代码取得用户组", returnStr = "getPersonGroupByID($R('personGroupId'))")
	public PersonGroup getPersonGroupByID(String personGroupId) throws PersonGroupNotFoundException;

	/**
	 * 根据用户组的名称取得用户组。
	 * @param personGroupName 用户组的名称
	 * @throws PersonGroupNotFoundException 取得用户组失败
	 */
	@MethodChinaName(cname = "根据用户组的名称取得用户组", returnStr = "getPersonGroupByName($R('personGroupName'))", display = false)
	public PersonGroup getPersonGroupByName(String personGroupName) throws PersonGroupNotFoundException;
	
	/**
	 * 根据私有用户组的代码取得用户组。
	 * @param personGroupId 用户组的代码
	 * @throws PersonPrivateGroupNotFoundException 取得用户组失败
	 */
	@MethodChinaName(cname = "根据私有用户组的代码取得用户组", returnStr = "getPrivateGroupById($R('personGroupId'))", display = false)
	public PersonPrivateGroup getPrivateGroupById(String personGroupId) throws PersonPrivateGroupNotFoundException;

	/**
	 * 取得人员工作组的总数。
	 */
	@MethodChinaName(cname = "取得人员工作组的总数", display = false)
	public int getPersonGroupCount();

	/**
	 * 取得所有的用户组。若失败，则返回零长度的数组。
	 */
	@MethodChinaName(cname = "取得所有的用户组", display = false)
	public PersonGroup[] getPersonGroups();

	/**
	 * 根据人员级别的标识取得人员级别。
	 * @param personLevelId 人员级别的标识
	 * @throws PersonLevelNotFoundException 如果取得指定人员级别失败
	 */
	@MethodChinaName(cname = "根据人员级别的标识取得人员级别", returnStr = "getPersonLevelByID($R('personLevelId'))", display = false)
	public PersonLevel getPersonLevelByID(String personLevelId) throws PersonLevelNotFoundException;

	/**
	 * 根据人员职级的名称取得人员职级。
	 * @param personLevelName 人员职级的名称
	 * @throws PersonLevelNotFoundException 取得人员职级失败
	 */
	@MethodChinaName(cname = "根据人员职级的名称取得人员职级", returnStr = "getPersonLevelByName($R('personLevelName'))", display = false)
	public PersonLevel getPersonLevelByName(String personLevelName) throws PersonLevelNotFoundException;

	/**
	 * 取得人员级别的总数。
	 */
	@MethodChinaName(cname = "取得人员级别的总数", display = false)
	public int getPersonLevelCount();

	/**
	 * 取得所有的人员级别。若失败，则返回零长度的数组。
	 */
	@MethodChinaName(cname = "取得所有的人员职级", display = false)
	public PersonLevel[] getPersonLevels();

	/**
	 * 根据人员职级的级别取得人员职级。
	 * @param level 人员职级的级别
	 * @throws PersonLevelNotFoundException 取得人员职级失败
	 */
	@MethodChinaName(cname = "根据人员职级的级别取得人员职级", display = false)
	public PersonLevel[] getPersonLevelsByNum(String level) throws PersonLevelNotFoundException;

	/**
	 * 根据人员岗位的代码取得人员岗位。
	 * @param personPositionId 人员岗位的代码
	 * @throws PersonPositionNotFoundException 取得人员岗位失败
	 */
	@MethodChinaName(cname = "根据人员岗位的代码取得人员岗位", returnStr = "getPersonPositionByID($R('personPositionId'))", display = false)
	public PersonPosition getPersonPositionByID(String personPositionId) throws PersonPositionNotFoundException;

	/**
	 * 根据人员岗位的名称取得人员岗位。
	 * @param personPositionName 人员岗位的名称
	 * @throws PersonPositionNotFoundException 取得人员岗位失败
	 */
	@MethodChinaName(cname = "根据人员岗位的名称取得人员岗位", returnStr = "getPersonPositionByName($R('personPositionName'))")
	public PersonPosition getPersonPositionByName(String personPositionName) throws PersonPositionNotFoundException;

	/**
	 * 取得人员岗位的总数。
	 */
	@MethodChinaName(cname = "取得人员岗位的总数", display = false)
	public int getPersonPositionCount();

	/**
	 * 取得所有的人员岗位。若失败，则返回零长度的数组。
	 */
	@MethodChinaName(cname = "取得所有的人员岗位", display = false)
	public PersonPosition[] getPersonPositions();

	/**
	 * 根据人员角色的代码取得人员角色。
	 * @param personRoleId 人员角色的代码
	 * @throws PersonRoleNotFoundException 取得人员角色失败
	 */
	@MethodChinaName(cname = "根据人员角色的代码取得人员角色", returnStr = "getPersonRoleByID($R('personRoleId'))", display = false)
	public PersonRole getPersonRoleByID(String personRoleId) throws PersonRoleNotFoundException;

	/**
	 * 根据人员角色的名称取得人员角色。
	 * @param personRoleName 人员角色的名称
	 * @throws PersonRoleNotFoundException 取得人员角色失败
	 */
	@MethodChinaName(cname = "根据人员角色的名称取得人员角色", returnStr = "getPersonRoleByName($R('personRoleName'))")
	public PersonRole getPersonRoleByName(String personRoleName) throws PersonRoleNotFoundException;

	/**
	 * 取得人员角色的总数。
	 */
	@MethodChinaName(cname = "取得人员角色的总数", display = false)
	public int getPersonRoleCount();

	/**
	 * 取得所有的人员角色。若失败，则返回零长度的数组。
	 */
	@MethodChinaName(cname = "取得所有的人员角色", display = false)
	public PersonRole[] getPersonRoles();

	/**
	 * 取得所有组织的所有人员。若失败，则返回零长度的数组。
	 */
    @MethodChinaName(cname = "取得所有组织的所有人员", display = false)
	public Person[] getPersons();

	/**
	 * 根据组织机构的ID取得该机构所有的人员。
	 * @param orgId 机构的ID（代码）
	 * @return 若失败，或该机构中没人，则返回零长度的数组
	 */
    @MethodChinaName( cname = "根据组织机构的ID取得该机构所有的人员" , display = false )
	public Person[] getPersonsByOrgID(String orgId);

	/**
	 * 根据人员职务的标识取得该职务所对应的所有人员
	 * @param personDutyId 人员职务标识
	 * @return 若失败，或没人则返回零长度的数组
	 */
    @MethodChinaName( cname = "根据人员职务的标识取得该职务所对应的所有人员" , display = false )
	public Person[] getPersonsByPersonDutyID(String personDutyId);

	/**
	 * 根据人员职务的名称取得该职务所对应的所有人员
	 * @param personDutyName 人员职务的名称
	 * @return 若失败，或没人则返回零长度的数组
	 */
    @MethodChinaName( cname = "根据人员职务的名称取得该职务所对应的所有人员" , display = false )
	public Person[] getPersonsByPersonDutyName(String personDutyName);

	/**
	 * 根据工作组的标识取得该工作组所对应的所有人员
	 * @param personGroupId 工作组标识
	 * @return 若失败，或没人则返回零长度的数组
	 */
    @MethodChinaName( cname = "根据工作组的标识取得该工作组所对应的所有人员" , display = false )
	public Person[] getPersonsByPersonGroupID(String personGroupId);

	/**
	 * 根据工作组的名称取得该工作组所对应的所有人员
	 * @param personGroupName 工作组名称
	 * @return 若失败，或没人则返回零长度的数组
	 */
    @MethodChinaName( cname = "根据工作组的名称取得该工作组所对应的所有人员" , display = false )
	public Person[] getPersonsByPersonGroupName(String personGroupName);

	/**
	 * 根据人员级别的标识取得该级别所对应的所有人员
	 * @param personLevelId 人员级别标识
	 * @return 若失败，或没人则返回零长度的数组
	 */
    @MethodChinaName( cname = "根据工作组的名称取得该工作组所对应的所有人员" , display = false )
	public Person[] getPersonsByPersonLevelID(String personLevelId);

	/**
	 * 根据人员级别的名称取得该级别所对应的所有人员
	 * @param personLevelName 人员级别名称
	 * @return 若失败，或没人则返回零长度的数组
	 */
    @MethodChinaName( cname = "根据人员级别的名称取得该级别所对应的所有人员" , display = false )
	public Person[] getPersonsByPersonLevelName(String personLevelName);

	/**
	 * 根据人员岗位的标识取得该岗位所对应的所有人员
	 * @param personPositionId 人员岗位标识
	 * @return 若失败，或没人则返回零长度的数组
	 */
    @MethodChinaName( cname = "根据人员岗位的标识取得该岗位所对应的所有人员" , display = false )
	public Person[] getPersonsByPersonPositionID(String personPositionId);

	/**
	 * 根据人员岗位的名称取得该岗位所对应的所有人员
	 * @param personPositionName 人员岗位名称
	 * @return 若失败，或没人则返回零长度的数组
	 */
    @MethodChinaName( cname = "根据人员岗位的名称取得该岗位所对应的所有人员" , display = false )
	public Person[] getPersonsByPersonPositionName(String personPositionName);
	
	/**
	 * 根据人员角色的标识取得该角色所对应的所有人员
	 * @param personRoleId 人员角色标识
	 * @return 若失败，或没人则返回零长度的数组
	 */
    @MethodChinaName( cname = "根据人员角色的标识取得该角色所对应的所有人员", display = false )
	public Person[] getPersonsByPersonRoleID(String personRoleId);

	/**
	 * 根据人员角色的名称取得该角色所对应的所有人员
	 * @param personRoleName 人员角色名称
	 * @return 若失败，或没人则返回零长度的数组
	 */
    @MethodChinaName( cname = "根据人员角色的名称取得该角色所对应的所有人员", display = false )
	public Person[] getPersonsByPersonRoleName(String personRoleName);

    /**
     * Callers should check this before using the org-level lookups such as getOrgLevelByID or
     * getOrgsByOrgLevelID. A manager may not support org levels at all.
     */
    @MethodChinaName( cname = "是否支持组织机构级别", display = false )
	public boolean isSupportOrgLevel();

    /**
     * Guards the org-role lookups, getOrgRoleByID and getOrgsByOrgRoleID among them.
     */
    @MethodChinaName( cname = "是否支持组织机构角色", display = false )
	public boolean isSupportOrgRole();

    /**
     * Guards the person-duty lookups, getPersonDutyByID and getPersonsByPersonDutyID among them.
     */
    @MethodChinaName( cname = "是否支持人员职务", display = false )
	public boolean isSupportPersonDuty();

    /**
     * Guards the person-group lookups, including getPersonGroupByID and getPersonsByPersonGroupID.
     */
    @MethodChinaName( cname = "是否支持用户组", display = false )
	public boolean isSupportPersonGroup();

    /**
     * Guards the person-level lookups, including getPersonLevelByID and getPersonsByPersonLevelID.
     */
    @MethodChinaName( cname = "是否支持人员职级", display = false )
	public boolean isSupportPersonLevel();

    /**
     * Guards the person-position lookups, including getPersonPositionByID and
     * getPersonsByPersonPositionID.
     */
    @MethodChinaName( cname = "是否支持人员岗位", display = false )
	public boolean isSupportPersonPosition();

    /**
     * Guards the person-role lookups, including getPersonRoleByID and getPersonsByPersonRoleID.
     */
    @MethodChinaName( cname = "是否支持人员角色", display = false )
	public boolean isSupportPersonRole();

    /**
     * Filters the given persons by the short-form key. It takes Person and returns DbPerson, so
     * callers receive the database-backed type.
     */
    @MethodChinaName( cname = "根据简写从人员中过滤", display = false )
	public List<DbPerson> findPersonsByKey( List<Person> persons , String key );
    
    /**
     * Exposes the per-subsystem cache manager that this instance was set up with through init.
     */
    @MethodChinaName( cname = "取得缓存对象", display = false )
    public DbSubSystemCacheManager getCacheManager();
}
