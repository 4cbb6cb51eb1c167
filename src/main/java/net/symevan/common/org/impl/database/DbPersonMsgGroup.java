/*
 * Keeps, for one ordered pair of people (ID and toPersonId), the ids of the messages the first
 * sent to the second and those it received from the second. It loads these ids through SQL built
 * from the subsystem's query configuration and turns them into DbMsg objects through the subsystem
 * cache manager. New messages are held in memory by createSendMsg and the add methods, and update
 * delivers them and marks the group for writing. commit then rewrites the rows in one transaction
 * and drops the cached messages, so that the next getter reloads from the database. The history
 * query reads both directions straight from the database and bypasses the cache.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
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
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonMsgNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroupNotFoundException;
import net.symevan.common.org.conf.OrgConfig;
import net.symevan.common.org.conf.Query;
import net.symevan.common.org.conf.Query.ColumnMapping;
import net.symevan.common.org.conf.Query.SqlClause;
import net.symevan.common.org.service.WSMsgFactory;

public class DbPersonMsgGroup implements Cacheable, Serializable{
	protected static Log log = LogFactory.getLog("org", DbPersonMsgGroup.class);
	private String subSystemId = null;// 所在子系统
	/**
	 * These status values drive commit: NORMAL makes it do nothing, DELETE only deletes the rows,
	 * and any other value deletes and then reinserts them.
	 */
	private static final String DELETE = "DELETE";
	private static final String UPDATE = "UPDATA";
	private static final String NORMAL = "NORMAL";
	private static final String OFFICE="OFFICE";
	private static final String PRIVATE="PRIVATE";
	private static final String SYSTEM="SYSTEM";

	/**
	 * The other party: the received query matches it against the send column, and the sent query
	 * matches it against the form column.
	 */
	private String toPersonId;
	private String ID;// personId
	/**
	 * Starts as NORMAL, is changed by update, delete or setStatus, and is set back to NORMAL after
	 * a successful commit.
	 */
	private String status = NORMAL;

	private List<String> msgFormIdList; // 收到消息
	/**
	 * Once true, prepareFormIdList skips the database; commit sets it back to false so that the
	 * list is reloaded.
	 */
	boolean msgFormIdList_is_initialized;
	/**
	 * 消息类型（SYSTEM：系统，OFFICE：公文，PRIVATE：个人)
	 */
	private String msgType;
	private List<String> msgSendIdList; // 发出消息
	boolean msgSendIdList_is_initialized;
	
	/**
	 * Being transient, it is null after deserialization, and getConfig fetches it again for
	 * subSystemId.
	 */
	private transient OrgConfig config;/* 查询配置文件 */
	private OrgConfig getConfig() {
		if(config == null) {
			config = OrgConfig.getInstance(subSystemId);
		}
		return config;
	}
	
	
	/**
	 * 
	 * @param personId 发送消息用户id
	 * @param toPersonId 接收消息用户id
	 * @param subSystemId org子系统
	 * @param msgType 消息类型（SYSTEM：系统，OFFICE：公文，PRIVATE：个人)
	 * @throws PersonMsgNotFoundException
	 */
	protected DbPersonMsgGroup(String personId,String toPersonId,String subSystemId,String msgType)
			throws PersonMsgNotFoundException {
		// A group needs both parties, so a null or empty id on either side is rejected before any
		// database access.
		if ((personId == null) || (personId.equals(""))||(toPersonId == null) || (toPersonId.equals("")))
			throw new PersonMsgNotFoundException();
		this.toPersonId=toPersonId;
		
		this.ID = personId;
		this.msgType = msgType;
		this.config = OrgConfig.getInstance(subSystemId);
		// Normalizes the subsystem name so that it ends in "org": null becomes "org", "hr" becomes
		// "hrorg", and "hrorg" stays as it is.
		if (subSystemId == null)
			subSystemId = "org";
		else if (!subSystemId.endsWith("org"))
			subSystemId = subSystemId + "org";

		this.subSystemId = subSystemId;
		// Loads both id lists at once, so a missing query configuration or a failed query makes
		// the constructor throw.
		this.loadFromDb();
	}
	/**
	 * Reloads the sent ids only when the flag is false; an error is logged instead of thrown, and
	 * the list is left as it was.
	 */
	private void prepareSendIdList() {
		/* 如果尚未初始化, 则从数据库中加载 */
		if(!msgSendIdList_is_initialized) {
			DBAgent db = new DBAgent(subSystemId);
			try {
				loadSendMsg(db);
			} catch(Exception e) {
				log.error("error occured when get org for person '"+
						ID+"'!", e);
			} finally {
				db.close();
			}
		}
	}
	private void prepareFormIdList() {
		/* 如果尚未初始化, 则从数据库中加载 */
		if(!msgFormIdList_is_initialized) {
			DBAgent db = new DBAgent(subSystemId);
			try {
				loadFormMsg(db);
			} catch(Exception e) {
				log.error("error occured when get org for person '"+
						ID+"'!", e);
			} finally {
				db.close();
			}
		}
	}
	/**
	 * Both loads share one agent, which is closed in every case; any failure becomes
	 * PersonMsgNotFoundException and its cause is dropped.
	 */
	private void loadFromDb() throws PersonMsgNotFoundException {
		DBAgent db = new DBAgent(subSystemId);
		try {
			loadFormMsg(db);//收到消息
			loadSendMsg(db);//发出消息
		} catch(Exception e) {
			throw new PersonMsgNotFoundException("personMs "+ID+" not found.");
		} finally {
			db.close();
		}
		
	}


	/**
	 * 获得历史消息
	 * @return userMsgList
	 */
	public List<DbMsg> getHisMsgList() throws PersonMsgNotFoundException{
		// Each call queries the database afresh; a failure becomes PersonMsgNotFoundException, and
		// a query that returns nothing gives an empty list.
		DBAgent db = new DBAgent(subSystemId);
		List<DbMsg> hisMsgList=new ArrayList<DbMsg>();
		try{
			hisMsgList=loadHiMsg(db);}
		catch(Exception e){
			throw new PersonMsgNotFoundException("personMs "+ID+" not found.");
					}
			finally {
				db.close();
			}
		return hisMsgList;
	}
	
	/**
	 * 发出消息
	 * 
	 * @return userMsgList
	 */
	public List<DbMsg> getSendMsgList() {
		// May reload the ids from the database first; a list that is still null after that gives
		// an empty result.
		this.prepareSendIdList();
		if (msgSendIdList == null) {
			return new ArrayList<DbMsg>();
		}
		List<DbMsg> personMsgList = new ArrayList<DbMsg>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		int n = msgSendIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				// An id the cache manager cannot resolve is skipped, so the result can be shorter
				// than the id list; contains relies on DbMsg.equals to drop repeats.
				DbMsg msg = cacheManager.getMsgByID(msgSendIdList.get(i));
				if (!personMsgList.contains(msg)) {
					personMsgList.add(msg);
				}
			} catch (PersonMsgNotFoundException e) {
			}
		}

		return personMsgList;
	}
	
	/**
	 * 收到消息
	 * 
	 * @return userMsgList
	 */
	public List<DbMsg> getFormMsgList() {
		// Works like getSendMsgList, but for the received ids.
		this.prepareFormIdList();
		if (msgFormIdList == null) {
			return new ArrayList<DbMsg>();
		}
		List<DbMsg> personMsgList = new ArrayList<DbMsg>();
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
				.getInstance(subSystemId);
		int n = msgFormIdList.size();
		for (int i = 0; i < n; i++) {
			try {
				DbMsg msg = cacheManager.getMsgByID(msgFormIdList.get(i));
				if (!personMsgList.contains(msg)) {
					personMsgList.add(msg);
				}
			} catch (PersonMsgNotFoundException e) {
			}
		}

		return personMsgList;
	}
	
	
	/**
	 * 添加发送消息(决定添加在哪代替之前（发出和收到两种）)
	 * @param msgId
	 */
	public void addSendMsg(String msgId) {
		// Does not set the initialized flag, so a later load merges the database ids into this
		// list, and the contains check keeps each id once.
		if (msgSendIdList == null) {
			msgSendIdList = new ArrayList<String>();
		}

		if (!msgSendIdList.contains(msgId)) {
			msgSendIdList.add(msgId);
		}
	}
	/**
	 * Same rule as addSendMsg, for received messages.
	 */
	public void addFormMsg(String msgId) {
		if (msgFormIdList == null) {
			msgFormIdList = new ArrayList<String>();
		}

		if (!msgFormIdList.contains(msgId)) {
			msgFormIdList.add(msgId);
		}
	}
	
	/**
	 * 更新消息，把消息发出去
	 * @throws PersonNotFoundException 
	 */
	public void update() throws PersonNotFoundException  {
		// Marks the group as non-NORMAL after delivery, which makes the next commit delete and
		// reinsert its messages.
		this.sendMsg();
		this.status=UPDATE;
	}
	/**
	 * 发送消息
	 * @throws PersonNotFoundException 
	 */
	public void sendMsg() throws PersonNotFoundException  {
		// Iterates the resolved sent messages, so any id that is not in the cache is neither
		// registered nor delivered.
		List<DbMsg> sendMsgList = getSendMsgList();
		for (int k = 0; k < sendMsgList.size(); k++) {
			DbPerson sendPerson = null;
			DbMsg msg=sendMsgList.get(k);
			try {
				// Adds the message id to both the sender and the recipient; if either person
				// lookup fails, the stack trace is printed and delivery is still attempted.
				sendPerson = (DbPerson) OrgManagerFactory.getOrgManager()
				.getPersonByID(msg.getSend());
				DbPerson formPerson = (DbPerson) OrgManagerFactory.getOrgManager()
				.getPersonByID(msg.getForm());
				sendPerson.addMsg(msg.getID()); 
				formPerson.addMsg(msg.getID()); 
			} catch (PersonNotFoundException e) {
				e.printStackTrace();
			} 
            
            //只有正常状态的消息才发送
            if (msg.getStatus().equals(NORMAL)) {              
                // A failed lookup of the recipient is not caught here, so it ends the loop and
                // propagates PersonNotFoundException.
                DbPerson toPerson=(DbPerson)OrgManagerFactory.getOrgManager()
				.getPersonByID(this.toPersonId);
                // A recipient counts as offline only when the status is "unavailable" and no IP is
                // known; any other case takes the instant-message branch.
                if ((toPerson.getStatus().equals("unavailable")) && (toPerson.getIP() == null))
                   {
                    log.debug(toPerson.getName() + " 不在线，开始发送ipush。。。");
                    String r = MsgAdapter.iPush(sendPerson.getMobile(), toPerson.getMobile(), toPerson.getPhone(), msg.getBody() + " 发送人:" + sendPerson.getName());
                    log.debug(" ipush 返回结果："+r);
                    // Only a non-null result that is not "0" after trimming falls back to SMS: "0"
                    // or " 0 " counts as delivered, and a null result sends nothing more.
                    if ((r != null) && (!r.trim().equals("0"))) {
                        System.out.println("Ipush " + toPerson.getPhone() +
                                           " 返回结果是:" + r +
                                           " 发送失败，开始发送短信,号码是：" + toPerson.getMobile());
                        log.debug("Ipush " + toPerson.getPhone() +
                                           " 返回结果是:" + r +
                                           " 发送失败，开始发送短信,号码是：" + toPerson.getMobile());

                        MsgAdapter.Msg(toPerson.getMobile(), msg.getBody() + " 发送人:" + sendPerson.getName());

                    }
                    
                   } else {
                    log.debug(toPerson.getName() + " 在线，开始发送即时消息提醒。。。");
                    // Online recipients get the message through WSMsgFactory, addressed by the
                    // recipient id.
                    WSMsgFactory.sendMsgByPersonId(msg,
                                                   toPerson.getID(), //接收人ID
                                                   null);
                   
                  }
      
        }
           }
	}
	/**
	 * 删除消息组&消息
	 */
	public void delete() {
		// Only marks the group; the rows are deleted when commit runs.
		this.status=DELETE;
	}
	/**
	 * 清除消息,在update之前（即在cache未保存到数据库）
	 */
	public void clear()
	{
		// Iterates the resolved messages, so an id that is not in the cache stays in its list;
		// each resolved one is removed both from the list and from the shared message cache.
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
		.getInstance(subSystemId);
		List<DbMsg> sendMsgList = getSendMsgList();
		for (int k = 0; k < sendMsgList.size(); k++) {
			DbMsg msg = sendMsgList.get(k);
			// Removes by the id string, not by index, so the loop's positions in sendMsgList are
			// not affected.
			this.msgSendIdList.remove(msg.getID());//删除（仅在cache中删除）
			//删除的对象是DbMsg
			cacheManager.getMsgCache().remove(msg.getID());
		}
		List<DbMsg> formMsgList = getFormMsgList();
		for (int k = 0; k < formMsgList.size(); k++) {
			DbMsg msg = formMsgList.get(k);
			this.msgFormIdList.remove(msg.getID());//删除（仅在cache中删除）
			//删除的对象是DbMsg
			cacheManager.getMsgCache().remove(msg.getID());
		}
	}
	/**
	 * An estimate for the cache, summed through CacheSizes from the string fields and both id
	 * lists.
	 */
	public int getCachedSize() {
		int size = 0;
		size += CacheSizes.sizeOfString(toPersonId);
		size += CacheSizes.sizeOfString(subSystemId);
		size += CacheSizes.sizeOfString(status);
		size += CacheSizes.sizeOfList(this.msgFormIdList);
		size += CacheSizes.sizeOfList(this.msgSendIdList);
		size += CacheSizes.sizeOfString(status);

		return size;
	}
	public String getID() {
		return ID;
	}

	public void setID(String personId) {
		ID = personId;
	}
	/**
	 * Two groups are equal when both the person id and the other party match; the status and the
	 * lists are ignored.
	 */
	public boolean equals(Object object) {
		if (this == object) {
			return true; // short circuit
		}

		if (object == null || !(object instanceof DbPersonMsgGroup)) {
			return false;
		}

		if (!Objects.equals(this.ID, ((DbPersonMsgGroup)object).getID())||!Objects.equals(this.toPersonId, ((DbPersonMsgGroup)object).getToPersonId())) {
			return false;
		}

		return true;
	}

	/**
	 * Built from the same two fields as equals, so equal groups hash alike.
	 */
	public int hashCode() {
		return Objects.hash(ID, toPersonId);
	}
	
	/**
	 * 删除消息&删除消息组,消息commit！
	 * @throws PersonNotFoundException 
	 */
	public void commit(Connection c) throws PersonNotFoundException, SQLException {
		// A NORMAL group has nothing to write.
		if(status.equals(NORMAL)) return;
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		cacheManager.getPersonByID(this.ID);
		Connection innerc = null;
		// With a null connection the method owns its own connection, commits it and closes it; a
		// connection from the caller is left open and uncommitted.
		if(c == null) { // 创建新的连接
			DBBeanBase db = new DBBeanBase(subSystemId);
			innerc = db.getConn();
		} else {
			innerc = c;
		}

		try {
			// Also turns auto-commit off on a connection from the caller, so that caller must
			// commit.
			innerc.setAutoCommit(false);
			// Deleting first and then inserting rewrites every message of the group, whether it is
			// new or existing.
			deleteMsg(innerc);
			if(!status.equals(DELETE)) { // 非删除状态,需要插入操作
				insertMsg(innerc);
			}
			// Runs only for the method's own connection.
			if(c == null) {		
				innerc.commit();
				innerc.close();
			}
			// clear drops the committed messages from the cache, and the getters then reload
			// both lists from the database.
			clear();
			// After clear, nulling the lists and the flags makes the getters reload both lists
			// from the database.
			this.msgFormIdList = null;
			this.msgSendIdList = null;
			this.msgFormIdList_is_initialized = false;
			this.msgSendIdList_is_initialized = false;
			// Reached only on success; after an SQLException the status stays as it was, so a
			// later commit tries again.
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
	 * 删除消息
	 * 
	 */

	public void deleteMsg() throws SQLException {
		// Deletes every message of both lists in its own transaction, independent of status; on
		// failure it rolls back, closes and rethrows.
		DBBeanBase db = new DBBeanBase(this.subSystemId);
		Connection c = db.getConn();
		try {
			c.setAutoCommit(false);
			deleteMsg(c);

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
	 * Resolves both lists first, which may trigger a reload, and runs each message's delete on the
	 * given connection.
	 */
	private void deleteMsg(Connection c) throws SQLException {
		List<DbMsg> sendMsgList = getSendMsgList();// 发出消息
		for (int k = 0; k < sendMsgList.size(); k++) {
			DbMsg msg=sendMsgList.get(k);
			msg.deleteMsg(c);
		}
		List<DbMsg> formMsgList = getFormMsgList();// 收到消息
		for (int k = 0; k < formMsgList.size(); k++) {
			DbMsg msg=formMsgList.get(k);
			msg.deleteMsg(c);
		}
	}
	/**
	 * 插入消息
	 * 
	 */
	private void insertMsg(Connection c) throws SQLException{
		// Called after deleteMsg inside commit, so each message is written fresh.
		List<DbMsg> sendMsgList = getSendMsgList();// 发出消息
		for (int k = 0; k < sendMsgList.size(); k++) {
			DbMsg msg=sendMsgList.get(k);
			msg.insertMsg(c);
		}
		List<DbMsg> formMsgList = getFormMsgList();// 收到消息
			for (int k = 0; k < formMsgList.size(); k++) {
			DbMsg msg=formMsgList.get(k);
				msg.insertMsg(c);
			}
	}	

	
	/**
	 * Each row becomes a new DbMsg built from the mapped columns; these objects are neither cached
	 * nor deduplicated.
	 */
	private List<DbMsg> loadHiMsg(DBAgent db) throws Exception {
		List<DbMsg> hisMsgList=new ArrayList<DbMsg>();
		ResultSet rs = null; /* 查询结果 */
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null; /* 最终查询组装成的sql语句 */
		
		query = this.getConfig().getQuery("PersonMsg");
		if(query == null) {
			log.error("The PersonMsg-query-sql is null, please specify it!");
			throw new PersonMsgNotFoundException();
		}
		
		sqlClause = query.getSqlClause("basic");
		if(sqlClause == null) {
			log.error("The org-query-sql is null, please specify it!");
			throw new PersonPrivateGroupNotFoundException();
		}
		columnMap = sqlClause.getColumnMappings();
		strSql = buildHisSql(sqlClause);
		// The result set is read only when execute returns 1; any other value gives an empty list.
		if(db.execute(strSql) == 1) {
			rs = db.getQueryResult();

			while(rs.next()) {
				DbMsg msg=new DbMsg(subSystemId);
				String ID=getString(rs, columnMap.get("ID"));
				String type = getString(rs, columnMap.get("type"));
				String body = getString(rs, columnMap.get("body"));
				String title= getString(rs, columnMap.get("title"));
				String send = getString(rs, columnMap.get("send"));
				Date sendTime=getDate(rs, columnMap.get("sendTime"));
				Date arrivedTiem=getDate(rs, columnMap.get("arrivedTime"));
				String form =getString(rs, columnMap.get("form"));
				String activityInstId = getString(rs, columnMap.get("activityInstId"));
				String processInstId = getString(rs, columnMap.get("processInstId"));
				String status = getString(rs, columnMap.get("status"));
				String event = getString(rs, columnMap.get("event"));
				msg.setActivityInstId(activityInstId);
				msg.setArrivedTiem(arrivedTiem);
				msg.setBody(body);
				msg.setEvent(event);
				msg.setForm(form);
				msg.setID(ID);
				msg.setProcessInstId(processInstId);
				msg.setSend(send);
				msg.setSendTime(sendTime);
				msg.setStatus(status);
				msg.setTitle(title);
				msg.setType(type);
				hisMsgList.add(msg);
			}
		}
		return hisMsgList;
	}
	
	private void loadFormMsg(DBAgent db) throws Exception {
		ResultSet rs = null; /* 查询结果 */
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null; /* 最终查询组装成的sql语句 */
		
		// Both id loads use the "PersonMsg-Group" query and differ only in the WHERE clause they
		// build.
		query = this.getConfig().getQuery("PersonMsg-Group");
		if(query == null) {
			log.error("The PersonMsg-query-sql is null, please specify it!");
			throw new PersonMsgNotFoundException();
		}
		
		sqlClause = query.getSqlClause("basic");
		if(sqlClause == null) {
			log.error("The org-query-sql is null, please specify it!");
			throw new PersonPrivateGroupNotFoundException();
		}
		columnMap = sqlClause.getColumnMappings();
		strSql = buildFormSql(sqlClause);
		
		if(db.execute(strSql) == 1) {
			rs = db.getQueryResult();

			while(rs.next()) {
				this.addFormMsg(getString(rs, columnMap.get("ID")));
			}
		}
		// Set even when execute does not return 1, so an empty or failed query is not retried on
		// the next get.
		this.msgFormIdList_is_initialized = true;
	}
	
	/**
	 * Mirrors loadFormMsg for the sent direction, reading only the ID column of each row.
	 */
	private void loadSendMsg(DBAgent db) throws Exception {
		ResultSet rs = null; /* 查询结果 */
		Query query = null;
		Query.SqlClause sqlClause = null;
		Map columnMap = null;
		String strSql = null; /* 最终查询组装成的sql语句 */
		
		query = this.getConfig().getQuery("PersonMsg-Group");
		if(query == null) {
			log.error("The PersonMsg-query-sql is null, please specify it!");
			throw new PersonMsgNotFoundException();
		}
		
		sqlClause = query.getSqlClause("basic");
		if(sqlClause == null) {
			log.error("The org-query-sql is null, please specify it!");
			throw new PersonPrivateGroupNotFoundException();
		}
		columnMap = sqlClause.getColumnMappings();
		strSql = buildSendSql(sqlClause);
		
		if(db.execute(strSql) == 1) {
			rs = db.getQueryResult();

			while(rs.next()) {
				this.addSendMsg(getString(rs, columnMap.get("ID")));
			}
		}
		this.msgSendIdList_is_initialized = true;
	}

	/* 转义SQL字符串常量中的单引号 */
	private static String escapeSql(String value) {
		// Doubles single quotes so that a value cannot end its literal, for example O'Hara becomes
		// O''Hara; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The configured where clause is appended as it is, after a space and before " AND", so it has
	 * to carry its own WHERE keyword.
	 */
	private String buildFormSql(SqlClause sqlClause) {
		Map columnMap = sqlClause.getColumnMappings();
		String strSql = sqlClause.getMainClause();
		String strWhere = sqlClause.getWhereClause();
		String orderClause = sqlClause.getOrderClause();
		// 添加查询条件
		if(strWhere == null || strWhere.equals("")) {	
			// With no configured clause and ID "a", toPersonId "b", this gives " WHERE <form>='a'
			// AND <send>='b'", that is, messages b sent to a.
			strSql += " WHERE "
					+ ((ColumnMapping) columnMap.get("form"))
							.getColumn()
					+ "='" + escapeSql(this.ID) + "' "+"AND "+ ((ColumnMapping) columnMap.get("send"))
						.getColumn()
				+ "='" + escapeSql(this.toPersonId) + "'";
		} else {
			strSql +=" "+ strWhere + " AND "
					+ ((ColumnMapping) columnMap.get("form"))
							.getColumn()
					+ "='" + escapeSql(this.ID) + "' "+"AND "+ ((ColumnMapping) columnMap.get("send"))
					.getColumn()
			+ "='" + escapeSql(this.toPersonId) + "' ";
		}
		
		// Only NORMAL rows count as current messages.
		strSql += "AND "+ ((ColumnMapping) columnMap.get("status"))
				.getColumn()+ "='" + NORMAL + "'";
		// A null msgType leaves out the type filter, so all types are loaded.
		if(this.msgType!=null)
					strSql+=" AND " 
						+ ((ColumnMapping) columnMap.get("type"))
						.getColumn()+ "='" + escapeSql(this.msgType) + "' ";
		// 添加排序子句
		if(orderClause != null) {
			strSql += " " + orderClause;
		}

		return strSql;

	}
	/**
	 * The same as buildFormSql with the columns swapped: send matches ID and form matches
	 * toPersonId.
	 */
	private String buildSendSql(SqlClause sqlClause) {
		Map columnMap = sqlClause.getColumnMappings();
		String strSql = sqlClause.getMainClause();
		String strWhere = sqlClause.getWhereClause();
		String orderClause = sqlClause.getOrderClause();
		// 添加查询条件
		if(strWhere == null || strWhere.equals("")) {
			strSql += " WHERE "
				+ ((ColumnMapping) columnMap.get("send"))
						.getColumn()
				+ "='" + escapeSql(this.ID) +"' "+"AND "+ ((ColumnMapping) columnMap.get("form"))
				.getColumn()
		+ "='" + escapeSql(this.toPersonId) + "' ";
		} else {
			strSql += " "+ strWhere + " AND "
					+ ((ColumnMapping) columnMap.get("send"))
							.getColumn()
					+ "='" + escapeSql(this.ID) + "' "+"AND "+ ((ColumnMapping) columnMap.get("form"))
					.getColumn()
			+ "='" + escapeSql(this.toPersonId) + "' ";
		}
		strSql += "AND "+ ((ColumnMapping) columnMap.get("status"))
				.getColumn()+ "='" + NORMAL + "'";
		if(this.msgType!=null)
					strSql+=" AND " 
						+ ((ColumnMapping) columnMap.get("type"))
						.getColumn()+ "='" + escapeSql(this.msgType) + "' ";
		// 添加排序子句
		if(orderClause != null) {
			strSql += " " + orderClause;
		}

		return strSql;

	}
	
	/**
	 * Builds the history query: the configured WHERE clause, then both directions of the
	 * conversation in one bracket, so that the message type applies to both.
	 */
	private String buildHisSql(SqlClause sqlClause) {
		Map columnMap = sqlClause.getColumnMappings();
		String strSql = sqlClause.getMainClause();
		String strWhere = sqlClause.getWhereClause();
		String orderClause = sqlClause.getOrderClause();
		// 添加查询条件
		if(strWhere == null || strWhere.equals("")) {
			// For ID "a" and toPersonId "b" this gives " WHERE ((<send>='a' AND <form>='b' ) OR
			// (<send>='b' AND <form>='a')) "; no status filter is added, so the history includes
			// every status.
			strSql += " WHERE (("
				+ ((ColumnMapping) columnMap.get("send"))
						.getColumn()
				+ "='" + escapeSql(this.ID) +"' "+"AND "+ ((ColumnMapping) columnMap.get("form"))
				.getColumn()
		+ "='" + escapeSql(this.toPersonId) + "' ";
			strSql += ") OR ("
			+ ((ColumnMapping) columnMap.get("send"))
			.getColumn()
			+ "='" + escapeSql(this.toPersonId) + "' "+"AND "+ ((ColumnMapping) columnMap.get("form"))
			.getColumn()
			+ "='" + escapeSql(this.ID) + "')) ";
		} else {
		    strSql += " " + strWhere + " AND (("
					+ ((ColumnMapping) columnMap.get("send"))
							.getColumn()
					+ "='" + escapeSql(this.ID) + "' "+"AND "+ ((ColumnMapping) columnMap.get("form"))
					.getColumn()
			+ "='" + escapeSql(this.toPersonId) + "' ";
			strSql += ") OR ("
				+ ((ColumnMapping) columnMap.get("send"))
				.getColumn()
				+ "='" + escapeSql(this.toPersonId) + "' "+"AND "+ ((ColumnMapping) columnMap.get("form"))
				.getColumn()
				+ "='" + escapeSql(this.ID) + "')) ";
		}
		if(this.msgType!=null)
					strSql+=" AND " 
						+ ((ColumnMapping) columnMap.get("type"))
						.getColumn()+ "='" + escapeSql(this.msgType) + "' ";
		// 添加排序子句
		if(orderClause != null) {
			strSql += " " + orderClause;
		}

		return strSql;

	}
	
	/**
	 * Reads by column alias, not by column name; a missing or empty mapping, or an SQL error such
	 * as an unknown alias, gives null.
	 */
	private String getString(ResultSet rs, Object column) {
		if (column == null || column.toString().equals(""))
			return null;
		try
		{
			return rs.getString(((ColumnMapping) column).getColumnAlias());
		}
		catch(SQLException ex)
		{
			return null;
		}
	}
	private Date getDate(ResultSet rs, Object column) {
		if (column == null || column.toString().equals(""))
			return null;
		try
		{
			// The column is read as a long of epoch milliseconds; a SQL NULL stays null.
			long time = rs.getLong(((ColumnMapping) column).getColumnAlias());
			return rs.wasNull() ? null : new Date(time);
		}
		catch(SQLException ex)
		{
			return null;
		}
	}
	/**
	 * A missing mapping gives 0 but an SQL error gives null; a SQL NULL comes back as 0 from
	 * getInt.
	 */
	private Integer getInt(ResultSet rs, Object column) {
		if (column == null || column.toString().equals(""))
			return 0;
		try
		{
					return rs.getInt(((ColumnMapping) column).getColumnAlias());
		}
		catch(SQLException ex)
		{
			return null;
		}
	}
	public String getStatus() {
		return this.status;
	}
	/**
	 * Takes any string; see the status constants for how commit treats it.
	 */
	public void setStatus(String status) {
		this.status=status;
	}
	
	/**
	 * 继续发送消息,status为其本身状态
	 * @throws PersonMsgNotFoundException 
	 */
	public DbMsg createSendMsg(String toPersonId) throws PersonMsgNotFoundException {
		// Only the id, the sender and the recipient are set here, and the new message stays in
		// memory until commit writes it.
		DbMsg msg=new DbMsg(this.subSystemId);
		msg.setID(UUID.randomUUID().toString());
		msg.setSend(this.ID);
		msg.setForm(toPersonId);
		this.addSendMsg(msg.getID());
		Person toPerson=null;
		try {
        toPerson=OrgManagerFactory.getOrgManager()
		.getPersonByID(toPersonId);
        } catch (PersonNotFoundException e) {
        	e.printStackTrace();
	    }
		// The recipient's group keyed by this person id gets the same id as a received message, so
		// both sides list it.
		DbPersonMsgGroup dbg=toPerson.getPersonMsgGroupById(this.ID);
		dbg.addFormMsg(msg.getID());
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		// Putting the message in the cache lets getSendMsgList and getFormMsgList resolve the new
		// id before it exists in the database.
		cacheManager.getMsgCache().put(msg.getID(), msg);
		return msg;
	}
	public String getToPersonId() {
		return toPersonId;
	}
	/**
	 * Changes the values that equals and hashCode use and the filter that the next query builds.
	 */
	public void setToPersonId(String toPersonId) {
	this.toPersonId = toPersonId;
}
}
