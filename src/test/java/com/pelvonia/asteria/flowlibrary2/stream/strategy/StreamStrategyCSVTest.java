package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
}
