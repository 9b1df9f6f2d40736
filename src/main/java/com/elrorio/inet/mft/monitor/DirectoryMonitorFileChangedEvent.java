package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.io.File;

public class DirectoryMonitorFileChangedEvent extends AbstractDirectoryMonitorEvent {
    private final File file;
    private static final String helpResource = decodeString(decodeChars(""));
    
    public static Resources getHelp() {
        return new Resources(DirectoryMonitorFileChangedEvent.helpResource);
    }

    public DirectoryMonitorFileChangedEvent(EventContext eventContext, DirectoryMonitor monitor, File file) {
        super(eventContext, monitor);
        Assert.notNull(file);
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getFile() {
        return file.getAbsolutePath();
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }
    
    private static char[] decodeChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }
    
    private static String decodeString(final char[] chars) {
        for (int n = 0; n < chars.length; ++n) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
    
    public interface Handler extends EventHandler
    {
        public void handle(final DirectoryMonitorFileChangedEvent directoryFileChangedEvent);
    }
}
