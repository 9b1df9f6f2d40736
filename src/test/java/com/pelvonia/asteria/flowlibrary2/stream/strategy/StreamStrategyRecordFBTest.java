package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataRecordByList;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamProperties;
import com.pelvonia.asteria.value.Value;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class StreamStrategyRecordFBTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String NS = "http://www.pelvonia.com/asteria/flowlibrary/record";

    private static StreamProperties properties() {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("name", FieldType.STRING);
        builder.addField("count", FieldType.INTEGER);
        StreamProperties props = new StreamProperties();
        props.setFieldDef(builder.getDefinition());
        return props;
    }

    private static List<String> rows(StreamDataObject stream, FieldDefinition fd) throws Exception {
        stream.setFieldDefinition(fd);
        List<String> rows = new ArrayList<>();
        for (Record record = stream.getRecord(); record != null; record = record.nextRecord()) {
            rows.add(record.getValue(0).strValue() + "|" + record.getValue(1).strValue());
        }
        return rows;
    }

    private static StreamDataObject parse(String xml, StreamProperties props) throws Exception {
        return new StreamStrategyRecordFB().create(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), props);
    }

    @Test
    public void readsARecordSetDocument() throws Exception {
        StreamProperties props = properties();
        StreamDataObject stream = parse("<RecordSet xmlns=\"" + NS + "\"><Record><Field name=\"name\">a&lt;b</Field>"
                + "<Field name=\"count\">3</Field></Record><Record><Field name=\"name\">c</Field>"
                + "<Field name=\"count\" null=\"true\"/></Record></RecordSet>", props);
        assertTrue(stream instanceof StreamDataRecordByList);
        assertEquals(2, stream.getRecordCount());
        assertEquals("[a<b|3, c|null]", rows(stream, props.getFieldDef()).toString());
    }

    @Test
    public void refusesOtherDocuments() throws Exception {
        String[] documents = {
                "<Other xmlns=\"" + NS + "\"/>",
                "<RecordSet/>",
                "<RecordSet xmlns=\"" + NS + "\"><Record xmlns=\"urn:other\"/></RecordSet>",
                "<RecordSet xmlns=\"" + NS + "\"><Record>",
        };
        for (String document : documents) {
            try {
                parse(document, properties());
                fail(document);
            } catch (StreamException expected) {
            }
        }
    }

    @Test
    public void valueListsAndTheNeedForInitialization() throws Exception {
        StreamProperties props = properties();
        StreamStrategyRecordFB strategy = new StreamStrategyRecordFB();
        List<Value[]> values = Arrays.asList(new Value[][]{{new Value("x"), new Value(7L)}});
        assertEquals("[x|7]", rows(strategy.create(values, props), props.getFieldDef()).toString());
        assertEquals(0, strategy.create(props).getRecordCount());
        try {
            strategy.add(new Value[]{new Value("y")});
            fail();
        } catch (StreamException expected) {
        }
    }

    @Test
    public void writtenTextIsARecordSetDocumentThatReadsBackTheSameRows() throws Exception {
        StreamProperties props = properties();
        List<Value[]> values = Arrays.asList(new Value[][]{{new Value("a&b"), new Value(1L)},
                {new Value("c"), new Value(Value.TYPE_INTEGER)}});
        StreamDataObject stream = new StreamStrategyRecordFB().create(values, props);
        stream.setFieldDefinition(props.getFieldDef());
        String text = stream.strValue();
        assertTrue(text, text.contains("<RecordSet xmlns=\"" + NS + "\">"));
        assertTrue(text, text.contains("<Field name=\"count\" null=\"true\" type=\"Integer\"/>"));
        assertEquals("[a&b|1, c|null]", rows(parse(text, props), props.getFieldDef()).toString());
    }

    @Test
    public void aCheckpointTakesItsRecordCountFromTheCountFileBesideIt() throws Exception {
        File log = folder.newFile("checkpoint.log");
        File count = new File(folder.getRoot(), "checkpoint_rc.txt");
        StreamStrategyRecordFB strategy = new StreamStrategyRecordFB();
        StreamDataStrategyFB.StreamDataFbLogFile logFile = new StreamDataStrategyFB.StreamDataFbLogFile(log.getPath(), null);

        Files.write(count.toPath(), "1234".getBytes(StandardCharsets.US_ASCII));
        assertEquals(1234, strategy.doCreateFromCheckpoint(logFile, properties()).getRecordCount());
        Files.write(count.toPath(), new byte[0]);
        assertEquals(0, strategy.doCreateFromCheckpoint(logFile, properties()).getRecordCount());
        assertTrue(count.delete());
        try {
            strategy.doCreateFromCheckpoint(logFile, properties());
            fail("the count file is missing");
        } catch (FileNotFoundException expected) {
        }
    }
}
