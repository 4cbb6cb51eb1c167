/*
 * Pushes one stored message to one person over UDP as a runnable task. run converts the message,
 * encodes it as JSON behind "MSG" and the shared separator, and sends it from the push socket to
 * the address and port last recorded for that person.
 */
package net.symevan.common.org.service;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.sf.json.JSONObject;

import ws.symevan.net.ServerMsg;
import ws.symevan.net.util.MsgUtil;

public class MsgControl implements Runnable {
	private DbMsg msg;
	private DbPerson toPerson;
	public MsgControl(DbMsg msg,DbPerson toPerson){
		this.msg=msg;
		this.toPerson=toPerson;
	}
    public  void run() {
    	 DatagramSocket  socket =  UDPServer.getInstance().getPushMsgSocket();
    	   ServerMsg udpmsg= new  MsgUtil(msg).getServerMsg();
    	   String msgString = "MSG"+UDPServer.SPLITOR+JSONObject.fromObject(  udpmsg).toString();
	       DatagramPacket dp=null;
	       try {
	    	// Length comes from the byte array rather than the string, so multi-byte characters
	    	// are counted correctly.
	    	dp = new DatagramPacket(msgString.getBytes(), msgString.getBytes().length,
	    		InetAddress.getByName(toPerson.getIP()), toPerson.getUDPPort());
	       	socket.send(dp);
	       	System.out.println(toPerson.getIP()+":"+toPerson.getUDPPort()+"["+msg.getBody()+"]");
	       } catch (UnknownHostException e) {
	           e.printStackTrace();
	       } catch (IOException e) {
	           e.printStackTrace();
	       }
    }



}
