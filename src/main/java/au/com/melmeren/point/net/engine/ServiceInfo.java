/*
 * Describes one service, identified by its key, together with the fences and rule configs attached
 * to it. Additions are de-duplicated by id, the collections are created on first use, and equality
 * and hashing depend only on the key.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.location.Fence;

import java.util.HashSet;
import java.util.Set;

public class ServiceInfo
{
	private String key;

	/**
	 * Services start enabled and can only be switched off through disable().
	 */
	private boolean enabled = true;
	private boolean active = false;
	private String name;
	private String label;
	private Set<RuleConfig> configs;
	private Set<Fence> items;
	
	public ServiceInfo()
	{		
	}
	
	public ServiceInfo(String key)
	{
		this.key = key;
	}

    /**
     * Matches by id rather than object equality; it is called only after items has been created.
     */
    private boolean containsItem(Fence item)
	{
		boolean result = false;
		
		for (Fence current : items)
		{
			if (current.getId().equals( item.getId() ))				
			{
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Matches by id, so two configs with the same id are treated as one.
	 */
	private boolean containsConfig(RuleConfig config)
	{
		boolean result = false;
		
		for (RuleConfig current : configs)
		{
			if (current.getId().equals( config.getId() ))				
			{
				result = true;
				break;
			}
		}
		
		return result;
	}	

	public String getKey()
	{
		return this.key;
	}

	protected void addItem(Fence item)
	{

		// The set is created on first use, so it stays null until something is added.
		if (this.items == null)
		{
			this.items = new HashSet<Fence>();
		}

		if (!containsItem(item))
		{
			this.items.add(item);
		}
	}
	
	protected void addConfig(RuleConfig config)
	{

		if (this.configs == null)
		{
			this.configs = new HashSet<RuleConfig>();
		}

		// A config whose id is already present is silently skipped, and the first one added is
		// kept.
		if (!containsConfig(config))
		{
			this.configs.add(config);
		}
	}	

	protected void setName(String name)
	{
		this.name = name;
	}
	
	protected void setActive(boolean active)
	{
		this.active = active;
	}
	
	public String getName()
	{
		return this.name;
	}

	protected void setLabel(String label)
	{
		this.label = label;
	}

	protected boolean isEnabled()
	{
		return this.enabled;
	}

    protected void disable()
    {
        this.enabled = false;
    }
	
	@Override
	public boolean equals(Object item)
	{
		// Two services are equal when both keys are null or the keys are equal; the other fields
		// are ignored.
		return item instanceof ServiceInfo && (this.key == null ? ((ServiceInfo)item).key == null : this.key.equals(((ServiceInfo)item).key));
	}

	@Override
	public int hashCode()
	{
		// Uses the same key rule as equals, so a null key hashes to 0.
		return this.key == null ? 0 : this.key.hashCode();
	}
}
