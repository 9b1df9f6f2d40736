package com.elrorio.util.n;

public abstract class AbstractService<T> implements Service<T> {
    private final static String[] messages = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

	protected ServiceState state = ServiceState.STOPPED;
	protected T config;

	protected AbstractService() {
	}

    @Override
	public synchronized boolean isRunning() {
		return state == ServiceState.RUNNING;
	}

    @Override
	public synchronized void start(T config) throws ServiceException {
		requireStopped();
		requireNotDestroyed();
		this.config = config;

		try {
			actualStart();
			state = ServiceState.RUNNING;
		} catch (Throwable e) {
			throw ServiceException.wrap(e);
		}
	}

    @Override
	public synchronized void stop() {
		if (!isRunning()) return;
		state = ServiceState.STOPPED;

		actualStop();
	}

    @Override
	public synchronized void destroy() {
		if (state == ServiceState.DESTROYED) return;
		if (state == ServiceState.RUNNING){
			stop();
		}
		state = ServiceState.DESTROYED;

		afterDestroy();
	}

    @Override
    public String toString() {
        return messages[2] + state + '}';
    }

	protected void actualStart() throws Exception {
	}

	protected void actualStop() {
	}

	protected void afterDestroy() {
	}

	protected void requireRunning() throws ServiceException {
		if (!isRunning()) throw new ServiceException(messages[3]);
	}

	protected void requireStopped() throws ServiceException {
		if (isRunning()) throw new ServiceException(messages[1]);
	}

	protected void requireNotDestroyed() throws ServiceException {
		if (state == ServiceState.DESTROYED) throw new ServiceException(messages[0]);
	}

    // Decodes a string stored XOR-encoded with a five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
