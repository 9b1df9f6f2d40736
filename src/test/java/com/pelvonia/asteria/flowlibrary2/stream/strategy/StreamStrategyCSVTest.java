package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContentTransientList;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesCSV;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StreamStrategyCSVTest {

    @Test
    public void recordsWrittenAsTextReadBackFieldByField() throws Exception {
        String[] quoted = { "a,b", "say \"hi\"", "two\r\nlines", "plain" };
        String[] withNull = { "1", null, "3" };
        List<String[]> rows = new ArrayList<String[]>();
        rows.add(quoted);
        rows.add(withNull);
        StreamStrategyCSV strategy = new StreamStrategyCSV();

        StreamContentTransientList written = new StreamContentTransientList();
        written.setList(rows);
        String text = strategy.strValue(written, new StreamPropertiesCSV());
        assertEquals("\"a,b\",\"say \"\"hi\"\"\",\"two\r\nlines\",plain\r\n1,,3\r\n", text);

        StreamContentTransientList read = new StreamContentTransientList();
        read.setStrValue(text);
        List back = strategy.getData(read, new StreamPropertiesCSV());
        assertEquals(2, back.size());
        assertArrayEquals(quoted, (String[]) back.get(0));
        assertArrayEquals(withNull, (String[]) back.get(1));
    }

    private static StreamContentTransientList text(String text) {
        StreamContentTransientList content = new StreamContentTransientList();
        content.setStrValue(text);
        return content;
    }

    @Test
    public void aRecordWithoutFieldsTakesItsColumnsFromTheFirstRowAndReadsShortRowsAsNull() throws Exception {
        StreamStrategyCSV strategy = new StreamStrategyCSV();
        StreamPropertiesCSV props = new StreamPropertiesCSV();
        Record record = strategy.getRecord(text("a,b\r\nc\r\n"), props);

        assertEquals(2, record.getFieldCount());
        assertEquals("field2", props.getFieldDef().getField(1).getName());
        assertTrue(record.first());
        assertEquals("b", record.getValue(1).strValue());
        assertTrue(record.next());
        assertEquals("c", record.getValue("field1").strValue());
        assertTrue(record.getValue(1).isNull());
        assertFalse(record.next());
        assertNull(record.getValue(0));
        assertFalse(record.absolute(5));
        assertTrue(record.absolute(0));
        assertEquals("a", record.getValue(0).strValue());

        assertNull(strategy.getRecord(text(""), new StreamPropertiesCSV()));
    }

    @Test
    public void theStartRowSkipsLeadingRowsWhenParsedOrAppliedToAList() throws Exception {
        StreamStrategyCSV strategy = new StreamStrategyCSV();
        StreamPropertiesCSV props = new StreamPropertiesCSV();
        props.setStartRow(2);
        List rows = strategy.getData(text("head\r\nx,1\r\ny,2\r\n"), props);
        assertEquals(2, rows.size());
        assertArrayEquals(new String[] {"x", "1"}, (String[]) rows.get(0));

        StreamPropertiesCSV lines = new StreamPropertiesCSV();
        lines.setSeparator('\0');
        assertArrayEquals(new String[] {"a,b"}, (String[]) strategy.getData(text("a,b\n"), lines).get(0));

        List<String[]> list = new ArrayList<String[]>();
        list.add(new String[] {"1"});
        list.add(new String[] {"2"});
        list.add(new String[] {"3"});
        StreamContentTransientList content = new StreamContentTransientList();
        content.setList(list);
        StreamPropertiesCSV three = new StreamPropertiesCSV();
        three.setStartRow(3);
        strategy.applyProperties(content, three);
        assertEquals(1, content.getList().size());
        assertArrayEquals(new String[] {"3"}, (String[]) content.getList().get(0));
    }
}
