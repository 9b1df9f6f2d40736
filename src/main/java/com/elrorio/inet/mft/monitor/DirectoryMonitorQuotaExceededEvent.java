package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class DirectoryMonitorQuotaExceededEvent extends AbstractDirectoryMonitorEvent {
    private static final String helpResource = decodeString(decodeChars(""));
    
    public static Resources getHelp() {
        return new Resources(DirectoryMonitorQuotaExceededEvent.helpResource);
    }
    
    public DirectoryMonitorQuotaExceededEvent(final EventContext eventContext, final DirectoryMonitor directoryMonitor) {
        super(eventContext, directoryMonitor);
    }
    
    public long getQuota() {
        final DirectoryQuota quota = monitor.getQuota();
        return (quota == null) ? 0L : quota.getValue();
    }
    
    @Override
	protected void accept(final EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }
    
    private static char[] decodeChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }
    
    private static String decodeString(final char[] chars) {
        for (int n = 0; n < chars.length; ++n) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
    
    public interface Handler extends EventHandler
    {
        public void handle(final DirectoryMonitorQuotaExceededEvent directoryQuotaExceededEvent);
    }
}
