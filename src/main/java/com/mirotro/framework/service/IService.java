/*
 * Contract with two no-argument calls for starting and stopping a service.
 */
package com.mirotro.framework.service;

public interface IService {
	
	public void startService();
	
	public void stopService();
}
