/*
 * Pairs a target class with the ReverseProxyInitializer that handles it. Both public final fields
 * are set once, without null checks.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

public class ReverseProxyRegistration {

	public final Class targetClass;
	public final ReverseProxyInitializer handler;

	
	public ReverseProxyRegistration(Class targetClass, ReverseProxyInitializer handler) {
		
		this.targetClass = targetClass;
		this.handler = handler;
	}
}
