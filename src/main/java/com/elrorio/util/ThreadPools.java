package com.elrorio.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

	public static ExecutorService newBoundedPool(int corePoolSize,
	                                             int maxPoolSize, 
	                                             Time keepAlive, 
	                                             int maxQueueSize, 
	                                             ThreadFactory threadFactory,
	                                             RejectedExecutionHandler rejectedExecutionHandler) {
		ThreadPoolExecutor executor = new ThreadPoolExecutor(
				corePoolSize, maxPoolSize, keepAlive.toSeconds(), TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(maxQueueSize),
				threadFactory, rejectedExecutionHandler);
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}

	public static ExecutorService newCachedPool(int maxPoolSize, Time keepAlive, ThreadFactory threadFactory) {
		return new ThreadPoolExecutor(0, maxPoolSize, keepAlive.toSeconds(), TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
		                              threadFactory, new ThreadPoolExecutor.AbortPolicy());
	}

	private ThreadPools() {}
}
