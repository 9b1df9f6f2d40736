package com.elrorio.util.gui.tools.longtask;

import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UINotifier;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A visual representation of a <code>Callable</code>.
 * <p/>
 * <p>Instances of this class will perform the task of :
 * <ol>
 * <li>
 * Calling the user-defined task
 * </li>
 * <li>
 * Responding to any user input (such as clicking a "Cancel" button)
 * from the <code>View</code>.
 * </li>
 * </ol>
 * <p/>
 * <p>Typically, this Callable is executed by passing it to the
 * static <code>call</code> method.</p>
 * <p/>
 * <p>This implementation blocks until a value becomes available.</p>
 */
public class VisualCallable<T>
    implements Callable<T> {
  private static ExecutorService defaultExecutor = Executors.newSingleThreadExecutor();
  private final Callable<T> base;
  private final View view;
  private final ExecutorService service;
  public static boolean eventToggle;

  public static synchronized ExecutorService getDefaultExecutor() {
    return defaultExecutor;
  }

  public static synchronized void setDefaultExecutor(final ExecutorService executor) {
    Assert.notNull(executor);
    defaultExecutor = executor;
  }

  /**
   * Calls the supplied callable with the specified view.
   *
   * @param callable        The base Callable.  The return value of this callable will be returned from this method.
   * @param view            The view corresponding to the Callable.  This view will be made visible before the
   *                        Callable is executed and will be made invisible immediately after the callable
   *                        has returned in the same thread that executes the call.
   * @param callableService The service that will execute the underlying callable.
   * @return The result of the Callable
   * @throws ExecutionException          If an error occurred running the callable
   * @throws com.elrorio.util.CancellationException
   *                                     If the view was cancelled.
   */
  public static <T> T call(final Callable<T> callable, final View view, final ExecutorService callableService)
      throws ExecutionException, CancellationException {
    final FutureTask<T> task = new FutureTask<T>(new VisualCallable<T>(callable, view, callableService));
    task.run();
    try {
      return task.get();
    } catch (InterruptedException ie) {
      throw new ExecutionException(ie);
    } catch (ExecutionException ee) {
      if (ee.getCause() instanceof java.util.concurrent.CancellationException) {
        throw new CancellationException();
      } else {
        throw ee;
      }
    }
  }

  /**
   * Calls the supplied callable with the specified view.
   *
   * @param callable The base Callable.  The return value of this callable will be returned from this method.
   * @param view     The view corresponding to the Callable.  This view will be made visible before the
   *                 Callable is executed and will be made invisible immediately after the callable
   *                 has returned in the same thread that executes the call.
   * @return The result of the Callable
   * @throws ExecutionException          If an error occurred running the callable
   * @throws com.elrorio.util.CancellationException
   *                                     If the view was cancelled.
   */
  public static <T> T call(final Callable<T> callable, final View view)
      throws ExecutionException, CancellationException {
    return call(callable, view, getDefaultExecutor());
  }

  /**
   * Creates a new instance of this visual callable.
   *
   * @param base    The base Callable.  The return value of this callable will be returned from this instance's
   *                <code>call</code> method.
   * @param view    The view corresponding to the Callable.  This view will be made visible before the
   *                Callable is executed and will be made invisible immediately after the callable
   *                has returned in the same thread that executes the call.
   * @param service The service that will execute the underlying callable.
   */
  public VisualCallable(final Callable<T> base, final View view, final ExecutorService service) {
    Assert.notNull(base);
    this.base = base;
    Assert.notNull(view);
    this.view = view;
    Assert.notNull(service);
    this.service = service;
  }

  public T call() throws Exception {
    boolean paramToggle = eventToggle;
    ViewFuture<T> result = new ViewFuture<T>(
        service.submit(new ViewCallable<T>(base, view))
    );
    view.show(result);
    final T toReturn = result.get();
    if (paramToggle)
      AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
    return toReturn;
  }

  static public class ViewCallable<T>
      implements Callable<T> {
    private final Callable<T> base;
    private final View view;

    public ViewCallable(final Callable<T> base, final View view) {
      Assert.notNull(base);
      this.base = base;
      Assert.notNull(view);
      this.view = view;
    }

    public T call()
        throws Exception {
      waitForViewVisiblity();
      try {
        return base.call();
      } finally {
        view.hide();
      }
    }

    private void waitForViewVisiblity() {
      boolean paramToggle = eventToggle;
      while (!view.isVisible()) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          if (paramToggle)
            break;
        }
      }
    }
  }

  static public class ViewFuture<T>
      implements Future<T>, View.Listener {
    private final Future<T> base;

    public ViewFuture(final Future<T> base) {
      Assert.notNull(base);
      this.base = base;
    }

    public boolean cancel(final boolean mayInterruptIfRunning) {
      return base.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled() {
      return base.isCancelled();
    }

    public boolean isDone() {
      return base.isDone();
    }

    public T get()
        throws InterruptedException, ExecutionException {
      return base.get();
    }

    public T get(final long timeout, final TimeUnit unit)
        throws InterruptedException, ExecutionException, TimeoutException {
      return base.get(timeout, unit);
    }

    public void onCancel(final View view) {
      cancel(true);
      view.hide();
    }
  }

  static public interface View extends UINotifier.Listener {

    void show(Listener listener);

    void hide();

    boolean isVisible();

    public interface Listener {
      void onCancel(View view);
    }
  }
}
