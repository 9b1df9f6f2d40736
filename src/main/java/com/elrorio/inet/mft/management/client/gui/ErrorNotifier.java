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

public class ErrorNotifier
    implements Destroyable, ErrorEvent.Handler
{

    public ErrorNotifier(EventContext context)
    {
        Assert.notNull(context);
        this.context = context;
        logger = Logger.getLogger(loggerName);
        this.context.bind(ErrorEvent.class, this);
    }

    public void handle(ErrorEvent event)
    {

        Throwable t = event.getError();
        logger.log(Level.WARNING, "", t);

        String msg = t.getMessage() != null ? t.getMessage() : (new StringResource(context, unknownErrorText)).toString();
        (new StatusEvent(context, msg)).fire();
        (new Notification(context, notificationTitle, msg)).show();
    }

    public void destroy()
    {
        context.unbind(ErrorEvent.class, this);
    }

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 34;
		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(char[] a) {
		for (int i = 0, len = a.length; i < len; ++i) {
			int mask;
			switch (i % 5) {
				case 0: mask = 99; break;
				case 1: mask = 63; break;
				case 2: mask = 20; break;
				case 3: mask = 47; break;
				default: mask = 34; break;
			}
			a[i] ^= mask;
		}
		return new String(a).intern();
	}

	static
	{
		notificationTitle = xorDecode(toXorChars(""));
		unknownErrorText = xorDecode(toXorChars(""));
	}

    private final EventContext context;
    private final Logger logger;
    private static final String loggerName = xorDecode( toXorChars("") );
    private static final String notificationTitle;
    private static final String unknownErrorText;
}
