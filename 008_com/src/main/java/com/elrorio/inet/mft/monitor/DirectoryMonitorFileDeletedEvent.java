package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.io.File;

public class DirectoryMonitorFileDeletedEvent extends AbstractDirectoryMonitorEvent {

    private static final String helpText = unscrambleString(toScrambledChars(""));

    public static Resources getHelp() {
        return new Resources(helpText);
    }

    private final File file;

    public DirectoryMonitorFileDeletedEvent(EventContext context, DirectoryMonitor monitor, File file) {
        super(context, monitor);
        Assert.notNull(file);
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getFile() {
        return file.getAbsolutePath();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(DirectoryMonitorFileDeletedEvent event);
    }

    private static char[] toScrambledChars(String aString) {
        char[] c = aString.toCharArray();
        return c.length < 2 ? new char[]{(char) (c[0] ^ '\u0002')} : c;
    }

    // Decodes an obfuscated literal with a repeating five-character XOR key.
    private static String unscrambleString(char[] scrambled_chars) {
        char[] chars = scrambled_chars;
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ "y=C>\u0002".charAt(i % 5));
        }
        return new String(chars).intern();
    }
}
