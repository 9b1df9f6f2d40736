package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataRecordByList;
import com.pelvonia.asteria.value.Value;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FbStreamWriterConstrainedRulesTest {

    private static FieldDefinition twoFields() {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("id", FieldType.INTEGER);
        builder.addField("name", FieldType.STRING);
        return builder.getDefinition();
    }

    private static Record sourceRecord(long id) throws Exception {
        List<Value[]> rows = new ArrayList<>();
        rows.add(new Value[] {new Value(id)});
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("id", FieldType.INTEGER);
        return new StreamDataRecordByList(rows, builder.getDefinition()).getRecord();
    }

    @Test
    public void recordsAreCopiedAsValuesAndPaddedToTheFieldDefinition() throws Exception {
        FbStreamWriterConstrained writer = new FbStreamWriterConstrained(twoFields(), 4);
        writer.addRecord(sourceRecord(7L));
        writer.addRecord((Record) null);
        assertEquals(1, writer.getRecordCount());

        Record record = writer.getStreamObject(4).getRecord();
        assertEquals(7L, record.getValue(0).longValue());
        assertTrue(record.getValue(1).isNull());
    }

    @Test
    public void aRecordPastTheThresholdMovesTheValuesIntoTheFileInOrder() throws Exception {
        File logDir = new File(StreamDataStrategyFB.StreamDataFbLogFile.DEFAULT_LOG_DIR);
        List<String> before = logDir.list() == null ? new ArrayList<String>() : Arrays.asList(logDir.list());
        FbStreamWriterConstrained writer = new FbStreamWriterConstrained(twoFields(), 4);
        try {
            for (int i = 0; i < 10000; i++) {
                writer.addRecord(new Value[] {new Value((long) i), new Value("v" + i)});
            }
            writer.addRecord(sourceRecord(-1L));
            assertEquals(10001, writer.getRecordCount());

            Record record = writer.getStreamObject(4).getRecord();
            assertEquals(0L, record.getValue(0).longValue());
            assertEquals("v0", record.getValue(1).strValue());
            long last = 0;
            int rows = 1;
            while (record.next()) {
                last = record.getValue(0).longValue();
                rows++;
            }
            assertEquals(10001, rows);
            assertEquals(-1L, last);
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
