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

public class ErrorHandler implements Destroyable, ErrorEvent.Handler {
    private static final String defaultMessage;
    private static final String notificationTitle;
    private final EventContext eventContext;
    private final Logger logger;
    private static final String loggerName;

    static {
        defaultMessage = fromXorChars(toXorChars(""));
        notificationTitle = fromXorChars(toXorChars(""));
        loggerName = fromXorChars(toXorChars(""));
    }

    public ErrorHandler(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.logger = Logger.getLogger(loggerName);
        this.eventContext.bind(ErrorEvent.class, this);
    }

    public void handle(ErrorEvent errorEvent) {
        final Throwable error = errorEvent.getError();
        this.logger.log(Level.WARNING, "", error);
        final String tmp = (error.getMessage() != null) ? error.getMessage() : new StringResource(eventContext, defaultMessage).toString();
        new StatusEvent(eventContext, tmp).fire();
        new Notification(eventContext, notificationTitle, tmp).show();
    }

    public void destroy() {
        eventContext.unbind(ErrorEvent.class, this);
    }

    private static char[] toXorChars(String s) {
        char[] toCharArray = s.toCharArray();
        if (toCharArray.length < 2) {
            int n = 0;
            toCharArray[n] ^= 'k';
        }
        char[] chars = toCharArray;
        return chars;
    }

    private static String fromXorChars(final char[] array) {
        final char[] buffer = array;
        int length = array.length;
		int n;
        for (int index = 0; (n = length) > index; ++index) {
			char[] target = buffer;
            int position = index;
            char c = target[position];
			char key;
            switch (index % 5) {
				case 0: {
                    key = '2';
                    break;
				}
				case 1: {
                    key = 'W';
                    break;
				}
				case 2: {
                    key = 'k';
                    break;
				}
				case 3: {
                    key = 'z';
                    break;
				}
				default: {
                    key = 'k';
                    break;
				}
            }
			target[position] = (char)(c ^ key);
        }
        return new String(buffer).intern();
    }
}
