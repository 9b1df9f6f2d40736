package com.elrorio.util.gui.error;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

/**
 * A visual presenter which displays provided error using provided view.
 */
public class VisualErrorPresenter implements ErrorPresenter,
                                             ErrorView.Listener {
    
    private final ErrorView view;
    
    private Listener listener;
    
    /**
     * Constructs new presenter using provided view.
     * 
     * @param view
     *                a view, cannot be <code>null</code>
     */
    public VisualErrorPresenter(ErrorView view) {
        Assert.notNull(view);
        this.view = view;
    }
    
    public void show(Listener listener) {
        int count = VisualExceptionPresenter.counter;
        Assert.notNull(listener);
        this.listener = listener;
        view.show(this);
        if (AbstractEvent.toggled) {
            count++;
            VisualExceptionPresenter.counter = count;
        }
    }
    
    public void onClose(ErrorView view) {
        view.hide();
        listener.onCompleted(this);
    }

}
