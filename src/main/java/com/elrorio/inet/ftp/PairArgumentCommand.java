package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PairArgumentCommand extends Command {

    private final String first;
    private final String second;

    public PairArgumentCommand(ConnectionContext connectionContext, String first, String second) {
        super(connectionContext);

        Assert.notNull(first);
        this.first = first;
        Assert.notNull(second);
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[0] + first + strings[1] + second;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((PairArgumentCommandHandler)eventHandler).onPairArgumentCommand(this);
    }

    private static char[] toKeyChars(String s) {
        char c[] = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 21;
        }
        return c;
    }

    private static String decodeString(char c[]) {
        for (int i = 0, s = c.length; i < s; c[i] = (char) (c[i] ^ "=\n97\025".charAt(i % 5)), i++) ;
        return (new String(c)).intern();
    }
    private static final String strings[];
    static {
        strings = new String[] {decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))};
    }
}
