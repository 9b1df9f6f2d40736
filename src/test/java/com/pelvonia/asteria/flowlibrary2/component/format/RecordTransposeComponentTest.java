package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.ComponentLink;
import com.pelvonia.asteria.flowengine2.flow.OutputConnector;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.property.ValueProperty;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactoryCSV;
import org.junit.Test;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class RecordTransposeComponentTest {

    private final ExecuteContext context = new ExecuteContext((FlowWorkInfo) null) { };

    private static FieldDefinition fields(String... names) {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        for (String name : names) {
            builder.addField(name, FieldType.STRING);
        }
        return builder.getDefinition();
    }

    /** A component fed the CSV text (two fields a record) whose output definition has the given fields. */
    private RecordTransposeComponent transpose(String csv, boolean loop, String... outputFields) throws Exception {
        RecordTransposeComponent component = new RecordTransposeComponent();
        ((ValueProperty) component.getProperty("LoopProcess")).setString(String.valueOf(loop));
        StreamFactoryCSV in = (StreamFactoryCSV) StreamFactory.getInstance(32);
        in.setFieldDefinition(fields("name", "qty"));
        OutputConnector source = new OutputConnector(511, false);
        source.setStream(in.create(csv));
        new ComponentLink(source, component.getInputConnector());

        StreamFactory out = StreamFactory.getInstance(32);
        out.setFieldDefinition(fields(outputFields));
        Method setFactory = OutputConnector.class.getDeclaredMethod("setStreamFactory", StreamFactory.class);
        setFactory.setAccessible(true);
        setFactory.invoke(component.getOutputConnector(), out);
        component.init(context);
        return component;
    }

    private static String rows(StreamDataObject stream) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Record record = stream.getRecord(); record != null; record = record.nextRecord()) {
            for (int i = 0; i < record.getFieldCount(); i++) {
                text.append(i == 0 ? "" : ",").append(record.getValue(i).isNull() ? "null" : record.getValue(i).strValue());
            }
            text.append(';');
        }
        return text.toString();
    }

    /** Each input record becomes a column; records beyond the output definition get STRING fields named fieldN. */
    @Test
    public void recordsBecomeColumnsAndExtraColumnsGetNewFields() throws Exception {
        RecordTransposeComponent component = transpose("a,1\r\nb,2\r\nc,3\r\n", false, "x", "y");
        component.execute(context);
        StreamDataObject out = component.getOutputConnector().getStream();
        assertEquals("a,b,c;1,2,3;", rows(out));
        FieldDefinition fd = out.getFieldDefinition();
        assertEquals(3, fd.getFieldCount());
        assertEquals("x", fd.getField(0).getName());
        assertEquals("field3", fd.getField(2).getName());
    }

    /** With fewer input records than output fields, every transposed row is padded with nulls. */
    @Test
    public void missingColumnsArePaddedWithNulls() throws Exception {
        RecordTransposeComponent component = transpose("a,1\r\nb,2\r\n", false, "x", "y", "z");
        component.execute(context);
        assertEquals("a,b,null;1,2,null;", rows(component.getOutputConnector().getStream()));
    }

    /** In loop mode each transposed row goes out alone, and executeLoop answers 2 after the last one. */
    @Test
    public void loopModeSendsOneTransposedRowPerStep() throws Exception {
        RecordTransposeComponent component = transpose("a,1\r\nb,2\r\n", true, "x", "y");
        assertFalse(component.execute(context));
        assertEquals("a,b;", rows(component.getOutputConnector().getStream()));
        assertEquals(1, component.executeLoop(context));
        assertEquals("1,2;", rows(component.getOutputConnector().getStream()));
        assertEquals(2, component.executeLoop(context));
    }

    /** An input stream without records fails with the record-not-found error code. */
    @Test
    public void emptyInputIsRecordNotFound() throws Exception {
        RecordTransposeComponent component = transpose("", false, "x", "y");
        try {
            component.execute(context);
            fail();
        } catch (ComponentException e) {
            assertEquals(RecordTransposeComponent.ERROR_RECORD_NOT_FOUND, e.getErrorCode());
        }
    }
}
