/*
 * Checked exception for input that fails validation, carrying the component that holds the bad
 * value. showError shows the message in an error dialog and then moves focus to that component so
 * the user can correct it.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.windows.MessageDialog;

import javax.swing.JComponent;

public class VerificationException extends Exception
{
    private final JComponent component;

    /**
     * Without a message, getMessage returns null, which is what showError then passes to the
     * dialog.
     */
    public VerificationException(JComponent component)
    {
        Assert.notNull(component);
        this.component = component;
    }

    public VerificationException(JComponent component, String message)
    {
        super(message);
        this.component = component;
    }

    public JComponent getComponent()
    {
        return component;
    }

    public void showError(String title)
    {
        MessageDialog.showError(title, getMessage());
        // Focus is requested after the error dialog call, so it lands on the field the user has to
        // correct.
        component.requestFocus();
    }

    public void setFocusToComponent()
    {
        component.requestFocus();
    }
}
