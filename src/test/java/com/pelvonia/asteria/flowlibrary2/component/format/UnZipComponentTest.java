package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.ComponentLink;
import com.pelvonia.asteria.flowengine2.flow.OutputConnector;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.property.ValueProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataContainer;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class UnZipComponentTest {

    private final ExecuteContext context = new ExecuteContext((FlowWorkInfo) null) { };

    /** A zip holding a directory, dir/a.txt = "A", b.csv = "B", dir/c.txt = "CC". */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("dir/"));
            String[][] files = {{"dir/a.txt", "A"}, {"b.csv", "B"}, {"dir/c.txt", "CC"}};
            for (String[] file : files) {
                out.putNextEntry(new ZipEntry(file[0]));
                out.write(file[1].getBytes(StandardCharsets.US_ASCII));
            }
        }
        return bytes.toByteArray();
    }

    private static UnZipComponent unzip(String filePath, boolean loop) throws Exception {
        UnZipComponent unzip = new UnZipComponent();
        ((ValueProperty) unzip.getProperty("FilePath")).setString(filePath);
        ((ValueProperty) unzip.getProperty("LoopProcess")).setString(String.valueOf(loop));
        OutputConnector source = new OutputConnector(511, false);
        source.setStream(StreamFactory.getInstance(1).create(zip()));
        new ComponentLink(source, unzip.getInputConnector());
        Method setFactory = OutputConnector.class.getDeclaredMethod("setStreamFactory", StreamFactory.class);
        setFactory.setAccessible(true);
        setFactory.invoke(unzip.getOutputConnector(), StreamFactory.getInstance(1));
        return unzip;
    }

    private static String describe(StreamDataObject stream) throws Exception {
        return stream.getFileName() + "=" + new String(stream.byteValue(), StandardCharsets.US_ASCII)
                + "(" + stream.getStreamProperty("FileName").strValue() + ")";
    }

    /** Directories are skipped and only entries whose path matches the FilePath patterns come out, several in one container. */
    @Test
    public void extractsEveryMatchingFileIntoAContainerSkippingDirectories() throws Exception {
        UnZipComponent unzip = unzip("*.txt", false);
        unzip.init(context);
        assertTrue(unzip.execute(context));
        StreamDataContainer out = (StreamDataContainer) unzip.getOutputConnector().getStream();
        assertEquals(2, out.getStreamCount());
        assertEquals("dir/a.txt=A(a.txt)", describe(out.getStream(0)));
        assertEquals("dir/c.txt=CC(c.txt)", describe(out.getStream(1)));

        UnZipComponent single = unzip("*.csv", false);
        single.init(context);
        single.execute(context);
        assertEquals("b.csv=B(b.csv)", describe(single.getOutputConnector().getStream()));
    }

    /** In loop mode execute gives the first file and executeLoop each next one, then 2 when none is left. */
    @Test
    public void loopModeGivesOneFilePerStep() throws Exception {
        UnZipComponent unzip = unzip("", true);
        unzip.init(context);
        assertFalse(unzip.execute(context));
        assertEquals("dir/a.txt=A(a.txt)", describe(unzip.getOutputConnector().getStream()));
        assertEquals(1, unzip.executeLoop(context));
        assertEquals("b.csv=B(b.csv)", describe(unzip.getOutputConnector().getStream()));
        assertEquals(1, unzip.executeLoop(context));
        assertEquals("dir/c.txt=CC(c.txt)", describe(unzip.getOutputConnector().getStream()));
        assertEquals(2, unzip.executeLoop(context));
    }

    /** An archive with no matching file fails with the file-not-found error code. */
    @Test
    public void noMatchingFileIsAnError() throws Exception {
        UnZipComponent unzip = unzip("*.xml", false);
        unzip.init(context);
        try {
            unzip.execute(context);
            fail();
        } catch (ComponentException e) {
            assertEquals("1", e.getErrorCode());
        }
    }
}
