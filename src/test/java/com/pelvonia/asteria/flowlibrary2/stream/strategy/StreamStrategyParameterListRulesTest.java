package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContentTransientList;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesParameterList;
import com.pelvonia.asteria.value.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StreamStrategyParameterListRulesTest {

    private static StreamPropertiesParameterList props(Object... nameAndType) {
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
    public void anEmptyArrayGivesATypedNullAndARowPastTheEndIsReported() throws Exception {
        StreamPropertiesParameterList props = props("id", FieldType.INTEGER, "tags", FieldType.STRING_ARRAY);
        StreamContentTransientList content = content(new Value(1L), new ArrayList<Value>());
        StreamStrategyParameterList strategy = new StreamStrategyParameterList();

        Value empty = strategy.getValue(1, content, props);
        assertTrue(empty.isNull());
        assertEquals(Value.TYPE_STRING, empty.getType());
        assertEquals(0, strategy.getValueArray(1, content, props).length);

        Record record = strategy.getRecord(content, props);
        assertFalse(record.absolute(1));
        assertEquals(1, record.getRowIndex());
        assertTrue(record.absolute(0));
        assertEquals(1L, record.getValue("id").longValue());
    }

    @Test
    public void theSerializedFormIsMadeOnceAndKept() throws Exception {
        StreamPropertiesParameterList props = props("name", FieldType.STRING);
        List<Object> list = new ArrayList<Object>(Arrays.asList(new Value("first")));
        StreamContentTransientList content = new StreamContentTransientList();
        content.setList(list);
        StreamStrategyParameterList strategy = new StreamStrategyParameterList();

        byte[] bytes = strategy.byteValue(content, props);
        list.set(0, new Value("second"));
        assertSame(bytes, strategy.byteValue(content, props));
        assertEquals("{\n\"name\" : \"first\"\n}", strategy.strValue(content, props));
    }

    @Test
    public void createUsesTheInitializedPropertiesOnceThenTheGivenOnes() throws Exception {
        StreamPropertiesParameterList initialized = props("a", FieldType.STRING);
        StreamPropertiesParameterList given = props("b", FieldType.STRING, "c", FieldType.INTEGER);
        StreamStrategyParameterList strategy = new StreamStrategyParameterList();
        strategy.initialize(initialized);

        assertEquals(1, strategy.create(given).getFieldDefinition().getFieldCount());
        assertEquals(2, strategy.create(given).getFieldDefinition().getFieldCount());
    }
}
