package com.quaredex.protocol;

/**
 * Receives the events of an iBeacon scan run by {@link IBeaconProtocol}.
 */
public interface IBeaconListener {

	/**
	 * A beacon not yet found since the last reset was seen.
	 */
	public void beaconFound(IBeacon ibeacon);

	public void enterRegion(IBeacon ibeacon);

	public void exitRegion(IBeacon ibeacon);

	/**
	 * The scan started or ended: {@link IBeaconProtocol#SEARCH_STARTED} or
	 * {@link IBeaconProtocol#SEARCH_ENDED}.
	 */
	public void searchState(int state);

	/**
	 * The scan could not go on: {@link IBeaconProtocol#ERROR_SCAN_START}.
	 */
	public void operationError(int status);
}
