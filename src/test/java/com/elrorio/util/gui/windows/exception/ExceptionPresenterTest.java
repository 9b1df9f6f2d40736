package com.elrorio.util.gui.windows.exception;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExceptionPresenterTest {

    /** Records what the presenter asks of its view. */
    private static class FakeView implements ExceptionView {
        final StringBuilder log = new StringBuilder();
        boolean details;

        public void setVisible(Listener listener, String message, String details) {
            log.append("shown:").append(message).append(';');
        }

        public void setUnvisible() {
            log.append("closed;");
        }

        public boolean detailsVisible() {
            return details;
        }

        public void showDetails() {
            details = true;
            log.append("details on;");
        }

        public void hideDetails() {
            details = false;
            log.append("details off;");
        }
    }

    /** The details button shows hidden details and hides shown ones, one step per press. */
    @Test
    public void detailsButtonTogglesTheDetails() {
        FakeView view = new FakeView();
        ExceptionPresenter presenter = new ExceptionPresenter(view);

        presenter.onDetails(view);
        presenter.onDetails(view);
        presenter.onDetails(view);

        assertEquals("details on;details off;details on;", view.log.toString());
    }

    /** An exception without a message is shown under its own string form. */
    @Test
    public void exceptionWithoutMessageIsShownByItsName() {
        FakeView view = new FakeView();

        new ExceptionPresenter(view).show(new IllegalStateException());

        assertEquals("shown:java.lang.IllegalStateException;", view.log.toString());
    }
}
