package com.elrorio.util.gui.tools.longtask;

import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * Provides a visual representation of a <code>Request</code>.
 * <br><br>
 * This callable will post the given request to the EventContext.
 *
 * @see Request
 */
public class VisualRequest<T extends Request>
    implements Callable<T> {
  private final EventContext context;
  private final T request;
  private final ProgressListener listener;

  /**
   * Posts the given request to the event context and returns
   * it. This method will display the view
   * given while the request is executing.
   *
   * @param context  The context.
   * @param request  The request.
   * @param listener The listener that will be alerted to
   *                 the progress of the operation.
   * @param view     The associated view.
   * @return The same instance as the one given.
   * @throws ExecutionException
   * @throws com.elrorio.util.CancellationException
   */
  public static <T extends Request> T post(
      final EventContext context,
      final T request,
      final ProgressListener listener,
      final VisualCallable.View view)
      throws ExecutionException, CancellationException {
    return VisualCallable.call(
        new VisualRequest<T>(context, request, listener), view
    );
  }

  public static <T extends Request> T post(
      final EventContext context,
      final T request,
      final LongTaskView view)
      throws ExecutionException, CancellationException {
    return post(context, request, view, view);
  }

  public VisualRequest(
      final EventContext context,
      final T request,
      final ProgressListener listener) {
    boolean paramToggle = VisualCallable.eventToggle;
    Assert.notNull(context);
    this.context = context;
    Assert.notNull(request);
    this.request = request;
    Assert.notNull(listener);
    this.listener = listener;
    if (AbstractEvent.eventFlag)
      VisualCallable.eventToggle = !paramToggle;
  }

  public T call()
      throws Exception {
    listener.setProgress(0);
    context.post(request);
    listener.setProgress(100);
    return request;
  }
}
