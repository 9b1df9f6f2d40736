package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.LineFeed;
import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContentTransientList;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesCSV;
import com.pelvonia.asteria.value.Value;

import java.util.List;

import org.junit.Test;

public class StreamStrategyCSVRulesTest {

    private static StreamContentTransientList text(String text) {
        StreamContentTransientList content = new StreamContentTransientList();
        content.setStrValue(text);
        return content;
    }

    private static StreamPropertiesCSV withFields(FieldType type) {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("n", type);
        StreamPropertiesCSV props = new StreamPropertiesCSV();
        props.setFieldDef(builder.getDefinition());
        return props;
    }

    @Test
    public void addedRowsBecomeOneCsvStreamAndTheBatchStartsAfreshAfterCreate() throws Exception {
        StreamStrategyCSV strategy = new StreamStrategyCSV();
        strategy.initialize(new StreamPropertiesCSV());
        strategy.add(new Value[] {new Value("a"), new Value(Value.TYPE_STRING), null, new Value(5L)});
        strategy.add(new String[] {"x", "y"});
        strategy.add((String[]) null);
        strategy.add((Value[]) null);
        StreamDataObject data = strategy.create(new StreamPropertiesCSV());
        assertEquals(2, data.getRecordCount());
        assertEquals("a,,,5\r\nx,y\r\n", data.strValue());

        assertEquals(0, strategy.create(new StreamPropertiesCSV()).getRecordCount());
        try {
            strategy.add("a,b");
            fail("text cannot be added row by row");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void bytesAreDecodedWithTheEncodingAndTheLineFeedIsTakenFromTheData() throws Exception {
        StreamStrategyCSV strategy = new StreamStrategyCSV();
        StreamContentTransientList content = new StreamContentTransientList();
        content.setByteValue("\u540d\u524d,\u5024\n".getBytes("Shift_JIS"));
        StreamPropertiesCSV props = new StreamPropertiesCSV();
        props.setEncoding("Shift_JIS");
        props.setLineFeed(LineFeed.AUTO_DETECT);
        List rows = strategy.getData(content, props);
        assertArrayEquals(new String[] {"\u540d\u524d", "\u5024"}, (String[]) rows.get(0));
        assertEquals(LineFeed.LF, props.getLineFeed());
        assertNull(content.getByteValue());

        StreamContentTransientList bad = new StreamContentTransientList();
        bad.setByteValue(new byte[] {'a'});
        StreamPropertiesCSV unknown = new StreamPropertiesCSV();
        unknown.setEncoding("no-such-encoding");
        try {
            strategy.getData(bad, unknown);
            fail("an unknown encoding must be refused");
        } catch (StreamException expected) {
            assertEquals("ASEX2061 no-such-encoding", expected.getMessage());
        }
    }

    @Test
    public void aCheckpointSkipsOnlyTheHeaderRowWhateverTheStartRow() throws Exception {
        StreamStrategyCSV strategy = new StreamStrategyCSV();
        StreamPropertiesCSV header = withFields(FieldType.STRING);
        header.setStartRow(3);
        StreamContentTransientList content = text("n\r\n1\r\n2\r\n");
        strategy.parse(content, true, header);
        assertEquals(2, content.getList().size());
        assertArrayEquals(new String[] {"1"}, (String[]) content.getList().get(0));

        StreamPropertiesCSV noHeader = withFields(FieldType.STRING);
        noHeader.setStartRow(3);
        noHeader.setOutputFieldName(1);
        StreamContentTransientList all = text("n\r\n1\r\n2\r\n");
        strategy.parse(all, true, noHeader);
        assertEquals(3, all.getList().size());

        StreamPropertiesCSV noFields = new StreamPropertiesCSV();
        StreamContentTransientList plain = text("n\r\n1\r\n");
        strategy.applyProperties(plain, noFields);
        assertEquals(2, strategy.getRecordCount(plain, noFields));
    }

    @Test
    public void aValueThatDoesNotFitItsFieldNamesRowAndField() throws Exception {
        Record record = new StreamStrategyCSV().getRecord(text("7\r\nseven\r\n"), withFields(FieldType.INTEGER));
        assertTrue(record.first());
        assertEquals(7L, record.getValue(0).longValue());
        assertTrue(record.next());
        try {
            record.getValue(0);
            fail("text in an integer field must be refused");
        } catch (StreamException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("ASEX2073 2, n, "));
        }
    }
}
