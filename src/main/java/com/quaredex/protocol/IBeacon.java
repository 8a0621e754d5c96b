package com.quaredex.protocol;

import java.util.Locale;

/**
 * One iBeacon as read from an advertisement: its UUID, major and minor
 * numbers, the power it measures at one metre and the signal strength it was
 * received with.
 */
public class IBeacon {
	public static final int PROXIMITY_UNKNOWN = 0;
	public static final int PROXIMITY_IMMEDIATE = 1;
	public static final int PROXIMITY_NEAR = 2;
	public static final int PROXIMITY_FAR = 3;

	private final byte[] _uuid;
	private final int _major;
	private final int _minor;
	private final int _power;
	private final int _rssi;

	/**
	 * Reads an iBeacon from the manufacturer data at offset of a scan record:
	 * company 0x004C (little endian), type 0x02, length 0x15, 16-byte UUID,
	 * major and minor (big endian), measured power (signed).
	 */
	IBeacon(byte[] record, int offset, int rssi) {
		_uuid = new byte[16];
		System.arraycopy(record, offset + 4, _uuid, 0, 16);
		_major = ((record[offset + 20] & 0xff) << 8) | (record[offset + 21] & 0xff);
		_minor = ((record[offset + 22] & 0xff) << 8) | (record[offset + 23] & 0xff);
		_power = record[offset + 24];
		_rssi = rssi;
	}

	public int getMajor() {
		return _major;
	}

	public int getMinor() {
		return _minor;
	}

	/**
	 * Proximity from the distance that the received signal strength gives
	 * against the measured power at one metre (free-space path loss): under
	 * half a metre immediate, under four metres near, else far; unknown
	 * without a reading (the platform reports 127 when it has none).
	 */
	public int getProximity() {
		if (_rssi >= 0 || _power >= 0) {
			return PROXIMITY_UNKNOWN;
		}
		double distance = Math.pow(10, (_power - _rssi) / 20.0);
		if (distance < 0.5) {
			return PROXIMITY_IMMEDIATE;
		}
		if (distance < 4.0) {
			return PROXIMITY_NEAR;
		}
		return PROXIMITY_FAR;
	}

	/**
	 * The UUID as upper-case hex in the 8-4-4-4-12 form.
	 */
	public String getUuidHexStringDashed() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			if (i == 4 || i == 6 || i == 8 || i == 10) {
				sb.append('-');
			}
			sb.append(String.format(Locale.US, "%02X", _uuid[i] & 0xff));
		}
		return sb.toString();
	}
}
