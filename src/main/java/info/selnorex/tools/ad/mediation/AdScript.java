/*
 * Holds one configured slot that AdFetcher hands out through pollSlot, with its rations kept in
 * config order.
 */
package info.selnorex.tools.ad.mediation;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad slot of the config: shown for time seconds, repeat times, filled from its rations.
 */
public final class AdScript {
	public int time;
	public int repeat;
	/**
	 * Starts empty, so a slot with no rations gives an empty list and never null.
	 */
	public List<AdNetworkConfig> rations = new ArrayList<AdNetworkConfig>();

	@Override
	public final String toString() {
		// Only the ration count is printed, and hashCode() tells apart slots with equal values,
		// e.g. "Slot [time=30, repeat=2, rations=2, hashCode()=…".
		return "Slot [time=" + this.time + ", repeat=" + this.repeat + ", rations=" + this.rations.size() + ", hashCode()=" + hashCode() + "]";
	}
}
