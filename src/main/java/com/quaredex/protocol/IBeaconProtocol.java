package com.quaredex.protocol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.HashSet;

/**
 * Scans for iBeacons with the platform's Bluetooth LE scan and tells its
 * listener about each beacon once until the next reset. One per app.
 */
public class IBeaconProtocol {
	public static final int SEARCH_STARTED = 1;
	public static final int SEARCH_ENDED = 2;

	public static final int ERROR_SCAN_START = 1;

	private static IBeaconProtocol _instance;

	private final Context _context;
	private IBeaconListener _listener;
	private String _scanUuid = "";
	private final HashSet<String> _found = new HashSet<String>();
	private boolean _scanning = false;

	private final BluetoothAdapter.LeScanCallback _scanCallback = new BluetoothAdapter.LeScanCallback() {
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			IBeacon ibeacon = parse(scanRecord, rssi);
			if (ibeacon == null) {
				return;
			}
			String uuid = ibeacon.getUuidHexStringDashed();
			if (!_scanUuid.isEmpty() && !_scanUuid.equalsIgnoreCase(uuid)) {
				return;
			}
			synchronized (IBeaconProtocol.this) {
				if (!_found.add(uuid + "#" + ibeacon.getMajor() + "#" + ibeacon.getMinor())) {
					return;
				}
			}
			_listener.beaconFound(ibeacon);
		}
	};

	private IBeaconProtocol(Context context) {
		_context = context;
	}

	public static synchronized IBeaconProtocol getInstance(Context context) {
		if (_instance == null) {
			_instance = new IBeaconProtocol(context.getApplicationContext());
		}
		return _instance;
	}

	/**
	 * True when the device has a Bluetooth adapter and it is on.
	 */
	public static boolean configureBluetoothAdapter(Context context) {
		BluetoothAdapter adapter = getAdapter(context);
		return adapter != null && adapter.isEnabled();
	}

	private static BluetoothAdapter getAdapter(Context context) {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}

	public void setListener(IBeaconListener listener) {
		_listener = listener;
	}

	/**
	 * Reports only the beacons whose dashed UUID is this text, case aside;
	 * empty bytes report all.
	 */
	public void setScanUUID(byte[] uuid) {
		_scanUuid = new String(uuid);
	}

	public synchronized boolean isScanning() {
		return _scanning;
	}

	public void startScan() {
		BluetoothAdapter adapter = getAdapter(_context);
		boolean started;
		try {
			started = adapter != null && adapter.startLeScan(_scanCallback);
		} catch (SecurityException e) {
			started = false;
		}
		if (!started) {
			_listener.operationError(ERROR_SCAN_START);
			return;
		}
		synchronized (this) {
			_scanning = true;
		}
		_listener.searchState(SEARCH_STARTED);
	}

	public void stopScan() {
		synchronized (this) {
			if (!_scanning) {
				return;
			}
			_scanning = false;
		}
		BluetoothAdapter adapter = getAdapter(_context);
		if (adapter != null) {
			adapter.stopLeScan(_scanCallback);
		}
		_listener.searchState(SEARCH_ENDED);
	}

	/**
	 * Forgets the beacons found so far, so that each is reported again.
	 */
	public synchronized void reset() {
		_found.clear();
	}

	/**
	 * Finds the iBeacon advertisement among the AD structures of a scan
	 * record (length, type, data): manufacturer data (0xFF) of company
	 * 0x004C with type 0x02 and length 0x15. Null when there is none.
	 */
	static IBeacon parse(byte[] record, int rssi) {
		int i = 0;
		while (record != null && i < record.length) {
			int length = record[i] & 0xff;
			if (length == 0 || i + length >= record.length) {
				return null;
			}
			if (length >= 26 && (record[i + 1] & 0xff) == 0xff
					&& record[i + 2] == 0x4c && record[i + 3] == 0x00
					&& record[i + 4] == 0x02 && record[i + 5] == 0x15) {
				return new IBeacon(record, i + 2, rssi);
			}
			i += length + 1;
		}
		return null;
	}
}
