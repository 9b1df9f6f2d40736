package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.ComponentLink;
import com.pelvonia.asteria.flowengine2.flow.OutputConnector;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.property.ValueProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactoryText;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ZipComponentTest {

    private static final ExecuteContext CONTEXT = new ExecuteContext((FlowWorkInfo) null) { };

    private static Map<String, byte[]> zip(ZipComponent zip, StreamDataObject... inputs) throws Exception {
        for (StreamDataObject input : inputs) {
            OutputConnector source = new OutputConnector(511, false);
            source.setStream(input);
            new ComponentLink(source, zip.getInputConnector());
        }
        zip.execute(CONTEXT);
        StreamDataObject out = zip.getComponentExit("default").getDefaultConnector().getStream();
        assertEquals(1, out.getType());
        Map<String, byte[]> entries = new LinkedHashMap<>();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(out.byteValue()), StandardCharsets.UTF_8);
        for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
            java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                data.write(buffer, 0, n);
            }
            entries.put(entry.getName(), data.toByteArray());
        }
        return entries;
    }

    @Test
    public void eachInputBecomesAnEntryNamedByItsFileOrItsType() throws Exception {
        StreamDataObject text = ((StreamFactoryText) StreamFactory.getInstance(2)).create("hello");
        StreamDataObject binary = StreamFactory.getInstance(1).create(new byte[]{1, 2, 3});
        StreamDataObject named = StreamFactory.getInstance(1).create(new byte[]{9});
        named.setFileName("some/dir/data.bin");
        StreamDataObject html = ((StreamFactoryText) StreamFactory.getInstance(2)).create("x");

        Map<String, byte[]> entries = zip(new ZipComponent(), text, binary, named, html);
        assertEquals("[Asteria-Stream1.txt, Asteria-Stream2.bin, data.bin, Asteria-Stream3.txt]",
                entries.keySet().toString());
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), entries.get("Asteria-Stream1.txt"));
        assertArrayEquals(new byte[]{1, 2, 3}, entries.get("Asteria-Stream2.bin"));
        assertArrayEquals(new byte[]{9}, entries.get("data.bin"));
    }

    @Test
    public void entryNamesUseTheChosenEncoding() throws Exception {
        ZipComponent zip = new ZipComponent();
        ((ValueProperty) zip.getProperty("FilenameEncoding")).setString("UTF-8");
        StreamDataObject named = StreamFactory.getInstance(1).create(new byte[]{7});
        named.setFileName("\u00e9t\u00e9.bin");
        assertEquals("[\u00e9t\u00e9.bin]", zip(zip, named).keySet().toString());
    }
}
