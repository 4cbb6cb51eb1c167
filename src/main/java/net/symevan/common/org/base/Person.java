/*
 * Declares one person in the organization model: identity and contact details, current status, and
 * the orgs, roles, level, duties, work groups and positions the person holds. Orgs, roles, duties,
 * groups and positions each come in an array form and a List form, with ID forms alongside, so
 * callers can pick either shape. It also covers module rights, private groups and message history.
 * The message and group members return classes from the impl.database package, not interfaces.
 * OrgManagerProxy.getOrgByID reads getOrgs to decide whether a self-org-only caller may see an
 * org.
 */
package net.symevan.common.org.base;

import java.util.List;

import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbPersonMsgGroup;
import net.symevan.common.org.impl.database.DbPersonPrivateGroup;
import net.symevan.j2ee.dao.MethodChinaName;

/**
 * 定义人员接口。
 */
public interface Person {
    @MethodChinaName(cname = "取得人员的标识")
    String getID();

    @MethodChinaName(cname = "取得人员当前状态")
    String getStatus();

    @MethodChinaName(cname = "取得IP电话")
    String getPhoneIP();

    /**
     * Fields of an interface are implicitly public static final, so these status strings are
     * shared constants, each equal to its own field name.
     */
    String available = "available";//有效
    String away = "away";//离开
    String dnd = "dnd";//忙碌
    String chat = "chat";//畅谈中
    String xa = "xa";//外出在外不在线
    String unavailable = "unavailable";//离线

    /**
     * Client-type constants, likewise implicitly public static final, each value equal to its
     * field name.
     */
    String clienttypeinnernet = "clienttypeinnernet";
    String clienttypeoutnet = "clienttypeoutnet";
    String clienttypeweb = "clienttypeweb";
    String clienttypeapplet = "clienttypeapplet";

    @MethodChinaName(cname = "取得人员的帐号")
    String getAccount();

    @MethodChinaName(cname = "取得人员的序列", display = false)
    Integer getIndex();

    @MethodChinaName(cname = "取得人员的口令", display = false)
    String getPassword();

    @MethodChinaName(cname = " 取得人员的名字")
    String getName();

    @MethodChinaName(cname = "取得人员的电话号码")
    String getPhone();


    @MethodChinaName(cname = "取得人员的电话号码2")
    String getPhone2();


    @MethodChinaName(cname = "取得人员的移动电话号码")
    String getMobile();

    @MethodChinaName(cname = "取得人员的Email地址")
    String getEmail();

    /**
     * OrgManagerProxy.getOrgByID walks this array and matches with equals. It must list the orgs
     * this person belongs to, or self-org-only callers will be refused those orgs.
     */
    @MethodChinaName(cname = "取得人员所在所有组织机构", display = false)
    Org[] getOrgs();//所属的机构

    @MethodChinaName(cname = "取得人员所在所有组织机构")
    List<Org> getOrgList();//所属的机构

    @MethodChinaName(cname = "取得人员所在所有组织机构的标识", display = false)
    String[] getOrgIds();//所属的机构

    /**
     * Roles, like duties, groups and positions below, have four forms: object array, object List,
     * ID array and ID List. Implementations should keep all four consistent.
     */
    @MethodChinaName(cname = "取得该人员的所有角色", display = false)
    PersonRole[] getRoles();

    @MethodChinaName(cname = "取得该人员的所有角色")
    List<PersonRole> getRoleList();

    @MethodChinaName(cname = "取得该人员的所有角色的标识", display = false)
    String[] getRoleIds();

    @MethodChinaName(cname = "取得该人员的所有角色的标识", display = false)
    List<String> getRoleIdList();

    @MethodChinaName(cname = " 取得该人员的职级")
    PersonLevel getLevel();

    @MethodChinaName(cname = "取得该人员的职级标识", display = false)
    String getLevelId();

    @MethodChinaName(cname = "取得该人员的所有职务", display = false)
    PersonDuty[] getDuties();

