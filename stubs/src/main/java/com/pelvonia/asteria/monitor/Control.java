package com.pelvonia.asteria.monitor;

// A stand-in for the control client of the service monitor, the host program that starts, stops
// and watches the product's services: no part holds it and its protocol shows in no file. Every
// call fails with IllegalStateException ("service monitor not reachable").

/**
 * Control of the services that the service monitor runs, by service name.
 */
public class Control {

	private static final String NOT_REACHABLE = "service monitor not reachable";

	private Control() {
	}

	private static IllegalStateException notReachable(String what) {
		return new IllegalStateException(NOT_REACHABLE + ": " + what);
	}

	/** The status code of the service (2: running). */
	public static int status(String serviceName) {
		throw notReachable("status of " + serviceName);
	}

	public static void start(String serviceName) {
		throw notReachable("start of " + serviceName);
	}

	public static void stop(String serviceName) {
		throw notReachable("stop of " + serviceName);
	}

	public static void kill(String serviceName) {
		throw notReachable("kill of " + serviceName);
	}

	public static void gc(String serviceName) {
		throw notReachable("gc of " + serviceName);
	}

	/** The monitored state of the service's processes. */
	public static Object monitorState(String serviceName) {
		throw notReachable("state of " + serviceName);
	}

	/** Shuts the service monitor down. */
	public static void shutdown() {
		throw notReachable("shutdown");
	}
}
