/*
 * Turns a fetched JSON configuration into a queue of ad slot scripts, and builds display data for
 * one ad network entry at a time. A caller runs waitForAds, which asks ConfigManager to fetch and
 * then blocks until onConfigLoaded has parsed the reply and released the semaphore, or until 60
 * seconds pass. Parsed slots sit in adSlots and are taken from its head with pollSlot.
 * getReloadSeconds reads the separate "config" object stored by the same callback. parseItem is
 * static and shares no state with the instance.
 */
package info.selnorex.tools.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;

import info.selnorex.tools.config.AdListener;
import info.selnorex.tools.config.ConfigManager;
import info.selnorex.tools.ad.mediation.AdConfig;
import info.selnorex.tools.ad.mediation.AdNetworkConfig;
import info.selnorex.tools.ad.mediation.AdScript;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdFetcher implements AdListener {
	public Location location;
	
	/**
	 * A new list replaces this one only while it is empty, so a reply never reorders slots that
	 * are still queued. The copy-on-write list lets logSlots iterate while another thread removes
	 * the head.
	 */
	private CopyOnWriteArrayList<AdScript> adSlots;
	/**
	 * Holds the "config" object from the last good reply. It is null until then, which makes
	 * getReloadSeconds fall back to 200.
	 */
	private JSONObject config;
	/**
	 * Starts with no permits, so a wait blocks until onConfigLoaded releases one.
	 */
	private Semaphore loadSignal;
	private WeakReference<Context> contextRef;
	
	public AdFetcher( WeakReference<Context> context ) {
		adSlots = new CopyOnWriteArrayList<AdScript>();
		config = null;
		loadSignal = new Semaphore(0);
		contextRef = context;
		// Hands this object to ConfigManager; it is the AdListener whose onConfigLoaded parses the
		// reply.
		ConfigManager.getEntry(this, this, this);
	}
	
	/**
	 * string->drawable
	 */
	private static Drawable loadDrawable(String url) {
		Drawable drawable = null;
		
		// Any failure, from a malformed URL to a network or decode error, leaves the result null.
		// The download blocks the calling thread.
		try ( InputStream in = (InputStream) new URL(url).getContent() ) {
			drawable = Drawable.createFromStream( in, url );
		} catch (Exception e) {
			drawable = null;
		}
		return drawable;
	}
	
	/**
	 * Format-specific keys win over generic ones. For Rect, "image_rect" is tried before "image"
	 * and "html_rect" before "html", and Banner works the same way with its own keys. The image is
	 * downloaded here only when some image URL was found.
	 */
	public static AdConfig parseItem( AdNetworkConfig extra, 
			AdFormat type ) {
		AdConfig result = new AdConfig();
		
		result.format = type;
		
		result.link = (String) extra.params.get( "link" );
		
		if ( type == AdFormat.Rect ) {
			/**
			 * image: rect > image
			 */
			result.imageUrl = (String) extra.params.get("image_rect");
			/**
			 * html: rect > html
			 */
			result.html = (String) extra.params.get("html_rect");
		} else if ( type == AdFormat.Banner ) {
			/**
			 * Banner: Banner > image
			 */
			result.imageUrl = (String) extra.params.get("image_banner");
			/**
			 * html: Banner > html
			 */
			result.html = (String) extra.params.get("html_banner");
		}
		if ( result.imageUrl == null ) {
			/**
			 * rect > image
			 */
			result.imageUrl = (String) extra.params.get("image");
			
		}
		if (result.imageUrl != null) {
			result.drawable = loadDrawable( result.imageUrl );
		}
		if ( result.html == null )	{
			/**
			 * rect > html
			 */
			result.html = (String) extra.params.get("html");
		}
		// border
		String border = (String) extra.params.get( "border" );
		// The border is shown by default. Only "false" in any case, or "0", turns it off: "FALSE"
		// gives false, while "no" or a missing key give true.
		result.showBorder = ( border == null || 
				( !border.equalsIgnoreCase("false") && !border.equals("0") ) );
		return result;
	}
	
	public final AdScript pollSlot() {
		if ( hasSlots() == false ) {
			return null;
		}
		return adSlots.remove( 0 );		
	}
	
	@Override
	public final void onConfigLoaded( JSONObject cfg ) {
		try {
			// A missing "ads" array throws here and jumps to the outer catch, so config is not
			// updated either. The semaphore is still released below.
			JSONArray ads_json = cfg.getJSONArray("ads");
			CopyOnWriteArrayList<AdScript> parsed = new CopyOnWriteArrayList<AdScript>();
			try {
				// A JSON error ends the loop but keeps the entries parsed before it, because the
				// catch sits outside the loop.
				for (int i = 0; i < ads_json.length(); i++) {
					JSONObject ad = ads_json.getJSONObject( i );
					if ( ad != null ) {
						AdScript ad_cfg = new AdScript();						
						ad_cfg.time = ad.getInt("time");
						// An entry with a non-positive time or repeat, or with no rations, is
						// skipped, and the rest of the list is still read.
						if ( ad_cfg.time <= 0 ) {
							continue;
						}
						ad_cfg.repeat = ad.getInt("repeat");
						if ( ad_cfg.repeat <=0 ) {
							continue;
						}
						JSONArray rations = ad.getJSONArray("ration");
						for (int j = 0; j < rations.length(); j++) {
							JSONObject ration = rations.getJSONObject( j );
							AdNetworkConfig extra = new AdNetworkConfig( ration );
							ad_cfg.rations.add( extra );
						}
						if ( ad_cfg.rations.size() == 0 ) {
							continue;
						}
						parsed.add( ad_cfg );
					}
				}
			} catch (JSONException e) {
			}
			// 排列ADS
			if ( hasSlots() == false ) {
				adSlots = parsed;
			}
			// json格式解析、异常判断
			config = cfg.getJSONObject("config");
		} catch ( Exception e ) {
			
		}
		// 唤醒所有等待json的线程
		// One permit per queued waiter, and one when nobody is queued yet, for a caller between
		// startFetch and its wait. waitForAds drains what is left before it fetches.
		loadSignal.release( Math.max( 1, loadSignal.getQueueLength() ) );
	}
	
	public final void waitForAds() {
		Context c = contextRef.get();
		// If the context has been collected, no fetch starts and the call returns at once.
		if ( c == null ) {
			return;
		}
		// 开始fetch
		loadSignal.drainPermits();
		ConfigManager.startFetch( c );
		try {
			// The result of the wait is discarded, so a timeout looks the same as a reply.
			// hasSlots is the way to tell whether slots arrived.
			loadSignal.tryAcquire(60, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public final boolean hasSlots() {
		return adSlots != null && !adSlots.isEmpty();
	}
	
	/**
	 * 调试模式下遍历广告配置
	 */
	public final void logSlots() {
		// UserInfo.setDebug sets this flag.
		if ( ConfigManager.debug == false ) {
			return;
		}
		if ( adSlots == null || adSlots.isEmpty() ) {
			return;
		}
		for ( AdScript ad_cfg : adSlots ) {
			Log.d( "AdFetcher", ad_cfg.toString() );
			for ( AdNetworkConfig extra : ad_cfg.rations ) {
				Log.d( "AdFetcher", extra.toString() );
			}
		}
	}
	
	/**
	 * Reads "reload" from the last config. It gives 200 when there is no config, no such key, or a
	 * value that is not an integer.
	 */
	public final int getReloadSeconds() {
		if ( config != null && 
				config.has("reload") ) {
			try {
				return config.getInt("reload");
			} catch ( JSONException e ) {
				
			}
		}
		return 200;
	}
}
