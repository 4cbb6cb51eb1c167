/*
 * Pairs a DbPerson with a DbPersonPrivateGroup so both travel as one value; the constructor and
 * setters only store the given references.
 */
package net.symevan.common.org.impl.database;

public class PersonProxy {
	
	private DbPersonPrivateGroup group;
	private DbPerson person;
	
	public PersonProxy(DbPerson person,DbPersonPrivateGroup group){
		this.person = person;
		this.group = group;		
	}

	public DbPersonPrivateGroup getGroup() {
		return group;
	}
	public void setGroup(DbPersonPrivateGroup group) {
		this.group = group;
	}
	public DbPerson getPerson() {
		return person;
	}
	public void setPerson(DbPerson person) {
		this.person = person;
	}
	

}
