package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

class TransferLogStream extends OutputStream {
    private static final String lineFormat = "".intern();
    final AdapterController owner;
    private final String name;
    private final OutputStream target;
    private final AdapterResource session;
    private final PrintWriter writer;

    TransferLogStream(AdapterController owner, OutputStream target, PrintWriter writer, String name, AdapterResource session) {
        super();
        this.owner = owner;
        Parameters.assertNotNull(target);
        this.target = target;
        Parameters.assertNotNull(writer);
        this.writer = writer;
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(session);
        this.session = session;
    }

    @Override
    public void write(int b) throws IOException {
        this.target.write(b);
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException {
        this.target.write(bytes, off, len);
    }

    // Flushes the data, writes a log line for this stream and hands the session back to the owner.
    @Override
    public void flush() throws IOException {
        this.target.flush();
        this.writer.append(String.format(lineFormat, name)).flush();
        owner.removeOnException(session);
    }

    @Override
    public void close() throws IOException {
        session.close();
    }
}
