/*
 * Delivers stored messages to people, choosing the channel from each recipient's client type:
 * inner-network clients are called through a web-service proxy, and all other clients get a UDP
 * push scheduled on the task engine. Proxies are cached per person ID in a static map and rebuilt
 * when the person's recorded IP changes, so the address stored by the UDP handshake also steers
 * web-service calls.
 */
package net.symevan.common.org.service;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.util.TaskEngine;

import ws.symevan.net.MsgWebService;
import ws.symevan.net.MsgWebServiceProxy;
import ws.symevan.net.ServerMsg;
import ws.symevan.net.util.MsgUtil;

public class WSMsgFactory {
	 protected static Log log = LogFactory.getLog("org", WSMsgFactory.class); 
	 /**
	  * Keyed by person ID in insertion order; entries are replaced here but never removed.
	  */
	 public static Map<String,MsgWebServiceProxy> serviceClientMap =  new LinkedHashMap<String,MsgWebServiceProxy>();
	 
	    public static Map getServiceClientMap() {
			return serviceClientMap;
		}
	    public static  MsgWebServiceProxy getClientByPersonId(String personId) throws PersonNotFoundException {
			MsgWebServiceProxy client = null;
			// The lookup comes before the cache is touched, so an unknown ID throws and leaves the
			// map unchanged.
			DbPerson person  = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(personId);
	         if(serviceClientMap.containsKey(personId)){
	        	 client=serviceClientMap.get(personId);
	        	 	// A cached proxy is reused only while its endpoint equals the person's current
	        	 	// IP; once the person logs in from another IP, the entry is replaced.
	        	 	if(!client.getEndpoint().equals(person.getIP())){
	        	 		client = new MsgWebServiceProxy(person.getIP());
	        	 		serviceClientMap.put(personId, client);
	        	 	}
	         }else{
	        	 client = new MsgWebServiceProxy(person.getIP());
	        	 serviceClientMap.put(personId, client);
	         }
			return   client;
		}

	    public static MsgWebService getMsgWebService(String personId) throws PersonNotFoundException{	
	    	MsgWebServiceProxy client = getClientByPersonId(personId);
	    	return client.getMsgWebService();
		}
	    /**
	     * Sends one summary instead of the messages: NORMAL ones are counted as SYSTEM, OFFICE or
	     * PRIVATE, and other types and statuses are ignored. For example, two SYSTEM and one
	     * PRIVATE give a system part with 2 and a private part with 1, with no office part. With
	     * no counts, an empty text is still sent, always with a null message.
	     */
	    public static void sendMsgListByPersonId(List<ServerMsg> msgList,String personId) throws Exception {
	    	MsgWebService service= getMsgWebService(personId);
	    	StringBuffer tryMsg= new StringBuffer("");
	    	Integer systemMsg=0,officeMsg=0,privateMsg=0; 
	        for(int k=0;k<msgList.size();k++){
				 ServerMsg  msg=msgList.get(k);
				 if(msg.getStatus().equals("NORMAL")){
					 if(msg.getType().equals("SYSTEM")){
						 systemMsg++;
					 }else if(msg.getType().equals("OFFICE")){
						 officeMsg++;
					 }else if(msg.getType().equals("PRIVATE")){
						 privateMsg++;
					 }
				 }
			 }
			 if(systemMsg>0){
				 tryMsg.append("    "+systemMsg + "条系统信息      \n    ");
			 }
			 if(officeMsg>0){
				  tryMsg.append(officeMsg + "条待办工作     \n     ");
			 }
			 if(privateMsg>0){
				 tryMsg.append(privateMsg +"个人消息");
			 }
			  
				service.msg(null,tryMsg.toString());
	    }
	    public static void sendAllMsgListByPersonId(List<DbMsg> msgList,String personId) throws Exception {
	        for(int k=0;k<msgList.size();k++){
				 DbMsg  msg=msgList.get(k);
				 if(msg.getStatus().equals("NORMAL")){
					 sendMsgByPersonId(msg,personId,null);
				  }
			 }
	    }
	    /**
	     * Like sendAllMsgListByPersonId, but each message goes out with "login" as its text.
	     */
	    public static void sendAllLoginMsgListByPersonId(List<DbMsg> msgList,String personId) throws Exception {
	        for(int k=0;k<msgList.size();k++){
				 DbMsg  msg=msgList.get(k);
				 if(msg.getStatus().equals("NORMAL")){
					 sendMsgByPersonId(msg,personId,"login");
				  }
			 }
	    }

		/**
		 * An unknown person is printed and skipped without throwing, and msgStr is used only on
		 * the web-service path. Web-service failures are logged as warnings, while the UDP path is
		 * scheduled through TaskEngine for the current time instead of being sent here.
		 */
		public static  void sendMsgByPersonId(DbMsg msg, String personId,String msgStr )  {
			DbPerson toPerson =null;
			try {
				toPerson = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(personId);
			} catch (PersonNotFoundException e1) {
				e1.printStackTrace();
				return;
			}
			ServerMsg serverMsg=new MsgUtil(msg).getServerMsg();
			if(toPerson.getClientType().equals("clienttypeinnernet")){
				 MsgWebService service;
				try {
					service=getMsgWebService(personId);
					service.msg(serverMsg,msgStr);
				}catch(Exception e){
					log.warn("message send faile toPersonId["+msg.getSend()+"]");
				}
			}
			 else{
			 MsgControl msgControl = new MsgControl(msg, toPerson);
			 TaskEngine.scheduleTask(msgControl,
                     new Date(System.currentTimeMillis()));
			 }
		}

				
				
			}
