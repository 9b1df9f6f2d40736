package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StatisticsMsg extends ManagerMsg {

    private final Statistics statistics;

    public StatisticsMsg(Session session, long id, Statistics statistics) {
        super(session, id);
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    @Override
    public String getName() {
        return messageStrings[0];
    }

    @Override
    public String getParametersString() {
        return messageStrings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StatisticsMsg$Handler) handler).handle(this);
    }

    private static final String[] messageStrings = new String[] { unmaskToString(maskChars("")), unmaskToString(maskChars("")) };

    private static char[] maskChars(String chars) {
        char[] maskedChars = chars.toCharArray();

        // short strings carry an extra mask on their first character
        if (maskedChars.length < 2) {
            maskedChars[0] ^= 0x3f;
        }

        return maskedChars;
    }

    private static String unmaskToString(char[] maskedChars) {
        for (int i = 0; i < maskedChars.length; i++) {
            maskedChars[i] ^= i % 5 == 0 ? 0x44 : i % 5 == 1 ? 0x6b : i % 5 == 2 ? 0x69 : i % 5 == 3 ? 0x2d : 0x3f;
        }

        return new String(maskedChars).intern();
    }
}
