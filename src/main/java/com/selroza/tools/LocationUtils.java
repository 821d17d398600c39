/*
 * Gets one device location fix asynchronously through a process-wide instance. updateLocation
 * picks a provider and starts a thread that prepares its own Looper, registers a listener and a
 * timeout, and loops until the first fix or the timeout. On either path the listener is removed,
 * the timer is stopped and the Looper quits, so the thread ends. The fix goes into the location
 * field, which getLocation returns, and a cancelled timer is replaced on the next run.
 */
package com.selroza.tools;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationUtils {

	public LocationManager locationManager = null;
	public String provider = null;
	public Context mContext = null;
	public Location location = null;
	public Timer timer = new Timer();

	public static final String logTag = "HTTPDNS_TEST";
	public static LocationUtils instance = null;
	public static final Object lock = new Object();

	public LocationUtils( Context mContext ) {
		this.mContext = mContext;
		this.locationManager = (LocationManager) mContext.getSystemService(
				Context.LOCATION_SERVICE );
	}

	/**
	 * Only the context from the first call is kept, and the constructor fetches its
	 * LocationManager once.
	 */
	public static LocationUtils newInstance( Context mContext ) {
		if ( instance == null ) {
			synchronized ( lock ) {
				if ( instance == null ) {
					instance = new LocationUtils( mContext );
				}
			}
		}

		return instance;
	}

	private void getProvider() {
		// 构建位置查询条件
		Criteria criteria = new Criteria();
		// 查询精度：高
		criteria.setAccuracy( Criteria.ACCURACY_FINE );
		// 是否查询海拨：否
		criteria.setAltitudeRequired( false );
		// 是否查询方位角 : 否
		criteria.setBearingRequired( false );
		// 是否允许付费：是
		criteria.setCostAllowed( true );
		// 电量要求：低
		criteria.setPowerRequirement( Criteria.POWER_LOW );
		// 获取最佳服务对象
		List<String> providerList = locationManager.getProviders( true );
		// Enabled providers are chosen in the order network, then GPS; the criteria matter only in
		// the last branch, where getBestProvider may still return null.
		if ( providerList.contains( LocationManager.NETWORK_PROVIDER ) ) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		else if ( providerList.contains( LocationManager.GPS_PROVIDER ) ) {
			provider = LocationManager.GPS_PROVIDER;
		}
		else if ( null != locationManager ){
			provider = locationManager.getBestProvider( criteria, true );
		}
	}

	public Location updateLocation() {
		JDJRLog.i(logTag, "updateLocation");
		try {
			if ( null == locationManager ) {
				return null;
			}

			getProvider();

			// 开启线程监听位置信息
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// With no provider the thread returns before listening, so no fix is stored.
					if ( null == provider ) {
						return;
					}

					// 得到位置数据
					Log.i(logTag, "provider =" + provider);
					// The thread needs its own Looper so requestLocationUpdates can deliver
					// callbacks here and Looper.loop can block until it is quit.
					Looper.prepare();
					LocationListener locationListener = new LocationListener() {
						@Override
						public void onLocationChanged( Location location ) {
							if ( null != locationManager ) {
								JDJRLog.i(logTag, "removeUpdate");
								locationManager.removeUpdates(this);
							}

							if ( null != timer ) {
								timer.cancel();
								timer.purge();
								// A cancelled Timer rejects new tasks, so it is dropped here and
								// scheduleTimeout then makes a new one.
								timer = null;
							}

							// The qualifier is needed because the callback parameter hides the
							// field of the same name.
							LocationUtils.this.location = location;
							if ( null != Looper.myLooper() ) {
								Looper.myLooper().quit();
							}
						}

						@Override
						public void onStatusChanged( String provider,
													 int status, Bundle extras ) {
						}

						@Override
						public void onProviderEnabled( String provider ) {
						}

						@Override
						public void onProviderDisabled( String provider ) {
						}
					};

					// Zero time and distance thresholds ask for every update, but the listener
					// removes itself after the first.
					locationManager.requestLocationUpdates( provider, 0L, 0f,
							locationListener, Looper.myLooper() );

					scheduleTimeout( locationManager, locationListener,
							Looper.myLooper() );

					Looper.loop();
				}
			});
			
			thread.start();
		} catch ( Exception ee ) {
			ee.printStackTrace();
		}

		// The thread runs asynchronously, so this returns the fix stored by an earlier run, or
		// null before any run has finished.
		return location;
	}

	private void scheduleTimeout( final LocationManager manager,
								  final LocationListener listener,
								  final Looper looper ) {
		// Any null argument skips the timeout, and the listener then stays registered until a fix
		// arrives.
		if ( null == manager || null == listener || null == looper ) {
			return;
		}

		if ( null == timer ) {
			timer = new Timer();
		}

		// 60-second timeout
		timer.schedule( new TimerTask() {
			@Override
			public void run() {
				try {
					// If no fix arrives within 60000 ms, the listener is removed and the Looper
					// quit so the thread's loop returns; errors here are swallowed.
					manager.removeUpdates( listener );
					if ( looper.getThread().isAlive() ) {
						looper.quit();
					}

					timer.cancel();
					timer.purge();
					timer = null;
				} catch ( Exception e ) {
				}
			}
		}, 1000 * 60 );
	}

	public Location getLocation() {
		return location;
	}
}
