package com.pelvonia.asteria.flowengine2.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.flowengine2.compile.CompileException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataCSV;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataContainer;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataText;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamType;
import org.junit.Test;

public class InputConnectorTest {

    private static final int ANY = 0x1FF;

    private static OutputConnector feed(InputConnector in, StreamDataObject stream) throws CompileException {
        OutputConnector out = new OutputConnector(ANY, false);
        out.setStream(stream);
        new ComponentLink(out, in);
        return out;
    }

    @Test
    public void takesOneLinkUnlessAllowedMore() throws Exception {
        InputConnector in = new InputConnector(StreamType.CSV, true);
        feed(in, null);
        try {
            feed(in, null);
            fail();
        } catch (CompileException e) {
            assertEquals(2025, e.getCode());
        }
        assertEquals(1, in.getLinkCount());

        in.setAcceptLinkCount(InputConnector.LINK_UNBOUNDED);
        feed(in, null);
        feed(in, null);
        assertEquals(3, in.getLinkCount());
    }

    @Test
    public void collectsTheLinkedStreamsAndExpandsContainers() throws Exception {
        InputConnector in = new InputConnector(StreamType.CSV | StreamType.TEXT, true);
        in.setAcceptLinkCount(InputConnector.LINK_UNBOUNDED);
        StreamDataCSV first = new StreamDataCSV("a");
        StreamDataCSV second = new StreamDataCSV("b");
        StreamDataText third = new StreamDataText("c");
        StreamDataContainer container = new StreamDataContainer(StreamType.CSV);
        container.addStream(second);
        container.addStream(third);

        assertNull(in.getStream());
        feed(in, null);
        feed(in, first);
        feed(in, container);

        // only the first usable stream counts
        assertSame(first, in.getStream());
        assertArrayEquals(new StreamDataObject[] {first, container}, in.getStreamArray());
        in.setExpandContainer(true);
        assertArrayEquals(new StreamDataObject[] {first, second, third}, in.getStreamArray());

        // a container first in line: its first member when expanded, else the container itself
        InputConnector only = new InputConnector(StreamType.CSV | StreamType.TEXT, true);
        feed(only, container);
        assertSame(second, only.getStream(true, true));
        assertSame(container, only.getStream(true, false));
    }

    @Test
    public void rejectsAStreamOfAnotherType() throws Exception {
        InputConnector in = new InputConnector(StreamType.CSV, true);
        feed(in, new StreamDataText("x"));
        try {
            in.getStream();
            fail();
        } catch (StreamException expected) {
        }
        try {
            in.getStreamArray();
            fail();
        } catch (StreamException expected) {
        }
    }
}
