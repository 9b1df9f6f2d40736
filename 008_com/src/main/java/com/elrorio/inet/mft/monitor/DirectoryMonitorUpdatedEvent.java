package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class DirectoryMonitorUpdatedEvent extends AbstractDirectoryMonitorEvent {

    private static final String helpText = unscrambleString(toScrambledChars(""));

    public static Resources getHelp() {
        return new Resources(helpText);
    }

    public DirectoryMonitorUpdatedEvent(EventContext context, DirectoryMonitor monitor) {
        super(context, monitor);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(DirectoryMonitorUpdatedEvent event);
    }

    private static char[] toScrambledChars(String aString) {
        char[] c = aString.toCharArray();
        return c.length < 2 ? new char[]{(char) (c[0] ^ '\u0018')} : c;
    }

    // Decodes an obfuscated literal with a repeating five-character XOR key.
    private static String unscrambleString(char[] scrambled_chars) {
        char[] chars = scrambled_chars;
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ "aZSX\u0018".charAt(i % 5));
        }
        return new String(chars).intern();
    }
}
