/*
 * Serializable bean for one organization level, naming the organizations at that level by id; the
 * array passes through without copying.
 */
package net.symevan.common.org.wsbean;

import java.io.Serializable;

/**
 * WSOrgManager传送的组织机构级别。
 */
public class WSOrgLevel implements Serializable {

	private String ID;
	/**
	 * Kept as text, so it compares as a string, not a number.
	 */
	private String levelNum;
	private String name;
	private String[] orgIds;

	public WSOrgLevel() {
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getLevelNum() {
		return levelNum;
	}

	public void setLevelNum(String levelNum) {
		this.levelNum = levelNum;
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
