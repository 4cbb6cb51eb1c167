/*
 * Serializable bean that carries one person, with login account, contact numbers and password as
 * strings and each membership (organizations, roles, duties, groups, positions) as an array of
 * ids, while the level is a single id. Arrays are stored and returned as given, not copied, and
 * any field is null until set.
 */
package net.symevan.common.org.wsbean;

import java.io.Serializable;

/**
 * WSOrgManager传送的人员。
 */
public class WSPerson implements Serializable {

	private String account;
	/**
	 * Ids of duties held; WSPersonDuty keeps the reverse link in its personIds.
	 */
	private String[] dutyIds;
	private String email;
	private String[] groupIds;
	private String ID;
	private String levelId;
	private String mobile;
	private String name;
	private String[] orgIds;
	/**
	 * Part of the serialized state like any other field, so it travels with the bean.
	 */
	private String password;
	private String phone;
	private String[] positionIds;
	private String[] roleIds;

	public WSPerson() {
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String[] getDutyIds() {
		return dutyIds;
	}

	public void setDutyIds(String[] dutyIds) {
		this.dutyIds = dutyIds;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String[] getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String[] groupIds) {
		this.groupIds = groupIds;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getOrgIds() {
		return orgIds;
	}

	public void setOrgIds(String[] orgIds) {
		this.orgIds = orgIds;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String[] getPositionIds() {
		return positionIds;
	}

	public void setPositionIds(String[] positionIds) {
		this.positionIds = positionIds;
	}

	public String[] getRoleIds() {
		return roleIds;
	}

	public void setRoleIds(String[] roleIds) {
		this.roleIds = roleIds;
	}
}
