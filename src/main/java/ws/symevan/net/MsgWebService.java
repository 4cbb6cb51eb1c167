/*
 * Remote operations that a client can call on the message service: delivering a message, reporting
 * a login result, prompting the file-transfer dialogs, starting a transfer, and a client check
 * that returns a string.
 */
package ws.symevan.net;

public interface MsgWebService extends java.rmi.Remote {
    public void msg(ServerMsg msg, String msgStr) throws java.rmi.RemoteException;

    public void loginReturn(String loginMsg, String errMsg) throws java.rmi.RemoteException;

    public void showSendFileDio(String toId,String fileId) throws java.rmi.RemoteException;

    public void showReceiveDio(String sendId,String fileId,String fileName,String sendName) throws java.rmi.RemoteException;

    public void sendFile(String fileId,String ip,String sendId,String flag) throws java.rmi.RemoteException;
    
    public java.lang.String checkClient()  throws java.rmi.RemoteException;
}
