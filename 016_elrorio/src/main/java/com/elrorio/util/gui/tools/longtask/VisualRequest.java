package com.elrorio.util.gui.tools.longtask;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class VisualRequest<T extends Request> implements Callable<T> {

	public static <T extends Request> T post(EventContext context, T request, ProgressListener listener, 
                                             VisualCallable$View view) throws ExecutionException, CancellationException {
		return VisualCallable.call(new VisualRequest<T>(context, request, listener), view);
	}

	public static <T extends Request> T post(EventContext context, T request, LongTaskView view) throws ExecutionException, CancellationException {
		return post(context, request, view, view);
	}

	public VisualRequest(EventContext context, T request, ProgressListener listener) {
		boolean busy = BusyDialog.interruptible;
		Assert.notNull(context);
		this.context = context;
		
		Assert.notNull(request);
		this.request = request;
		
		Assert.notNull(listener);
		this.listener = listener;

		if (Message.enabled) {
			BusyDialog.interruptible = !busy;
		}
	}

	public T call() throws Exception {
		listener.setProgress(0);
		context.post(request);
		listener.setProgress(100);

		return request;
	}
	
	private final EventContext context;
	private final T request;
	private final ProgressListener listener;
}
