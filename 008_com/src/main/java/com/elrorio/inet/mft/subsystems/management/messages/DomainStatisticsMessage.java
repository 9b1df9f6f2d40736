package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.DomainStatistics;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DomainStatisticsMessage implements Message<DomainStatisticsMessage.Handler> {

    private DomainStatistics statistics;

    public DomainStatisticsMessage(DomainStatistics statistics) {
        Assert.notNull(statistics);

        this.statistics = statistics;
    }

    public DomainStatisticsMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public DomainStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(DomainStatistics statistics) {
        Assert.notNull(statistics);

        this.statistics = statistics;
    }

    public String toString() {
        return header + statistics + '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(DomainStatisticsMessage message, ManagementConnection connection);
    }

    private static final String header = unmask(toChars(""));

    // Strings shorter than two characters get an extra XOR before the cyclic key is applied.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x38;
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= ",\u0011\"B8".charAt(i % 5);
        return new String(chars).intern();
    }
}
