package com.elrorio.util.gui.error;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

/**
 * A visual presenter which displays provided exception using provided view.
 */
public class VisualExceptionPresenter implements ExceptionPresenter,
                                                 ExceptionView.Listener {
    
    private final ExceptionView view;
    
    private Listener listener;

    /**
     * Shared state counter; while non-zero, {@link #onDetails} shows the details
     * again after hiding them.
     */
    public static int counter;
    
    /**
     * Constructs new presenter using provided view.
     * 
     * @param view
     *                a view, cannot be <code>null</code>
     */
    public VisualExceptionPresenter(ExceptionView view) {
        Assert.notNull(view);
        this.view = view;
    }
    
    public void show(Listener listener, Throwable error) {
        int count = VisualExceptionPresenter.counter;
        Assert.notNull(listener);
        this.listener = listener;
        view.setException(error);
        view.show(this);
        if (count != 0) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
    }
    
    public void onClose(ExceptionView view) {
        view.hide();
        listener.onCompleted(this);
    }

    public void onDetails(ExceptionView view) {
        if (view.detailsVisible()) {
            view.hideDetails();
            if (counter == 0) {
                return;
            }
        }
        view.showDetails();
    }

}
