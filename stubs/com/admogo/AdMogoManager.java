/*
 * Stand-in for the AdMogo advertising service, which cannot be had: it shows no ads.
 */
package com.admogo;

public class AdMogoManager {
	public static void clear() {
	}
}
