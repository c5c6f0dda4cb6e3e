// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): a device stand-in that
// hands on to android.location. start() takes LocationManager's last known location (GPS, if the
// option allows it, then network), looks up android.location.Geocoder's first address for it and
// delivers the BDLocation to the registered listeners on the main thread. The Geocoder is the
// application's one (getGeocoder), so that a host can set its answers (Robolectric keeps them per
// Geocoder instance).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static Geocoder geocoder;
	private static Context geocoderContext;

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation bdLocation = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(bdLocation);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	/** The geocoder the stand-in looks addresses up with: one per application. */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (geocoder == null || geocoderContext != app) {
			geocoder = new Geocoder(app);
			geocoderContext = app;
		}
		return geocoder;
	}

	private BDLocation locate() {
		BDLocation bdLocation = new BDLocation();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		if (option.openGps) {
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (location == null) {
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location == null) {
			return bdLocation;
		}
		bdLocation.latitude = location.getLatitude();
		bdLocation.longitude = location.getLongitude();
		bdLocation.radius = location.getAccuracy();
		if (option.isNeedAddress) {
			try {
				List<Address> addresses = getGeocoder(context).getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					bdLocation.addrStr = address.getAddressLine(0);
					bdLocation.province = address.getAdminArea();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bdLocation;
	}
}
