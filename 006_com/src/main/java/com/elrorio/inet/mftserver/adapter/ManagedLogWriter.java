package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mftserver.operation.log.LogErrorListener;
import com.elrorio.inet.mftserver.operation.log.LogRecordWriter;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;
import com.elrorio.inet.mftserver.operation.log.management.ManagedLogSink;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;

/**
 * {@link com.elrorio.inet.mftserver.operation.log.LogRecordWriter} which delegates record sending to
 * {@link com.elrorio.inet.mftserver.adapter.DatagramSender}
 */
public class ManagedLogWriter implements LogRecordWriter, ManagedLogSink {

    private final DatagramSender sink;
    private final LogDomain domain;
    private final LogFormat format;
    private final String source;
    private final boolean useCompactFormat;
    /**
     * Creates {@code ManagedLogWriter} using provided datagram sender, domain and format
     *
     * @param sink  datagram sender
     * @param domain domain
     * @param format format
     * @param source origin of the record
     * @param useCompactFormat if {@code true} then more compact format will be used to deliver
     *                         log record; {@code false} otherwise
     */
    public ManagedLogWriter(DatagramSender sink, LogDomain domain, LogFormat format, String source, boolean useCompactFormat) {
        Parameters.assertNotNull(sink);
        this.sink = sink;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(format);
        this.format = format;
        Parameters.assertNotNull(source);
        this.source = source;
        this.useCompactFormat = useCompactFormat;
    }

    /**
     * Delegates record to sender. If useCompactFormat is true then
     * {@link LogRecordCodec2} will be used; otherwise a simple
     * {@link Object#toString()} will be used. Any errors will be rethrown as {@link WrappedException}.
     *
     * @param record        logging record
     * @param errorListener listener, notified of logging errors
     * @throws WrappedException on error
     */
    @Override
    public void write(LogRecord record, LogErrorListener errorListener) throws WrappedException {
        try {
            String formattedRecord;

            if (useCompactFormat) {
                formattedRecord = LogRecordCodec2.formatRecord(record);
            } else {
                formattedRecord = record.toString();
            }

            sink.send(domain, format, formattedRecord, source);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    /**
     * Delegates management record to datagram sender to deliver
     * @param record management log record
     */
    @Override
    public void write(ManagementLogRecord record) throws Exception {
        String formattedRecord = record.toString();
        sink.send(domain, format, formattedRecord, source);
    }

    @Override
    public void close() {
        sink.close();
    }

}
