/*
 * Serializable bean for one organization role, naming the organizations that hold it by id in
 * orgIds rather than as objects.
 */
package net.symevan.common.org.wsbean;

import java.io.Serializable;

/**
 * WSOrgManager传送的组织机构角色。
 */
public class WSOrgRole implements Serializable {

	private String ID;
	private String name;
	private String[] orgIds;

	public WSOrgRole() {
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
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
}
