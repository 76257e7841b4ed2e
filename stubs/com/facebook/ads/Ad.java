/* Stand-in for the ad SDK's class of this name: no ad service answers here. */
package com.facebook.ads;

public interface Ad {
}
