/*
 * Static helpers that read the display density, derive an uppercase MD5 device identifier from the
 * Android ID, and turn an app name and ID into a two-part dotted name. The letters of that name
 * come from MD5 hashes.
 */
package info.selnorex.tools.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class DeviceInfo {
	/**
	 * -1.0 marks "not read yet". After the first call the value is cached for the process, and
	 * later calls ignore their Activity.
	 */
	private static double density = -1.0;
	private static final byte[] letters = "abcdefghijklmnopqrstuvwxyz".getBytes();
	
	public static double getDensity( Activity ctx ) {
		if ( density == -1.0 ) {
			DisplayMetrics metrics = new DisplayMetrics();
			ctx.getWindowManager().getDefaultDisplay().getMetrics( metrics );
			density = metrics.density;
		}
		return density;
	}
	
	/**
	 * MD5(androidId), 大写
	 */
	public static String getDeviceId( Context ctx ) {
		String androidId =
				Settings.Secure.getString( ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID );
		String deviceId = null;
		// A missing Android ID, or a build reporting the generic board, device and brand values,
		// hashes one fixed string. All such devices therefore share one identifier.
		if ( androidId != null && !( Build.BOARD.equals("unknown")
				&& Build.DEVICE.equals("generic")
                && Build.BRAND.equals("generic") ) ) {
			deviceId = md5Hex( androidId );
		} else {
			// default
			deviceId = md5Hex("emulator");
		}
		return deviceId == null ? null : deviceId.toUpperCase( Locale.US );
	}
	
	private static String md5Hex( String input ) {
		String r = null;
		if ( input == null || input.length() <= 0 ) {
			return r;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update( input.getBytes() );
			BigInteger hash = new BigInteger(1, digest.digest());
			// %032X pads with leading zeros, so the result is 32 uppercase hex digits even when
			// the hash begins with zero bytes.
			r = String.format("%032X", hash);
		} catch (NoSuchAlgorithmException e) {
			r = input.substring( 0, 32 );
		}
		return r;
	}
	
	/**
	 * 得到一个包名
	 */
	public static String buildPackageName(
			String appName, String appId ) {
		String md5 = md5Hex(appName);
		// The second part hashes appId with the first hex digit of MD5(appName) in front, so the
		// two name parts come from different hashes.
		String prefixedId = md5.substring( 0, 1 ) + appId;
		byte[] prefixedIdHash = md5Bytes( prefixedId );
		byte[] appIdHash = md5Bytes( appId );
		String packageName = null;
		if ( prefixedIdHash != null && appIdHash != null ) {
			// Java's % on a signed byte yields -1, 0 or 1, so each part is 4, 5 or 6 letters long.
			// For example, a byte of -3 gives 4, a byte of 8 gives 5 and a byte of 7 gives 6.
			int len1 = 5 + appIdHash[0] % 2;
			int len2 = 5 + prefixedIdHash[1] % 2;
			String letters1 = toLetters( appIdHash, len1 );
			String letters2 = toLetters( prefixedIdHash, len2 );
			packageName = String.format( "com.%s.%s", letters1, letters2 );
		} else {
			packageName = "com.exampleapps." + appName;
		}

		return packageName;
	}
	
	/**
	 * Reads the bytes as an unsigned number, keeps it modulo 26^len, and writes its base-26 digits
	 * as letters, least significant first. With len 4 and a remainder of 27, the digits 1, 1, 0, 0
	 * give "bbaa".
	 */
	private static String toLetters( byte[] bytes, int len ) {		
		StringBuffer buf = new StringBuffer();
		BigInteger radix = new BigInteger( "26" );
		BigInteger modulus = BigInteger.ONE;
		for  ( int i = 0; i < len; i++ ) {
			modulus = modulus.multiply(radix);
		}
		BigInteger n = new BigInteger( 1, bytes );
		BigInteger rem[] = n.divideAndRemainder( modulus );
		n = rem[1];
		for ( int i = 0; i < len; i++ ) {
			rem = n.divideAndRemainder( radix );
			int rem_int = rem[1].intValue();
			n = rem[0];
			buf.append( (char)letters[rem_int] );
		}
		return buf.toString();
	}
	
	private static byte[] md5Bytes( String input ) {
		byte[] r = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update( input.getBytes() );
			r = digest.digest();
		} catch ( Exception e ) {
			
		}
		return r;
	}
}
