package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;

import java.io.IOException;

public interface RecordWriter {

    void write(LogRecord record) throws IOException;

    void close();
}
