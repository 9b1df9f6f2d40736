package com.elrorio.util.gui.error;

public interface ErrorView {

    void show(Listener listener);

    void hide();

    interface Listener {

        void onClose(ErrorView view);
    }
}
