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
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class StreamStrategyRecordFBTest {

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
}
