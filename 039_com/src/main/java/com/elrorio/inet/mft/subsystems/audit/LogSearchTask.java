package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.LogRecordQuery;
import com.elrorio.inet.mftserver.ExpressionParser;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

/**
 * Runs a saved audit log search.
 *
 */
public class LogSearchTask implements Runnable {

    private final LogSearchListener listener;
    private final EventContext context;
    private final LogSearch search;
    private final AuditLogService service;
    private volatile boolean cancelled;
    private RecordIterator records;
    private long recordCount;
    private int matchCount;
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\n';
        int position = -1;
        int key = 19;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\n';
            position = -1;
            key = 94;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Creates an audit log search task.
     *
     * @param listener search listener.
     * @param context context used to query source records.
     * @param search saved search criteria and result metadata.
     * @param service destination for matching records.
     */
    public LogSearchTask(LogSearchListener listener, EventContext context, LogSearch search, AuditLogService service) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(search);
        this.search = search;
        Parameters.assertNotNull(service);
        this.service = service;
    }

    @Override
    public void run() {
        try {
			initialize();
			processRecords();
			finish();
		} catch (Throwable ex) {
			fail(ex);
		} finally {
			cleanup();
		}
    }

    /**
     * Requests task cancellation.
     */
    public void cancel() {
        cancelled = true;
    }

    private void initialize() throws Exception {
        queryRecords();
        recordCount = 0;
        matchCount = 0;
    }

    private void processRecords() throws Exception {
		Parameters[] params = AuditLogStore.getParameters();
		while (!cancelled) {
			if (matchCount < search.getMaxResultRecords()) {
				LogRecord record;
				if ((record = records.next()) == null) {
					return;
				}

				recordCount++;
				if (matches(record)) {
					matchCount++;
					service.writeRecord(context.getName(), search.getName(), record);
				}

				reportProgress();
				if (params != null) {
					continue;
				}

			}

			break;
		}

    }

    private void finish() {
        Parameters[] parameters4 = AuditLogStore.getParameters();
		if (!cancelled) {
			search.stop(null);
			listener.onCompleted(this, search);
			if (parameters4 != null) {
				return;
			}

		}

		search.stop(strings[5]);
		listener.onCancelled(this, search);
    }

    private void fail(Throwable cause) {
        search.stop(cause.toString());
        listener.onFailed(this, search, cause);
    }

    private void cleanup() {
        closeRecords();
    }

    private void queryRecords() throws Exception {
        records = context.post(new LogRecordQuery(search.getStartDate(), search.getEndDate())).getRecords();
    }

    private void reportProgress() {
        if (shouldReportProgress()) {
            search.setCompletenessPercents(records.completenessPercents());
            listener.onProgress(this, search);
        }

    }

    private boolean shouldReportProgress() {
        return recordCount % 100 == 0;
    }

    private boolean matches(LogRecord record) throws Exception {
        try {
			if (search.getCriteriaString().isEmpty()) {
				return true;
			}

		} catch (Exception e) {
			throw passThrough(e);
		}
		ExpressionContext expressionContext = buildContext(record);
		Object result = ExpressionParser.parse(search.getCriteriaString()).evaluate(expressionContext);
		return Boolean.TRUE.equals(result);
    }

    private ExpressionContext buildContext(LogRecord record) {
        ExpressionContext context = new ExpressionContext();
        context.setVariable(strings[9], record.getDate());
        context.setVariable(strings[10], record.getServerIP());
        context.setVariable(strings[0], record.getServerPort() != null ? record.getServerPort() : 0);
        context.setVariable(strings[13], record.getClientIP());
        context.setVariable(strings[12], record.getClientPort() != null ? record.getClientPort() : 0);
        context.setVariable(strings[11], record.getSessionId());
        context.setVariable(strings[6], record.getUsername());
        context.setVariable(strings[2], record.getClientRequest());
        context.setVariable(strings[8], record.getClientMessage());
        context.setVariable(strings[7], record.getServerStatus());
        context.setVariable(strings[1], record.getServerMessage());
        context.setVariable(strings[4], record.getInboundBytes() != null ? record.getInboundBytes() : -1);
        context.setVariable(strings[3], record.getOutboundBytes() != null ? record.getOutboundBytes() : -1);
        return context;
    }

    private void closeRecords() {
        if (records != null) {
            records.close();
        }

    }

    private static Exception passThrough(Exception cause) {
		return cause;
	}

}
