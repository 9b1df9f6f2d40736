package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamProperties;
import com.pelvonia.asteria.value.Value;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class StreamStrategyRecordFBRulesTest {

    private static StreamProperties properties() {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("name", FieldType.STRING);
        builder.addField("count", FieldType.INTEGER);
        StreamProperties props = new StreamProperties();
        props.setFieldDef(builder.getDefinition());
        return props;
    }

    private static List<String> rows(StreamDataObject stream, StreamProperties props) throws Exception {
        stream.setFieldDefinition(props.getFieldDef());
        List<String> rows = new ArrayList<>();
        for (Record record = stream.getRecord(); record != null; record = record.nextRecord()) {
            rows.add(record.getValue(0).strValue() + "|" + record.getValue(1).strValue());
        }
        return rows;
    }

    @Test
    public void headerRecordsAndFooterWrittenOneByOneFormADocumentThatReadsBack() throws Exception {
        StreamProperties props = properties();
        StreamStrategyRecordFB strategy = new StreamStrategyRecordFB();
        StreamDataObject stream = strategy.create(Arrays.asList(new Value[][] {
                {new Value("a<b"), new Value(1L)}, {new Value("c"), new Value(Value.TYPE_INTEGER)}}), props);
        stream.setFieldDefinition(props.getFieldDef());

        ByteArrayOutputStream document = new ByteArrayOutputStream();
        document.write(strategy.getHeaderBytes(null, props));
        for (Record record = stream.getRecord(); record != null; record = record.nextRecord()) {
            document.write(strategy.getRecordAsBytes(record, props));
        }
        document.write(strategy.getFooterBytes(null, props));

        StreamDataObject back = new StreamStrategyRecordFB().create(new ByteArrayInputStream(document.toByteArray()), props);
        assertEquals("[a<b|1, c|null]", rows(back, props).toString());
    }
}
