package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContentTransientList;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesParameterList;
import com.pelvonia.asteria.value.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StreamStrategyParameterListTest {

    private static StreamPropertiesParameterList json(Object... nameAndType) {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        for (int i = 0; i < nameAndType.length; i += 2) {
            builder.addField((String) nameAndType[i], (FieldType) nameAndType[i + 1]);
        }
        StreamPropertiesParameterList props = new StreamPropertiesParameterList();
        props.setFieldDef(builder.getDefinition());
        props.setFormat(2);
        return props;
    }

    private static StreamContentTransientList content(Object... entries) {
        StreamContentTransientList content = new StreamContentTransientList();
        content.setList(new ArrayList<Object>(Arrays.asList(entries)));
        return content;
    }

    @Test
    public void writesJsonWithEscapedStringsArraysAndNulls() throws Exception {
        StreamPropertiesParameterList props = json("name", FieldType.STRING, "count", FieldType.INTEGER,
                "tags", FieldType.STRING_ARRAY, "flag", FieldType.BOOLEAN);
        List<Value> tags = Arrays.asList(new Value("x"), new Value(Value.TYPE_STRING));
        StreamContentTransientList content = content(new Value("a\"b\\c\r\n\t"), new Value(42L), tags,
                new Value(Value.TYPE_BOOLEAN));

        assertEquals("{\n\"name\" : \"a\\\"b\\\\c\\r\\n\\t\",\n\"count\" : 42,\n\"tags\" : [ \"x\", null],\n"
                + "\"flag\" : null\n}", new StreamStrategyParameterList().strValue(content, props));

        StreamPropertiesParameterList binary = json("data", FieldType.BINARY);
        try {
            new StreamStrategyParameterList().byteValue(content(new Value(new byte[] {1})), binary);
            fail("JSON has no binary values");
        } catch (StreamException expected) {
        }
    }

    @Test
    public void recordRowsFollowTheLongestArrayAndRepeatScalars() throws Exception {
        StreamPropertiesParameterList props = json("id", FieldType.INTEGER, "short", FieldType.STRING_ARRAY,
                "long", FieldType.STRING_ARRAY);
        StreamContentTransientList content = content(new Value(7L), Arrays.asList(new Value("s0")),
                Arrays.asList(new Value("l0"), new Value("l1"), new Value("l2")));
        StreamStrategyParameterList strategy = new StreamStrategyParameterList();
        assertEquals(3, strategy.getRecordCount(content, props));
        assertEquals(1, strategy.getRecordCount(content(new Value(1L), new ArrayList<Value>(),
                new ArrayList<Value>()), props));
        assertEquals(3, strategy.getValueArray(2, content, props).length);
        assertEquals(1, strategy.getValueArray(0, content, props).length);
        assertEquals("s0", strategy.getValue(1, content, props).strValue());

        Record record = strategy.getRecord(content, props);
        assertTrue(record.next());
        assertEquals(7L, record.getValue("id").longValue());
        assertTrue(record.getValue("short").isNull());
        assertEquals("l1", record.getValue("long").strValue());
        assertTrue(record.next());
        assertFalse(record.next());
        assertTrue(record.first());
        assertEquals("s0", record.getValue(1).strValue());
        assertNull(record.getValue("missing"));
    }

    @Test
    public void writesXmlWithBase64BinaryAndLeavesNullValuesOut() throws Exception {
        StreamPropertiesParameterList props = json("name", FieldType.STRING, "data", FieldType.BINARY,
                "tags", FieldType.STRING_ARRAY);
        props.setFormat(1);
        StreamContentTransientList content = content(new Value(Value.TYPE_STRING), new Value(new byte[] {1, 2, 3}),
                Arrays.asList(new Value("x"), new Value(Value.TYPE_STRING), new Value("y")));
        StreamStrategyParameterList strategy = new StreamStrategyParameterList();
        String xml = strategy.strValue(content, props);
        assertTrue(xml, xml.contains("<Field name=\"name\" type=\"String\"/>"));
        assertTrue(xml, xml.contains("<Value>AQID</Value>"));
        assertTrue(xml, xml.replaceAll("\\s", "").contains("<Fieldname=\"tags\"type=\"StringArray\"><Value>x</Value><Value>y</Value></Field>"));
        assertTrue(xml, xml.contains("xmlns=\"" + StreamPropertiesParameterList.getNSURI() + "\""));

        StreamDataObject parsed = strategy.create(xml.getBytes("UTF-8"), props);
        assertEquals(2, parsed.getRecordCount());
        Record record = parsed.getRecord();
        assertTrue(record.getValue("name").isNull());
        assertEquals("x", record.getValue("tags").strValue());
        assertTrue(record.next());
        assertEquals("y", record.getValue("tags").strValue());
        try {
            strategy.create("<not xml".getBytes("UTF-8"), props);
            fail("broken XML");
        } catch (StreamException expected) {
        }
    }
}
