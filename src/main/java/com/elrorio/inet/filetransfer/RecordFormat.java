package com.elrorio.inet.filetransfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface RecordFormat {
    String CHARSET = "UTF-8";
    String EOL = "\r\n";
    byte[] EOL_BYTES = {13, 10};

    void storeHeader(OutputStream output) throws IOException;

    String restoreHeader(InputStream input) throws IOException;

    void store(LogRecord record, OutputStream output) throws IOException;

    LogRecord restore(InputStream input) throws IOException, ParseException;

    String format(LogRecord record);

    LogRecord parse(String line) throws ParseException;
}
