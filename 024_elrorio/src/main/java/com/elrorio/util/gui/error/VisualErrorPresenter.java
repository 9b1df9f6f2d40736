package com.elrorio.util.gui.error;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class VisualErrorPresenter implements ErrorPresenter, ErrorView.Listener {

    private final ErrorView view;
    private ErrorPresenter.Listener listener;

    public VisualErrorPresenter(ErrorView view)  {
        Assert.notNull(view);

        this.view = view;
    }

    public void show(ErrorPresenter.Listener listener) {
        boolean toggle = VisualExceptionPresenter.eventToggle;
        Assert.notNull(listener);

        this.listener = listener;

        view.show(this);
        if (AbstractEvent.eventFlag) {
            VisualExceptionPresenter.eventToggle = !toggle;
        }
    }

    public void onClose(ErrorView view) {
        view.hide();

        listener.onCompleted(this);
    }
}
