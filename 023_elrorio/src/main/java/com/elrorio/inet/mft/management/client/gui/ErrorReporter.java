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

public class ErrorReporter implements Destroyable, ErrorEvent.Handler {

    private final Logger logger;
    private final EventContext context;

    public ErrorReporter(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        logger = Logger.getLogger(loggerName);
        this.context.bind(ErrorEvent.class, this);
    }

    public void handle(ErrorEvent event) {
        Throwable error = event.getError();
        logger.log(Level.WARNING, "", error);
        String message = (
            error.getMessage() != null ?
            error.getMessage() :
            new StringResource(context, fallbackMessage).toString());
        new StatusEvent(context, message).fire();
        new Notification(context, notificationTitle, message).show();
    }

    public void destroy() {
        context.unbind(ErrorEvent.class, this);
    }

private static final int[] KEYS = new int[] {
121, 13, 86, 10, 1
};
    private static final String loggerName = xorDecode(toXorChars(""));
    private static final String fallbackMessage = xorDecode(toXorChars(""));
    private static final String notificationTitle = xorDecode(toXorChars(""));

private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] = (char)(chars[0] ^ '\u0001');
    }
    return chars;
}

private static String xorDecode(char[] chars) {
    for (int i = 0, iLen = chars.length; i < iLen; i++) {
        chars[i] = (char)(chars[i] ^ KEYS[i % KEYS.length]);
    }
    return new String(chars).intern();
}
}
