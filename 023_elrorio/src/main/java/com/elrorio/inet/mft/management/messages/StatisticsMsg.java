package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StatisticsMsg
    extends ManagerMsg {

    private final Statistics statistics;

    private static final String[] labels = {
        decode(toChars("")), decode(toChars(""))
    };

    public StatisticsMsg(Session c, long id, Statistics statistics) {
        super(c, id);
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    public Statistics getStatistics() {
        return statistics;
    }


    @Override
    public String getName() {
        return labels[0];
    }


    @Override
    public String getParametersString() {
        StringBuffer text = new StringBuffer();
        text.append(labels[1]).append(id);
        return text.toString();
    }


    @Override
    protected void accept(EventHandler eventHandler) {
        Handler h = (Handler)eventHandler;
        h.handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decode(char[] chars) {
        int[] key = {103, 6, 11, 63, 23};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(StatisticsMsg event);
    }
}
