/*
 * Shows a localized message dialog of a chosen type, with nothing to answer. The title and message
 * are looked up by key through StringResource in the event context. The message is formatted with
 * a parameter that can be fixed at construction, changed by setParameter or passed per call to
 * show.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import javax.swing.JOptionPane;

public class Notification {

    public static final int ERROR = JOptionPane.ERROR_MESSAGE;
    public static final int WARNING = JOptionPane.WARNING_MESSAGE;
    public static final int INFO = JOptionPane.INFORMATION_MESSAGE;
    public static final int PLAIN = JOptionPane.PLAIN_MESSAGE;

    private final EventContext context;
    private final String titleKey;
    private final String messageKey;
    private final int type;
    private Object parameter;

    public Notification(EventContext context, String titleKey, String messageKey, Object parameter, int type) {
        this.context = context;
        Assert.notNull(titleKey);
        this.titleKey = titleKey;
        Assert.notNull(messageKey);
        this.messageKey = messageKey;
        this.type = type;
        this.parameter = parameter;
    }

    public Notification(EventContext context, String titleKey, String messageKey, int type) {
        this(context, titleKey, messageKey, null, type);
    }

    public Notification(EventContext context, String titleKey, String messageKey) {
        // Defaults to an error message with no parameter.
        this(context, titleKey, messageKey, ERROR);
    }

    public Object getParameter() {
        return parameter;
    }

    public void setParameter(Object parameter) {
        this.parameter = parameter;
    }

    public void show(Object[] parameters) {
        // The cast selects show(Object); without it this call would recurse into itself.
        show((Object) parameters);
    }

    public void show(Object parameter) {
        // A null parent makes JOptionPane use its default frame, so the dialog is centered on the
        // screen.
        JOptionPane.showMessageDialog(null, getMessage(parameter), getTitle(), type);
    }

    public void show() {
        show(parameter);
    }

    private String getTitle() {
        return new StringResource(context, titleKey).toString();
    }

    private String getMessage(Object parameter) {
        return new StringResource(context, messageKey, parameter).toString();
    }
}
