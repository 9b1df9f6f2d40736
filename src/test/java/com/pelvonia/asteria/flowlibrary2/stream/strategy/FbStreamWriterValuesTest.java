package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.FlatFieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataCSV;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataRecordByList;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.value.Value;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FbStreamWriterValuesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static FieldDefinition twoStrings() {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("first", FieldType.STRING);
        builder.addField("second", FieldType.STRING);
        return builder.getDefinition();
    }

    private static List<String> rows(StreamDataObject stream) throws Exception {
        List<String> rows = new ArrayList<>();
        for (Record record = stream.getRecord(); record != null; record = record.nextRecord()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < record.getFieldCount(); i++) {
                row.append(i == 0 ? "" : "|").append(record.getValue(i).strValue());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void stringAndValueRecordsAreLoggedAndReadBack() throws Exception {
        File log = new File(folder.getRoot(), "logs/csv.log");
        FieldDefinition fd = twoStrings();
        FbStreamWriterValues writer = new FbStreamWriterValues(fd, 32, log.getPath());
        writer.addRecord(new String[]{"a", "b,c"});
        writer.addRecord((String[]) null);
        writer.addRecord((Value[]) null);
        writer.addRecord(new Value[]{new Value("d"), new Value((String) null)});
        assertEquals(2, writer.getRecordCount());
        assertSame(fd, writer.getFieldDefinition());

        StreamDataObject stream = writer.getStreamObject(32);
        assertTrue(stream instanceof StreamDataCSV);
        assertEquals(2, stream.getRecordCount());
        String xml = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<ST>CSV</ST>"));
        assertTrue(xml, xml.endsWith("</RD></RS>"));
        assertEquals("[a|b,c, d|null]", rows(stream).toString());
    }

    @Test
    public void withoutADefinitionAFlatOneIsUsed() throws Exception {
        FbStreamWriterValues writer = new FbStreamWriterValues(null, 32, new File(folder.getRoot(), "flat.log").getPath());
        assertNull(writer.getFieldDefinition());
        writer.addRecord(new String[]{"x"});
        assertTrue(writer.getFieldDefinition() instanceof FlatFieldDefinition);
    }

    @Test
    public void theStreamTypeChoosesTheStreamClass() throws Exception {
        FbStreamWriterValues writer = new FbStreamWriterValues(twoStrings(), 64, new File(folder.getRoot(), "t.log").getPath());
        writer.addRecord(new String[]{"p", "q"});
        assertTrue(writer.getStreamObject(64) instanceof StreamDataFixedString);
        assertTrue(writer.doGetStreamObject(32) instanceof StreamDataCSV);
        assertTrue(writer.doGetStreamObject(1) instanceof StreamDataRecordByList);
    }

    @Test
    public void aClosedWriterRefusesRecords() throws Exception {
        FbStreamWriterValues writer = new FbStreamWriterValues(twoStrings(), 32, new File(folder.getRoot(), "c.log").getPath());
        writer.addRecord(new String[]{"a", "b"});
        writer.getStreamObject(32);
        Object[] records = {new String[]{"x"}, new Value[]{new Value("x")}};
        for (Object record : records) {
            try {
                if (record instanceof String[]) {
                    writer.addRecord((String[]) record);
                } else {
                    writer.addRecord((Value[]) record);
                }
                fail();
            } catch (StreamException expected) {
            }
        }
        try {
            writer.addRecord((Record) null);
            fail();
        } catch (StreamException expected) {
        }
        assertEquals(1, writer.getRecordCount());
    }
    @Test
    public void withoutATargetPathTheRecordsAreLoggedInTheDefaultDirectory() throws Exception {
        FbStreamWriterValues writer = new FbStreamWriterValues(twoStrings(), 32);
        writer.addRecord(new String[]{"a", "b"});
        StreamDataObject stream = writer.getStreamObject(32);
        File log = new File(writer.getLogFile().getLogFilePath());
        try {
            assertEquals(new File(StreamDataStrategyFB.StreamDataFbLogFile.DEFAULT_LOG_DIR).getAbsoluteFile(),
                    log.getParentFile());
            assertEquals("[a|b]", rows(stream).toString());
        } finally {
            log.delete();
        }
    }

    @Test
    public void theCsvWriterNamesDerivedFieldsAndCopiesWholeRecords() throws Exception {
        FbStreamWriterValues source = new FbStreamWriterValues(twoStrings(), 32, new File(folder.getRoot(), "s.log").getPath());
        source.addRecord(new String[]{"a", "b"});
        Record record = source.getStreamObject(32).getRecord();

        FbStreamWriterValues.FbStreamWriterCsv writer = new FbStreamWriterValues.FbStreamWriterCsv(null, 32);
        writer.addRecord(record);
        FieldDefinition fd = writer.getFieldDefinition();
        assertEquals(2, fd.getFieldCount());
        assertEquals("field1", fd.getField(0).getName());
        assertEquals("field2", fd.getField(1).getName());
        StreamDataObject stream = writer.getStreamObject(32);
        File log = new File(writer.getLogFile().getLogFilePath());
        try {
            assertEquals("[a|b]", rows(stream).toString());
        } finally {
            log.delete();
        }
    }
}
