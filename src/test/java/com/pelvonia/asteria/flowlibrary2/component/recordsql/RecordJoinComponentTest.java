package com.pelvonia.asteria.flowlibrary2.component.recordsql;

import com.pelvonia.asteria.flowengine2.flow.ComponentLink;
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

public class RecordJoinComponentTest {

    private static FieldDefinition fields(String... names) {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        for (String name : names) {
            builder.addField(name, FieldType.STRING);
        }
        return builder.getDefinition();
    }

    /** A join of source A (id, name) and source B (code, id, price) into output (name, in[2].price), keyed A.id = B.id. */
    private static RecordJoinComponent join(String mode) throws Exception {
        RecordJoinComponent join = new RecordJoinComponent();
        for (String name : new String[] {"A", "B"}) {
            RecordSortComponent source = new RecordSortComponent();
            source.setName(name);
            new ComponentLink(source.getOutputConnector(), join.getInputConnector());
        }
        join._inputFds = new FieldDefinition[] {fields("id", "name"), fields("code", "id", "price")};
        join._factory = StreamFactory.getInstance(16);
        join._factory.setFieldDefinition(fields("name", "in[2].price"));
        ((SimpleCategoryProperty) join.getProperty("JoinKey")).getVariables().putValue("A.id", new Value("B.id"));
        if (mode != null) {
            ((ValueProperty) join.getProperty("JoinMode")).setString(mode);
        }
        return join;
    }

    /** Output fields name their input (the first by default), keys pair the inputs' fields, and the mode picks outer or inner join. */
    @Test
    public void buildsJoinOfBothInputsOnTheKeyFields() throws Exception {
        RecordJoinComponent outer = join(null);
        outer.checkProperty();
        assertEquals("select in[1].field[2],in[2].field[3] from in[1] left outer join in[2] on in[1].field[1] = in[2].field[2]",
                outer.getSQL());

        RecordJoinComponent inner = join("inner");
        inner.checkProperty();
        assertEquals("select in[1].field[2],in[2].field[3] from in[1] inner join in[2] on in[1].field[1] = in[2].field[2]",
                inner.getSQL());
    }

    /** A join key whose field is missing from its input is rejected with the join-key error code. */
    @Test
    public void joinKeyMustExistInItsInput() throws Exception {
        RecordJoinComponent join = join(null);
        ((SimpleCategoryProperty) join.getProperty("JoinKey")).getVariables().putValue("A.id", new Value("B.nothing"));
        try {
            join.checkProperty();
            fail();
        } catch (ComponentException e) {
            assertEquals("10", e.getErrorCode());
        }
    }

    /** An output field naming an input other than 1 or 2 is rejected with the output-field error code. */
    @Test
    public void outputFieldOfAThirdInputIsRejected() throws Exception {
        RecordJoinComponent join = join(null);
        join._factory.setFieldDefinition(fields("name", "in[3].price"));
        try {
            join.checkProperty();
            fail();
        } catch (ComponentException e) {
            assertEquals("8", e.getErrorCode());
        }
    }
}
