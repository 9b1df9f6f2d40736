package com.elrorio.util.io;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class ComponentOutputStream extends OutputStream {

    //<editor-fold desc="Fields">
    private final List<Entry> entries;
    //</editor-fold>

    //<editor-fold desc="Construction">
    public ComponentOutputStream(List<Entry> streams) {
        Parameters.assertNotNull(streams);
        this.entries = streams;
    }

    public ComponentOutputStream(Entry... entries) {
        this(Arrays.asList(entries));
    }
    //</editor-fold>

    //<editor-fold desc="OutputStream implementation">
    @Override
    public void write(int b) throws IOException {
        for(Entry e : entries) {
            try {
                e.stream.write(b);
            } catch(Exception ex) {
                handleFailure(e, ex);
            }
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        for(Entry e : entries) {
            try {
                e.stream.write(b, off, len);
            } catch(Exception ex) {
                handleFailure(e, ex);
            }
        }
    }

    @Override
    public void flush() throws IOException {
        for(Entry e : entries) {
            try {
                e.stream.flush();
            } catch(Exception ex) {
                handleFailure(e, ex);
            }
        }
    }

    @Override
    public void close() throws IOException {
        for(Entry e : entries) {
            try {
                e.stream.close();
            } catch(Exception ex) {
                handleFailure(e, ex);
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Non-public methods">
    private void handleFailure(Entry e, Exception ex) throws IOException {
        if(!e.ignoreErrors) throw StreamUtils.toIOException(ex);
    }
    //</editor-fold>

    //<editor-fold desc="Nested types">
    public static class Entry {

        //<editor-fold desc="Fields">
        public final OutputStream stream;
        public final boolean ignoreErrors;
        //</editor-fold>

        //<editor-fold desc="Constructor">
        public Entry(OutputStream stream, boolean ignoreErrors) {
            Parameters.assertNotNull(stream);
            this.stream = stream;
            this.ignoreErrors = ignoreErrors;
        }
        //</editor-fold>
    }
    //</editor-fold>
}
