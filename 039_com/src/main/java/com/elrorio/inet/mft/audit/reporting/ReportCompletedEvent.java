package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.Resources;
import com.elrorio.util.EventHandler;
import com.elrorio.util.BeanMarker;

@BeanMarker
public class ReportCompletedEvent extends DomainEvent<ReportCompletedEvent.Handler> {

    private String reportName;
    private boolean success;

    private static final String[] strings;

    // decodes the packed string table, first block with seed 14, second block with seed 124
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '<';
        int seed = 14;
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000e';
            position = -1;
            seed = 124;
        }
        strings = decoded;
    }

    public ReportCompletedEvent(String userName, Report report, boolean success) {
        super(userName);
        this.reportName = report.getName();
        this.success = success;
    }

    public static Resources getHelp() {
        return new Resources(strings[0]);
    }

    @Override
    public void accept(ReportCompletedEvent.Handler handler, EventContext context) {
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
	    return new StringBuilder().append(strings[1])
		    .append(id)
		    .append('\'')
		    .append(strings[4])
		    .append(applicationInstanceId)
		    .append('\'')
		    .append(strings[3])
		    .append(domainName)
		    .append('\'')
		    .append(strings[6])
		    .append(calendar)
		    .append(strings[5])
		    .append(reportName)
		    .append('\'')
		    .append(strings[2])
		    .append(success)
		    .append('}')
		    .toString();
    }


	public interface Handler extends EventHandler{
        void handle(ReportCompletedEvent reportCreationEvent, EventContext eventContext);
    }
}
