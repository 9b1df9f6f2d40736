package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.LogRecord;

import java.io.IOException;

public interface LogWriter {
	void write(LogRecord record) throws IOException;
	void close();
}
