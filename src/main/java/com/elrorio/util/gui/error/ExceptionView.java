package com.elrorio.util.gui.error;

public interface ExceptionView {

    void show(Listener listener);

    void hide();

    void showDetails();

    void hideDetails();

    void setException(Throwable t);

    boolean detailsVisible();

    interface Listener {

        void onClose(ExceptionView view);

        void onDetails(ExceptionView view);
    }
}
