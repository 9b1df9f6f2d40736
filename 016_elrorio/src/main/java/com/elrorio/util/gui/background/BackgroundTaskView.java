package com.elrorio.util.gui.background;

public interface BackgroundTaskView {
    void show(BackgroundTaskView$Listener listener);

    void hide();

    boolean isVisible();

    void setProgress(int percent);

    void setMessage(String message);

    void setIndeterminate(boolean flag);

    void setCancelling();
}
