/*
 * Defines a progress display that is shown with a cancel listener, hidden, and updated with
 * progress, a message and an indeterminate flag.
 */
package com.elrorio.util.gui.background;

public abstract interface BackgroundTaskView
{
  public abstract void show(BackgroundTaskView.Listener listener);

  public abstract void hide();

  public abstract boolean isVisible();

  public abstract void setProgress(int progress);

  public abstract void setMessage(String message);

  public abstract void setIndeterminate(boolean indeterminate);

  public static abstract interface Listener
  {
    /**
     * Receives the view that was cancelled, so one listener can tell views apart.
     */
    public abstract void onCancel(BackgroundTaskView view);
  }
}
