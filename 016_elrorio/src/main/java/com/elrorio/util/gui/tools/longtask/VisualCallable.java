package com.elrorio.util.gui.tools.longtask;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

@SuppressWarnings("Convert2Diamond")
public class VisualCallable<T> implements Callable<T> {

	public static <T> T call(Callable<T> callable, VisualCallable$View view, ExecutorService executor) throws ExecutionException, CancellationException {
		@SuppressWarnings("rawtypes")
		FutureTask<T> base = new FutureTask<T>(new VisualCallable(callable, view, executor));
		base.run();

		try {
			return base.get();
		} catch (InterruptedException e) {
			throw new ExecutionException(e);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof java.util.concurrent.CancellationException) {
				throw new CancellationException();
			}

			throw e;
		}
	}

	public static <T> T call(Callable<T> callable, VisualCallable$View view) throws ExecutionException, CancellationException {
		return call(callable, view, getDefaultExecutor());
	}

	public VisualCallable(Callable<T> callable, VisualCallable$View view, ExecutorService executor) {
		Assert.notNull(callable);
		this.base = callable;

		Assert.notNull(view);
		this.view = view;

		Assert.notNull(executor);
		this.executor = executor;
	}

	public T call() throws Exception {
		boolean interruptible = BusyDialog.interruptible;
		@SuppressWarnings("rawtypes")
		VisualCallable$ViewFuture future = new VisualCallable$ViewFuture<T>(executor.submit(new VisualCallable$ViewCallable<T>(base, view)));
		view.show(future);

		@SuppressWarnings("unchecked")
		T result = (T) future.get();

		if (interruptible) {
			Message.enabled = !Message.enabled;
		}

		return result;
	}
	
	public synchronized static ExecutorService getDefaultExecutor() {
		return defaultExecutor;
	}

	public synchronized static void setDefaultExecutor(ExecutorService defaultExecutor) {
		Assert.notNull(defaultExecutor);
		VisualCallable.defaultExecutor = defaultExecutor;
	}
	
	private static ExecutorService defaultExecutor = Executors.newSingleThreadExecutor();

	private final Callable<T> base;
	private final VisualCallable$View view;
	private final ExecutorService executor;
}
