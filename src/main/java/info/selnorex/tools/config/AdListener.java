/*
 * Is called on ConfigManager's fetch thread and gets an empty object when the download or the JSON
 * parse fails.
 */
package info.selnorex.tools.config;

import org.json.JSONObject;

/**
 * Receives each ad config that ConfigManager fetches.
 */
public interface AdListener {
	void onConfigLoaded( JSONObject cfg );
}
