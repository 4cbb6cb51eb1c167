/*
 * Serializable bean for one duty, listing the persons who hold it by id in personIds, the reverse
 * side of WSPerson's dutyIds.
 */
package net.symevan.common.org.wsbean;

import java.io.Serializable;

/**
 * WSOrgManager传送的人员职务。
 */
public class WSPersonDuty implements Serializable {

	/**
	 * Stored as text, so any numbering it carries is not parsed.
	 */
	private String dutyNum;
	private String ID;
	private String name;
	private String[] personIds;

	public WSPersonDuty() {
	}

	public String getDutyNum() {
		return dutyNum;
	}

	public void setDutyNum(String dutyNum) {
		this.dutyNum = dutyNum;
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

	public String[] getPersonIds() {
		return personIds;
	}

	public void setPersonIds(String[] personIds) {
		this.personIds = personIds;
	}
}