    @MethodChinaName(cname = "取得该人员的所有职务")
    List<PersonDuty> getDutieList();

    @MethodChinaName(cname = "取得该人员的所有职务的标识", display = false)
    String[] getDutyIds();

    @MethodChinaName(cname = "取得该人员的所有职务的标识", display = false)
    List<String> getDutyIdList();

    @MethodChinaName(cname = "取得该人员的所在的所有工作组", display = false)
    PersonGroup[] getGroups();

    @MethodChinaName(cname = "取得该人员的所在的所有工作组")
    List<PersonGroup> getGroupList();

    @MethodChinaName(cname = "取得该人员的所在的所有工作组的标识", display = false)
    String[] getGroupIds();

    @MethodChinaName(cname = "取得该人员的所在的所有工作组的标识", display = false)
    List<String> getGroupIdList();

    @MethodChinaName(cname = "取得该人员所在的所有岗位", display = false)
    PersonPosition[] getPositions();

    @MethodChinaName(cname = "取得该人员所在的所有岗位")
    List<PersonPosition> getPositionList();

    @MethodChinaName(cname = "取得该人员的所在的所有岗位的标识", display = false)
    String[] getPositionIds();

    @MethodChinaName(cname = "取得该人员的所在的所有岗位的标识", display = false)
    List<String> getPositionIdList();

    @MethodChinaName(cname = "取得该人员的所属抽象角色运算出的模型集合", display = false)
    List<Module> getRightModuleList();

    @MethodChinaName(cname = "取得该人员的禁用的模块", display = false)
    List<Module> getDisableModuleList();

    @MethodChinaName(cname = "取得该人员的单独授权的模块", display = false)
    List<Module> getModuleList();

    @MethodChinaName(cname = "取得该人员拥有权限的所有模块")
    List<Module> getAllRightModule();

    @MethodChinaName(cname = "取得该人员私有用户组", display = false)
    List<PersonPrivateGroup> getPrivateGroupList();

    @MethodChinaName(cname = "取得该人员私有用户组", display = false)
    List<String> getPrivateGroupIdList();

    /**
     * Unlike the getters, this creates a new group, so implementations may write state rather than
     * only read it.
     */
    @MethodChinaName(cname = "新建私人用户组", display = false)
    PersonPrivateGroup createPrivateGroup();

    /**
     * Declares the checked PersonNotFoundException, so callers must catch or rethrow it even when
     * only listing recent contacts.
     */
    @MethodChinaName(cname = "取得最近联系人", display = true)
    List<DbPerson> getLastPersonList() throws PersonNotFoundException;

    @MethodChinaName(cname = "取得最近联系人消息列表", display = true)
    List<DbMsg> getLastPersonMsgList();

    @MethodChinaName(cname = "取得个人消息集合", display = false)
    List<DbPersonMsgGroup> getPersonMsgGroupList() throws PersonMsgNotFoundException;

    @MethodChinaName(cname = "取得个人消息ID集合", display = false)
    List<String> getPersonMsgGroupIdList();

    /**
     * Declared directly rather than by extending Comparable<Person>. Person as a type is therefore
     * not Comparable, and sorting a List<Person> needs an explicit Comparator.
     */
    int compareTo(Person person);

    /**
     * The returnStr attribute repeats this method's own call, naming its parameter outerPersonId.
     * The method throws PersonMsgNotFoundException when lookup fails, so callers must handle it.
     */
    @MethodChinaName(cname = "取得与指定人通讯记录", returnStr = "getPersonMsgGroupById($R('outerPersonId'))", display = false)
    DbPersonMsgGroup getPersonMsgGroupById(String outerPersonId) throws PersonMsgNotFoundException;

    /**
     * Declares the checked PersonPrivateGroupNotFoundException, which callers must handle when no
     * default group can be returned.
     */
    @MethodChinaName(cname = "取得默认组")
    DbPersonPrivateGroup getDefaultGroup() throws PersonPrivateGroupNotFoundException;
}
