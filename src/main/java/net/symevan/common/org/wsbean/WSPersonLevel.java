/*
 * Serializable bean for one person level with its members as ids, the reverse side of WSPerson's
 * single levelId.
 */
package net.symevan.common.org.wsbean;

import java.io.Serializable;

/**
 * WSOrgManager传送的人员职级。
 */
public class WSPersonLevel implements Serializable {

	private String ID;
	/**
	 * Text, not a number, so it compares as a string.
	 */
	private String levelNum;
	private String name;
	private String[] personIds;

	public WSPersonLevel() {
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

	public String[] getPersonIds() {
		return personIds;
	}

	public void setPersonIds(String[] personIds) {
		this.personIds = personIds;
	}
}
