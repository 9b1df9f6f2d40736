package com.pelvonia.asteria.flowlibrary2.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.value.Value;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.junit.Test;

public class FieldDefinitionBuilderTest {

    @Test
    public void buildsAnOrderedRecordLayoutWhoseFieldTypesMapToValueTypes() {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("id", FieldType.strToType("integer"));
        builder.addField("amount", FieldType.strToType("PackedDecimal"));
        builder.addField("tags", FieldType.STRING_ARRAY);
        FieldDefinition definition = builder.getDefinition();

        List<Object> names = new ArrayList<Object>();
        for (Iterator it = definition.keys(); it.hasNext();) {
            names.add(it.next());
        }
        assertEquals("[id, amount, tags]", names.toString());
        assertEquals(1, definition.indexOfName("amount"));
        assertEquals(-1, definition.indexOfName("missing"));
        assertEquals(Value.Type.INTEGER, definition.getField("id").getValueType());
        assertEquals(Value.Type.DECIMAL, definition.getField(1).getValueType());
        assertEquals(Value.Type.STRING, definition.getField("tags").getValueType());
        assertTrue(definition.getField("tags").isArray());
        assertFalse(definition.getField("id").isArray());
        assertNull(FieldType.strToType("Currency"));
        assertEquals("ZonedDecimal", FieldType.ZONED_DECIMAL.toString());
    }
}
