/*
 * Base for the network managers: query does nothing here, and addToBalance forwards credits to the
 * ICurrency given to setManager, which must be called first.
 */
package com.belrofen.currency;

import com.belrofen.unityplugin.multiwall.WallAgents;

public class NetworkBalanceManagerBase
{
	public ICurrency currencyManager = null;
	
	public void setManager(ICurrency curMgr)
	{
		currencyManager = curMgr;
	}
	
	public void query()
	{}
	
	//changing balance methods
	protected void addToBalance(WallAgents agent, float amount)
	{
		currencyManager.addToCurrency(agent,amount);
	}
}
