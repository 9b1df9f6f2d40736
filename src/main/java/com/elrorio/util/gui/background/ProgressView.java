package com.elrorio.util.gui.background;

public interface ProgressView {

    void show(Task task);

    void hide();

    boolean isShowing();

    void setProgress(int percent);

    void setMessage(String message);

    void setIndeterminate(boolean isAllowed);

    void reset();

}
