package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamProperties;
import com.pelvonia.asteria.value.Value;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StreamStrategyRecordTest {

    @Test
    public void collectsRowsIntoAStreamWhoseXmlReadsBack() throws Exception {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("name", FieldType.STRING);
        builder.addField("count", FieldType.INTEGER);
        StreamStrategyRecord strategy = new StreamStrategyRecord();
        strategy.add(new Value[] {new Value("a<b"), new Value(3L)});
        strategy.add(null);
        strategy.add(new Value[] {new Value("c"), new Value(Value.TYPE_INTEGER)});
        StreamDataObject stream = strategy.create(new StreamProperties());
        stream.setFieldDefinition(builder.getDefinition());
        assertEquals(2, stream.getRecordCount());
        assertEquals(0, strategy.create(new StreamProperties()).getRecordCount());

        String xml = stream.strValue();
        assertTrue(xml, xml.contains("null=\"true\""));

        StreamProperties props = new StreamProperties();
        props.setFieldDef(builder.getDefinition());
        StreamDataObject back = strategy.create(xml.getBytes(StandardCharsets.UTF_8), props);
        back.setFieldDefinition(builder.getDefinition());
        Record record = back.getRecord();
        assertEquals("a<b", record.getValue(0).strValue());
        assertEquals(3L, record.getValue(1).longValue());
        record = record.nextRecord();
        assertEquals("c", record.getValue(0).strValue());
        assertTrue(record.getValue(1).isNull());
    }

    @Test
    public void refusesXmlThatIsNoRecordSet() throws Exception {
        try {
            new StreamStrategyRecord().create("<Other/>".getBytes(StandardCharsets.UTF_8), new StreamProperties());
            fail("only a RecordSet document is a record stream");
        } catch (StreamException expected) {
        }
    }
}
