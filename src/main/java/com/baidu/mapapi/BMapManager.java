/*
 * Manages the map engine's lifetime for an Android app. The constructor accepts only an
 * Application context. init routes engine messages, starts the engine and runs a key permission
 * check, and destroy takes all of it down. Engine messages 2000 and 2010 reach handleEngineMessage
 * through the Handler d that init registers. Permission results arrive in
 * onGetPermissionCheckResult, which reposts them to that same handler as message 2012. The
 * listener is kept in the static field a_3, so every instance shares it.
 */
package com.baidu.mapapi;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.utils.PermissionCheck;
import com.baidu.platform.comapi.a_2;
import com.baidu.platform.comapi.d.c;

public class BMapManager
  implements PermissionCheck.b
{
  /**
   * Static, so init on any instance replaces the shared listener and destroy clears it.
   */
  static MKGeneralListener a_3 = null;
  private a_2 b = null;
  /**
   * Created in init and registered for engine message ids 2000 and 2010; permission results are
   * also posted to it as 2012.
   */
  private Handler d = null;
  /**
   * Application label read in init, or null if the lookup throws; it is passed to
   * PermissionCheck.init.
   */
  private String e = null;
  /**
   * Once set, it is never reset, so network state 2 is reported at most once per instance for auth
   * codes -200/-300.
   */
  private boolean f = false;
  private b g = null;
  private Context c_3;

  // Loads the native map engine.
  static
  {
    System.loadLibrary("BaiduMapSDK_v2_3_5");
  }

  public BMapManager(Context context)
  {
    // Any non-Application context is rejected with IllegalArgumentException before any field is
    // set.
    if ((context instanceof Application))
    {
      this.c_3 = context;
      this.g = new b();
      return;
    }
    throw new IllegalArgumentException("BMapManager is a Globle object , context should be a Application context");
  }

  private void a()
  {
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    // The filter is built first, but nothing is registered if destroy has already nulled the
    // context or receiver.
    if ((this.c_3 == null) || (this.g == null))
      return;
    this.c_3.registerReceiver(this.g, filter);
  }

  /**
   * Must run before destroy() nulls g and c_3, since it returns early when either is null. The
   * receiver is registered only once the engine has started, so it may not be registered.
   */
  private void b()
  {
    if ((this.g == null) || (this.c_3 == null))
      return;
    try
    {
      // Unregistering a receiver that was never registered throws IllegalArgumentException, which
      // is swallowed here.
      this.c_3.unregisterReceiver(this.g);
    }
    catch (IllegalArgumentException e)
    {
    }
  }

  public void destroy()
  {
    stop();
    // The handler is dropped from both message ids before it is nulled, so the engine no longer
    // delivers to it.
    if (this.d != null)
    {
      com.baidu.platform.comjni.engine.a.b(2000, this.d);
      com.baidu.platform.comjni.engine.a.b(2010, this.d);
    }
    this.d = null;
    PermissionCheck.destory();
    // Must run before g and c_3 are nulled below, or b() returns without unregistering.
    b();
    if (this.b != null)
      this.b.c();
    a_3 = null;
    this.g = null;
    this.c_3 = null;
  }

  public Context getContext()
  {
    return this.c_3;
  }

  public void handleEngineMessage(Message msg)
  {
    // Messages are ignored until init has created b and the flag a_2.a_3 is set.
    if ((this.b == null) || (!a_2.a_3))
      return;
    if (msg.what == 2010)
    {
      switch (msg.arg2)
      {
      case 1:
      case 4:
        PermissionCheck.check();
        break;
      default:
        break;
      }
    }
    else if (msg.what == 2012)
    {
      if (a_3 != null)
        a_3.onGetPermissionState(msg.arg2);
      switch (msg.arg1)
      {
      case -300:
      case -200:
        if ((!this.f) && (a_3 != null))
        {
          this.f = true;
          a_3.onGetNetworkState(2);
        }
        break;
      default:
        break;
      }
    }
    else
    {
      // Any message other than 2010 or 2012 maps arg2 to a network state: for example, what=2000
      // with arg2=404 calls onGetNetworkState(2).
      if ((msg.arg2 == 3) && (a_3 != null))
        a_3.onGetNetworkState(3);
      if (((msg.arg2 == 2) || (msg.arg2 == 404) || (msg.arg2 == 5)) && (a_3 != null))
        a_3.onGetNetworkState(2);
    }
  }

  public boolean init(String key, MKGeneralListener listener)
  {
    boolean result = false;
    try
    {
      // Any failure while reading the label leaves e null instead of aborting init.
      this.e = this.c_3.getPackageManager().getPackageInfo(this.c_3.getPackageName(), 0).applicationInfo.loadLabel(this.c_3.getPackageManager()).toString();
    }
    catch (Exception e)
    {
      this.e = null;
    }
    if (this.b == null)
      this.b = new a_2();
    a_3 = listener;
    this.d = new a(this);
    // The handler is registered even if engine setup below fails, so destroy is still needed to
    // unregister it.
    com.baidu.platform.comjni.engine.a.a(2000, this.d);
    com.baidu.platform.comjni.engine.a.a(2010, this.d);
    // If this returns false, init returns false, and the listener and handler stay in place.
    if (this.b.a(this.c_3))
    {
      com.baidu.platform.comapi.d.a.a(this.c_3);
      a();
      start();
      PermissionCheck.init(this.c_3, key, this.e, com.baidu.mapapi.utils.a.a(this.c_3));
      PermissionCheck.setPermissionCheckResultListener(this);
      // The result is true only when engine setup succeeded and the permission check returned
      // true.
      result = PermissionCheck.check();
    }
    return result;
  }

  @Override
  public void onGetPermissionCheckResult(PermissionCheck.a checkResult)
  {
    if (checkResult != null)
    {
      if (this.d != null)
        Message.obtain(this.d, 2012, checkResult.a, checkResult.b, null).sendToTarget();
      switch (checkResult.a)
      {
      case -1:
        Log.e("baidumapsdk", "Authentication Error,status: " + checkResult.b + " message: " + checkResult.e);
        break;
      case 0:
        c.a(checkResult.c + "", checkResult.d + "");
        break;
      default:
        break;
      }
    }
  }

  /**
   * Precondition: init must have run first, since b is created there.
   */
  public boolean start()
  {
    return this.b.a();
  }

  public boolean stop()
  {
    if (this.b != null)
      return this.b.b();
    return false;
  }
}
