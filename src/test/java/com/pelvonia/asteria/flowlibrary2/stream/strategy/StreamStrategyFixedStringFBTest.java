package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilderFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.FieldFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesFixedString;
import com.pelvonia.asteria.value.Value;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class StreamStrategyFixedStringFBTest {

    private static StreamPropertiesFixedString layout() {
        FieldDefinitionBuilderFixedString builder = new FieldDefinitionBuilderFixedString();
        builder.addField(new FieldFixedString("code", FieldType.STRING, 0, 4, 0));
        builder.addField(new FieldFixedString("amount", FieldType.DECIMAL, 4, 6, 2));
        StreamPropertiesFixedString props = new StreamPropertiesFixedString();
        props.setFieldDef(builder.getDefinition());
        props.setEncoding("UTF-8");
        props.setDelimiter(0);
        props.setRecordLength(10);
        return props;
    }

    private static List<String> rows(StreamDataObject stream) throws Exception {
        List<String> rows = new ArrayList<>();
        for (Record record = stream.getRecord(); record != null; record = record.nextRecord()) {
            rows.add(record.getValue(0).strValue() + "|" + record.getValue(1).decimalValue());
        }
        return rows;
    }

    @Test
    public void parsesFixedLengthRecordsFromAStream() throws Exception {
        StreamDataObject stream = new StreamStrategyFixedStringFB().create(
                new ByteArrayInputStream("AB  001234CD  -00050".getBytes(StandardCharsets.UTF_8)), "UTF-8", layout());
        assertTrue(stream instanceof StreamDataFixedString);
        assertEquals(2, stream.getRecordCount());
        assertEquals("[AB|12.34, CD|-0.50]", rows(stream).toString());
    }

    @Test
    public void byteRecordsBeforeTheStartRowAreSkipped() throws Exception {
        StreamPropertiesFixedString props = layout();
        props.setStartRow(2);
        StreamStrategyFixedStringFB strategy = new StreamStrategyFixedStringFB();
        strategy.initialize(props);
        strategy.add("HEAD999999".getBytes(StandardCharsets.UTF_8));
        strategy.add("EF  000100".getBytes(StandardCharsets.UTF_8));
        strategy.add(new Value[]{new Value("GH"), new Value(new BigDecimal("2.00"))});
        StreamDataObject stream = strategy.create(props);
        assertEquals("[EF|1.00, GH|2.00]", rows(stream).toString());
    }

    @Test
    public void valueListsAndEmptyInput() throws Exception {
        StreamStrategyFixedStringFB strategy = new StreamStrategyFixedStringFB();
        List<Value[]> values = Arrays.asList(new Value[][]{{new Value("IJ"), new Value(new BigDecimal("3.50"))}});
        assertEquals("[IJ|3.50]", rows(strategy.create(values, layout())).toString());
        assertEquals(0, strategy.create(new ArrayList<Value[]>(), layout()).getRecordCount());
    }

    @Test
    public void recordsNeedAnInitializedStrategy() throws Exception {
        StreamStrategyFixedStringFB strategy = new StreamStrategyFixedStringFB();
        try {
            strategy.add(new Value[]{new Value("a")});
            fail();
        } catch (StreamException expected) {
        }
        try {
            strategy.add("text");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void lineFeedRecordsSkipTheRowsBeforeTheStartRow() throws Exception {
        StreamPropertiesFixedString props = layout();
        props.setDelimiter(1);
        props.setStartRow(2);
        StreamDataObject stream = new StreamStrategyFixedStringFB().create(
                new ByteArrayInputStream("HEADER\nAB  001234\nCD  -00050\n".getBytes(StandardCharsets.UTF_8)), "UTF-8",
                props);
        assertEquals("[AB|12.34, CD|-0.50]", rows(stream).toString());
    }

    @Test
    public void utf16IsSplitByCharactersAndNeedsARecordLength() throws Exception {
        StreamDataObject stream = new StreamStrategyFixedStringFB().create(
                new ByteArrayInputStream("\u65e5\u672c  001234".getBytes("UTF-16BE")), "UTF-16BE", layout());
        assertEquals("[\u65e5\u672c|12.34]", rows(stream).toString());

        StreamPropertiesFixedString props = layout();
        props.setRecordLength(0);
        try {
            new StreamStrategyFixedStringFB().create(new ByteArrayInputStream("AB".getBytes("UTF-16BE")), "UTF-16BE", props);
            fail("a record length of 0 must be refused");
        } catch (StreamException expected) {
        }
    }

    @Test
    public void withoutAFieldDefinitionTheWholeInputIsOneValue() throws Exception {
        StreamPropertiesFixedString props = layout();
        props.setFieldDef(null);
        StreamDataObject stream = new StreamStrategyFixedStringFB().create(
                new ByteArrayInputStream("line one\nline two".getBytes(StandardCharsets.UTF_8)), "UTF-8", props);
        assertEquals(1, stream.getRecordCount());
        assertEquals("line one\nline two", stream.getRecord().getValue(0).strValue());
    }

    @Test
    public void recordsAreWrittenBackAsFixedLengthBytes() throws Exception {
        StreamPropertiesFixedString props = layout();
        StreamStrategyFixedStringFB strategy = new StreamStrategyFixedStringFB();
        StreamDataObject stream = strategy.create(
                new ByteArrayInputStream("AB  001234".getBytes(StandardCharsets.UTF_8)), "UTF-8", props);
        Record record = stream.getRecord();
        assertEquals("AB   12.34", new String(strategy.getRecordAsBytes(record, props), StandardCharsets.UTF_8));
        props.setRecordLength(14);
        assertEquals("AB   12.34    ", new String(strategy.getRecordAsBytes(record, props), StandardCharsets.UTF_8));
        // line-feed records end where the last field ends, whatever the record length says
        props.setDelimiter(1);
        String line = new String(strategy.getRecordAsBytes(record, props), StandardCharsets.UTF_8);
        assertTrue(line, line.endsWith("\n"));
        assertEquals("AB   12.34", line.replaceAll("\r?\n$", ""));
    }
}
