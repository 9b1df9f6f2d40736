package com.elrorio.inet.mft.audit.logging.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.audit.logging.RecordFormat;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileRecordIteratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Reads a fixed-size header and finds no record after it. */
    private static final class HeaderOnlyFormat implements RecordFormat {
        public void storeHeader(OutputStream output) {}
        public String restoreHeader(InputStream input) throws java.io.IOException {
            input.read(new byte[20]);
            return "";
        }
        public void store(LogRecord log, OutputStream output) {}
        public String format(LogRecord log) { return null; }
        public LogRecord restore(InputStream input) { return null; }
        public LogRecord parse(String log) { return null; }
    }

    /** Progress counts the bytes consumed of the open file, header included, over the total size. */
    @Test
    public void progressIsBytesConsumedOverTotalSize() throws Exception {
        File f = tmp.newFile("a.log");
        Files.write(f.toPath(), new byte[100]);
        FileRecordIterator it = new FileRecordIterator(new HeaderOnlyFormat(), new File[] {f});
        assertEquals(0, it.getCompletenessPercents());
        assertNull(it.getNextRecord());
        assertEquals(20, it.getCompletenessPercents());
    }

    /** With no files there is no record and no progress. */
    @Test
    public void noFilesGiveNoRecordAndZeroProgress() throws Exception {
        FileRecordIterator it = new FileRecordIterator(new HeaderOnlyFormat(), new File[0]);
        assertNull(it.getNextRecord());
        assertEquals(0, it.getCompletenessPercents());
    }
}
