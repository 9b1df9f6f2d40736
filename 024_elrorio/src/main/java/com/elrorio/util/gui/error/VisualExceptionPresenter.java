package com.elrorio.util.gui.error;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class VisualExceptionPresenter implements ExceptionPresenter, ExceptionView.Listener {

    private final ExceptionView view;
    private ExceptionPresenter.Listener listener;

    public VisualExceptionPresenter(ExceptionView view)  {
        Assert.notNull(view);

        this.view = view;
    }

    public void show(ExceptionPresenter.Listener listener, Throwable t) {
        boolean toggle = eventToggle;
        Assert.notNull(listener);

        this.listener = listener;

        view.setException(t);
        view.show(this);
        if (toggle) {
            AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
        }
    }

    public void onClose(ExceptionView view) {
        view.hide();

        listener.onCompleted(this);
    }

    public void onDetails(ExceptionView view) {
        if (view.detailsVisible()) {
            view.hideDetails();
            if (!eventToggle) {
                return;
            }
        }
        view.showDetails();
    }
    public static boolean eventToggle;
}
