package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContentFB;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesCSV;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.pelvonia.asteria.value.Value;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RecordStrategyFBValuesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private RecordStrategyFBValues strategy(String[]... records) throws Exception {
        File log = new File(folder.getRoot(), "r" + folder.getRoot().list().length + ".log");
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("name", FieldType.STRING);
        builder.addField("count", FieldType.INTEGER);
        FbStreamWriterValues writer = new FbStreamWriterValues(builder.getDefinition(), 32, log.getPath());
        for (String[] record : records) {
            writer.addRecord(record);
        }
        writer.getStreamObject(32);
        RecordStrategyFBValues strategy = new RecordStrategyFBValues();
        strategy.configure(new StreamContentFB(new StreamDataStrategyFB.StreamDataFbLogFile(log.getPath(), null),
                records.length), new StreamPropertiesCSV());
        strategy.initialize();
        return strategy;
    }

    @Test
    public void walksTheLoggedRecordsWithTypedValues() throws Exception {
        RecordStrategyFBValues strategy = strategy(new String[]{"a", "1"}, new String[]{"b"}, new String[]{"c", "3"});
        assertTrue(strategy.first());
        assertEquals(0, strategy.getRowIndex());
        assertEquals("a", strategy.getValue(0).strValue());
        assertEquals(1, strategy.getValue("count").intValue());
        assertNull(strategy.getValue(2));
        assertNull(strategy.getValue(-1));
        assertNull(strategy.getValue("absent"));

        assertTrue(strategy.next());
        assertEquals("b", strategy.getValue("name").strValue());
        assertTrue(strategy.getValue(1).isNull());
        assertEquals(1, strategy.getRowIndex());
        assertTrue(strategy.absolute(1));
        assertFalse(strategy.absolute(0));

        assertTrue(strategy.next());
        assertEquals(3, strategy.getValue(1).intValue());
        assertFalse(strategy.next());
        assertNull(strategy.getValue(0));

        // first() reopens the log and stands on the first record again
        assertTrue(strategy.first());
        assertEquals(0, strategy.getRowIndex());
        assertEquals("a", strategy.getValue(0).strValue());
        strategy.closeResources();
    }

    @Test
    public void anUnconvertibleValueIsReported() throws Exception {
        RecordStrategyFBValues strategy = strategy(new String[]{"a", "not a number"});
        try {
            strategy.getValue(0);
            fail();
        } catch (StreamException expected) {
        }
        strategy.closeResources();
    }

    @Test
    public void aMissingLogFileIsReported() throws Exception {
        RecordStrategyFBValues strategy = new RecordStrategyFBValues();
        strategy.configure(new StreamContentFB(new StreamDataStrategyFB.StreamDataFbLogFile(
                new File(folder.getRoot(), "missing.log").getPath(), null), 0), new StreamPropertiesCSV());
        try {
            strategy.initialize();
            fail();
        } catch (StreamException expected) {
        }
    }

    @Test
    public void binaryValuesComeBackFromTheirBase64Text() throws Exception {
        File log = new File(folder.getRoot(), "bin.log");
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("data", FieldType.BINARY);
        FbStreamWriterValues writer = new FbStreamWriterValues(builder.getDefinition(), 32, log.getPath());
        writer.addRecord(new Value[] {new Value(new byte[] {0, 1, (byte) 0xFF})});
        writer.getStreamObject(32);
        RecordStrategyFBValues strategy = new RecordStrategyFBValues();
        strategy.configure(new StreamContentFB(new StreamDataStrategyFB.StreamDataFbLogFile(log.getPath(), null), 1),
                new StreamPropertiesCSV());
        strategy.initialize();
        assertTrue(strategy.first());
        assertArrayEquals(new byte[] {0, 1, (byte) 0xFF}, strategy.getValue(0).byteValue());
        strategy.closeResources();
    }
}
