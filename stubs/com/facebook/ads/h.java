// Stand-in for the ad network's interstitial ad (the SDK names it h). No ad network is to be had
// here, so no ad ever loads: a() reports the failure to the listener, and b() always answers false.
package com.facebook.ads;

import android.content.Context;

public class h
{
  private k listener;

  public h(Context context, String placementId)
  {
  }

  public void a(k listener)
  {
    this.listener = listener;
  }

  /**
   * Loads an ad: none can be had, so the listener hears of the failure.
   */
  public void a()
  {
    if (listener != null)
    {
      listener.a(new b());
    }
  }

  public boolean b()
  {
    return false;
  }

  public void c()
  {
  }
}
