/*
 * Connects a Unity game to Amazon GameCircle. Public methods called from the game start
 * leaderboard, achievement and Whispersync requests, and each asynchronous result is sent as a
 * string message to the "GameCircleManager" object through UnitySendMessage, which is reached by
 * reflection. One shared instance from instance() holds the state that later callbacks read:
 * whether synced data is unpacked automatically, and which filename extension the sync filter
 * accepts. init starts the client through AmazonGamesClient.initialize, and the other requests use
 * the client from AmazonGamesClient.getInstance(). The same object also serves as the Whispersync
 * sync and revert callback and as the file filter for progress syncs.
 */
package com.amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.LoadIconResponse;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.leaderboards.GetLeaderboardsResponse;
import com.amazon.ags.api.leaderboards.GetPlayerScoreResponse;
import com.amazon.ags.api.leaderboards.Leaderboard;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.ags.api.overlay.PopUpLocation;
import com.amazon.ags.api.whispersync.RevertMultiFileCallback;
import com.amazon.ags.api.whispersync.SynchronizeMultiFileCallback;
import com.amazon.ags.api.whispersync.SynchronizeMultiFileProgressRequest;
import com.amazon.ags.constants.IconSize;
import com.amazon.ags.constants.LeaderboardFilter;
import com.amazon.ags.constants.whispersync.ConflictStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCirclePlugin implements SynchronizeMultiFileCallback, RevertMultiFileCallback, FilenameFilter {
	/**
	 * Created lazily by instance(); every public entry point is expected to be reached through it.
	 */
	private static GameCirclePlugin _instance;
	/**
	 * Used by most log calls here; some log calls repeat the same text literally instead.
	 */
	private static String TAG = "Prime31";
	/**
	 * Fallback returned by getActivity only when the UnityPlayer field was not found or reading it
	 * threw; it is public so host code can set it.
	 */
	public static Activity _activity = null;
	/**
	 * Read by onNewGameData and onRevertedGameData; when true, they unpack the synced files before
	 * notifying Unity.
	 */
	private boolean _shouldAutoUnpackSyncedData = true;
	/**
	 * An empty value makes accept take every file; whisperSyncSynchronizeProgress sets it and
	 * accept reads it.
	 */
	private String _filenameFilterExtension = "";

	// dont have Unity dlls available at compile time so we use reflection and cache some stuff
	private static Class<?> _unityPlayerClass;
	/**
	 * These handles stay null if the reflective lookup fails, and getActivity and UnitySendMessage
	 * then take their fallback paths.
	 */
	private static Field _unityPlayerActivityField;
	private static Method _unitySendMessageMethod;
	public String packageName;

	/**
	 * The first call looks up the UnityPlayer members, only logging each failure, then creates the
	 * instance; later calls return the same object with no lookup.
	 */
	public static GameCirclePlugin instance() {
		if (_instance == null) {
			// setup the UnityPlayer stuff
			try {
				_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
				_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity"); 
				// The three String parameters are the target object name, the method name and the
				// payload, which is why every result here is flattened to one string.
				_unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
			} catch( ClassNotFoundException e ) {
				Log.i( "Prime31", "could not find UnityPlayer class: " + e.getMessage() );
			} catch( NoSuchFieldException e ) {
				Log.i( "Prime31", "could not find currentActivity field: " + e.getMessage() );
			} catch( Exception e ) {
				Log.i( "Prime31", "unkown exception occurred locating getActivity(): " + e.getMessage() );
			}

			_instance = new GameCirclePlugin();
			// The package name is read once, from whichever activity getActivity returns at
			// creation time.
			_instance.packageName = getActivity().getPackageName();
		}
		return _instance;
	}

	/**
	 * Reads Unity's current activity on every call rather than caching it, so callers get
	 * whichever activity is current at that moment.
	 */
	private static Activity getActivity() {
		if( _unityPlayerActivityField != null ) {
			try {
				// currentActivity is static, so the object passed to get is ignored.
				return (Activity)_unityPlayerActivityField.get( _unityPlayerClass );
			} catch( Exception e ) {
				Log.i( "Prime31", "error getting currentActivity: " + e.getMessage() );
			}
		}

		return _activity;
	}

	// dont have Unity dlls available at compile time so we use reflection
	private void UnitySendMessage( String go, String m, String p ) {
		// Without the Unity method, messages are only written to the log, so the plugin still runs
		// outside a Unity player.
		if( _unitySendMessageMethod != null ) {
			try {
				// A null receiver is passed because UnitySendMessage is a static method.
				_unitySendMessageMethod.invoke( null, go, m, p );
			} catch (IllegalArgumentException e) {
				Log.i( "Prime31", "could not find UnitySendMessage method: " + e.getMessage() );
			} catch (IllegalAccessException e) {
				Log.i( "Prime31", "could not find UnitySendMessage method: " + e.getMessage() );
			} catch (InvocationTargetException e) {
				Log.i( "Prime31", "could not find UnitySendMessage method: " + e.getMessage() );
			}
		} else {
			Log.i( "Prime31", "UnitySendMessage: " + go + ", " + m + ", " + p );
		}
	}

	/**
	 * Builds the feature set from the flags and initializes the client on the UI thread; the
	 * outcome reaches Unity as serviceReady or serviceNotReady.
	 */
	public void init( final boolean hasNoLocalGameProgress, final boolean supportsLeaderboards, final boolean supportsAchievements, final boolean supportsWhisperSync ) {
		
		getActivity().runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				Log.i( TAG, "about to call initialize on class: " + AmazonGamesClient.class );
				
				// Starts empty and adds one feature per true flag; for example, leaderboards true,
				// achievements false and whispersync true gives {Leaderboards, Whispersync}.
				EnumSet<AmazonGamesFeature> gameFeatures = EnumSet.noneOf(AmazonGamesFeature.class);
				if(supportsLeaderboards) {
					gameFeatures.add(AmazonGamesFeature.Leaderboards);
				}
				if(supportsAchievements) {
					gameFeatures.add(AmazonGamesFeature.Achievements);
				}
				if(supportsWhisperSync) {
					gameFeatures.add(AmazonGamesFeature.Whispersync);
				}
				
				AmazonGamesClient.initialize(getActivity().getApplication(), new AmazonGamesCallback() {
					
					@Override
					public void onServiceReady() {
						UnitySendMessage("GameCircleManager", "serviceReady", "");
						
						// When there is no local progress, a sync starts at once and resolves
						// conflicts in favour of the cloud copy.
						if( hasNoLocalGameProgress )
							instance().whisperSyncSynchronize( ConflictStrategy.AUTO_RESOLVE_TO_CLOUD.name() );
					}
					
					@Override
					public void onServiceNotReady(AmazonGamesStatus reason) {
						UnitySendMessage("GameCircleManager", "serviceNotReady", reason.name());
					}
				}, gameFeatures);
			}
		} );
	}


	/**
	 * Affects only sync and revert callbacks that arrive after the call.
	 */
	public void setShouldAutoUnpackSyncedData( boolean shouldAutoUnpackSyncedData ) {
		_shouldAutoUnpackSyncedData = shouldAutoUnpackSyncedData;
	}
	
	
	// Leaderboards
	public void submitScore( String leaderboardId, long score )
	{
		LeaderboardsClient lbClient = AmazonGamesClient.getInstance().getLeaderboardsClient(); 
		// Returns at once; the result arrives later in the callback as a success or failure
		// message.
		AGResponseHandle<SubmitScoreResponse> h = lbClient.submitScore( leaderboardId, score );
		h.setCallback( new AGResponseCallback<SubmitScoreResponse>()
		{
			@Override
			public void onComplete(SubmitScoreResponse result) {
				if (result.isError()) {
					UnitySendMessage("GameCircleManager", "submitScoreFailed", result.getError().toString());
				} else {
					UnitySendMessage("GameCircleManager", "submitScoreSucceeded", "");
				}
			}
		});
	}
	
	
	public void showLeaderboardsOverlay()
	{
		LeaderboardsClient lbClient = AmazonGamesClient.getInstance().getLeaderboardsClient();
		lbClient.showLeaderboardsOverlay();
	}
	
	
	public void requestLeaderboards()
	{
		LeaderboardsClient lbClient = AmazonGamesClient.getInstance().getLeaderboardsClient();
		AGResponseHandle<GetLeaderboardsResponse> h = lbClient.getLeaderboards();
		h.setCallback( new AGResponseCallback<GetLeaderboardsResponse>()
		{
			@Override
			public void onComplete(GetLeaderboardsResponse result) {
				// On success, the leaderboards are sent as a JSON array of {"id","name"} objects.
				// An entry whose JSON cannot be built is skipped and the rest are still sent.
				if (!result.isError()) {
					JSONArray jsonArray = new JSONArray();
					List<Leaderboard> leaderboards = result.getLeaderboards();
					for ( Leaderboard l : leaderboards ) {
						JSONObject obj = new JSONObject();
						try {
							obj.put( "id", l.getId() );
							obj.put( "name", l.getName() );
							jsonArray.put( obj );
						} catch ( JSONException e ) {
							Log.i( TAG, "error creating JSON for leaderboard: " + e.getMessage() );
						}
					}
					
					UnitySendMessage("GameCircleManager", "requestLeaderboardsSucceeded", jsonArray.toString());
				} else {
					UnitySendMessage("GameCircleManager", "requestLeaderboardsFailed", result.getError().toString());
				}
			}
		});
	}	
	
	
	public void requestLocalPlayerScore( String leaderboard, int span )
	{
		// span is an ordinal into LeaderboardFilter; for example, 0 picks its first constant.
		final LeaderboardFilter filter = LeaderboardFilter.fromOrdinal(span);
		LeaderboardsClient lbClient = AmazonGamesClient.getInstance().getLeaderboardsClient();
		AGResponseHandle<GetPlayerScoreResponse> h = lbClient.getLocalPlayerScore( leaderboard, filter );
		h.setCallback( new AGResponseCallback<GetPlayerScoreResponse>()
		{
			@Override
			public void onComplete(GetPlayerScoreResponse result) {
				if (result.isError()) {
					UnitySendMessage("GameCircleManager", "requestLocalPlayerScoreFailed", result.getError().toString());
				} else {
					// Rank and score are joined with "|||"; for example, rank 3 and score 1500
					// give "3|||1500", so the receiver must split on the three bars.
					String res = result.getRank() + "|||" + result.getScoreValue();
					UnitySendMessage("GameCircleManager", "requestLocalPlayerScoreSucceeded", res);
				}
			}
		});
	}

	
	// Achievements
	public void updateAchievementProgress (final String achievementId, float progress, String userData)
	{
		AchievementsClient acClient = AmazonGamesClient.getInstance().getAchievementsClient();
		// progress and userData are passed to the client unchanged.
		AGResponseHandle<UpdateProgressResponse> achievementHandle = acClient.updateProgress(achievementId, progress, userData);
		achievementHandle.setCallback(new AGResponseCallback<UpdateProgressResponse>() {
			public void onComplete(UpdateProgressResponse result) {
				if (result.isError()) {
					UnitySendMessage("GameCircleManager", "updateAchievementFailed", result.getError().toString());
				} else {
					UnitySendMessage("GameCircleManager", "updateAchievementSucceeded", "");
				}
			}
		});
	}
	
	
	public void setPopUpLocation( String location )
	{
		// location must exactly match a PopUpLocation constant name, because Enum.valueOf is
		// case-sensitive and throws IllegalArgumentException on any other text.
		AmazonGamesClient.getInstance().setPopUpLocation(PopUpLocation.valueOf(location));
	}
	
	
	public void showAchievementsOverlay()
	{
		AchievementsClient acClient = AmazonGamesClient.getInstance().getAchievementsClient();
		acClient.showAchievementsOverlay();
	}
	
	
	public void loadIcon( final String achievementId )
	{
		AchievementsClient acClient = AmazonGamesClient.getInstance().getAchievementsClient();
		// Asks for the large icon. The image bytes come back in the response and are written to
		// disk below.
		AGResponseHandle<LoadIconResponse> achievementHandle = acClient.loadIcon(achievementId, IconSize.LARGE, true);
		achievementHandle.setCallback(new AGResponseCallback<LoadIconResponse>() {
			public void onComplete( LoadIconResponse result )
			{
				if (result.isError()) {
					UnitySendMessage("GameCircleManager", "loadIconFailed", result.getError().toString());
				} else {
					try {
						String cacheDir = getActivity().getCacheDir().getAbsolutePath();
						// The icon is saved in the cache directory under the achievement id; for
						// example, id "a1" becomes <cache>/a1.png, and a later load of the same id
						// overwrites it. A write error is only logged, so Unity then receives no
						// message at all.
						String file = cacheDir + "/" + achievementId + ".png";
						FileOutputStream fos = new FileOutputStream( file );
						fos.write( result.getImage() );
						fos.close();
						UnitySendMessage( "GameCircleManager", "loadIconSucceeded", file );
					} catch( FileNotFoundException e ) {
						Log.i( TAG, "error creating file: " + e.getMessage() );
					} catch( IOException e ) {
						Log.i( TAG, "error writing file: " + e.getMessage() );
					}
				}
			}
		});
	}		
	
		
	// Whispersync
	public void whisperSyncSynchronizeProgress( final String description, String filenameExtensionFilter, final String conflictStrategy )
	{
		// The extension is kept on the shared instance, so the most recent call decides what
		// accept sees during any sync that is in progress.
		_filenameFilterExtension = filenameExtensionFilter;
		
		getActivity().runOnUiThread( new Runnable() {
			public void run() {
				final SynchronizeMultiFileProgressRequest request = new SynchronizeMultiFileProgressRequest(GameCirclePlugin.this);
				// conflictStrategy must be the exact name of a ConflictStrategy constant.
				request.setConflictStrategy(ConflictStrategy.valueOf(conflictStrategy));
				// Passing this instance as the filter makes accept decide which files the request
				// includes.
				request.setFilter(GameCirclePlugin.this);
				request.setDescription(description);
				AmazonGamesClient.getInstance().getWhisperSyncClient().synchronizeProgress(request);
			}
		});
	}

	
	/**
	 * Unlike the progress variant, this sets no filter or description and calls synchronize;
	 * outcomes still arrive on this instance's callbacks.
	 */
	public void whisperSyncSynchronize( final String conflictStrategy )
	{
		getActivity().runOnUiThread( new Runnable() {
			public void run() {
				SynchronizeMultiFileProgressRequest request = new SynchronizeMultiFileProgressRequest(GameCirclePlugin.this);
				request.setConflictStrategy(ConflictStrategy.valueOf(conflictStrategy));
				AmazonGamesClient.getInstance().getWhisperSyncClient().synchronize(request);
			}
		});
	}

	
	public void whisperSyncRequestRevert()
	{
		getActivity().runOnUiThread( new Runnable() {
			public void run() {
				// This instance is the revert callback, so the result comes back through
				// onRevertFailure or onRevertedGameData.
				AmazonGamesClient.getInstance().getWhisperSyncClient().requestRevert(GameCirclePlugin.this);
			}
		});
	}

	
	/**
	 * Lets the game unpack synced data by hand when auto unpacking is turned off.
	 */
	public void unpackNewMultiFileGameData()
	{
		getActivity().runOnUiThread( new Runnable() {
			public void run() {
				try {
					AmazonGamesClient.getInstance().getWhisperSyncClient().unpackNewMultiFileGameData();
				} catch( IOException e ) {
					Log.i( TAG, "error unpacking new game data: " + e.getMessage() );
				}
			}
		});
			    	
	}
	
	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// SynchronizeMultiFileCallback implementation
	//////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onAlreadySynchronized() {
		// Each sync callback forwards its event name to Unity, with an empty payload or the error
		// code's text.
		UnitySendMessage("GameCircleManager", "onAlreadySynchronized", "");
	}

	
	@Override
	public void onConflictDeferral() {
		UnitySendMessage("GameCircleManager", "onConflictDeferral", "");
	}

	
	@Override
	public void onGameUploadSuccess() {
		UnitySendMessage("GameCircleManager", "onGameUploadSuccess", "");
	}

	
	@Override
	public void onSynchronizeFailure(ErrorCode errorCode) {
		// The ErrorCode text is the whole payload, so Unity receives the code's name and no
		// further detail.
		UnitySendMessage("GameCircleManager", "onSynchronizeFailure", errorCode.toString());
	}

	
	@Override
	public void onNewGameData() {
		// Unpacking happens before the message is sent, so a Unity handler already sees the new
		// files. If unpacking throws, the error is logged and the message is still sent.
		if( _shouldAutoUnpackSyncedData ) {
			try {
				Log.i( TAG, "auto unpacking new game data" );
				AmazonGamesClient.getInstance().getWhisperSyncClient().unpackNewMultiFileGameData();
			} catch( IOException e ) {
				Log.i( TAG, "error unpacking new game data: " + e.getMessage() );
			}
		}
		
		// Sent whether or not unpacking ran or succeeded.
		UnitySendMessage("GameCircleManager", "onNewGameData", "");
	}

	
	@Override
	public void onPlayerCancelled() {
		UnitySendMessage("GameCircleManager", "onPlayerCancelled", "");
	}
	

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// RevertMultiFileCallback implementation
	//////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onRevertFailure(ErrorCode errorCode) {
		UnitySendMessage("GameCircleManager", "onRevertFailure", errorCode.toString());			
	}

	
	@Override
	public void onRevertedGameData() {
		// Reverted data is unpacked with the same client call that is used for newly synced data.
		if( _shouldAutoUnpackSyncedData ) {
			try {
				Log.i( TAG, "auto unpacking reverted game data" );
				AmazonGamesClient.getInstance().getWhisperSyncClient().unpackNewMultiFileGameData();
			} catch( IOException e ) {
				Log.i( TAG, "error unpacking new game data: " + e.getMessage() );
			}
		}
		
		// Sent after any automatic unpack, so the reverted files are in place when the handler
		// runs.
		UnitySendMessage("GameCircleManager", "onRevertedGameData", "");
	}	

	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// FilenameFilter implementation
	//////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean accept(File dir, String filename) {
		// If we don't have an extension to check for just accept all files.
		return _filenameFilterExtension.length() == 0 || filename.endsWith(_filenameFilterExtension);
	}
}
