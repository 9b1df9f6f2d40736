package com.elrorio.inet.udp;

import com.elrorio.inet.transfer.BasicSession;
import com.elrorio.inet.transfer.Session;
import com.elrorio.inet.transfer.TimedSession;
import com.elrorio.util.RemoteEndpoint;
import com.elrorio.util.Time;

public class DefaultSessionFactory implements SessionFactory {

	private static final Time shortTimeout = Time.millis(200L);
	private static final long sizeLimit = 0x186a0;
	private static final Time longTimeout = Time.seconds(60L);
	private static boolean testMode;

	static {
		setTestMode(true);
	}

	@Override
	public Session createSession(RemoteEndpoint endpoint) {
		return new BasicSession(endpoint, shortTimeout);
	}

	@Override
	public Session createTimedSession(RemoteEndpoint endpoint) {
		return new TimedSession(endpoint, shortTimeout, sizeLimit, longTimeout);
	}

	public static void setTestMode(boolean flag) {
		testMode = flag;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static boolean isLive() {
		return !isTestMode();
	}
}
