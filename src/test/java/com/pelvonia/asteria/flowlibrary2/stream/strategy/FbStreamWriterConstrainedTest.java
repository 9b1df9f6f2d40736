package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataCSV;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.value.Value;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class FbStreamWriterConstrainedTest {

    @Test
    public void keepsCsvRecordsInMemoryBelowTheThreshold() throws Exception {
        FbStreamWriterConstrained writer = new FbStreamWriterConstrained(null, 32);
        writer.addRecord(new String[] {"a", "b"});
        writer.addRecord(new Value[] {new Value("c"), null, new Value((String) null)});
        writer.addRecord((String[]) null); // ignored
        assertEquals(2, writer.getRecordCount());

        StreamDataObject stream = writer.getStreamObject(32);
        assertTrue(stream instanceof StreamDataCSV);
        assertEquals(2, stream.getRecordCount());
        assertEquals("a,b\r\nc,,\r\n", stream.strValue());
    }

    @Test
    public void convertsAndPadsRecordsToTheFieldDefinitionForRecordStreams() throws Exception {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("id", FieldType.INTEGER);
        builder.addField("name", FieldType.STRING);
        builder.addField("data", FieldType.BINARY);
        FieldDefinition fd = builder.getDefinition();

        FbStreamWriterConstrained writer = new FbStreamWriterConstrained(fd, 4);
        writer.addRecord(new String[] {"5", "x", "AQID", "ignored"});
        writer.addRecord(new Value[] {new Value(7L)});
        try {
            writer.addRecord(new String[] {"five"});
            fail("not an integer");
        } catch (StreamException expected) {
        }
        assertEquals(2, writer.getRecordCount());

        Record record = writer.getStreamObject(4).getRecord();
        assertEquals(5L, record.getValue(0).longValue());
        assertEquals("x", record.getValue(1).strValue());
        assertArrayEquals(new byte[] {1, 2, 3}, record.getValue(2).byteValue());
        assertTrue(record.next());
        assertEquals(7L, record.getValue(0).longValue());
        assertTrue(record.getValue(1).isNull());
        assertTrue(record.getValue(2).isNull());
    }

    @Test
    public void movesAllRecordsToTheFileWriterOnceTheThresholdIsPassed() throws Exception {
        File logDir = new File(StreamDataStrategyFB.StreamDataFbLogFile.DEFAULT_LOG_DIR);
        List<String> before = logDir.list() == null ? new ArrayList<String>() : Arrays.asList(logDir.list());
        FbStreamWriterConstrained writer = new FbStreamWriterConstrained(null, 32);
        try {
            // below the threshold the caller's arrays are kept in memory, so later changes show
            String[] first = {"r0"};
            writer.addRecord(first);
            for (int i = 1; i < 10000; i++) {
                writer.addRecord(new String[] {"r" + i});
            }
            first[0] = "changed";
            // the next record moves everything written so far into the file
            writer.addRecord(new String[] {"last"});
            first[0] = "too late";
            assertEquals(10001, writer.getRecordCount());

            StreamDataObject stream = writer.getStreamObject(32);
            assertEquals(10001, stream.getRecordCount());
            Record record = stream.getRecord();
            assertEquals("changed", record.getValue(0).strValue());
            String lastValue = null;
            int rows = 1;
            while (record.next()) {
                lastValue = record.getValue(0).strValue();
                rows++;
            }
            assertEquals(10001, rows);
            assertEquals("last", lastValue);
        } finally {
            writer.clean();
            for (String name : logDir.list()) {
                if (!before.contains(name)) {
                    new File(logDir, name).delete();
                }
            }
        }
    }
}
