/*
 * Maps request codes to one-shot callbacks: a caller registers a callback before starting an
 * activity, and onActivityResult runs the callback stored for that code and then drops it. One
 * shared instance holds the map.
 */
package kr.co.callalin.mdev.android.activity;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class NPActivityResultManager 
{
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile NPActivityResultManager instance;
	private Map<Integer, ActivityResultCallback> activityResultCallbacks ;
	
	private NPActivityResultManager()
	{
		activityResultCallbacks = new HashMap<Integer, ActivityResultCallback>();
	}
	
	public static NPActivityResultManager getInstance() 
	{
		if (instance == null) 
		{
			synchronized (NPActivityResultManager.class) 
			{
				if (instance == null) 
				{
					instance = new NPActivityResultManager();
				}
			}
		}

		return instance;
	}

	public void registerActivityResultCallback(int requestCode, ActivityResultCallback activityResultCallback)
	{
		// Registering a code that is already present replaces its earlier callback.
		activityResultCallbacks.put(requestCode, activityResultCallback);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The map is a plain HashMap with no locking; results for codes with no callback are
		// ignored.
		ActivityResultCallback activityResultCallback = activityResultCallbacks.get(requestCode);
		
		if(activityResultCallback != null)
		{
			activityResultCallback.onActivityResult(requestCode, resultCode, data);
			
			// Removal comes after the call, so a callback that registers its own code again during
			// the call is removed as well.
			activityResultCallbacks.remove(requestCode);
		}
	}

	public interface ActivityResultCallback 
	{
		public void onActivityResult(int requestCode, int resultCode, Intent intent);
	}
}
