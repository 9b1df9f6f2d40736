package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilderFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.FieldFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContentFB;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesFixedString;
import com.pelvonia.asteria.value.Value;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.junit.Test;

public class StreamStrategyFixedStringFBRulesTest {

    private static StreamPropertiesFixedString layout(String encoding) {
        FieldDefinitionBuilderFixedString builder = new FieldDefinitionBuilderFixedString();
        builder.addField(new FieldFixedString("code", FieldType.STRING, 0, 2, 0));
        builder.addField(new FieldFixedString("name", FieldType.STRING, 2, 3, 0));
        StreamPropertiesFixedString props = new StreamPropertiesFixedString();
        props.setFieldDef(builder.getDefinition());
        props.setEncoding(encoding);
        props.setDelimiter(0);
        props.setRecordLength(5);
        return props;
    }

    private static List<String> rows(StreamDataObject stream) throws Exception {
        List<String> rows = new ArrayList<>();
        for (Record record = stream.getRecord(); record != null; record = record.nextRecord()) {
            rows.add(record.getValue(0).strValue() + "|" + record.getValue(1).strValue());
        }
        return rows;
    }

    @Test
    public void utf16TextIsReadByCharactersInThePropertyEncodingAfterTheStartRow() throws Exception {
        StreamPropertiesFixedString props = layout("UTF-16BE");
        props.setStartRow(2);
        StreamStrategyFixedStringFB strategy = new StreamStrategyFixedStringFB();
        // No encoding is given, so the one of the properties is used.
        StreamDataObject stream = strategy.create(
                new ByteArrayInputStream("HHxxx\u65e5\u672cabcZZ\u3042\u3044\u3046".getBytes("UTF-16BE")), null, props);
        assertEquals("[\u65e5\u672c|abc, ZZ|\u3042\u3044\u3046]", rows(stream).toString());

        StreamPropertiesFixedString lines = layout("UTF-16LE");
        lines.setDelimiter(1);
        stream = strategy.create(new ByteArrayInputStream("AAbbb\nCCddd\n".getBytes("UTF-16LE")), "UTF-16LE", lines);
        assertEquals("[AA|bbb, CC|ddd]", rows(stream).toString());

        // Each record is written without the byte order mark.
        StreamPropertiesFixedString withBom = layout("UTF-16");
        Record record = stream.getRecord();
        assertArrayEquals("AAbbb".getBytes("UTF-16BE"), strategy.getRecordAsBytes(record, withBom));
    }

    @Test
    public void utf16ByteRecordsAreSplitByCharacters() throws Exception {
        StreamPropertiesFixedString props = layout("UTF-16");
        StreamStrategyFixedStringFB strategy = new StreamStrategyFixedStringFB();
        strategy.initialize(props);
        strategy.add("\u65e5\u672cabc".getBytes("UTF-16"));
        assertEquals("[\u65e5\u672c|abc]", rows(strategy.create(props)).toString());
    }

    @Test
    public void manyRecordsAreKeptInALogFileThatACheckpointCanReopen() throws Exception {
        File logDir = new File(StreamDataStrategyFB.StreamDataFbLogFile.DEFAULT_LOG_DIR);
        List<String> before = logDir.list() == null ? new ArrayList<String>() : Arrays.asList(logDir.list());
        StreamPropertiesFixedString props = layout("UTF-8");
        StreamStrategyFixedStringFB strategy = new StreamStrategyFixedStringFB();
        List<Value[]> values = new ArrayList<>();
        for (int i = 0; i < 10001; i++) {
            values.add(new Value[] {new Value("R" + (i % 10)), new Value("n" + i)});
        }
        try {
            StreamDataObject stream = strategy.create(values, props);
            assertEquals(10001, stream.getRecordCount());
            List<String> read = rows(stream);
            assertEquals(10001, read.size());
            assertEquals("R0|n0", read.get(0));
            assertEquals("R0|n10000", read.get(10000));

            String log = null;
            for (String name : logDir.list()) {
                if (!before.contains(name) && name.endsWith(".log")) {
                    log = new File(logDir, name).getPath();
                }
            }
            File count = new File(FilenameUtils.removeExtension(log) + "_rc.txt");
            Files.write(count.toPath(), "3".getBytes(StandardCharsets.US_ASCII));
            StreamDataObject reopened = strategy.doCreateFromCheckpoint(
                    new StreamDataStrategyFB.StreamDataFbLogFile(log, null), props);
            assertEquals(3, reopened.getRecordCount());

            // An empty stream has no log file and so no records.
            StreamContentFB empty = new StreamContentFB(new StreamDataStrategyFB.StreamDataFbLogFile(null, null), 0);
            assertNull(strategy.getRecord(empty, props));
            assertTrue(strategy.getData(empty, props).isEmpty());
        } finally {
            for (String name : logDir.list()) {
                if (!before.contains(name)) {
                    new File(logDir, name).delete();
                }
            }
        }
    }
}
