package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.AuditReader;
import com.elrorio.inet.mft.LogFormat;
import com.elrorio.inet.mft.LogParseException;
import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

/**
 * Reads log records from a sequence of log files one after another
 */
public final class ConcatenatedLogReader implements AuditReader {
    private final LogFormat reader;
    private final File[] files;
    private int fileIndex;
    private long totalLength;
    private long completedLength;
    private FileChannel channel;
    private InputStream stream;

    public ConcatenatedLogReader(LogFormat reader, File[] files) {
        Assert.notNull(reader);
        this.reader = reader;
        Assert.notNull(files);
        this.files = files;
        this.fileIndex = 0;
        this.totalLength = computeTotalLength();
    }


    public synchronized TransferInfo readNext() throws IOException, LogParseException {
        if (stream == null) openNextFile();
        if (stream == null) return null;
        TransferInfo info = reader.readRecord(stream);
        if (info == null && fileIndex < files.length) {
            openNextFile();
            info = reader.readRecord(stream);
        }
        return info;
    }

    public synchronized int getProgress() {
        if (totalLength == 0) return 0;
        try {
            long completeLength = completedLength + (channel != null ? channel.position() : 0);
            return (int)((completeLength > totalLength) ? 100 : (completeLength * 100L) / totalLength);
        } catch (IOException e) {
            return 0;
        }
    }

    public void close() {
        IOTools.close(stream);
    }

    private long computeTotalLength() {
        boolean x = RotatingFile.rotationFlag;
        long sum = 0;

        for (int i = 0; i < files.length; i++) {
            sum += files[i].length();
            if (x) break;

        }

        return sum;

    }

    private void openNextFile() throws IOException {
        if (fileIndex >= files.length) {
            return;

        }

        if (stream != null) IOTools.close(stream);
        FileInputStream fis = new FileInputStream(files[fileIndex]);
        channel = fis.getChannel();
        stream = new BufferedInputStream(fis);
        completedLength += (fileIndex > 0 ? files[fileIndex - 1].length() : 0);
        ++fileIndex;
        reader.readHeader(stream);
    }
}
