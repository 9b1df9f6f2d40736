package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

@ApplicationMarker
public class ReportCompletedEvent extends DomainEvent<ReportCompletedEvent.Handler> {

    private String reportName;
    private boolean success;
    private static final String[] strings;

    // Decodes the text fragments used by toString() and getHelp()
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 14;
        int key = 3;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
            } else if (!lastPart) {
                data = "";
                dataLength = "".length();
                segmentLength = 11;
                key = 46;
                lastPart = true;
                position = -1;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public ReportCompletedEvent(String applicationInstanceId, Report report, boolean success) {
        super(applicationInstanceId);
        this.reportName = report.getName();
        this.success = success;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getReportName() {
        return reportName;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        boolean enabled = Report.isEnabled();
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[4]).append(id).append('\'');
        sb.append(strings[1]).append(applicationInstanceId).append('\'');
        sb.append(strings[0]).append(domainName).append('\'');
        sb.append(strings[5]).append(calendar);
        sb.append(strings[6]).append(reportName).append('\'');
        sb.append(strings[3]).append(success);
        sb.append('}');
        String result = sb.toString();
        if (Parameters.getFlags() != null) {
            Report.setEnabled(!enabled);
        }
        return result;
    }

    public interface Handler extends EventHandler {
        void handle(ReportCompletedEvent event, EventContext context);
    }

    public static Resources getHelp() {
        return new Resources(strings[2]);
    }

}
