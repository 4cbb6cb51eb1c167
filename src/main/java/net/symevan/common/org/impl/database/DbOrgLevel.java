/*
 * Holds one organisation level of a subsystem: its ID, name, level number and the IDs of orgs
 * added through addOrg. getOrgs and getOrgList turn those IDs into Org objects through the
 * subsystem's DbSubSystemCacheManager and silently drop any ID it cannot find. The two screening
 * methods filter a caller-supplied set of orgs instead of the stored IDs.
 */
package net.symevan.common.org.impl.database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.symevan.common.cache.CacheSizes;
import net.symevan.common.cache.Cacheable;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgLevel;
import net.symevan.common.org.base.OrgNotFoundException;

public class DbOrgLevel implements OrgLevel, Cacheable, Serializable
{
	private String subSystemId;
	private String ID;//级别ID
	private String levelNum;
	private String name;
    private List orgIdList;

	public DbOrgLevel(String p_subSystemId)
	{
		subSystemId = p_subSystemId;
	}

	public int getCachedSize()
	{
		int size = 0;
		size += CacheSizes.sizeOfString(ID);
		size += CacheSizes.sizeOfString(name);
		size += CacheSizes.sizeOfString(subSystemId);
		size += CacheSizes.sizeOfList(orgIdList);
		return size;
	}

	/**
	 * Returns an empty array when nothing was added. Otherwise the result keeps insertion order
	 * and can be shorter than getOrgIds() when a lookup raises OrgNotFoundException.
	 */
	public Org[] getOrgs()
	{
		if (orgIdList == null)
			return new Org[0];

		List orgList=new ArrayList();
		Org org=null;
                DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		for (int i=0,n=orgIdList.size(); i<n; i++)
		{
			try
			{
				org=cacheManager.getOrgByID((String)orgIdList.get(i));
				orgList.add(org);
			}
			catch(OrgNotFoundException e)
			{ }
		}
		return (Org[]) orgList.toArray(new Org[0]);
	}

	public String[] getOrgIds()
	{
		if (orgIdList == null)
			return new String[0];

		return (String[]) orgIdList.toArray(new String[0]);
	}

	/**
	 * Keeps, in input order, each org that has a leader and whose level ID equals this level's ID.
	 * The level ID must be non-null for every org that has a leader.
	 */
	public Org[] screening(Org[] orgs)
	{
		List result=new ArrayList();
		for(int i=0;i<orgs.length;i++)
		{
			Org org=orgs[i];
			if(org.getLeaderId()!=null&&org.getLevelId().equals(ID))
			result.add(org);
		}
		return (Org[])result.toArray(new Org[0]);
	}

	public String getName()
	{
		return name;
	}
	
	public String getLevelNum(){
		return levelNum;
	}

	public String getID()
	{
		return ID;
	}

	public void setID(String p_ID)
	{
		ID = p_ID;
	}
	
	public void setLevelNum(String levelNum){
		this.levelNum = levelNum;
	}

	public void setName(String p_name)
	{
		name = p_name;
	}

    /**
     * The list is created on first use, and duplicate IDs are kept.
     */
    public void addOrg(String orgId)
    {
        if (orgIdList == null)
            orgIdList = new ArrayList();
        
        orgIdList.add(orgId);
    }

	public String toString()
	{
		return name;
	}

	/**
	 * Any OrgLevel implementation with the same ID is equal, including two with null IDs, which
	 * matches hashCode returning 0 for null.
	 */
	public boolean equals(Object object)
	{
		if (this == object)
			return true;

		if (object == null || !(object instanceof OrgLevel))
			return false;

		if (Objects.equals(ID, ((OrgLevel) object).getID()))
			return true;
		return false;
	}

	public int hashCode() {
		return ID == null ? 0 : ID.hashCode();
	}
	
	/**
	 * Returns the live list, or null when nothing was added.
	 */
	public List<String> getOrgIdList() {
		return orgIdList;
	}
	
	public List<Org> getOrgList() {
		if (orgIdList == null)
			return new ArrayList<Org>();

		List orgList=new ArrayList();
		Org org=null;
                DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance(subSystemId);
		for (int i=0, n=orgIdList.size(); i<n; i++)
		{
			try
			{
				org=cacheManager.getOrgByID((String) orgIdList.get(i));
				orgList.add(org);
			}
			catch(OrgNotFoundException e)
			{ }
		}
		return orgList;
	}

	public List<Org> screening(List<Org> orgs) {
		List result=new ArrayList();
		for(int i=0;i<orgs.size();i++)
		{
			Org org=orgs.get(i);
			if(org.getLeaderId()!=null&&org.getLevelId().equals(ID))
			result.add(org);
		}
		return result;
	}
}
