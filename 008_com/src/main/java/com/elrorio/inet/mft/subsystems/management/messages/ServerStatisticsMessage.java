package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.ServerStatistics;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ServerStatisticsMessage implements Message<ServerStatisticsMessage.Handler> {

    private ServerStatistics statistics;
    private static final String text = decryptString(prepareKey(""));


    public ServerStatisticsMessage(ServerStatistics statistics) {
        Assert.notNull(statistics);
        this.statistics = statistics;

    }

    public ServerStatisticsMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }


    public ServerStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(ServerStatistics statistics) {
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    @Override
    public String toString() {
        return text +
                statistics +
                '}';
    }


    public interface Handler extends Message.HandlerBase {
        void handle(ServerStatisticsMessage message, ManagementConnection connection);
    }

    private static char[] prepareKey(String key) {
        char[] keyString = key.toCharArray();
        if (keyString.length < 2) {
            keyString[0] ^= 124;
        }
        return keyString;
    }

    private static String decryptString(char[] keyString) {
        for (int i = 0, keyStringLength = keyString.length; i < keyStringLength; i++) {
            keyString[i] ^= i % 5 == 0 ? 101 : i % 5 == 1 ? 8 : i % 5 == 2 ? 7 : i % 5 == 3 ? 112 : 124;
        }
        return new String(keyString).intern();
    }
}
