package com.elrorio.util.gui.error;

public interface ErrorPresenter {

    void show(Listener listener);

    interface Listener {

        void onCompleted(ErrorPresenter presenter);
    }
}
