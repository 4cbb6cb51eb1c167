/*
 * Serializable bean whose twelve string properties go over the wire through Axis bean
 * serialization, so each getter and setter pair names an element and the property names must stay
 * as they are. Times are plain strings, so no date conversion happens on either side.
 */
package ws.symevan.net;

/**
 * 消息，由MsgUtil从DbMsg复制而来，经MsgWebService送到人员的桌面客户端。
 */
public class ServerMsg implements java.io.Serializable {

    private java.lang.String title;
    private java.lang.String activityInstId;
    /**
     * The spelling is part of the property name arrivedTiem taken from the accessors; renaming it
     * changes the element name on the wire.
     */
    private java.lang.String arrivedTiem;
    private java.lang.String processInstId;
    private java.lang.String body;
    private java.lang.String event;
    private java.lang.String form;
    private java.lang.String type;
    /**
     * getID and setID give the bean property ID, since a name whose first two letters are capitals
     * keeps its case under JavaBeans rules.
     */
    private java.lang.String ID;
    private java.lang.String send;
    /**
     * Held as text like arrivedTiem; its format is whatever the sender writes.
     */
    private java.lang.String sendTime;
    private java.lang.String status;

    /**
     * The public no-argument constructor lets the deserializer create an empty bean and fill it
     * through the setters.
     */
    public ServerMsg() {
    }

    public java.lang.String getTitle() {
        return title;
    }

    public void setTitle(java.lang.String title) {
        this.title = title;
    }

    public java.lang.String getActivityInstId() {
        return activityInstId;
    }

    public void setActivityInstId(java.lang.String activityInstId) {
        this.activityInstId = activityInstId;
    }

    public java.lang.String getArrivedTiem() {
        return arrivedTiem;
    }

    public void setArrivedTiem(java.lang.String arrivedTiem) {
        this.arrivedTiem = arrivedTiem;
    }

    public java.lang.String getProcessInstId() {
        return processInstId;
    }

    public void setProcessInstId(java.lang.String processInstId) {
        this.processInstId = processInstId;
    }

    public java.lang.String getBody() {
        return body;
    }

    public void setBody(java.lang.String body) {
        this.body = body;
    }

    public java.lang.String getEvent() {
        return event;
    }

    public void setEvent(java.lang.String event) {
        this.event = event;
    }

    public java.lang.String getForm() {
        return form;
    }

    public void setForm(java.lang.String form) {
        this.form = form;
    }

    public java.lang.String getType() {
        return type;
    }

    public void setType(java.lang.String type) {
        this.type = type;
    }

    public java.lang.String getID() {
        return ID;
    }

    public void setID(java.lang.String ID) {
        this.ID = ID;
    }

    public java.lang.String getSend() {
        return send;
    }

    public void setSend(java.lang.String send) {
        this.send = send;
    }

    public java.lang.String getSendTime() {
        return sendTime;
    }

    public void setSendTime(java.lang.String sendTime) {
        this.sendTime = sendTime;
    }

    public java.lang.String getStatus() {
        return status;
    }

    public void setStatus(java.lang.String status) {
        this.status = status;
    }
}
