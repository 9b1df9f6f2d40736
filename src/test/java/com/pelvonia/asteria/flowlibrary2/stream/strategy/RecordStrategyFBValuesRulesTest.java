package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContentFB;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesCSV;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RecordStrategyFBValuesRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File log(String[]... records) throws Exception {
        File log = new File(folder.getRoot(), "r" + folder.getRoot().list().length + ".log");
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("name", FieldType.STRING);
        FbStreamWriterValues writer = new FbStreamWriterValues(builder.getDefinition(), 32, log.getPath());
        for (String[] record : records) {
            writer.addRecord(record);
        }
        writer.getStreamObject(32);
        return log;
    }

    private RecordStrategyFBValues open(File log, int count) throws Exception {
        RecordStrategyFBValues strategy = new RecordStrategyFBValues();
        strategy.configure(new StreamContentFB(new StreamDataStrategyFB.StreamDataFbLogFile(log.getPath(), null),
                count), new StreamPropertiesCSV());
        strategy.initialize();
        return strategy;
    }

    @Test
    public void onTheFirstRowFirstAndAbsoluteZeroStayWithoutRereading() throws Exception {
        RecordStrategyFBValues strategy = open(log(new String[]{"a"}, new String[]{"b"}), 2);
        assertEquals("a", strategy.getValue(0).strValue());
        assertTrue(strategy.first());
        assertTrue(strategy.absolute(0));
        assertEquals(0, strategy.getRowIndex());
        assertTrue(strategy.next());
        assertEquals("b", strategy.getValue(0).strValue());
        strategy.closeResources();
    }

    @Test
    public void aTruncatedLogIsReportedWhenTheBrokenPartIsReached() throws Exception {
        File log = log(new String[]{"a"}, new String[]{"b"}, new String[]{"c"});
        try (RandomAccessFile file = new RandomAccessFile(log, "rw")) {
            file.setLength(file.length() - 12);
        }
        RecordStrategyFBValues strategy = open(log, 3);
        assertTrue(strategy.first());
        try {
            while (strategy.next()) {
                strategy.getValue(0);
            }
            fail("the broken end of the log must be reported");
        } catch (StreamException expected) {
        }
        strategy.closeResources();
    }
}
