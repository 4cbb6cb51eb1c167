/*
 * Wraps an App so that child apps and modules seen through it must pass the filters given at
 * construction, while identity, name, ordering and parent lookups go straight to the wrapped app.
 * Child lists are checked with appFilter, which also receives moduleFilter, and module lists with
 * moduleFilter; a null filter lets every item through. Each filtered list is built fresh on every
 * call and skips items already added, using the items' equals.
 */
package net.symevan.common.org.proxy;

import java.util.ArrayList;
import java.util.List;

import net.symevan.common.org.base.App;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.filter.AppFilter;
import net.symevan.common.org.filter.ModuleFilter;

public class AppProxy implements  App {
	 /**
	  * The wrapped app; every unfiltered call forwards to it, so it must be set before any method
	  * is used.
	  */
	 public App app;
	  
	  public AppFilter appFilter;
	  
	  public ModuleFilter moduleFilter;
	  private List childIdList;
	  private List moduleIdList;
	  public AppProxy(App app, AppFilter appFilter,ModuleFilter moduleFilter) {
	    this.app  =  app;
	    this.appFilter=appFilter;
	    this.moduleFilter=moduleFilter;
	  }

	  public int compareTo(App o)
	  {
	    return this.app.compareTo(o);
	  }

	  /**
	   * Parent lookups forward unchanged, so parents are neither filtered nor wrapped in a proxy.
	   */
	  public List<App> getAllParent()
	  {
	    return this.app.getAllParent();
	  }

	  


	 
	  public String getBrief()
	  {
	    return this.app.getBrief();
	  }

	  /**
	   * Keeps the IDs of the filtered children that the wrapped app also lists as child IDs, in
	   * getChildrenList order; e.g. children A, B, C with the filter accepting A and C give the
	   * IDs of A and C.
	   */
	  public List<String> getChildIdList() {
		  List<String> appIdList=new ArrayList<String>();
		  List<App> cappList= this.getChildrenList();
		  for(int k=0;k<cappList.size();k++){
			  App appProxy=cappList.get(k);
			  if(this.app.getChildIdList().contains(appProxy.getID())){
				  appIdList.add(appProxy.getID());
			  }
		  }
		  return appIdList;
	  }

	  public List<App> getChildrenList()
	  {
	    List appList=new ArrayList();

	    List<App> cappList = this.app.getChildrenList();
	    for(int k=0;k<cappList.size();k++){
	    	App app=cappList.get(k);
	      if ((this.appFilter==null) || (this.appFilter.filterObject(app,moduleFilter)))
	      {
	    	  if(!appList.contains(app))
	        appList.add(app);
	      }
	    }
	    return appList;
	  }

	  /**
	   * Starts from the already filtered direct children, then adds each one's own recursive
	   * descendants and filters them here again, since those come from the raw child rather than
	   * through this proxy; a descendant reached twice is added once.
	   */
	  public List<App> getChildrenRecursivelyList()
	  {
	    List appList=new ArrayList();

	    List<App> cappList=getChildrenList();
	      for(int k=0;k<cappList.size();k++){
	    	  App app=cappList.get(k);
	    	  if(!appList.contains(app))
	    		  appList.add(app);
	    	  List<App> dappList= app.getChildrenRecursivelyList();
	    	  for(int j=0;j<dappList.size();j++){
	    		  App dapp= dappList.get(j);
		      if ((this.appFilter==null) || (this.appFilter.filterObject(dapp,moduleFilter)))
		      {
		    	  if(!appList.contains(dapp))
		        appList.add(dapp);
		      }
	    	  }
	      }
	   
	    return appList;
	  }

	  public String getID()
	  {
	    return this.app.getID();
	  }

	  public Integer getIndex()
	  {
	    return this.app.getIndex();
	  }

	  /**
	   * IDs of the modules that pass moduleFilter and also appear in the wrapped app's own module
	   * ID list.
	   */
	  public List<String> getModuleIdList()
	  {
		  List<String> moduleIdList=new ArrayList<String>();

		    List<Module> cmoduleList =getModuleList();
		    for(int k=0;k<cmoduleList.size();k++){
		    	Module moduleProxy=cmoduleList.get(k);
		      if (this.app.getModuleIdList().contains(moduleProxy.getID()))
		      {
		    	  moduleIdList.add(moduleProxy.getID());
		      }
		    }
		    return moduleIdList;
	  }

	  public List<Module> getModuleList()
	  {
		  List<Module> moduleList=new ArrayList<Module>();

		    List<Module> cmoduleList =this.app.getModuleList();
		    for(int k=0;k<cmoduleList.size();k++){
		    	Module module=cmoduleList.get(k);
		    	if ((this.moduleFilter==null) || (this.moduleFilter.filterObject(module)))
			      {
			    	  if(!moduleList.contains(module))
			    		  moduleList.add(module);
			      }
		    }
	    return moduleList;
	  }

	  public List<Module> getModuleListRecursively()
	  {
		  List<Module> moduleList=new ArrayList<Module>();

		    // Only moduleFilter applies here; appFilter plays no part in the recursive module
		    // list.
		    List<Module> cmoduleList =this.app.getModuleListRecursively();
		    for(int k=0;k<cmoduleList.size();k++){
		    	Module module=cmoduleList.get(k);
		    	if ((this.moduleFilter==null) || (this.moduleFilter.filterObject(module)))
			      {
			    	  if(!moduleList.contains(module))
			    		  moduleList.add(module);
			      }
	    }
	    return moduleList;
	  }

	  public String getName()
	  {
	    return this.app.getName();
	  }

	  public App getParent()
	  {
	    return this.app.getParent();
	  }

	  public String getParentId()
	  {
	    return this.app.getParentId();
	  }

	  public int getTier()
	  {
	    return this.app.getTier();
	  }

	 

	  /**
	   * Forwards to the wrapped app, so the result is not run through moduleFilter.
	   */
	  public List<Module> screening(List<Module> moduleList)
	  {
	    return this.app.screening(moduleList);
	  }

	
}
