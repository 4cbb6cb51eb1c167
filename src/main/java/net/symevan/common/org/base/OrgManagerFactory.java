/*
 * Creates and caches OrgManager instances, looking up implementation class names in CommonConfig
 * first and ClientConfig second. getInstance lazily loads one factory subclass, and getOrgManager
 * keeps one manager per subsystem id in a static map. getSubSystemIdsByPerson checks each
 * configured subsystem for a given person.
 */
package net.symevan.common.org.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symevan.common.CommonConfig;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.client.ClientConfig;
import net.symevan.common.org.impl.database.DbOrgManagerImpl;
import net.symevan.common.util.ClassUtility;

/**
 * 产生OrgManager对象的类。
 * @see OrgManager
 * @see Permissions
 */
public abstract class OrgManagerFactory {

	protected static Log log = LogFactory.getLog( "org" , OrgManagerFactory.class );
	/**
	 * Set once loading succeeds; if both config lookups fail it stays null, so the next
	 * getInstance call tries again.
	 */
	private static OrgManagerFactory factory = null;
	/**
	 * Keyed by subsystem id and filled only when the CommonConfig implementation class loads.
	 */
	private static Map<String, OrgManager> orgManagerMap = new HashMap<String, OrgManager>();

	/**
	 * Return factory instance.
	 * @return factory instance.
	 */
	public static final OrgManagerFactory getInstance() {
		if (factory == null) {
			Class c;
			try {
				// Any exception here (class not found, failed cast, failed instantiation) falls
				// through to the ClientConfig key.
				c = ClassUtility.loadClass(CommonConfig.getValue("org.OrgManager.factoryClassName"));
				factory = (OrgManagerFactory) c.newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
				log.info("Can't find OrgManagerFactory config in common_config!");
				log.info("Try client config ...");
				try {
					c = ClassUtility.loadClass(ClientConfig.getValue("OrgManager.factoryClassName"));
					factory = (OrgManagerFactory) c.newInstance();
				} catch (Exception ex1) {
					log.error("" , ex1);
				}
			}
		}
		return factory;
	}

	/**
	 * 根据人员取得权限管理对象。
	 * @param person 人员
	 * @return OrgManager的实例
	 */
	public abstract OrgManager getOrgManager( Person person );

	/**
	 * 取得权限管理对象（权限对象）。
	 * @return OrgManager的实例
	 */
	public static final OrgManager getOrgManager() {
		// "org" is the default subsystem id.
		return getOrgManager( "org" );
	}

	/**
	 * 取得权限管理对象（权限对象）。
	 * @param subSystemId 核心子系统的标识（ID）
	 * @return OrgManager的实例
	 */
	public static final OrgManager getOrgManager(String subSystemId) {
		OrgManager orgManager = orgManagerMap.get( subSystemId );
		if (orgManager == null) {
			Class c;
			try {
				c = ClassUtility.loadClass( CommonConfig.getValue( "org.OrgManager.implClassName" ) );
				orgManager = (OrgManager) c.newInstance();
				// init runs before put, so the map only holds initialized managers.
				orgManager.init( subSystemId );
				orgManagerMap.put( subSystemId, orgManager );
			} catch (Exception ex) {
				ex.printStackTrace();
				log.error("Can't find OrgManager config in common_config!");
				log.info("Try client config ...");
				try {
					c = ClassUtility.loadClass(ClientConfig.getValue("OrgManager.implClassName"));
					// This instance is not put into the map, so each later call for the same id
					// goes through both lookups again.
					orgManager = (OrgManager) c.newInstance();
				} catch (Exception ex1) {
					log.error("" , ex1 );
				}
			}
		}
		// Runs on every call, including for cached managers, so init is repeated each time a
		// manager is handed out.
		orgManager.init(subSystemId);
		return orgManager;
	}
	
	/**
	 * 取得该人员所在的所有子系统标识。
	 * @param personId 人员的ID
	 */
	public List<String> getSubSystemIdsByPerson( String personId ) {
		String[] subSystemIds = getSubSystemIds();
		List<String> subSystemIdList = new ArrayList<String>();
		OrgManager orgManager;
		for ( int k = 0 ; k < subSystemIds.length ; k ++ ) {
			// Each subsystem gets a new DbOrgManagerImpl rather than the cached or configured
			// implementation.
			orgManager = new DbOrgManagerImpl( subSystemIds[k] );
			try {
				// A subsystem is listed only when this lookup does not throw, and results keep the
				// config order.
				orgManager.getPersonByID(personId);
			} catch (PersonNotFoundException e) {
				continue;
			}
			subSystemIdList.add( subSystemIds[k] );
		}
		return subSystemIdList;
	}
	
	public static final String[] getSubSystemIds() {
		return CommonConfig.getValues("subsystemid");
	}
	
	/**
	 * 根据人员取得该状态下的权限对象。
	 * @param person 人员
	 */
	public abstract Permissions getPermissions( Person person );
}
