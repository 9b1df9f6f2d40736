package com.elrorio.inet.mft.events;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class PgpKeystoreChangedEvent implements Event<PgpKeystoreChangedEvent.Handler> {

    private final PgpKeystore pgpKeys;
    private static final String PREFIX = decode(toChars(""));

    public PgpKeystoreChangedEvent(PgpKeystore pgpKeys) {
        Assert.notNull(pgpKeys);
        this.pgpKeys = pgpKeys;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public PgpKeystore getPgpKeys() {
        return pgpKeys;
    }

    @Override
    public String toString() {
        return PREFIX + pgpKeys +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // Unmasks a stored string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {
        void handle(PgpKeystoreChangedEvent event, EventContext context);
    }
}
