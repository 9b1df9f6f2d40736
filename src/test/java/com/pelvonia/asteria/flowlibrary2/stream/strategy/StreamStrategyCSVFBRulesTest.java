package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesCSV;
import com.pelvonia.asteria.value.Value;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class StreamStrategyCSVFBRulesTest {

    private static StreamPropertiesCSV properties() {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("id", FieldType.STRING);
        builder.addField("a,b", FieldType.STRING);
        StreamPropertiesCSV properties = new StreamPropertiesCSV();
        properties.setFieldDef(builder.getDefinition());
        return properties;
    }

    @Test
    public void theHeaderNamesTheFieldsUnlessSwitchedOff() throws Exception {
        StreamStrategyCSVFB strategy = new StreamStrategyCSVFB();
        StreamPropertiesCSV properties = properties();
        properties.setEncoding("UTF-8");
        assertArrayEquals("id,\"a,b\"\r\n".getBytes(StandardCharsets.UTF_8), strategy.getHeaderBytes(null, properties));

        properties.setOutputFieldName(1);
        assertArrayEquals(new byte[0], strategy.getHeaderBytes(null, properties));

        // Without a header line a UTF-16 stream still starts with its byte order mark.
        properties.setEncoding("UTF-16");
        assertArrayEquals(new byte[] {(byte) 0xFE, (byte) 0xFF}, strategy.getHeaderBytes(null, properties));
    }

    @Test
    public void valueRowsBeforeTheStartRowAreSkippedAndReinitializingDropsAddedRows() throws Exception {
        StreamStrategyCSVFB strategy = new StreamStrategyCSVFB();
        StreamPropertiesCSV properties = new StreamPropertiesCSV();
        properties.setStartRow(2);
        strategy.initialize(properties);
        strategy.add(new Value[] {new Value("skipped")});
        strategy.add(new Value[] {new Value("dropped")});
        strategy.initialize(properties);
        strategy.add(new Value[] {new Value("kept")});
        StreamDataObject stream = strategy.create(properties);
        assertEquals(1, stream.getRecordCount());
        assertEquals("kept\r\n", stream.strValue());
    }
}
