package com.elrorio.util.io;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

public class CombinedInputStream extends InputStream {

    private final boolean closeSources;
    private final Queue<InputStream> streams;
    private InputStream current;

    //<editor-fold desc="Constructor">
    public CombinedInputStream(boolean closeSources, InputStream... streams) {
        this.closeSources = closeSources;
        this.streams = new LinkedList<>(Arrays.asList(streams));
        current = this.streams.poll();
    }
    //</editor-fold>

    //<editor-fold desc="InputStream implementation">
    @Override
    public int read() throws IOException {
        if(current == null) return -1;

        while(current != null) {
            int b = current.read();
            if(b == -1) nextStream();
            if(b != -1 || current == null) return b;
        }

        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if(current == null) return -1;

        while(current != null) {
            int b = current.read(buffer, offset, length);
            if(b == -1) nextStream();
            if(b != -1 || current == null) return b;
        }

        return -1;
    }

    @Override
    public int available() throws IOException {
        return current != null ? current.available() : 0;
    }

    @Override
    public void close() throws IOException {
        while(current != null) {
            nextStream();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Private methods">
    private void nextStream() {
        if(closeSources) StreamUtils.closeQuietly(current);
        current = streams.poll();
    }
    //</editor-fold>
}
