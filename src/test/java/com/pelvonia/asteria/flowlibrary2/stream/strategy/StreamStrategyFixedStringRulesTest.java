package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertEquals;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilderFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.FieldFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContentTransientList;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesFixedString;
import com.pelvonia.asteria.value.Value;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StreamStrategyFixedStringRulesTest {

    private static StreamPropertiesFixedString layout(String encoding, int delimiter) {
        FieldDefinitionBuilderFixedString builder = new FieldDefinitionBuilderFixedString();
        builder.addField(new FieldFixedString("code", FieldType.STRING, 0, 2, 0));
        builder.addField(new FieldFixedString("name", FieldType.STRING, 2, 3, 0));
        StreamPropertiesFixedString props = new StreamPropertiesFixedString();
        props.setFieldDef(builder.getDefinition());
        props.setEncoding(encoding);
        props.setDelimiter(delimiter);
        props.setRecordLength(5);
        return props;
    }

    private static List<String> rows(List data) {
        List<String> rows = new ArrayList<>();
        for (Object row : data) {
            Value[] values = (Value[]) row;
            rows.add(values[0].strValue() + "|" + values[1].strValue());
        }
        return rows;
    }

    @Test
    public void byteRecordsAreCollectedUntilTheStreamIsCreated() throws Exception {
        StreamStrategyFixedString strategy = new StreamStrategyFixedString();
        StreamPropertiesFixedString props = layout("UTF-16", 0);
        strategy.initialize(props);
        strategy.add("\u65e5\u672cabc".getBytes("UTF-16"));
        strategy.add((Value[]) null);
        StreamDataObject stream = strategy.create(props);
        assertEquals(1, stream.getRecordCount());
        Record record = stream.getRecord();
        assertEquals("\u65e5\u672c", record.getValue(0).strValue());
        assertEquals("abc", record.getValue(1).strValue());
        // The collector was emptied, so the next stream has no records.
        assertEquals(0, strategy.create(props).getRecordCount());

        StreamPropertiesFixedString utf8 = layout("UTF-8", 0);
        strategy.initialize(utf8);
        strategy.add("ABxyz".getBytes(StandardCharsets.UTF_8));
        assertEquals("xyz", strategy.create(utf8).getRecord().getValue(1).strValue());
    }

    @Test
    public void utf16RecordsAreCutByCharactersAfterTheStartRow() throws Exception {
        StreamPropertiesFixedString props = layout("UTF-16BE", 0);
        props.setStartRow(2);
        StreamContentTransientList content = new StreamContentTransientList();
        content.setByteValue("HHxxx\u65e5\u672cabcZZ\u3042".getBytes("UTF-16BE"));

        assertEquals("[\u65e5\u672c|abc, ZZ|\u3042]", rows(new StreamStrategyFixedString().getData(content, props)).toString());
    }

    @Test
    public void theRawTextOfAStreamWithAStartRowLeavesOutTheHead() throws Exception {
        StreamPropertiesFixedString props = layout("UTF-8", 0);
        props.setStartRow(2);
        StreamContentTransientList content = new StreamContentTransientList();
        content.setStrValue("HHxxxABcdeFGhij");
        assertEquals("ABcdeFGhij", new StreamStrategyFixedString().strValue(content, props));

        StreamPropertiesFixedString lines = layout("UTF-8", 1);
        lines.setStartRow(2);
        StreamContentTransientList text = new StreamContentTransientList();
        text.setByteValue("HEAD\nABcde\nFGhij\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("ABcde\nFGhij\n", new String(new StreamStrategyFixedString().byteValue(text, lines),
                StandardCharsets.UTF_8));
    }

    @Test
    public void anEncodingOnlyTheCharsetProviderKnowsIsStillDecoded() throws Exception {
        StreamPropertiesFixedString props = layout("EBCDIC", 0);
        StreamContentTransientList content = new StreamContentTransientList();
        content.setByteValue("ABcdeFGhij".getBytes("IBM037"));
        assertEquals("ABcdeFGhij", new StreamStrategyFixedString().strValue(content, props));
    }
}
