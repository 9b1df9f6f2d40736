package com.elrorio.util;

import com.elrorio.util.lifecycle.LifecycleException;

/**
 * Base interface for any entity that can be started or stopped, having it's disposal logic (
 * i.e. release of resources once entity has finished it's work for good).
 */
public interface Lifecycle<T> {

	boolean isStarted();

	/**
	 * Starts lifecycle.
	 */
	void start2(T config) throws LifecycleException;

	void stop();

	void dispose();
	
}
