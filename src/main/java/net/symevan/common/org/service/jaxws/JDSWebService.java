/*
 * Declares a document-literal, wrapped SOAP contract with two one-way operations: login takes two
 * strings and logout takes one.
 */
package net.symevan.common.org.service.jaxws;

import javax.jws.Oneway;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(targetNamespace = "net.symevan.serverws", name = "JDSWebService")
@SOAPBinding(use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.WRAPPED)
public interface JDSWebService {
    
    /**
     * One-way, so the caller gets no reply and no fault back.
     */
    @Oneway
    @WebMethod(operationName = "login", action = "login")
    public void login(@WebParam(name = "arg0", targetNamespace = "") java.lang.String arg0, @WebParam(name = "arg1", targetNamespace = "") java.lang.String arg1);

    @Oneway
    @WebMethod(operationName = "logout", action = "logout")
    public void logout(@WebParam(name = "arg0", targetNamespace = "") java.lang.String arg0);
}
