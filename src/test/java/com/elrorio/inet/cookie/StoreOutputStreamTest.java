package com.elrorio.inet.cookie;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class StoreOutputStreamTest {

    /** Records the calls an upload stream makes on its session. */
    private static class RecordingSession implements FtpSession {
        final List<String> calls = new ArrayList<>();
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        @Override
        public void beginStore() {
            calls.add("begin");
        }

        @Override
        public OutputStream openStore(String destination, long offset, boolean resume) {
            calls.add("open " + destination + " " + offset + " " + resume);
            return data;
        }

        @Override
        public void endStore() {
            calls.add("end");
        }
    }

    /** The stream begins the store only when asked, always before opening it with the given destination, offset and resume flag. */
    @Test
    public void beginsStoreOnlyWhenAskedAndBeforeOpening() throws Exception {
        RecordingSession begun = new RecordingSession();
        new StoreOutputStream(begun, true, true, "a.txt", 7, true);
        assertEquals("[begin, open a.txt 7 true]", begun.calls.toString());

        RecordingSession open = new RecordingSession();
        new StoreOutputStream(open, false, true, "b", 0, false);
        assertEquals("[open b 0 false]", open.calls.toString());
    }

    /** Bytes written to the stream, whole or as a slice, go unchanged to the stream the session opened. */
    @Test
    public void writesGoToTheOpenedStore() throws Exception {
        RecordingSession session = new RecordingSession();
        StoreOutputStream out = new StoreOutputStream(session, false, false, "c", 0, false);
        out.write(new byte[]{1, 2, 3}, 1, 2);
        out.write(4);
        out.write(new byte[]{5});
        assertEquals("[2, 3, 4, 5]", Arrays.toString(session.data.toByteArray()));
    }
}
