/*
 * Serializable bean that carries one organization, with its parent, children, leader, level,
 * members and roles held only as id strings, so the tree flattens into plain values. Getters
 * return and setters store the given arrays themselves, so a caller that changes a returned array
 * changes this bean too.
 */
package net.symevan.common.org.wsbean;

import java.io.Serializable;

/**
 * WSOrgManager传送的组织机构。
 */
public class WSOrg implements Serializable {

	private String brief;
	/**
	 * Ids of direct child organizations; the link upward is the single parentId.
	 */
	private String[] childIds;
	private String ID;
	private String leaderId;
	private String levelId;
	private String name;
	private String parentId;
	private String[] personIds;
	private String[] roleIds;
	/**
	 * An Integer rather than an int, so it can stay null when unset.
	 */
	private Integer tier;

	public WSOrg() {
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String[] getChildIds() {
		return childIds;
	}

	public void setChildIds(String[] childIds) {
		this.childIds = childIds;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getLeaderId() {
		return leaderId;
	}

	public void setLeaderId(String leaderId) {
		this.leaderId = leaderId;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String[] getPersonIds() {
		return personIds;
	}

	public void setPersonIds(String[] personIds) {
		this.personIds = personIds;
	}

	public String[] getRoleIds() {
		return roleIds;
	}

	public void setRoleIds(String[] roleIds) {
		this.roleIds = roleIds;
	}

	public Integer getTier() {
		return tier;
	}

	public void setTier(Integer tier) {
		this.tier = tier;
	}
}
