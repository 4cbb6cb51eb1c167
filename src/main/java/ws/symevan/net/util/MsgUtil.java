/*
 * Converts a DbMsg into a ServerMsg by copying its fields one by one when the object is
 * constructed. The arrival and send times are turned into strings with toString, and either one
 * that is null is replaced by DateUtility's current date-time. The result is exposed both through
 * a public field and a getter, and the setter swaps in another ServerMsg.
 */
package ws.symevan.net.util;

import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.util.DateUtility;

import ws.symevan.net.ServerMsg;

public class MsgUtil {

    public ServerMsg serverMsg = new ServerMsg();

    public MsgUtil(DbMsg msg) {
        serverMsg.setTitle(msg.getTitle());
        serverMsg.setActivityInstId(msg.getActivityInstId());

        // A message with no arrival time takes the moment of conversion, so two conversions of the
        // same DbMsg can give different values.
        serverMsg.setArrivedTiem(msg.getArrivedTiem() == null ?
                                 DateUtility.getCurrentDateTime() :
                                 msg.getArrivedTiem().toString());
        serverMsg.setProcessInstId(msg.getProcessInstId());


        serverMsg.setBody(msg.getBody());
        serverMsg.setEvent(msg.getEvent());
        serverMsg.setForm(msg.getForm());
        serverMsg.setType(msg.getType());
        serverMsg.setID(msg.getID());

        serverMsg.setSend(msg.getSend());
        serverMsg.setSendTime(msg.getSendTime() == null ?
                              DateUtility.getCurrentDateTime() :
                              msg.getSendTime().toString());
        serverMsg.setStatus(msg.getStatus());
    }

    public ServerMsg getServerMsg() {
        return serverMsg;
    }

    public void setServerMsg(ServerMsg serverMsg) {
        this.serverMsg = serverMsg;
    }

}
