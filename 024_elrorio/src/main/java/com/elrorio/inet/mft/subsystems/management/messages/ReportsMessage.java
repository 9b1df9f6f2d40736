package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class ReportsMessage implements Message<ReportsMessage.Handler> {

    private Report[] reports;

    public ReportsMessage(Report[] reports) {
        Assert.notNull(reports);
        this.reports = reports;
    }

    public ReportsMessage() {
        this(new Report[0]);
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
        return text + Arrays.toString(reports) + '}';
    }

	private static char[] toKeyedChars(String raw) {
            char[] chars = raw.toCharArray();
            if (chars.length < 2) {
                    chars[0] ^= '\030';
            }
            return chars;
	}
	
	// XORs each char with a repeating five-key cycle
	private static String decodeText(char[] chars) {
            for (int i = 0, n = chars.length; i < n; i++) {
                int key = (i % 5 == 0) ? 'G' : (i % 5 == 1) ? '\020' : (i % 5 == 2) ? 'n' : (i % 5 == 3) ? 'Y' : '\030';
                chars[i] ^= key;
            }
            return new String(chars).intern();
	}
	
    private static final String text = decodeText(toKeyedChars(""));
	
    public interface Handler extends Message.HandlerBase {
        void handle(ReportsMessage reportsMessage, ManagementConnection connection);
    }
}
