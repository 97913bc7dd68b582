// Stand-in for the ad network's interstitial listener (the SDK names it k). No ad network is to be
// had here: the stand-in interstitial h only ever calls a(b), to say that no ad loaded.
package com.facebook.ads;

public interface k
{
  void a();

  void a(b error);

  void b();

  void c();

  void e();

  void f();
}
