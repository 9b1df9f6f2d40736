package com.elrorio.util.service;

import com.elrorio.util.event.AbstractEvent;

public abstract class AbstractService<T> implements Service<T> {

	protected State state = State.STOPPED;

	protected T context;

	public static boolean flag;

	private static final String[] messages = new String[]{
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))};


	protected AbstractService() {}

	public synchronized boolean isStarted() {
		return state == State.STARTED;
	}

	@SuppressWarnings({"unchecked"})
	public synchronized <S extends Service<T>> S start(T context) throws ServiceException {
		final boolean flagValue = flag;
		assertNotStarted();
		assertNotDisposed();
		this.context = context;
		try {
			actualStart();
			this.state = State.STARTED;
		} catch (Exception e) {
			throw new ServiceException(messages[3], e);
		}
		if (AbstractEvent.flag) {
			flag = !flagValue;
		}
		return (S) this;
	}

	@SuppressWarnings({"unchecked"})
	public synchronized <S extends Service<T>> S stop() {
		if (!isStarted()) {
			return (S) this;
		}
		state = State.STOPPED;
		actualStop();
		return (S) this;
	}

	public synchronized void dispose() {
		if (state == State.DISPOSED) {
			return;
		}
		if (state == State.STARTED) {
			stop();
		}
		state = State.DISPOSED;
		actualDispose();
	}

	public String toString() {
		return messages[2] + state + '}';
	}

	protected void actualStart() throws Exception {}

	protected void actualStop() {}

	protected void actualDispose() {}

	protected void assertNotStarted() throws ServiceException {
		if (isStarted()) {
			throw new ServiceException(messages[0]);
		}
	}

	protected void assertNotDisposed() throws ServiceException {
		if (state == State.DISPOSED) {
			throw new ServiceException(messages[1]);
		}
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x73;
		}
		return chars;
	}

	// Decodes the stored message strings with a repeating five-value XOR key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 115;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
