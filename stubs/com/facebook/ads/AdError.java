// Stand-in for the Facebook Audience Network SDK, which is an ad service that is not rebuilt here.
package com.facebook.ads;

public class AdError {
}
