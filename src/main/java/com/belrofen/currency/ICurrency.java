/*
 * Receives credits from network managers, tagged with the network they came from.
 */
package com.belrofen.currency;

import com.belrofen.unityplugin.multiwall.WallAgents;

public interface ICurrency 
{
	public void addToCurrency(WallAgents agent, float amount);
}
