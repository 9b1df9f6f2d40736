package com.elrorio.util.gui.error;

import com.elrorio.util.Assert;

/**
 * The VisualErrorPresenter class represents a presenter of an error
 * that is able to be visually displayed to a user via the use of a
 * visual error view. On completion of the dispaly of the error view,
 * this presenter will always callback to the attached
 * <code>ErrorPresenterListener</code>.
 */
public class VisualErrorPresenter implements ErrorPresenter, ErrorView$Listener {

    private final ErrorView view;

    private ErrorPresenter$Listener listener;

    /**
     * Constructor
     *
     * @param view The error view to be used to visually display the error
     */
    public VisualErrorPresenter(ErrorView view) {
        Assert.notNull(view);
        this.view = view;
    }

    /**
     * Shows the underlying <code>ErrorView</code> to the user, ensuring
     * that the supplied listener is called upon completion.
     *
     * @param listener The listener to notify on completion
     */
    public void show(ErrorPresenter$Listener listener) {
        Assert.notNull(listener);
        
        this.listener = listener;
        view.show(this);
    }

    /**
     * Callback method to notify this presenter of that the error view
     * underlying error has closed. The listener will be notified.
     *
     * @param view The error view that has now been closed
     */
    public void onClose(ErrorView view) {
        view.hide();
        listener.onCompleted(this);
    }
}
