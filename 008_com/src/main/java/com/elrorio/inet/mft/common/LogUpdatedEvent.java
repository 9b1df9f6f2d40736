package com.elrorio.inet.mft.common;

import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class LogUpdatedEvent
        extends AbstractDomainEvent {
    private final LogRecord record;
    private static final String helpResource = decodeString(toCharArray(""));

    public static Resources getHelp() {
        return new Resources(helpResource);
    }

    public LogUpdatedEvent(EventContext context, LogRecord record) {
        super(context);
        Assert.notNull(record);
        this.record = record;
    }

    public LogRecord getRecord() {
        return this.record;
    }

    public long getDate() {
        return this.record.getDate().getTime();
    }

    public String getServerIP() {
        return this.record.getServerIP();
    }

    public int getServerPort() {
        return this.record.getServerPort();
    }

    public String getClientIP() {
        return this.record.getClientIP();
    }

    public int getClientPort() {
        return this.record.getClientPort();
    }

    public String getClientRequest() {
        return this.record.getClientRequest();
    }

    public String getClientMessage() {
        return this.record.getClientMessage();
    }

    public String getUsername() {
        return this.record.getUsername();
    }

    public String getServerStatus() {
        return this.record.getServerStatus();
    }

    public String getServerMessage() {
        return this.record.getServerMessage();
    }

    public long getInboundBytes() {
        return this.record.getInboundBytes();
    }

    public long getOutboundBytes() {
        return this.record.getOutboundBytes();
    }


    @Override
    protected void accept(EventHandler handler) {
        Handler h = (Handler)handler;
        h.handle(this);
    }


    public static interface Handler
            extends EventHandler {
        public void handle(LogUpdatedEvent event);
    }

    private static String decodeString(final char[] c) {
        final char[] d = c;
        for (int i = 0, dLength = d.length; i < dLength; i++) {
            d[i] ^= new int[]{57, 41, 110, 101, 9}[i % 5];
        }
        return new String(d).intern();
    }

    private static char[] toCharArray(final String s) {
        final char[] charArray = s.toCharArray();
        switch (charArray.length) {
            case 0:
            case 1:
                charArray[0] ^= 9;
                break;
        }
        return charArray;
    }

}
