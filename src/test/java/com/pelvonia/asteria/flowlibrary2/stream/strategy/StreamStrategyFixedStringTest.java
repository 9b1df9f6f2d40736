package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilderFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.FieldFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.LineFeed;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContentTransientList;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesFixedString;
import com.pelvonia.asteria.value.Value;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StreamStrategyFixedStringTest {

    private static StreamPropertiesFixedString layout(String encoding, int delimiter, int recordLength) {
        FieldDefinitionBuilderFixedString builder = new FieldDefinitionBuilderFixedString();
        builder.addField(new FieldFixedString("code", FieldType.STRING, 0, 4, 0));
        builder.addField(new FieldFixedString("amount", FieldType.DECIMAL, 4, 6, 2));
        StreamPropertiesFixedString props = new StreamPropertiesFixedString();
        props.setFieldDef(builder.getDefinition());
        props.setEncoding(encoding);
        props.setDelimiter(delimiter);
        props.setRecordLength(recordLength);
        return props;
    }

    private static StreamContentTransientList bytes(String text) {
        StreamContentTransientList content = new StreamContentTransientList();
        content.setByteValue(text.getBytes(StandardCharsets.UTF_8));
        return content;
    }

    @Test
    public void recordsOfAFixedLengthAreCutIntoFieldsAfterTheStartRowAndWrittenBack() throws Exception {
        StreamPropertiesFixedString props = layout("UTF-8", 0, 10);
        props.setStartRow(2);
        StreamContentTransientList content = bytes("HEAD999999AB  001234CD  -00050");
        StreamStrategyFixedString strategy = new StreamStrategyFixedString();

        assertEquals(2, strategy.getRecordCount(content, props));
        List rows = strategy.getData(content, props);
        Value[] first = (Value[]) rows.get(0);
        assertEquals("AB", first[0].strValue());
        assertEquals(new BigDecimal("12.34"), first[1].decimalValue());
        assertEquals(new BigDecimal("-0.50"), ((Value[]) rows.get(1))[1].decimalValue());

        assertEquals("AB   12.34CD   -0.50", new String(strategy.byteValue(content, props), "UTF-8"));
    }

    @Test
    public void utf16LinesAreCutByCharactersAndWrittenWithTheDetectedLineFeed() throws Exception {
        StreamPropertiesFixedString props = layout("UTF-16BE", 1, 0);
        StreamContentTransientList content = new StreamContentTransientList();
        content.setStrValue("\u65e5\u672c  1.50\n\u6771  \n");
        StreamStrategyFixedString strategy = new StreamStrategyFixedString();

        List rows = strategy.getData(content, props);
        assertEquals(LineFeed.LF, props.getLineFeed());
        assertEquals(2, rows.size());
        assertEquals("\u65e5\u672c", ((Value[]) rows.get(0))[0].strValue());
        assertEquals(new BigDecimal("1.50"), ((Value[]) rows.get(0))[1].decimalValue());
        assertTrue(((Value[]) rows.get(1))[1].isNull());

        assertEquals("\u65e5\u672c    1.50\n\u6771         \n", strategy.strValue(content, props));
    }

    @Test
    public void aMissingLayoutKeepsTheWholeTextAndAZeroRecordLengthIsRefused() throws Exception {
        StreamPropertiesFixedString plain = new StreamPropertiesFixedString();
        plain.setEncoding("UTF-8");
        plain.setDelimiter(0);
        StreamStrategyFixedString strategy = new StreamStrategyFixedString();
        List rows = strategy.getData(bytes("all of it"), plain);
        assertEquals("all of it", ((Value[]) rows.get(0))[0].strValue());
        plain.setStartRow(2);
        assertEquals(0, strategy.getRecordCount(bytes("all of it"), plain));

        StreamContentTransientList text = new StreamContentTransientList();
        text.setStrValue("AB  001234");
        try {
            strategy.parse(text, false, layout("UTF-16", 0, 0));
            fail("a record length of 0 never advances");
        } catch (StreamException expected) {
        }
        assertNull(text.getList());
    }

    @Test
    public void aCheckpointParseReadsEveryRecordAndApplyingTheStartRowLaterDropsTheHead() throws Exception {
        StreamPropertiesFixedString props = layout("UTF-8", 0, 10);
        props.setStartRow(2);
        StreamContentTransientList content = bytes("HEAD999999AB  001234CD  -00050");
        StreamStrategyFixedString strategy = new StreamStrategyFixedString();

        strategy.parse(content, true, props);
        assertEquals(2, props.getStartRow());
        assertEquals(3, content.getList().size());
        assertNull(content.getByteValue());
        // parsed once: a second parse keeps the list as it is
        assertEquals(3, strategy.getRecordCount(content, props));

        strategy.applyProperties(content, props);
        assertEquals(2, content.getList().size());
        assertEquals("AB", ((Value[]) content.getList().get(0))[0].strValue());

        StreamContentTransientList applied = new StreamContentTransientList();
        applied.setList(new ArrayList(content.getList()));
        props.setStartRowApplied(true);
        strategy.applyProperties(applied, props);
        assertEquals(2, applied.getList().size());
    }

    @Test
    public void textRecordsCannotBeAddedAndAnEmptyStreamHasNoRecord() throws Exception {
        StreamStrategyFixedString strategy = new StreamStrategyFixedString();
        strategy.initialize(layout("UTF-8", 0, 10));
        try {
            strategy.add("AB  001234");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        assertNull(strategy.getRecord(bytes(""), layout("UTF-8", 0, 10)));
    }
}
