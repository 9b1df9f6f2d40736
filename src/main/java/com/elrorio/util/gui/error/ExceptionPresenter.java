package com.elrorio.util.gui.error;

public interface ExceptionPresenter {

    void show(Listener listener, Throwable exception);

    interface Listener {

        void onCompleted(ExceptionPresenter presenter);
    }
}
