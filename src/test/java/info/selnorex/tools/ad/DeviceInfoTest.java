/*
 * Checks DeviceInfo and UserInfo against fixed answers: density 2 at xhdpi; the device id for a
 * missing ANDROID_ID, a set one and an emulator-like build; two generated package names; and
 * UserInfo's defaults.
 */
package info.selnorex.tools.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import info.selnorex.tools.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith( RobolectricTestRunner.class )
public class DeviceInfoTest {
	/**
	 * Expected whenever ANDROID_ID is missing or the build reads as an emulator.
	 */
	private static final String EMULATOR_ID = "B3EEABB8EE11C2BE770B684D95219ECB";
	
	@Test
	@Config( qualifiers = "xhdpi" )
	public void densityAndDeviceId() {
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		assertEquals( 2.0, DeviceInfo.getDensity( activity ), 0 );
		// A null ANDROID_ID must give the fixed emulator id rather than fail.
		Settings.Secure.putString( activity.getContentResolver(), Settings.Secure.ANDROID_ID, null );
		assertEquals( EMULATOR_ID, DeviceInfo.getDeviceId( activity ) );
		Settings.Secure.putString( activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123" );
		// A set ANDROID_ID gives a different fixed 32-hex-digit id.
		assertEquals( "E99A18C428CB38D5F260853678922E03", DeviceInfo.getDeviceId( activity ) );
		ShadowBuild.setBoard( "unknown" );
		ShadowBuild.setDevice( "generic" );
		ShadowBuild.setBrand( "generic" );
		// With ANDROID_ID still set, board "unknown" and device and brand "generic" bring back the
		// emulator id.
		assertEquals( EMULATOR_ID, DeviceInfo.getDeviceId( activity ) );
	}
	
	@Test
	public void packageNameHasTwoLetterSegments() {
		// The same inputs must always give the same name, "com." followed by two lowercase
		// segments.
		assertEquals( "com.zzgyk.rvtlqy", DeviceInfo.buildPackageName( "MyApp", "12345" ) );
		assertEquals( "com.ucmv.rcwgw", DeviceInfo.buildPackageName( "Ads", "987" ) );
	}
	
	@Test
	public void userValues() {
		UserInfo.setUserId( "user-1" );
		UserInfo.setDebug( true );
		// Turning debug on in UserInfo also turns on ConfigManager.debug.
		assertTrue( UserInfo.isDebug() && ConfigManager.debug );
		UserInfo.setDebug( false );
		// With only a user id set, gender is UNKNOWN and birthday and keywords are null.
		assertEquals( Gender.UNKNOWN, UserInfo.getGender() );
		assertNull( UserInfo.getBirthday() );
		assertNull( UserInfo.getKeywords() );
	}
}
