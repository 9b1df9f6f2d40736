package com.elrorio.util.gui.background;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public abstract class BackgroundTask
  implements BackgroundTaskView.Listener
{
  protected final BackgroundTaskView view;
  protected volatile boolean cancelled;
  public static boolean traceEnabled;

  public BackgroundTask(BackgroundTaskView view) {
    Assert.notNull(view);
    this.view = view;
  }

  public synchronized void onCancel(BackgroundTaskView sourceView) {
    this.cancelled = true;
    this.view.hide();
    taskCancelled();
  }

  protected void start()
  {
    boolean traceOn = traceEnabled;

    this.cancelled = false;
    new Thread(new Worker()).start();
    EDT.post(new Starter());
    if (traceOn)
      AbstractEvent.traceFlag = !AbstractEvent.traceFlag;
  }

  protected abstract void run()
    throws Exception;

  protected void taskStarted()
  {
    this.view.show(this);
  }

  protected abstract void taskCompleted();

  protected abstract void taskCancelled();

  protected abstract void taskError(Exception paramException);

  public class Worker
    implements Runnable
  {
    public Worker()
    {
    }

    public void run()
    {
      try
      {
        waitForViewVisiblity();
        BackgroundTask.this.run();
        EDT.post(new BackgroundTask.Finisher());
      } catch (Exception err) {
        EDT.post(new BackgroundTask.ErrorNotifier(err));
      }
    }

    private void waitForViewVisiblity() {
      boolean traceOn = BackgroundTask.traceEnabled;

      while (!BackgroundTask.this.view.isVisible())
        try {
          Thread.sleep(100L);
        } catch (Exception e) {
          if (traceOn) break; 
        }
    }
  }

  public class ErrorNotifier
    implements Runnable
  {
    private final Exception error;

    public ErrorNotifier(Exception error)
    {
      this.error = error;
    }

    public void run() {
      synchronized (BackgroundTask.this) {
        if (BackgroundTask.this.cancelled) {
          return;
        }
        BackgroundTask.this.view.hide();
        BackgroundTask.this.taskError(this.error);
      }
    }
  }

  public class Finisher
    implements Runnable
  {
    public Finisher()
    {
    }

    public void run()
    {
      boolean traceOn = BackgroundTask.traceEnabled;

      synchronized (BackgroundTask.this) {
        if (BackgroundTask.this.cancelled) {
          return;
        }
        BackgroundTask.this.view.hide();
        BackgroundTask.this.taskCompleted();
      }
      if (AbstractEvent.traceFlag)
        BackgroundTask.traceEnabled = !traceOn;
    }
  }

  public class Starter
    implements Runnable
  {
    public Starter()
    {
    }

    public void run()
    {
      BackgroundTask.this.taskStarted();
    }
  }
}
