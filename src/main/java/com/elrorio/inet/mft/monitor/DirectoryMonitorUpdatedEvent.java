package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class DirectoryMonitorUpdatedEvent extends AbstractDirectoryMonitorEvent {
    private static final String helpResource = decodeString(decodeChars(""));
    
    public static Resources getHelp() {
        return new Resources(DirectoryMonitorUpdatedEvent.helpResource);
    }
    
    public DirectoryMonitorUpdatedEvent(final EventContext eventContext, final DirectoryMonitor directoryMonitor) {
        super(eventContext, directoryMonitor);
    }
    
    @Override
	protected void accept(final EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }
    
    private static char[] decodeChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }
    
    private static String decodeString(final char[] chars) {
        for (int n = 0; n < chars.length; ++n) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
    
    public interface Handler extends EventHandler
    {
        public void handle(final DirectoryMonitorUpdatedEvent directoryUpdatedEvent);
    }
}
