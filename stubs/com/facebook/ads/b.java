// Stand-in for the ad network's error (the SDK names it b), handed to k.a(b) when no ad loads. No
// ad network is to be had here.
package com.facebook.ads;

public class b
{
}
