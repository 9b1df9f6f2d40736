package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.flowlibrary2.stream.StreamDataCSV;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.value.Value;
import org.junit.Test;

public class FbStreamWriterConstrainedTest {

    @Test
    public void keepsCsvRecordsInMemoryBelowTheThreshold() throws Exception {
        FbStreamWriterConstrained writer = new FbStreamWriterConstrained(null, 32);
        writer.addRecord(new String[] {"a", "b"});
        writer.addRecord(new Value[] {new Value("c"), null, new Value((String) null)});
        writer.addRecord((String[]) null); // ignored
        assertEquals(2, writer.getRecordCount());

        StreamDataObject stream = writer.getStreamObject(32);
        assertTrue(stream instanceof StreamDataCSV);
        assertEquals(2, stream.getRecordCount());
        assertEquals("a,b\r\nc,,\r\n", stream.strValue());
    }
}
