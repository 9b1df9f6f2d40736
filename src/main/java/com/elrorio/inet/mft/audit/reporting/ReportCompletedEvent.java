package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.Resources;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.EventHandler;

@ComponentAnnotation
public class ReportCompletedEvent extends DomainEvent<ReportCompletedEvent.Handler> {

    private static final String[] texts;

    private String reportName;
    private boolean success;

    public ReportCompletedEvent(String applicationInstanceId, Report report, boolean success) {
        super(applicationInstanceId);
        reportName = report.getName();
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
        return new StringBuilder().append(texts[2]).append(id).append('\'').append(texts[0]).append(applicationInstanceId).append('\'').append(texts[5]).append(domainName).append('\'').append(texts[3]).append(reportName).append('\'').append(
                texts[1]).append(success).append('}').toString();
    }

    public interface Handler extends EventHandler {

        void handle(ReportCompletedEvent event, EventContext context);

    }

    public static Resources getHelp() {
        return new Resources(texts[4]);
    }

    // Decodes the class's string table.
    static {
        String[] strings = new String[6];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0019';
        int position = -1;
        int key = 8;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[index++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '<';
            position = -1;
            key = 102;
            lastPart = true;
        }
        texts = strings;
    }
}
