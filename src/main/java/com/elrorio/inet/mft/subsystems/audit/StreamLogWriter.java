package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;

public class StreamLogWriter implements LogWriter {

	private final OutputStream stream;
	private final DataWriter<LogRecord> writer;

	public StreamLogWriter(OutputStream stream, DataWriter<LogRecord> writer) {
		Assert.notNull(stream);
		this.stream = stream;
		Assert.notNull(writer);
		this.writer = writer;
	}

	public void write(LogRecord record) throws IOException {
		writer.write(record, stream);
	}

	public void close() {
		IOTools.close(stream);
	}
}
