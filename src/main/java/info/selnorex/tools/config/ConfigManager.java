/*
 * Keeps a static weak set of listeners. On each startFetch it reads configUrl once, downloads it
 * on a new thread, parses it as JSON and hands the same object to a snapshot of the set. All state
 * is static, so every caller shares one address and one set. Listeners stay registered after
 * delivery, so a later fetch reaches them again.
 */
package info.selnorex.tools.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Fetches the ad config from configUrl and hands it to every registered AdListener once.
 */
public final class ConfigManager {
	/**
	 * UserInfo.setDebug sets this as well, as DeviceInfoTest checks.
	 */
	public static boolean debug = false;
	/**
	 * Address of the ad config, set by the app.
	 */
	public static String configUrl = null;
	
	// Held weakly, so that a registered listener can still be collected.
	private static final Set<AdListener> listeners = 
			Collections.synchronizedSet( Collections.newSetFromMap( new WeakHashMap<AdListener, Boolean>() ) );
	
	/**
	 * Registers each listener; one registered twice still gets each config once.
	 */
	public static void getEntry( AdListener... entries ) {
		Collections.addAll( listeners, entries );
	}
	
	/**
	 * Downloads the config on a background thread and delivers it on that thread. A failed
	 * download or a body that isn't JSON delivers an empty config, so that waiters wake.
	 */
	public static void startFetch( Context ctx ) {
		// Captured before the thread starts, so changing configUrl afterwards does not redirect a
		// fetch already under way.
		final String url = configUrl;
		new Thread( new Runnable() {
			@Override
			public void run() {
				JSONObject cfg;
				try {
					// A null url makes new URL throw, which also ends in the empty config below.
					cfg = new JSONObject( download( url ) );
				} catch ( Exception e ) {
					cfg = new JSONObject();
				}
				ArrayList<AdListener> targets;
				// Iterating a synchronized set needs its lock. The copy holds every listener
				// strongly during delivery and lets the calls run without holding that lock.
				synchronized ( listeners ) {
					targets = new ArrayList<AdListener>( listeners );
				}
				for ( AdListener l : targets ) {
					// Listeners run one after another on this thread; an exception thrown by one
					// ends the thread before the rest are called.
					l.onConfigLoaded( cfg );
				}
			}
		}, "ConfigManager" ).start();
	}
	
	private static String download( String url ) throws Exception {
		// For HTTP, an error status such as 404 throws here, and the caller turns that into the
		// empty config.
		InputStream in = new URL( url ).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop; with a 4096-byte
			// buffer it never returns 0.
			for ( int n; ( n = in.read( buf ) ) > 0; ) {
				out.write( buf, 0, n );
			}
			// The body is decoded as UTF-8 whatever charset the response declares.
			return out.toString( "UTF-8" );
		} finally {
			in.close();
		}
	}
}
