/*
 * Process-wide static holder for user targeting details and the debug flag. Each getter returns
 * the current static value: UNKNOWN for gender and null for the others until they are set.
 */
package info.selnorex.tools.ad;

import info.selnorex.tools.config.ConfigManager;

import java.util.GregorianCalendar;
import java.util.Set;

public final class UserInfo {
	private static boolean debug = false;
	private static Gender gender = Gender.UNKNOWN;
	private static GregorianCalendar birthday = null;
	private static String userTag = null;
	private static String userId = null;
	private static Set<String> keywords = null;
	
	public static void setUserId( String userId ) {
		UserInfo.userId = userId;
	}
	
	public static void setDebug( boolean debug ) {
		UserInfo.debug = debug;
		// Copies the flag into ConfigManager.debug, which AdFetcher.logSlots checks before it
		// logs.
		ConfigManager.debug = debug;
	}
	
	public static boolean isDebug() {
		return debug;
	}
	
	public static Gender getGender() {
		return gender;
	}
	
	public static  GregorianCalendar getBirthday() {
		return birthday;
	}
	
	public static Set<String> getKeywords() {
		return keywords;
	}

}
