/*
 * Runs two UDP listeners that register clients: each incoming datagram names a user, and when that
 * user exists the sender's address and port are stored on the person so later pushes can reach it.
 * One shared instance holds a socket for pushed messages and one for files, and MsgControl sends
 * from the push socket. Both listeners run the same handshake and differ only in socket.
 */
package net.symevan.common.org.service;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.StringTokenizer;

import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbPerson;

public class UDPServer {
	 /**
	  * Serves as the field separator in outgoing messages and as the delimiter set for
	  * splitString.
	  */
	 public static final String SPLITOR = "|";
	 //WebServiceMsg 默认接收户传递消息的端口
	 public static final int pushMsgProt = 8088;
	 //WebServiceMsg 默认接收和传输文件的端口
	 public static final int udpFileProt = 8089;	 
	 public  static UDPServer UDPServer;
	 
	 /**
	  * Creates the shared instance on the first call and returns the same one afterwards; the
	  * check takes no lock.
	  */
	 public static UDPServer getInstance() {
	        if (UDPServer == null)
	        	UDPServer = new  UDPServer();
	        return UDPServer;
	    }
	    
	 private DatagramSocket pushMsgSocket = null;
	 private DatagramSocket  udpFileSocket=null;
	 
	 /**
	  * If the push port cannot be bound, the exception is printed, the file socket is not
	  * attempted and both fields stay null.
	  */
	 public UDPServer(){
		 try {
			 pushMsgSocket  = new DatagramSocket(pushMsgProt);
			 udpFileSocket= new DatagramSocket(udpFileProt);
	        } catch (SocketException e) {
	            e.printStackTrace();
	        }
	 }
	 public void  start(){
		 // The push-port loop never returns, so it runs in a thread of its own.
		 new Thread(new Runnable() {
			 public void run() {
				 startPushMsgSocket();
			 }
		 }).start();
		 // The file listener runs on the calling thread, so start does not return while it loops.
		 startUdpFileSocket();
	 }
 public void startUdpFileSocket(){
	 try {
         // Datagrams longer than 1024 bytes are cut to that size on receive.
         byte[] buf = new byte[1024];
         DatagramPacket p = new DatagramPacket(buf, 1024);
         boolean isEnd = false;
         // isEnd is never set inside the loop, so it ends only when an exception escapes; that
         // exception is printed and the method returns.
         while (!isEnd) {
             udpFileSocket.receive(p);
             String content = new String(p.getData(), 0, p.getLength());
             // A "success" datagram, the same text sent back to unknown users, gets no reply.
             if (!content.equals("success")) {
                 // The user ID is the second token, e.g. "LOGIN|u7" gives "u7"; with fewer than
                 // two tokens the lookup uses an empty ID.
                 String[] clientLogin = splitString(content,UDPServer.SPLITOR);
                 String userId = clientLogin.length > 1 ? clientLogin[1] : "";
                    DbPerson person=null;
				try {
					person = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(userId);
				} catch (PersonNotFoundException e1) {
					e1.printStackTrace();
				}
			     DatagramPacket p2= null;
                 //客户添加到缓存
                 if(person!=null ){
                	 person.setIP(p.getAddress().getHostAddress()); 
                	 person.setUDPPort(p.getPort()) ;
                	 p2 = new DatagramPacket("login".getBytes(), "login".getBytes().length,
		                         p.getAddress(), p.getPort());
                 }else{
                	p2 = new DatagramPacket("success".getBytes(), "success".getBytes().length,
                             p.getAddress(), p.getPort());
                 }
              
                 try {
                	 udpFileSocket.send(p2);
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
             }
         }
         udpFileSocket.close();
     } catch (SocketException e) {
         e.printStackTrace();
     } catch (IOException e) {
         e.printStackTrace();
     }
 }
 
 public void startPushMsgSocket(){
     try {
         byte[] buf = new byte[1024];
         DatagramPacket p = new DatagramPacket(buf, 1024);
         boolean isEnd = false;
         // Same handshake as startUdpFileSocket, on the push socket.
         while (!isEnd) {
        	 pushMsgSocket.receive(p);
             String content = new String(p.getData(), 0, p.getLength());
             if (!content.equals("success")) {
                 String[] clientLogin = splitString(content, UDPServer.SPLITOR);
                 String userId = clientLogin.length > 1 ? clientLogin[1] : "";
                    DbPerson person=null;
				try {
					person = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(userId);
				} catch (PersonNotFoundException e1) {
					e1.printStackTrace();
				}
			     DatagramPacket p2= null;
                 //客户添加到缓存
                 if(person!=null ){
                	 person.setIP(p.getAddress().getHostAddress()); 
                	 person.setUDPPort(p.getPort()) ;
                	 p2 = new DatagramPacket("login".getBytes(), "login".getBytes().length,
		                         p.getAddress(), p.getPort());
                 }else{
                	p2 = new DatagramPacket("success".getBytes(), "success".getBytes().length,
                             p.getAddress(), p.getPort());
                 }
              
                 try {
                	 pushMsgSocket.send(p2);
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
             }
         }
         pushMsgSocket.close();
     } catch (SocketException e) {
         e.printStackTrace();
     } catch (IOException e) {
         e.printStackTrace();
     }
 }
	public DatagramSocket getPushMsgSocket() {
		return pushMsgSocket;
	}
	public void setPushMsgSocket(DatagramSocket pushMsgSocket) {
		this.pushMsgSocket = pushMsgSocket;
	}
	public DatagramSocket getUdpFileSocket() {
		return udpFileSocket;
	}
	public void setUdpFileSocket(DatagramSocket udpFileSocket) {
		this.udpFileSocket = udpFileSocket;
	}
	/**
	 * Each character of splitor is a delimiter and empty tokens are dropped, so "a||b" gives two
	 * tokens and an empty or delimiter-only source gives a zero-length array.
	 */
	public static String[] splitString(String src, String splitor) {
	       StringTokenizer s = new StringTokenizer(src, splitor);
	       String[] strs = new String[s.countTokens()];
	        int i = 0;
	        while(s.hasMoreTokens())
	     strs[i++] = s.nextToken();
	         return strs;
	    }
	public static void main(String[] args) throws IOException {
		System.out.println("Server------------");
		 getInstance().start() ;
	  

	}
		
}
