package com.elrorio.util.gui.tools.longtask;

import com.elrorio.util.Assert;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class VisualCallable$ViewFuture<T> implements Future<T>, VisualCallable$View$Listener {

	public VisualCallable$ViewFuture(Future<T> base) {
		Assert.notNull(base);
		this.base = base;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return base.cancel(mayInterruptIfRunning);
	}

	public boolean isCancelled() {
		return base.isCancelled();
	}

	public boolean isDone() {
		return base.isDone();
	}

	public T get() throws InterruptedException, ExecutionException {
		return base.get();
	}

	public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return base.get(timeout, unit);
	}

	public void onCancel(VisualCallable$View view) {
		cancel(true);
		view.hide();
	}
	
	private final Future<T> base;
}
