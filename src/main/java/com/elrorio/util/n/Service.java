package com.elrorio.util.n;

public interface Service<T> {
	boolean isRunning();

	void start(T config) throws ServiceException;

	void stop();

	void destroy();
}
