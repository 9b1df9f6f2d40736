package com.elrorio.util.gui.background;

public abstract interface BackgroundTaskView
{
  public abstract void show(BackgroundTaskView.Listener paramListener);

  public abstract void hide();

  public abstract boolean isVisible();

  public abstract void setProgress(int paramInt);

  public abstract void setMessage(String paramString);

  public abstract void setIndeterminate(boolean paramBoolean);

  public static abstract interface Listener
  {
    public abstract void onCancel(BackgroundTaskView paramBackgroundTaskView);
  }
}
