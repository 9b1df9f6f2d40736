package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.UINotifier;

public interface ApplicationView extends UINotifier.Listener {

    void show(ApplicationView.Listener listener);

    void hide();

    void showSubview(String id);

    void confirmExit() throws CancellationException;

    void onConnected();

    void onDisconnected();

    void run(Runnable command);

    interface Listener {

        void onCloseRequested(ApplicationView view);
    }
}
