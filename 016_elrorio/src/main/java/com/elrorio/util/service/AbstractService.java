package com.elrorio.util.service;

import com.elrorio.inet.Message;

public abstract class AbstractService<T> implements Service<T> {
	protected AbstractService$State state = AbstractService$State.STOPPED;
	protected T context;
	public static boolean serviceFlag;
	private static final String[] stateMessages = {
		decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))
	};

	protected AbstractService() {}

	public synchronized boolean isStarted() {
		return state == AbstractService$State.STARTED;
	}

	public synchronized void start(T context) throws ServiceException {
		boolean serviceFlag = AbstractService.serviceFlag;
		assertNotStarted();
		assertNotDisposed();
		this.context = context;
		try {
			actualStart();
			state = AbstractService$State.STARTED;
		} catch (Throwable t) {
			throw ServiceException.serviceException(t);
		}
		if (serviceFlag) {
			Message.enabled = !Message.enabled;
		}
	}

	public synchronized void stop() {
		if (isStarted()) {
			state = AbstractService$State.STOPPED;
			actualStop();
		}
	}

	public synchronized void dispose() {
		if (state == AbstractService$State.DISPOSED) {
			return;
		}
		if (state == AbstractService$State.STARTED) {
			stop();
		}
		state = AbstractService$State.DISPOSED;
		actualDispose();
	}

	@Override
	public String toString() {
		boolean serviceFlag = AbstractService.serviceFlag;
		String s = stateMessages[0] + state + '}';
		if (Message.enabled) {
			AbstractService.serviceFlag = !serviceFlag;
		}
		return s;
	}

	protected void actualStart() throws Exception {}

	protected void actualStop() {}

	protected void actualDispose() {}

	protected void assertNotStarted() throws ServiceException {
		if (isStarted()) {
			throw new ServiceException(stateMessages[1]);
		}
	}

	protected void assertNotDisposed() throws ServiceException {
		if (state == AbstractService$State.DISPOSED) {
			throw new ServiceException(stateMessages[2]);
		}
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x64;
		}
		return chars;
	}

	// Reverses the XOR masking applied to string constants.
	private static String decodeXor(char[] chars) {
		int i = 0;
		for (int length = chars.length; i < length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 80;
				break;
			case 1:
				mask = 37;
				break;
			case 2:
				mask = 15;
				break;
			case 3:
				mask = 31;
				break;
			default:
				mask = 100;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
