/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the banner size the screen
 * asks for.
 */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize c = new AdSize();
}
