// Stand-in for the ad service, which is not rebuilt: what a listener is told about.
package com.facebook.ads;

public interface Ad {
}
