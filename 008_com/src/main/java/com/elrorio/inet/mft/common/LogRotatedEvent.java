package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class LogRotatedEvent
        extends AbstractDomainEvent {
    private final String oldPath;
    private final String newPath;
    private static final String helpResource = decodeString(toCharArray(""));
    public static Resources getHelp() {
        return new Resources(helpResource);
    }

    public LogRotatedEvent(EventContext context, String oldPath, String newPath) {
        super(context);
        Assert.notNull(oldPath);
        this.oldPath = oldPath;
        Assert.notNull(newPath);
        this.newPath = newPath;
    }

    public String getOldPath() {
        return oldPath;
    }

    public String getNewPath() {
        return newPath;
    }


    @Override
    protected void accept(EventHandler handler) {
        Handler h = (Handler) handler;
        h.handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(LogRotatedEvent event);
    }

    private static String decodeString(final char[] c) {
        final char[] d = c;
        for (int i = 0, dLength = d.length; i < dLength; i++) {
            d[i] ^= new int[]{5, 48, 19, 71, 34}[i % 5];
        }
        return new String(d).intern();
    }

    private static char[] toCharArray(final String s) {
        final char[] charArray = s.toCharArray();
        switch (charArray.length) {
            case 0:
            case 1:
                charArray[0] ^= 34;
                break;
        }
        return charArray;
    }

}
