/*
 * Builds rations from lenient JSON, which org.json reads with single quotes and bare keys, and
 * checks which fields AdNetworkConfig keeps and what it falls back to.
 */
package info.selnorex.tools.ad.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class AdNetworkConfigTest {
	@Test
	public void readsRation() throws Exception {
		AdNetworkConfig ration = new AdNetworkConfig( new JSONObject( 
				"{ name: 'net', key: 'k1', params: { link: 'http://x', n: 5 }, configs: { click: 0.25, reload: 12, size: 'big' } }" ) );
		assertEquals( "net", ration.networkName );
		assertEquals( "k1", ration.apiKey );
		// Param values come back as strings, so the number 5 reads as "5".
		assertEquals( "5", ration.params.get( "n" ) );
		assertEquals( 0.25, ration.clickRate, 0 );
		assertEquals( 12, ration.reloadInterval );
		// click and reload move into their own fields, leaving only size in configs.
		assertEquals( "{size=big}", ration.configs.toString() );
		assertTrue( ration.toString().startsWith( "Ration [name=net, key=k1, clickrate=0.25, reload=12, params=" ) );
	}
	
	@Test
	public void nullAndPartialRations() throws Exception {
		// A null object gives click rate 0 and reload 30.
		AdNetworkConfig none = new AdNetworkConfig( null );
		assertEquals( 0.0, none.clickRate, 0 );
		assertEquals( 30, none.reloadInterval );
		AdNetworkConfig partial = new AdNetworkConfig( new JSONObject( "{ name: 'net', params: { a: 'b' } }" ) );
		assertEquals( "net", partial.networkName );
		assertEquals( "", partial.apiKey );
		assertTrue( partial.params.isEmpty() );
		// With no key the apiKey is empty and the params come back empty; with no configs the
		// reload is -1, not the 30 of a null ration.
		assertEquals( -1, partial.reloadInterval );
	}
}
