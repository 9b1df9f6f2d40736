package com.elrorio.inet.mft.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.Test;

public class ObjectCreationFunctionTest {

    static class Capture extends Handler {
        final List<LogRecord> records = new ArrayList<LogRecord>();

        public void publish(LogRecord record) {
            records.add(record);
        }

        public void flush() {
        }

        public void close() {
        }
    }

    @Test
    public void createsThroughTheNoArgumentConstructorOrLogsAndGivesNull() {
        ObjectCreationFunction<Object> function = new ObjectCreationFunction<Object>("cannot create");
        assertEquals(ArrayList.class, function.evaluate(ArrayList.class).getClass());
        Capture capture = new Capture();
        Logger root = Logger.getLogger("");
        root.addHandler(capture);
        try {
            assertNull(function.evaluate(Runnable.class));
        } finally {
            root.removeHandler(capture);
        }
        assertEquals(1, capture.records.size());
        assertEquals(Level.WARNING, capture.records.get(0).getLevel());
        assertEquals("cannot create", capture.records.get(0).getMessage());
    }
}
