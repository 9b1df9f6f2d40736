package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;

import java.io.IOException;

public interface LogRecordWriter {
	public void writeRecord(LogRecord record) throws IOException;
	public void close();
}
