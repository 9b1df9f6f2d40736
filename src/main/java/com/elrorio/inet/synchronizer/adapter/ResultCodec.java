package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResultCodec implements DataCodec<Message> {
    private final FileEntryCodec fileEntryCodec;

    public ResultCodec() {
        fileEntryCodec = new FileEntryCodec();
    }

    @Override
    public Message read(InputStream in) throws IOException {
        FileSummary fileSummary = fileEntryCodec.read(in);
        return new SummaryMessage(fileSummary);
    }

    @Override
    public void write(Message dataMessage, OutputStream out) throws IOException {
        SummaryMessage t = (SummaryMessage) dataMessage;
        fileEntryCodec.write(t.summary, out);
    }
}
