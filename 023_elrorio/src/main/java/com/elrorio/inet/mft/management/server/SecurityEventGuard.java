package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.security.ExclusiveSecurityModule;
import com.elrorio.inet.mft.security.PrimarySecurityModule;
import com.elrorio.inet.mft.security.SecondarySecurityModule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class SecurityEventGuard implements ServiceEventHandler {

    private final EventContext eventContext;
    public static boolean enforceAll = false;
    private static final String messagePrefix = unscramble(scrambleChars(""));

    public SecurityEventGuard(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.eventContext.bind(SecurityCheckEvent.class, this);
    }

    public void handle(SecurityCheckEvent event) {
        Class eventClass = event.getEventClass();
        if (PrimarySecurityModule.class.equals(eventClass) || SecondarySecurityModule.class.equals(eventClass)) {
            if (event.findBinding(ExclusiveSecurityModule.class) == null) {
                return;
            }
            event.setDenied(new PermissionException(messagePrefix + event.getDescription() + ""));
            if (!enforceAll) return;
        }
        if (ExclusiveSecurityModule.class.equals(eventClass)) {
            if (event.findBinding(SecondarySecurityModule.class) != null) {
                event.setDenied(new PermissionException(messagePrefix + event.getDescription() + ""));
            }
            if (event.findBinding(PrimarySecurityModule.class) != null) {
                event.setDenied(new PermissionException(messagePrefix + event.getDescription() + ""));
            }
        }
    }

    /**
     * Turns the string into a char array; a one-character string gets its character XOR-ed with 111.
     */
    private static char[] scrambleChars(String inputString) {
        char[] chars = inputString.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ (char) 111);
        return chars;
    }

    /**
     * Decodes the characters with a five-step XOR key and returns the interned string.
     */
    private static String unscramble(char[] inputChars) {
        char[] buffer = inputChars;
        for (int i = 0, bufferLength = buffer.length; i < bufferLength; i++) {
            switch (i % 5) {
                case 0:
                    buffer[i] = (char) (buffer[i] ^ (char) 91);
                    break;
                case 1:
                    buffer[i] = (char) (buffer[i] ^ (char) 88);
                    break;
                case 2:
                    buffer[i] = (char) (buffer[i] ^ (char) 82);
                    break;
                case 3:
                    buffer[i] = (char) (buffer[i] ^ (char) 58);
                    break;
                default:
                    buffer[i] = (char) (buffer[i] ^ (char) 111);
            }
        }
        return new String(buffer).intern();
    }
}
