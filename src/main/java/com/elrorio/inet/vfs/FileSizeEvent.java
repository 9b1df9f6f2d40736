package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Event that carries a storage size.
 */
public class FileSizeEvent extends AccountFileEvent {
    private final long size;

    private static final String strings = decodeString(toXorChars(""));

    /**
     * Constructs event.
     *
     * @param context context associated with event.
     * @param account account associated with event.
     * @param target virtual file associated with event.
     * @param size current size of the storage.
     * @param flag user flag.
     */
    public FileSizeEvent(EventContext context, Account account, VirtualFile target, long size, boolean flag) {
        super(context, account, target, flag);
        Assert.greaterOrEqual(size, 0L, strings);
        this.size = size;
    }

    /**
     * @return current size of the storage.
     */
    public long getSize() {
        return size;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void accept(EventHandler handler) {
        ((FileSizeEventHandler)handler).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x23;
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        int csLen = cs.length;
        for (int i = 0; i < csLen; i++) {
            char c = cs[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x57;
                    break;
                case 1:
                    c ^= 0x04;
                    break;
                case 2:
                    c ^= 0x4f;
                    break;
                case 3:
                    c ^= 0x0d;
                    break;
                case 4:
                default:
                    c ^= 0x23;
                    break;
            }
            cs[i] = c;
        }
        return new String(cs).intern();
    }
}
