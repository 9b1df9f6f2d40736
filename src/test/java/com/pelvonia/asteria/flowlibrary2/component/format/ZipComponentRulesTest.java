package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.ComponentLink;
import com.pelvonia.asteria.flowengine2.flow.OutputConnector;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactoryText;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;

public class ZipComponentRulesTest {

    private static StreamDataObject text(int type, String content) throws Exception {
        return ((StreamFactoryText) StreamFactory.getInstance(type)).create(content);
    }

    @Test
    public void unnamedMarkupAndCsvStreamsGetTheirOwnExtensions() throws Exception {
        ZipComponent zip = new ZipComponent();
        for (StreamDataObject input : new StreamDataObject[] {
                text(4, "<p>x</p>"), text(256, "<a/>"), text(32, "a,b\r\n")}) {
            OutputConnector source = new OutputConnector(511, false);
            source.setStream(input);
            new ComponentLink(source, zip.getInputConnector());
        }
        ExecuteContext context = new ExecuteContext((FlowWorkInfo) null) { };
        zip.execute(context);

        StreamDataObject out = zip.getComponentExit("default").getDefaultConnector().getStream();
        List<String> names = new ArrayList<>();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(out.byteValue()));
        for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
            names.add(entry.getName());
        }
        assertEquals("[Asteria-Stream1.html, Asteria-Stream2.xml, Asteria-Stream3.csv]", names.toString());
    }
}
