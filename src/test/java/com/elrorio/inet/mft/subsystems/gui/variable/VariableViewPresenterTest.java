package com.elrorio.inet.mft.subsystems.gui.variable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class VariableViewPresenterTest {

    /** A view whose user picks the given variable, or cancels when it is null. */
    private static class UserView implements VariableView {
        private final String choice;
        private String variable = "stale";

        UserView(String choice) {
            this.choice = choice;
        }

        public void setVisible(Listener listener, String... variables) {
            if (choice != null) {
                listener.onSubmit(this, choice);
            } else {
                listener.onCancel(this);
            }
        }

        public void setUnvisible() {
        }

        public String getVariable() {
            return variable;
        }

        public void setVariable(String variable) {
            this.variable = variable;
        }
    }

    /** The chosen variable is returned; cancelling the dialog throws CancelledException. */
    @Test
    public void returnsChosenVariableAndThrowsWhenCancelled() throws Exception {
        assertEquals("date", new VariableViewPresenter(new UserView("date")).selectVariable("name", "date"));
        try {
            new VariableViewPresenter(new UserView(null)).selectVariable("name", "date");
            fail("cancelling must throw");
        } catch (VariablePresenter.CancelledException expected) {
        }
    }
}
