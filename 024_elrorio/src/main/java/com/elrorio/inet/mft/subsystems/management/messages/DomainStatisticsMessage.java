package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.DomainStatistics;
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
        this(new DomainStatistics());
    }

    public void accept(Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public DomainStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(DomainStatistics statistics) {
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    public String toString() {
        return label + statistics + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DomainStatisticsMessage message, ManagementConnection connection);
    }


    private static final String label = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x16);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] decodedChars = chars;
        for (int i = 0, size = decodedChars.length; i < size; i++) {
            int c;
            switch (i % 5) {
                case 0:
                    c = 94;
                    break;
                case 1:
                    c = 124;
                    break;
                case 2:
                    c = 41;
                    break;
                case 3:
                    c = 17;
                    break;
                default:
                    c = 22;
                    break;
            }
            decodedChars[i] = (char) (decodedChars[i] ^ c);
        }
        return new String(decodedChars).intern();
    }

}
