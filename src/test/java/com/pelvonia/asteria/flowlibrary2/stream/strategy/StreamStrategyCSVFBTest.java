package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.StreamDataCSV;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesCSV;
import com.pelvonia.asteria.value.Value;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class StreamStrategyCSVFBTest {

    @Test
    public void rowsBeforeTheStartRowAreSkippedOnce() throws Exception {
        StreamStrategyCSVFB strategy = new StreamStrategyCSVFB();
        StreamPropertiesCSV properties = new StreamPropertiesCSV();
        properties.setStartRow(3);
        strategy.initialize(properties);
        StreamDataObject stream = strategy.create(Arrays.asList(
                new String[]{"title"}, new String[]{"h1", "h2"}, new String[]{"a", "b"}, new String[]{"h1", "d,e"}),
                properties);
        assertTrue(stream instanceof StreamDataCSV);
        assertEquals(2, stream.getRecordCount());
        assertEquals("a,b\r\nh1,\"d,e\"\r\n", stream.strValue());
        assertTrue(properties.isStartRowApplied());
    }

    @Test
    public void valueRecordsAreWrittenLikeStrings() throws Exception {
        StreamStrategyCSVFB strategy = new StreamStrategyCSVFB();
        StreamPropertiesCSV properties = new StreamPropertiesCSV();
        strategy.initialize(properties);
        strategy.add(new Value[]{new Value("x"), new Value((String) null)});
        strategy.add(new String[]{"y", "z"});
        StreamDataObject stream = strategy.create(properties);
        assertEquals("x,\r\ny,z\r\n", stream.strValue());

        assertEquals(0, strategy.create(properties).getRecordCount());
    }

    @Test
    public void recordsNeedAnInitializedStrategy() throws Exception {
        StreamStrategyCSVFB strategy = new StreamStrategyCSVFB();
        try {
            strategy.add(new String[]{"a"});
            fail();
        } catch (StreamException expected) {
        }
        try {
            strategy.add(new Value[]{new Value("a")});
            fail();
        } catch (StreamException expected) {
        }
        strategy.initialize(new StreamPropertiesCSV());
        strategy.terminate();
        try {
            strategy.add(new String[]{"a"});
            fail("terminated");
        } catch (StreamException expected) {
        }
        try {
            strategy.add("a,b");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
