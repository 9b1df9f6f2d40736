package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class ReportsMessage implements Message<ReportsMessage.Handler> {

    private Report[] reports;
    private static final String text = decryptString(prepareKey(""));


    public ReportsMessage(Report[] reports) {
        Assert.notNull(reports);
        this.reports = reports;

    }

    public ReportsMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }


    public Report[] getReports() {
        return reports;
    }

    public void setReports(Report[] reports) {
        Assert.notNull(reports);
        this.reports = reports;
    }

    @Override
    public String toString() {
        return text +
                ArrayTools.toString(reports) +
                '}';
    }


    public interface Handler extends Message.HandlerBase {
        void handle(ReportsMessage message, ManagementConnection connection);
    }

    private static char[] prepareKey(String key) {
        char[] keyString = key.toCharArray();
        if (keyString.length < 2) {
            keyString[0] ^= 9;
        }
        return keyString;
    }

    private static String decryptString(char[] keyString) {
        for (int i = 0, keyStringLength = keyString.length; i < keyStringLength; i++) {
            keyString[i] ^= i % 5 == 0 ? 36 : i % 5 == 1 ? 80 : i % 5 == 2 ? 13 : i % 5 == 3 ? 17 : 9;
        }
        return new String(keyString).intern();
    }
}
