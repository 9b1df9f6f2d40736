package com.elrorio.util.gui.tools.longtask;

import com.elrorio.util.Assert;

import java.util.concurrent.Callable;

public class VisualCallable$ViewCallable<T> implements Callable<T> {


	public VisualCallable$ViewCallable(Callable<T> base, VisualCallable$View view) {
		Assert.notNull(base);
		this.base = base;
		
		Assert.notNull(view);
		this.view = view;
	}

	public T call() throws Exception {
		waitForViewVisiblity();
		try {
			return base.call();
		} finally {
			view.hide();
		}
	}

	// polls until the view reports that it is visible
	private void waitForViewVisiblity() {
		boolean allow = BusyDialog.interruptible;

		while (!view.isVisible()) {
			try {
				Thread.sleep(VIEW_POLL_DELAY);
			} catch (InterruptedException ignored) {
				if (allow) {
					break;
				}
			}
		}
	}

	private final Callable<T> base;
	private final VisualCallable$View view;
	
	private static final int VIEW_POLL_DELAY = 100;
}
