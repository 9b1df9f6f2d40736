/*
 * Listens for ErrorEvent on the event context from construction until destroy unbinds it. Each
 * error is logged at WARNING. Its message is then posted as a status event and shown in a
 * notification; a localized internal-error text replaces it when the throwable carries no message.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.containers.StatusEvent;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ErrorService implements Destroyable, ErrorEvent.Handler {

    private static final String INTERNAL_ERROR_MSG = "ErrorService.INTERNAL_ERROR_MSG";
    private static final String ERROR_TITLE        = "ErrorService.ERROR_TITLE";

    private final EventContext context;
    private final Logger logger;

    public ErrorService(EventContext context) {
        super();

        Assert.notNull(context);
        this.context = context;
        logger = Logger.getLogger("elrorio.inet.mft.management.client");

        this.context.bind(ErrorEvent.class, this);
    }

    public void handle(ErrorEvent e) {
        Throwable error = e.getError();
        logger.log(Level.WARNING, "", error);
        // A throwable with a null message falls back to the localized INTERNAL_ERROR_MSG text.
        String message = (error.getMessage() != null) ? error.getMessage() :
                         new StringResource(context, INTERNAL_ERROR_MSG).toString();

        new StatusEvent(context, message).fire();
        new Notification(context, ERROR_TITLE, message).show();
    }

    public void destroy() {
        // Removes the binding made in the constructor, after which errors are no longer handled
        // here.
        context.unbind(ErrorEvent.class, this);
    }

}
