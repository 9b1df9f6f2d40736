package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.gui.tools.UINotifier;

public interface PresentableView extends UINotifier.Listener {

    void onFinish();
    void onException(Exception exception);
    void onMessage(String message);
    void onThrowable(Throwable throwable);

    void present(RewriteRuleListener3 listener);

    ConnectionLifecycle[] getItems();

}
