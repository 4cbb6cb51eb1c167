/*
 * Per-person desktop settings (colours, wallpaper, theme, shortcuts, quick start, right bar,
 * autorun and opener window), stored as strings in one database row and held in a cache. The
 * protected constructor loads a person's row through the "basic" clause of the "DeskTopProperty"
 * query. Setters change fields, update() marks the object dirty, and commit() rewrites the row by
 * deleting it and inserting a fresh one, then puts this object in the subsystem's desktop-property
 * cache. Table and column names come from the OrgConfig of the subsystem, whose ID is normalised
 * to end in "org".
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
import net.symevan.common.org.base.DeskTopPropertyNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;

public class DbDeskTopProperty implements Cacheable,Serializable{
  protected static Log log = LogFactory.getLog("org",DbDeskTopProperty.class);
  /**
   * Values of status that commit acts on: NORMAL writes nothing, UPDATE deletes and reinserts the
   * row, and DELETE only deletes it.
   */
  public static final String DELETE = "DELETE";
  public static final String UPDATE = "UPDATE";
  public static final String NORMAL = "NORMAL";
  public static final String PUBLIC = "public";
  /**
   * Starts as NORMAL, so a new or freshly loaded object writes nothing on commit until update() is
   * called.
   */
  private String status = NORMAL;

  private String  personId ; //个性化所属人员ID
  private String subSystemId;
    /**
     * Transient, so it is null after deserialisation; getConfig rebuilds it lazily from
     * subSystemId.
     */
    private transient OrgConfig config;

    private OrgConfig getConfig(){
        if(config == null)
            config = OrgConfig.getInstance(subSystemId);
        return config;
    }

  private String  backGroundColor;   //桌面背景颜色
  private String  fontColor; //桌面字体颜色
  private String  wallPaperId; //桌面壁纸ID
  /**
   * These JSON-style array defaults apply to new objects. loadBasic overwrites them with the
   * column values, which may be null.
   */
  private String  shortcut = "[]"; //桌面快捷方式列表，记录应用、文件夹信息
  private String  quickStart = "[]"; //快速启动栏列表，记录应用信息
  /**
   * Kept when the query has no rightbar mapping, because loadBasic and insertDeskTopProperty both
   * skip that column in that case.
   */
  private String  rightbar = "[\"jame\",\"mainpanel\"]"; //右侧工具条模块
  private String  wallPaperPosition;//桌面背景位置
  private String  themeId ; //桌面主题ID
   private String  autorun="[]";//class数组 ，UI 对每个类进行实例化
  private String openerwin; //登陆后打开的窗口
    /**
     * Builds a settings object without touching the database. A null subSystemId becomes "org",
     * "hr" becomes "hrorg", and "hrorg" stays as it is.
     */
    public DbDeskTopProperty(String subSystemId){
        if (subSystemId == null)
            subSystemId = "org";
        else if(!subSystemId.endsWith("org"))
            subSystemId = subSystemId+"org";
        this.subSystemId = subSystemId;
        config = OrgConfig.getInstance(subSystemId);
    }

  /**
   * Throws DeskTopPropertyNotFoundException for a null or empty personId before any database
   * access. Otherwise it normalises subSystemId as the other constructor does and loads the row.
   */
  protected DbDeskTopProperty(String personId,String subSystemId) throws DeskTopPropertyNotFoundException {
    config = OrgConfig.getInstance(subSystemId);
    if ( (personId == null) || (personId.equals("")))
      throw new DeskTopPropertyNotFoundException();
	if (subSystemId == null)
		subSystemId = "org";
    else if(!subSystemId.endsWith("org"))
            subSystemId = subSystemId+"org";
    this.personId = personId;
    this.subSystemId = subSystemId;
    loadFromDb();
  }

  /**
   * Any failure while loading, including missing query configuration, surfaces as
   * DeskTopPropertyNotFoundException, and the DBAgent is closed in every case. A person with no
   * row is not an error; the defaults stay in place.
   */
  private void loadFromDb() throws DeskTopPropertyNotFoundException {
    DBAgent db = new DBAgent(subSystemId);
    try {
        loadBasic(db);
    }catch(Exception e){
        throw new DeskTopPropertyNotFoundException("DbDeskTopProperty " + personId + " not found.");
    } finally {
        db.close();
    }
  }


  public void update() {
    status = UPDATE;
  }
  /**
   * Returns at once when status is NORMAL. With a null cc it opens, commits and closes its own
   * connection. With the caller's connection it turns off auto-commit but leaves commit, rollback
   * and close to the caller.
   */
  public void commit(Connection cc) throws PersonNotFoundException, SQLException {
    if (status.equals(NORMAL))
      return;
    Connection innerc = null;
    if (cc == null){
        DBBeanBase db = new DBBeanBase(subSystemId);
        innerc = db.getConn();
    }
    else
        innerc = cc;
    try{
        innerc.setAutoCommit(false);
        // Delete followed by insert acts as an upsert keyed by personId, so the row is replaced
        // whether or not it existed.
        deleteDeskTopProperty(innerc);
        if (!status.equals(DELETE))
            insertDeskTopProperty(innerc);
        if (cc == null){
            innerc.commit();
            innerc.close();
        }
        // Reset only after the statements succeed, so a failed commit leaves the object dirty for
        // a retry.
        status = NORMAL;
    }catch (SQLException e) {
    	e.printStackTrace();
        //4. 发生异常，必须回滚
        try {
            if (cc == null) { // a connection of the caller is the caller's to roll back
                innerc.rollback();
                innerc.close();
            }
        }catch(SQLException e1){
        	e1.printStackTrace();
        }
        // Rethrowing skips the cache update below when the write fails.
        throw e;
    }
    //5. 更新Cache
    DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
    // Reached only after the statements succeed; the cache entry for personId becomes this object.
    cacheManager.getDeskTopPropertyCache().put(personId,this);
  }


  /**
   * Builds the SELECT for personId and copies the first row into the fields through the column
   * mappings. A missing query or clause is logged and raised as not found. When execute does not
   * return 1, or no row comes back, the fields keep their current values.
   */
  private void loadBasic(DBAgent db) throws Exception {
    ResultSet rs = null;
    Query query = null;
    Query.SqlClause sqlClause = null;
    Map columnMap = null;
    String strSql = null;
      query = getConfig().getQuery("DeskTopProperty");
    if (query == null) {
      log.error("The DeskTopProperty-query-sql is null, please specify it!");
      throw new DeskTopPropertyNotFoundException();
    }
    sqlClause = query.getSqlClause("basic");
    if (sqlClause == null) {
      log.error("The DeskTopProperty-query-sql is null, please specify it!");
      throw new DeskTopPropertyNotFoundException();
    }
    columnMap = sqlClause.getColumnMappings();
    strSql = buildSql(sqlClause);
    if (db.execute(strSql) == 1) {
      rs = db.getQueryResult();
      if (rs.next()) {
        this.personId = getString(rs, columnMap.get("personId"));
        this.backGroundColor = getString(rs, columnMap.get("backGroundColor"));
        this.fontColor = getString(rs, columnMap.get("fontColor"));
        this.themeId = getString(rs, columnMap.get("themeId"));
        this.wallPaperId = getString(rs, columnMap.get("wallPaperId"));
        this.shortcut = getString(rs, columnMap.get("shortcut"));
        this.autorun = getString(rs, columnMap.get("autorun"));
        this.quickStart = getString(rs, columnMap.get("quickStart"));
        this.openerwin = getString(rs,columnMap.get("openerwin"));
        // rightbar is read only when it is mapped, so an unmapped column keeps the default right
        // bar rather than null.
        if(columnMap.get("rightbar") != null && !columnMap.get("rightbar").equals("")){
          this.rightbar = getString(rs, columnMap.get("rightbar"));
        }
        this.wallPaperPosition = getString(rs, columnMap.get("wallPaperPosition"));
      }
    }
  }

  /**
   * Estimated cache footprint, summed from CacheSizes estimates for the string fields; status,
   * subSystemId and config are not counted.
   */
  public int getCachedSize() {
    int size = 0;
    size += CacheSizes.sizeOfString(backGroundColor);
    size += CacheSizes.sizeOfString(personId);
    size += CacheSizes.sizeOfObject(fontColor);
    size += CacheSizes.sizeOfObject(themeId);
    size += CacheSizes.sizeOfObject(wallPaperId);
    size += CacheSizes.sizeOfObject(shortcut);
    size += CacheSizes.sizeOfObject(autorun);
    size += CacheSizes.sizeOfObject(quickStart);
    size += CacheSizes.sizeOfObject(openerwin);
    size += CacheSizes.sizeOfObject(rightbar);
	size += CacheSizes.sizeOfObject(wallPaperPosition);
    return size;
  }

  public String getPersonId() {
    return personId;
  }

  public void setPersonId(String personId) {
    this.personId = personId;
  }

  /**
   * Appends the personId condition to the main clause, either as the whole WHERE or joined with
   * AND to the configured where clause. The ID goes in as a quoted literal with single quotes
   * doubled, so a'b becomes 'a''b'.
   */
  private String buildSql(Query.SqlClause sqlClause) {
    Map columnMap = sqlClause.getColumnMappings();
    String strSql = sqlClause.getMainClause();
    String strWhere = sqlClause.getWhereClause();
    // escape quotes, the id is embedded in a SQL literal
    String safePersonId = this.personId == null ? null : this.personId.replace("'", "''");
    if (strWhere == null || strWhere.equals(""))
      strSql += " WHERE " + ( (Query.ColumnMapping) columnMap.get("personId")).
          getColumn() + "='" + safePersonId + "'";
    else
      strSql += " " + strWhere + " AND " +
          ( (Query.ColumnMapping) columnMap.get("personId")).getColumn() + "='" +
          safePersonId + "'";
    return strSql;
  }
  /**
   * Deletes the person's row with a parameterised statement on the given connection and does not
   * commit it.
   */
  public void deleteDeskTopProperty(Connection c) throws  SQLException {
    Query query = getConfig().getQuery("DeskTopProperty");
    Query.SqlClause sqlClause = query.getSqlClause("basic");
    Map columnMap = sqlClause.getColumnMappings();
    PreparedStatement ps = null;
    StringBuffer _sql = new StringBuffer(sqlClause.getDeleteClause() +
                                         " where ");
    _sql.append(columnMap.get("personId")).append("=?");
     ps = c.prepareStatement(_sql.toString());
     ps.setString(1, this.getPersonId());
     ps.executeUpdate();
     ps.close();
  }

  /**
   * Builds an INSERT with one ? per listed column, counting the columns in _dirtyCount, then binds
   * values in the same order. The two lists must stay in step: there are 11 columns when rightbar
   * is mapped and 10 when it is not.
   */
  public void insertDeskTopProperty(Connection c) throws  SQLException {
    Query dbQry = getConfig().getQuery("DeskTopProperty");
    Query.SqlClause qry = dbQry.getSqlClause("basic");
    Map columnMap = qry.getColumnMappings();
    StringBuffer _sql = new StringBuffer(qry.getInsertClause() + "(");
    int _dirtyCount = 0;
    _sql.append(columnMap.get("personId")).append(",");
    _dirtyCount++;
    _sql.append(columnMap.get("fontColor")).append(",");
    _dirtyCount++;
    _sql.append(columnMap.get("backGroundColor")).append(",");
    _dirtyCount++;
    _sql.append(columnMap.get("wallPaperId")).append(",");
    _dirtyCount++;
    _sql.append(columnMap.get("shortcut")).append(",");
    _dirtyCount++;
    _sql.append(columnMap.get("themeId")).append(",");
    _dirtyCount++;
    _sql.append(columnMap.get("autorun")).append(",");
    _dirtyCount++;
    _sql.append(columnMap.get("quickStart")).append(",");
    _dirtyCount++;
    if(columnMap.get("rightbar") != null && !columnMap.get("rightbar").equals("")){
      _sql.append(columnMap.get("rightbar")).append(",");
      _dirtyCount++;
    }
    _sql.append(columnMap.get("openerwin")).append(",");
    _dirtyCount++;
      _sql.append(columnMap.get("wallPaperPosition")).append(",");
      _dirtyCount++;
    // Drops the trailing comma after the last column name.
    _sql.setLength(_sql.length() - 1);
    _sql.append(") values (");
    for (int i = 0; i < _dirtyCount; i++)
      _sql.append("?,");
    _sql.setLength(_sql.length() - 1);
    _sql.append(")");
    PreparedStatement ps = c.prepareStatement(_sql.toString(),
                                              ResultSet.
                                              TYPE_SCROLL_INSENSITIVE,
                                              ResultSet.
                                              CONCUR_READ_ONLY);
    // Reused as the 1-based parameter index; the pre-increment binds positions 1, 2, 3 and so on.
    _dirtyCount = 0;
    ps.setString(++_dirtyCount, this.getPersonId());
    ps.setString(++_dirtyCount, this.getFontColor());
    ps.setString(++_dirtyCount, this.getBackGroundColor());
    ps.setString(++_dirtyCount, this.getWallPaperId());
    ps.setString(++_dirtyCount, this.getShortcut());
    ps.setString(++_dirtyCount, this.getThemeId());
    ps.setString(++_dirtyCount, this.getAutorun());
    ps.setString(++_dirtyCount, this.getQuickStart());
    // Must use the same test as the column list above, or every later value shifts into the wrong
    // column.
    if(columnMap.get("rightbar") != null && !columnMap.get("rightbar").equals("")){
      ps.setString(++_dirtyCount, this.getRightbar());
    }
    ps.setString(++_dirtyCount, this.getOpenerwin());
    ps.setString(++_dirtyCount, this.getWallPaperPosition());
    ps.executeUpdate();
    ps.close();
  }

  /**
   * Returns null for an unmapped column (a null mapping or empty mapping text) or for any
   * SQLException, so a missing or unreadable column reads as null instead of failing the load. The
   * value is read by the mapping's column alias.
   */
  private  String getString(ResultSet rs, Object column) {
    if (column == null || column.toString().equals(""))
      return null;
    try {
      return rs.getString( ( (Query.ColumnMapping) column).getColumnAlias());
    }
    catch (SQLException ex) {
      return null;
    }
  }

  public String getBackGroundColor() {
    return backGroundColor;
  }

  public void setBackGroundColor(String backGroundColor) {
    this.backGroundColor = backGroundColor;
  }

  public String getFontColor() {
    return fontColor;
  }

  public void setFontColor(String fontColor) {
    this.fontColor = fontColor;
  }

  public String getShortcut() {
    return shortcut;
  }

  public void setShortcut(String shortcut) {
	this.shortcut = shortcut;
  }

  public String getThemeId() {
    return themeId;
  }

  public void setThemeId(String themeId) {
    this.themeId = themeId;
  }

  public String getWallPaperId() {
    return wallPaperId;
  }

  public void setWallPaperId(String wallPaperId) {
    this.wallPaperId = wallPaperId;
  }

public String getAutorun() {
	return autorun;
}

public void setAutorun(String autorun) {
	this.autorun = autorun;
	}

public String getQuickStart() {
	return quickStart;
}

  public void setQuickStart(String quickStart) {
	this.quickStart = quickStart;
}

public String getOpenerwin() {
	  return openerwin;
	}
	
	public void setOpenerwin(String openerwin) {
	  this.openerwin = openerwin;
	}
public String getWallPaperPosition() {
	return wallPaperPosition;
}

public void setWallPaperPosition(String wallPaperPosition) {
	this.wallPaperPosition = wallPaperPosition;
	}

public String getRightbar() {
    return rightbar;
  }

  public void setRightbar(String rightbar) {
    this.rightbar = rightbar;
  }
}
