/*
 * Declares the JAX-RPC service contract for the organization-management web service, which exposes
 * its endpoint address and hands out WSOrgManager ports, either at the configured address or at a
 * given URL.
 */
package net.symevan.common.org.client;


import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

import net.symevan.common.org.service.WSOrgManager;

/**
 * 调用组织管理服务所对应的WebService接口。
 * 可以根据WebServiceConfig所提供的接口进行一些配置。
 */ 
public interface WSOrgManagerService extends Service {

    public String getWSOrgManagerAddress();

    public WSOrgManager getWSOrgManager() throws ServiceException;

    public WSOrgManager getWSOrgManager(java.net.URL portAddress) throws ServiceException;
}
