/*
 * Serializable bean for one position, with its holders by id in personIds, the reverse of
 * WSPerson's positionIds; the array is kept as given.
 */
package net.symevan.common.org.wsbean;

import java.io.Serializable;

/**
 * WSOrgManager传送的人员岗位。
 */
public class WSPersonPosition implements Serializable {

	private String ID;
	private String name;
	private String[] personIds;

	public WSPersonPosition() {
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
