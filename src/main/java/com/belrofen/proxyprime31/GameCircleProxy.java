/*
 * Sends a batch of game-service actions, given as a JSON array string, to GameCirclePlugin, one
 * element at a time and in array order.
 */
package com.belrofen.proxyprime31;

import com.amazon.GameCirclePlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCircleProxy {
	
	/**
	 * Each element needs a "marker". "achievement" elements also need "achievementId" and an
	 * integer "progress", "leaderboard" elements need "leaderboardId" and a long "score", and any
	 * other marker is skipped.
	 */
	static public void batchGameCircle(String jsonList)
	{
		try{
			JSONArray actions = new JSONArray(jsonList);
			for(int i = 0; i < actions.length(); i ++)
			{
				JSONObject action = actions.getJSONObject(i);
				String marker = action.getString("marker");
				
				if("achievement".equals(marker))
				{
					String achievementId = action.getString("achievementId");
					int progress = action.getInt("progress");
					GameCirclePlugin.instance().updateAchievementProgress(achievementId, progress, "");
					GameCirclePlugin.instance().loadIcon(achievementId);
				}
				else if("leaderboard".equals(marker))
				{
					String leaderId = action.getString("leaderboardId");
					long score = action.getLong("score");
					GameCirclePlugin.instance().submitScore(leaderId, score);
				}
			}
		} catch (JSONException e) {
			// A malformed element stops the rest of the batch, but actions before it have already
			// been sent.
			e.printStackTrace();
		}
	}
}
