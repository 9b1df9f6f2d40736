package com.pelvonia.asteria.flowlibrary2.component.recordsql;

import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.property.SimpleCategoryProperty;
import com.pelvonia.asteria.flowlibrary2.property.ValueProperty;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.value.Value;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class RecordSortComponentTest {

    private static FieldDefinition fields(String... names) {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        for (String name : names) {
            builder.addField(name, FieldType.STRING);
        }
        return builder.getDefinition();
    }

    /** A sort over input fields a, b, c whose output holds c then a, with the given key/order pairs. */
    private static RecordSortComponent sort(String... keysAndOrders) {
        RecordSortComponent sort = new RecordSortComponent();
        sort._inputFds = new FieldDefinition[] {fields("a", "b", "c")};
        sort._factory = StreamFactory.getInstance(16);
        sort._factory.setFieldDefinition(fields("c", "a"));
        for (int i = 0; i < keysAndOrders.length; i += 2) {
            ((SimpleCategoryProperty) sort.getProperty("SortKey")).getVariables()
                    .putValue(keysAndOrders[i], new Value(keysAndOrders[i + 1]));
        }
        return sort;
    }

    /** The query selects the output fields by input position and orders by the keys in property order with the chosen nulls order. */
    @Test
    public void buildsSelectOrderedByKeysWithNullsOrder() throws Exception {
        RecordSortComponent sort = sort("b", "desc", "a", "asc");
        sort.checkProperty();
        assertEquals("select field[3],field[1] from in[1] order by field[2] desc NULLS FIRST,field[1] asc NULLS FIRST",
                sort.getSQL());

        RecordSortComponent last = sort("c", "asc");
        ((ValueProperty) last.getProperty("NullsOrder")).setString("last");
        last.checkProperty();
        assertEquals("select field[3],field[1] from in[1] order by field[3] asc NULLS LAST", last.getSQL());
    }

    /** A missing sort key, or one naming no input field, is rejected with its own error code. */
    @Test
    public void sortKeyMustBeGivenAndExist() throws Exception {
        assertErrorCode("7", sort());
        assertErrorCode("8", sort("x", "asc"));
    }

    private static void assertErrorCode(String code, RecordSortComponent sort) {
        try {
            sort.checkProperty();
            fail();
        } catch (ComponentException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
