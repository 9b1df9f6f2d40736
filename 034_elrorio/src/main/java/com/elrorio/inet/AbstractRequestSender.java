package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRequestSender extends AbstractTask2 {

    private static final long DEFAULT_TIMEOUT = 0L;

    protected final List handlers;
    protected long timeout;

    private static final String strings = decrypt(toKeyedChars(""));

    public AbstractRequestSender() {
        super();

        handlers = new ArrayList();
        timeout = 0;
    }

    /**
     * Copy constructor.
     */
    protected AbstractRequestSender(AbstractRequestSender source) {
        super(source);

        handlers = new ArrayList(source.handlers);
        timeout = source.timeout;
    }

    public void addHandler(RequestTask handler) {
        Assert.notNull(handler);
        handlers.add(handler);
    }

    public void replaceHandler(RequestTask handler, int i) {
        Assert.notNull(handler);
        handlers.set(i, handler);
    }

    public void removeHandler(RequestTask handler) {
        handlers.remove(handler);
    }

    public void removeHandlerAt(int i) {
        handlers.remove(i);
    }

    public void clearHandlers() {
        handlers.clear();
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long n) {
        Assert.greaterOrEqual(n, 0L, strings);
        timeout = n;
    }

    protected void runHandler(RequestTask ht) {
        prepare(ht);
        ht.run();

        if (ht.getMessage() != null && ht.getMessage().length() > 0) {
            message = ht.getMessage();
        }

        result = ht.getResult();
    }

    protected void prepare(RequestTask ht) {
        ht.configure(config);
        ht.configure(context);
        ht.configure(state);
    }

    protected void pause() {
        if (timeout == 0) {
            return;
        }

        try {
            Thread.sleep(timeout);
        } catch (InterruptedException ie) {
            // skip
        }
    }


    // XOR-decodes the obfuscated string constants
    private static char[] toKeyedChars(String msg) {
        char[] chars = msg.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char ch = chars[i];
            int mod = i % 5;
            int key = (mod == 0) ? 0x52 :
                    (mod == 1) ? 0x79 :
                            (mod == 2) ? 0x5f :
                                    (mod == 3) ? 0x7d :
                                            0x12;
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }
}
