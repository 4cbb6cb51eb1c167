/*
 * Models a private group owned by one person in a subsystem, holding its name, type, sort index
 * and member person ids. A group is either read from the database through the protected
 * constructor, which loads the group row and then its membership rows using SQL built from the
 * subsystem's OrgConfig queries, or built in memory through the public constructor and the
 * setters. Pending writes are marked in the stats field and carried out by commit, which deletes
 * the group and its memberships and re-inserts them unless the group is marked deleted. The
 * subsystem's cache manager finds the owner and resolves member ids.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.symevan.common.cache.CacheSizes;
import net.symevan.common.cache.Cacheable;
import net.symevan.common.database.DBAgent;
import net.symevan.common.database.DBBeanBase;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.OrgNotFoundException;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroup;
import net.symevan.common.org.base.PersonPrivateGroupNotFoundException;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;

public class DbPersonPrivateGroup implements PersonPrivateGroup, Cacheable, Serializable, Comparable<DbPersonPrivateGroup> {
	protected static Log log = LogFactory.getLog("org", DbPersonPrivateGroup.class);
	private String subSystemId;
	public static final String DELETE = "DELETE";
	public static final String UPDATE = "UPDATE";
	public static final String NORMAL = "NORMAL";
	private boolean initialized = false;
	private String ID;
	private String type;
	private String name;
	private String personId;
	/**
	 * Marks pending work for commit: NORMAL means there is nothing to write, UPDATE rewrites the
	 * rows, and DELETE removes them.
	 */
	private String stats = NORMAL;
	private boolean personIdList_is_initialized;
	private List<String> personIdList;
	private Integer index = 0;
	/**
	 * This field is transient, so it is null after deserialization, and getConfig then fetches it
	 * again from the subsystem id.
	 */
	private transient OrgConfig config;

	private OrgConfig getConfig() {
		if(config == null) config = OrgConfig.getInstance(this.subSystemId);
		return config;
	}

	/**
	 * The field keeps the subsystem id as given, while config is looked up under that id with an
	 * org suffix added when it is missing: null uses org, sales uses salesorg, and salesorg is
	 * used unchanged. A later getConfig call after deserialization looks up the stored field
	 * instead.
	 */
	public DbPersonPrivateGroup(String subSystemId) {
		this.subSystemId = subSystemId;
		if(subSystemId == null) subSystemId = "org";
		else{
			if(!subSystemId.endsWith("org")) subSystemId += "org";
		}
		config = OrgConfig.getInstance(subSystemId);
	}

	/**
	 * Loads an existing group; a null or empty ID fails before any database access, and any
	 * failure while loading is reported as PersonPrivateGroupNotFoundException.
	 */
	protected DbPersonPrivateGroup(String ID, String subSystemId) throws PersonPrivateGroupNotFoundException {
		this.config = OrgConfig.getInstance(subSystemId);
		if (ID == null || ID.equals("")) {
			throw new PersonPrivateGroupNotFoundException();
		}
		this.subSystemId = subSystemId;
		this.ID = ID;
		loadFromDb();
	}

	/**
	 * The group row is read before the memberships, and the agent is closed whether loading
	 * succeeds or fails.
	 */
	private synchronized void loadFromDb() throws PersonPrivateGroupNotFoundException {
		DBAgent db = new DBAgent(this.subSystemId);
		try {
			loadBasic(db);
			loadPersons(db);
		} catch (Exception e) {
			throw new PersonPrivateGroupNotFoundException("PersonPrivateGroup " + ID + " not found.");
		} finally {
			db.close();
		}
	}

	private void loadPersons(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		// Without a configured membership query the group keeps no members and only an error is
		// logged, unlike loadBasic, which throws.
		query = getConfig().getQuery("Person-PersonPrivateGroup");
		if(query == null){
			log.error("The Person-PersonPrivateGroup query sql is null, please specify it!");
			return;
		}
		sqlClause = query.getSqlClause("basic");
		if(sqlClause != null){
			columnMap = sqlClause.getColumnMappings();
			strSql = buildSql(sqlClause);
			// Rows are read only when execute returns 1; any other value leaves the member list
			// untouched.
			if (db.execute(strSql) == 1) {
				this.personIdList_is_initialized = true;
				// Clears any earlier ids before refilling; addPerson then drops ids that repeat
				// across the result rows.
				this.personIdList = null;
				rs = db.getQueryResult();
				while (rs.next())
					addPerson(getString(rs, columnMap.get("personId")));
			}
		}
	}

	/**
	 * Only marks the group; nothing is written until commit.
	 */
	public void update(){
		stats = UPDATE;
	}

	/**
	 * Detaches the group from its owner's group lists and from the group cache at once, matching
	 * by ID through equals, then marks it so that commit removes the rows. It throws
	 * PersonNotFoundException if the owner cannot be found.
	 */
	public void delete() throws PersonNotFoundException {
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
		Person person = cacheManager.getPersonByID(this.personId);
		person.getPrivateGroupList().remove(this);
		person.getPrivateGroupIdList().remove(this.ID);
		cacheManager.getPersonPrivateGroupCache().remove(this.ID);
		stats = DELETE;
	}

	/**
	 * Estimates the cache size from the strings, the index as text and the member list.
	 */
	public int getCachedSize() {
		int size = 0;
		size += CacheSizes.sizeOfString(this.name);
		size += CacheSizes.sizeOfString(this.type);
		size += CacheSizes.sizeOfString(this.ID);
		size += CacheSizes.sizeOfString(this.index.toString());
		size += CacheSizes.sizeOfList(this.personIdList);
		return size;
	}

	/**
	 * Returns 1 when the other group has a higher index, -1 when it has a lower one and 0 otherwise.
	 */
	public int compareTo(DbPersonPrivateGroup o) {
		// Sorting with this order puts higher indexes first; for example, indexes 1, 5, 3 sort as
		// 5, 3, 1.
		return Integer.compare(o.getIndex().intValue(), this.index.intValue());
	}

	public String getName() {
		return this.name;
	}

	public String getID() {
		return this.ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A repeated id is ignored, so each member appears once.
	 */
	public void addPerson(String personId) {
		if (this.personIdList == null)
			this.personIdList = new ArrayList();
		if (!this.personIdList.contains(personId)){
			this.personIdList.add(personId);
		}
	}

	public String toString() {
		return this.name;
	}

	/**
	 * Equal to any PersonPrivateGroup with the same ID; hashCode agrees because it hashes only the
	 * ID.
	 */
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if ((object == null) || (!(object instanceof PersonPrivateGroup)))
			return false;
		else if (Objects.equals(this.ID, ((PersonPrivateGroup) object).getID()))
			return true;
		else
			return false;
	}

	public int hashCode() {
		return ID == null ? 0 : ID.hashCode();
	}

	/**
	 * Returns the live list, or a new empty one when no member has been added.
	 */
	public List<String> getPersonIdList() {
		if (this.personIdList == null)
			return new ArrayList();
		return this.personIdList;
	}

	/**
	 * Member ids unknown to the cache are skipped, so the result may be shorter than the id list.
	 */
	public List<Person> getPersonList() {
		if (this.personIdList == null)
			return new ArrayList();
		List personList = new ArrayList();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
		int n = this.personIdList.size();
		for (int i = 0; i < n; ++i) {
			try {
				Person p = cacheManager.getPersonByID(this.personIdList.get(i));
				personList.add(p);
			} catch (PersonNotFoundException e) {
			}
		}
		return personList;
	}

	/**
	 * Rewrites the group by deleting and then re-inserting it. With a caller's connection, commit
	 * and close are left to the caller. Otherwise a new connection is opened, committed and closed
	 * here. An SQL error rolls back and closes a connection opened here, and is thrown.
	 */
	public void commit(Connection c) throws PersonNotFoundException, SQLException {
		// Nothing has changed since loading or the last marking, so there is no database work and
		// no owner lookup.
		if(this.stats.equals(NORMAL)) return;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(this.subSystemId);
		// fails with PersonNotFoundException if the owner no longer exists
		cacheManager.getPersonByID(this.personId);
		Connection innerc = null;
		if(c == null) {
			DBBeanBase db = new DBBeanBase(this.subSystemId);
			innerc = db.getConn();
		}
		else innerc = c;
		try {
			// Autocommit is turned off so that the delete and the re-insert commit or roll back
			// together on a connection opened here.
			innerc.setAutoCommit(false);
			// The delete comes first and the re-insert second, so an UPDATE replaces the group row
			// and every membership row with the current in-memory state.
			deleteGroup(innerc);
			if(!this.stats.equals(DELETE)){
				this.insertGroup(innerc);
			}
			if(c == null) {
				innerc.commit();
				innerc.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				if (c == null) { // a connection of the caller is the caller's to roll back
					innerc.rollback();
					innerc.close();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			throw e;
		}
	}

	/**
	 * Removes the group in its own transaction on a new connection, committing on success; on an
	 * SQL error it rolls back and then rethrows.
	 */
	public void deleteGroup() throws SQLException {
		DBBeanBase db = new DBBeanBase(this.subSystemId);
		Connection c = db.getConn();
		try {
			c.setAutoCommit(false);
			deleteGroup(c);
			c.commit();
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				c.rollback();
				c.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			throw e;
		}
	}

	/**
	 * Deletes every membership row of this group and returns how many were removed.
	 */
	private int deleteRelavant(Connection c) throws SQLException {
		Query query = getConfig().getQuery("Person-PersonPrivateGroup");
		Query.SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();
		PreparedStatement ps = null;
		StringBuffer _sql = new StringBuffer(sqlClause.getDeleteClause() + " where ");
		_sql.append(columnMap.get("personGroupId")).append("=?");
		ps = c.prepareStatement(_sql.toString());
		ps.setString(1, this.ID);
		int deleteCount = ps.executeUpdate();
		ps.close();
		return deleteCount;
	}

	/**
	 * Runs on the caller's connection without committing; membership rows are removed only when a
	 * group row was actually deleted, so a group that was never stored skips the second statement.
	 */
	public void deleteGroup(Connection c) throws SQLException{
		Query query = getConfig().getQuery("PersonPrivateGroup");
		Query.SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();
		PreparedStatement ps = null;
		StringBuffer _sql = new StringBuffer(sqlClause.getDeleteClause() + " where ");
		_sql.append(columnMap.get("personGroupId")).append("=?");
		ps = c.prepareStatement(_sql.toString());
		ps.setString(1, this.ID);
		int deleteCount = ps.executeUpdate();
		ps.close();
		if(deleteCount > 0){
			deleteRelavant(c);
		}
	}

	private void insertGroup(Connection c) throws SQLException {
		Query query = getConfig().getQuery("PersonPrivateGroup");
		Query.SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();
		// Columns are listed in the fixed order id, owner, name, type, index, and the parameters
		// bound below follow that same order, so adding a column means changing both places.
		StringBuffer _sql = new StringBuffer(sqlClause.getInsertClause() + "(");
		int _dirtyCount = 0;
		_sql.append(columnMap.get("personGroupId")).append(",");
		++_dirtyCount;
		_sql.append(columnMap.get("personId")).append(",");
		++_dirtyCount;
		_sql.append(columnMap.get("personGroupName")).append(",");
		++_dirtyCount;
		_sql.append(columnMap.get("type")).append(",");
		++_dirtyCount;
		_sql.append(columnMap.get("index")).append(",");
		++_dirtyCount;
		// Drops the trailing comma; the same trim after the placeholders turns five "?," into
		// ?,?,?,?,?.
		_sql.setLength(_sql.length() - 1);
		_sql.append(") values (");
		for (int i = 0; i < _dirtyCount; ++i)
			_sql.append("?,");
		_sql.setLength(_sql.length() - 1);
		_sql.append(")");
		PreparedStatement ps = c.prepareStatement(_sql.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		_dirtyCount = 0;
		ps.setString(++_dirtyCount, getID());
		ps.setString(++_dirtyCount, getPersonId());
		ps.setString(++_dirtyCount, getName());
		ps.setString(++_dirtyCount, getType());
		ps.setInt(++_dirtyCount, getIndex());
		ps.executeUpdate();
		ps.close();
		// Replaces a null list with an empty one, so a group without members inserts no membership
		// rows.
		personIdList = getPersonIdList();
		for(int k = 0; k < personIdList.size(); k++){
		  insertRelavant(c, personIdList.get(k));
		}
	}

    /**
     * Writes one membership row linking personId to this group, keyed by a fresh random UUID.
     */
    private void insertRelavant(Connection c, String personId) throws SQLException{
    	Query query = getConfig().getQuery("Person-PersonPrivateGroup");
		Query.SqlClause sqlClause = query.getSqlClause("basic");
		Map columnMap = sqlClause.getColumnMappings();
    	StringBuffer _sql = new StringBuffer(sqlClause.getInsertClause() + "(");
		int _dirtyCount = 0;
		_sql.append(columnMap.get("uuid")).append(",");
		++_dirtyCount;
		_sql.append(columnMap.get("personId")).append(",");
		++_dirtyCount;
		_sql.append(columnMap.get("personGroupId")).append(",");
		++_dirtyCount;
		_sql.setLength(_sql.length() - 1);
		_sql.append(") values (");
		for (int i = 0; i < _dirtyCount; ++i)
			_sql.append("?,");
		_sql.setLength(_sql.length() - 1);
		_sql.append(")");
		PreparedStatement ps = c.prepareStatement(_sql.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		_dirtyCount = 0;
		ps.setString(++_dirtyCount, UUID.randomUUID().toString());
		ps.setString(++_dirtyCount, personId);
		ps.setString(++_dirtyCount, getID());
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * Fills the fields from the first row matching this ID. A missing query throws
	 * OrgNotFoundException, while a missing clause or no matching row throws
	 * PersonPrivateGroupNotFoundException.
	 */
	private void loadBasic(DBAgent db) throws Exception {
		ResultSet rs = null;
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null;
		query = getConfig().getQuery("PersonPrivateGroup");
		if(query == null){
			log.error("The PersonPrivateGroup-query-sql is null, please specify it!");
			throw new OrgNotFoundException();
		}
		sqlClause = query.getSqlClause("basic");
		if(sqlClause == null){
			log.error("The org-query-sql is null, please specify it!");
			throw new PersonPrivateGroupNotFoundException();
		}
		columnMap = sqlClause.getColumnMappings();
		strSql = buildSql(sqlClause);
		if (db.execute(strSql) == 1) {
			rs = db.getQueryResult();
			if (rs.next()) {
				this.ID = getString(rs, columnMap.get("personGroupId"));
				this.name = getString(rs, columnMap.get("personGroupName"));
				this.index = getInt(rs, columnMap.get("index"));
				this.type = getString(rs, columnMap.get("type"));
				this.personId = getString(rs, columnMap.get("personId"));
			}else{
				throw new PersonPrivateGroupNotFoundException("PersonPrivateGroup " + ID + " not found.");
			}
		}else{
			throw new PersonPrivateGroupNotFoundException("PersonPrivateGroup " + ID + " not found.");
		}
	}

	/**
	 * Appends the id filter to the configured main clause. With no where clause it adds WHERE
	 * column='id'; otherwise it keeps the clause and adds AND column='id'. For example, the id a'b
	 * becomes 'a''b'.
	 */
	private String buildSql(Query.SqlClause sqlClause) {
		Map columnMap = sqlClause.getColumnMappings();
		String strSql = sqlClause.getMainClause();
		String strWhere = sqlClause.getWhereClause();
		// quotes in the id are doubled so it stays inside the SQL literal
		String escapedId = this.ID == null ? null : this.ID.replace("'", "''");
		if ((strWhere == null) || (strWhere.equals("")))
			strSql = strSql + " WHERE " + ((Query.ColumnMapping) columnMap.get("personGroupId")).getColumn() + "='" + escapedId + "'";
		else
			strSql = strSql + " " + strWhere + " AND " + ((Query.ColumnMapping) columnMap.get("personGroupId")).getColumn() + "='"
					+ escapedId + "'";
		return strSql;
	}

	/**
	 * A missing or blank mapping gives null, and so does an SQL error while reading the column
	 * alias.
	 */
	private String getString(ResultSet rs, Object column) {
		if ((column == null) || (column.toString().equals(""))) {
			return null;
		}
		try {
			return rs.getString(((Query.ColumnMapping) column).getColumnAlias());
		} catch (SQLException ex) {
		}
		return null;
	}

	/**
	 * A missing or blank mapping gives 0, while an SQL error gives null.
	 */
	private Integer getInt(ResultSet rs, Object column) {
		if ((column == null) || (column.toString().equals(""))) {
			return 0;
		}
		try {
			return rs.getInt(((Query.ColumnMapping) column).getColumnAlias());
		} catch (SQLException ex) {
		}
		return null;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStats() {
		return stats;
	}

	public void setStats(String stats) {
		this.stats = stats;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}
}
