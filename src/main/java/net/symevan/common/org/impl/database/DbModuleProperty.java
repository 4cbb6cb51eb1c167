/*
 * Loads, caches and writes back one module property row, made of an ID, a module ID, a person ID
 * and an x, y, width and height, using SQL built at run time from the subsystem's OrgConfig query
 * "ModuleProperty" and its "basic" clause. A constructor loads the row either by ID or by the pair
 * of module ID and person ID, and loadBasic picks the WHERE builder from isPublic. Changes take
 * two steps in order: update puts the object into the subsystem's private-property cache and marks
 * it UPDATE, then commit deletes the row by ID and inserts it again in one transaction. The config
 * field is transient and getConfig rebuilds it on first use after deserialization.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import net.symevan.common.cache.CacheSizes;
import net.symevan.common.cache.Cacheable;
import net.symevan.common.database.DBAgent;
import net.symevan.common.database.DBBeanBase;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.ModulePropertyNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;

public class DbModuleProperty implements Cacheable, Serializable {
    protected static Log log = LogFactory.getLog("org", DbModuleProperty.class);
    public static final String DELETE = "DELETE";
    public static final String UPDATE = "UPDATE";
    public static final String NORMAL = "NORMAL";
    public static final String PUBLIC = "public";
    /**
     * Starts as NORMAL, so commit returns at once until update sets UPDATE; a status of DELETE
     * makes commit remove the row without inserting it again.
     */
    private String status = NORMAL;

    private String ID;

    private String moduleId;

    private String personId;

    private Integer x;

    private Integer y;

    private Integer width;

    private Integer height;

    private String subSystemId;

    /**
     * True only after the three-argument constructor, so loadBasic binds module ID and person ID
     * instead of ID.
     */
    private boolean isPublic = false;

    private transient OrgConfig config;

    /**
     * Rebuilds the config when it is null, as it is after deserialization because the field is
     * transient.
     */
    private OrgConfig getConfig() {
        if (config == null) {
            config = OrgConfig.getInstance(subSystemId);
        }
        return config;
    }

    /*
     * this constructor is used by clone.
     */
    public DbModuleProperty(String subSystemId) {
        // A null subsystem becomes "org", "hr" becomes "hrorg", and a name already ending in "org"
        // is kept as it is.
        if (subSystemId == null) {
            subSystemId = "org";
        } else if (!subSystemId.endsWith("org")) {
            subSystemId = subSystemId + "org";
        }
        this.subSystemId = subSystemId;
        config = OrgConfig.getInstance(subSystemId);
    }

    protected DbModuleProperty(String moduleId, String subSystemId, String personId) throws ModulePropertyNotFoundException {
        config = OrgConfig.getInstance(subSystemId);
        // An empty or null module ID throws before any database work is done.
        if (moduleId == null || moduleId.equals("")) {
            throw new ModulePropertyNotFoundException();
        }
        this.moduleId = moduleId;
        if (personId == null) {
            // A null person ID is looked up as the shared "public" row.
            personId = PUBLIC;
        }
        this.personId = personId;
        this.isPublic = true;
        this.subSystemId = subSystemId;
        loadFromDb();
    }

    protected DbModuleProperty(String ID, String subSystemId) throws ModulePropertyNotFoundException {
        config = OrgConfig.getInstance(subSystemId);
        if (ID == null || ID.equals("")) {
            throw new ModulePropertyNotFoundException();
        }
        this.ID = ID;
        if (subSystemId == null) {
            subSystemId = "org";
        } else if (!subSystemId.endsWith("org")) {
            subSystemId = subSystemId + "org";
        }
        this.subSystemId = subSystemId;
        loadFromDb();
    }

    /**
     * loadBasic opens its own connection, so the DBAgent here is only opened and closed around the
     * call; with an ID set, any failure becomes ModulePropertyNotFoundException, while a lookup by
     * module ID only logs it and leaves the constructor's field values in place.
     */
    private void loadFromDb() throws ModulePropertyNotFoundException {
        DBAgent db = new DBAgent(subSystemId);
        try {
            loadBasic(db);
        } catch (Exception e) {
            if (ID != null) {
                log.error("ModuleProperty ID[" + ID + "] not found.");
                throw new ModulePropertyNotFoundException("ModuleProperty " + ID + " not found.");
            } else {
                log.error("ModuleProperty  moduleId[" + moduleId + "] not found.");
            }
        } finally {
            db.close();
        }
    }

    /**
     * Must run before commit, because commit does nothing while status is NORMAL; a person missing
     * from the cache only prints a stack trace, and the property is still cached under its ID.
     */
    public void update() {
        DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
        DbPerson person = null;
        try {
            person = (DbPerson) cacheManager.getPersonByID(personId);
        } catch (PersonNotFoundException e) {
            e.printStackTrace();
        }
        cacheManager.getModulePrivateProcertyCache().put(ID, this);
        if (person != null)
            person.addModuleProperty(ID);
        status = UPDATE;
    }

    /**
     * With a null connection the method opens, commits and closes its own; a connection from the
     * caller is left open and uncommitted for the caller to finish. On SQLException the status is
     * left unchanged, so the same commit can run again later.
     */
    public void commit(Connection c) throws PersonNotFoundException, SQLException {
        if (status.equals(NORMAL))
            return;
        Connection innerc = null;
        if (c == null) {
            DBBeanBase db = new DBBeanBase(subSystemId);
            innerc = db.getConn();
        } else {
            innerc = c;
        }

        try {
            // Also turns off auto-commit on a connection supplied by the caller, and it stays off
            // after this method.
            innerc.setAutoCommit(false);
            // Deleting by ID before inserting lets one path serve both new and changed rows.
            deleteModuleProperty(innerc);
            if (!status.equals(DELETE)) {
                insertModuleProperty(innerc);
            }
            if (c == null) {
                innerc.commit();
                innerc.close();
            }
            status = NORMAL;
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
     * Throws ModulePropertyNotFoundException when the query, its basic clause or a matching row is
     * missing; when several rows match, only the first is read.
     */
    private void loadBasic(DBAgent db) throws Exception {
        ResultSet rs = null;
        Query query = null;
        Query.SqlClause sqlClause = null;
        Map columnMap = null;
        String strSql = null;
        query = getConfig().getQuery("ModuleProperty");
        if (query == null) {
            log.error("The ModuleProperty-query-sql is null, please specify it!");
            throw new ModulePropertyNotFoundException();
        }
        sqlClause = query.getSqlClause("basic");
        if (sqlClause == null) {
            log.error("The ModuleProperty-query-sql is null, please specify it!");
            throw new ModulePropertyNotFoundException();
        }
        columnMap = sqlClause.getColumnMappings();
        if (isPublic) {
            strSql = buildModuleIdSql(sqlClause);
        } else {
            strSql = buildSql(sqlClause);
        }
        // A separate connection from DBBeanBase, closed in the finally block after the result set
        // and the statement.
        Connection c = new DBBeanBase(subSystemId).getConn();
        PreparedStatement ps = null;
        try {
            ps = c.prepareStatement(strSql);
            if (isPublic) {
                ps.setString(1, moduleId);
                ps.setString(2, personId);
            } else {
                ps.setString(1, ID);
            }
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new ModulePropertyNotFoundException("ModuleProperty " + ID + " not found.");
            }
            // ID is overwritten from the row, so a lookup by module and person also fills in the
            // ID.
            ID = this.getString(rs, columnMap.get("ID"));
            moduleId = this.getString(rs, columnMap.get("moduleId"));
            personId = this.getString(rs, columnMap.get("personId"));
            height = this.getInt(rs, columnMap.get("height"));
            width = this.getInt(rs, columnMap.get("width"));
            x = this.getInt(rs, columnMap.get("x"));
            y = this.getInt(rs, columnMap.get("y"));
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Counts only the seven data fields; status, subSystemId and isPublic add nothing to the size.
     */
    public int getCachedSize() {
        int size = 0;
        size += CacheSizes.sizeOfString(ID);
        size += CacheSizes.sizeOfString(moduleId);
        size += CacheSizes.sizeOfString(personId);
        size += CacheSizes.sizeOfObject(x);
        size += CacheSizes.sizeOfObject(y);
        size += CacheSizes.sizeOfObject(width);
        size += CacheSizes.sizeOfObject(height);
        return size;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    /**
     * 创建查询用SQL
     */
    private String buildSql(Query.SqlClause sqlClause) {
        Map columnMap = sqlClause.getColumnMappings();
        String strSql = sqlClause.getMainClause();
        String strWhere = sqlClause.getWhereClause();
        // The where clause is expected to carry its own WHERE keyword: main "SELECT ... FROM T"
        // with where "WHERE A=1" gives "SELECT ... FROM T WHERE A=1 AND <ID column>=?", and with
        // no where clause gives "SELECT ... FROM T WHERE <ID column>=?".
        if (strWhere != null && !strWhere.equals("")) {
            strSql += (" " + strWhere + " AND " + ((Query.ColumnMapping) columnMap.get("ID")).getColumn() + "=?");
        } else
            strSql += (" WHERE " + ((Query.ColumnMapping) columnMap.get("ID")).getColumn() + "=?");
        return strSql;
    }

    private String buildModuleIdSql(Query.SqlClause sqlClause) {
        Map columnMap = sqlClause.getColumnMappings();
        String strSql = sqlClause.getMainClause();
        String strWhere = sqlClause.getWhereClause();
        if (strWhere != null && !strWhere.equals("")) {
            // The module ID placeholder comes before the person ID one, matching the parameter
            // order 1 and 2 that loadBasic binds.
            strSql += (" " + strWhere + " AND " + ((Query.ColumnMapping) columnMap.get("moduleId")).getColumn() + "=? AND " + columnMap.get("personId") + "=?");
        } else
            strSql += (" WHERE " + ((Query.ColumnMapping) columnMap.get("moduleId")).getColumn() + "=? AND " + columnMap.get("personId") + "=?");
        return strSql;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Runs on the given connection without committing, but removes the ID from the
     * private-property cache at once.
     */
    public void deleteModuleProperty(Connection c) throws SQLException {
        Query query = getConfig().getQuery("ModuleProperty");
        Query.SqlClause sqlClause = query.getSqlClause("basic");
        Map columnMap = sqlClause.getColumnMappings();
        PreparedStatement ps = null;
        // The ID column is appended from the mapping's string form, giving e.g. "DELETE FROM T
        // where <ID column>=?".
        StringBuffer _sql = new StringBuffer(sqlClause.getDeleteClause() + " where ");

        _sql.append(columnMap.get("ID")).append("=?");

        ps = c.prepareStatement(_sql.toString());
        ps.setString(1, ID);
        ps.executeUpdate();
        ps.close();
        DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
        cacheManager.getModulePrivateProcertyCache().remove(ID);
    }

    /**
     * Writes all seven fields every time; with insert clause "INSERT INTO T" the result is "INSERT
     * INTO T(A,B,C,D,E,F,G) values (?,?,?,?,?,?,?)", with one placeholder per counted column.
     */
    public void insertModuleProperty(Connection c) throws SQLException {
        Query query = getConfig().getQuery("ModuleProperty");
        Query.SqlClause sqlClause = query.getSqlClause("basic");
        Map columnMap = sqlClause.getColumnMappings();
        StringBuffer _sql = new StringBuffer(sqlClause.getInsertClause() + "(");
        int _dirtyCount = 0;
        _sql.append(columnMap.get("ID")).append(",");
        _dirtyCount++;
        _sql.append(columnMap.get("moduleId")).append(",");
        _dirtyCount++;
        _sql.append(columnMap.get("personId")).append(",");
        _dirtyCount++;
        _sql.append(columnMap.get("height")).append(",");
        _dirtyCount++;
        _sql.append(columnMap.get("width")).append(",");
        _dirtyCount++;
        _sql.append(columnMap.get("x")).append(",");
        _dirtyCount++;
        _sql.append(columnMap.get("y")).append(",");
        _dirtyCount++;


        // Drops the trailing comma left by the last column.
        _sql.setLength(_sql.length() - 1);
        _sql.append(") values (");
        for (int i = 0; i < _dirtyCount; i++)
            _sql.append("?,");
        // Drops the trailing comma after the last placeholder.
        _sql.setLength(_sql.length() - 1);
        _sql.append(")");
        PreparedStatement ps = c.prepareStatement(_sql.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // Parameters are bound in the same order the columns were appended above; any change to
        // one list must be made to the other.
        int _dirtyIndex = 0;
        _dirtyIndex++;
        ps.setString(_dirtyIndex, this.getID());
        _dirtyIndex++;
        ps.setString(_dirtyIndex, this.getModuleId());
        _dirtyIndex++;
        ps.setString(_dirtyIndex, this.getPersonId());
        _dirtyIndex++;
        ps.setInt(_dirtyIndex, this.getHeight());
        _dirtyIndex++;
        ps.setInt(_dirtyIndex, this.getWidth());
        _dirtyIndex++;
        ps.setInt(_dirtyIndex, this.getX());
        _dirtyIndex++;
        ps.setInt(_dirtyIndex, this.getY());
        ps.executeUpdate();
        ps.close();
    }

    /**
     * Returns null when the mapping is missing or has an empty string form, and also when reading
     * the column raises SQLException.
     */
    private String getString(ResultSet rs, Object column) {
        try {
            if (column == null || column.toString().equals("")) {
                return null;
            }
            return rs.getString(((Query.ColumnMapping) column).getColumnAlias());
        } catch (SQLException ex) {
            return null;
        }
    }

    /**
     * Returns 0 when the mapping is missing or empty, but null when reading raises SQLException;
     * under JDBC a SQL NULL value also comes back as 0.
     */
    private Integer getInt(ResultSet rs, Object column) {
        try {
            if (column == null || column.toString().equals("")) {
                return 0;
            }
            return rs.getInt(((Query.ColumnMapping) column).getColumnAlias());
        } catch (SQLException ex) {
            return null;
        }
    }

    /**
     * Uses the one-argument constructor, which normalizes the subsystem name and reads nothing
     * from the database; the copy starts with status NORMAL and isPublic false, and the seven data
     * fields are copied.
     */
    @Override
    public DbModuleProperty clone() {
        DbModuleProperty moduleProperty = new DbModuleProperty(subSystemId);
        moduleProperty.setHeight(this.height);
        moduleProperty.setID(this.ID);
        moduleProperty.setModuleId(this.moduleId);
        moduleProperty.setWidth(this.width);
        moduleProperty.setPersonId(this.personId);
        moduleProperty.setX(this.x);
        moduleProperty.setY(this.y);
        return moduleProperty;
    }
}
