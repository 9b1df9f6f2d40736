package com.pelvonia.asteria.flowengine2.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataCSV;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataContainer;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamType;

import org.junit.Test;

public class InputConnectorRulesTest {

    private static InputConnector entranceOf(String name) {
        Component owner = new Component() {
            public String getComponentName() {
                return "test";
            }

            public ComponentEntrance getComponentEntrance() {
                return null;
            }

            public ComponentExit getComponentExit(String state) {
                return null;
            }

            public String[] getStateArray() {
                return new String[0];
            }

            public boolean execute(ExecuteContext context) {
                return true;
            }
        };
        owner.setName(name);
        InputConnector in = new ComponentEntrance(owner).getDefaultConnector();
        in.setAcceptLinkCount(InputConnector.LINK_UNBOUNDED);
        return in;
    }

    private static ComponentLink feed(InputConnector in, StreamDataObject stream) throws Exception {
        OutputConnector out = new OutputConnector(0x1FF, false);
        out.setStream(stream);
        return new ComponentLink(out, in);
    }

    @Test
    public void anUnlinkedOutputNoLongerCounts() throws Exception {
        InputConnector in = entranceOf("Reader");
        StreamDataCSV data = new StreamDataCSV("a");
        ComponentLink empty = feed(in, null);
        ComponentLink first = feed(in, data);
        assertSame(data, in.getStream());
        assertArrayEquals(new StreamDataObject[] {data}, in.getStreamArray());

        first.unlink();
        assertEquals(1, in.getLinkCount());
        assertSame(empty, in.getLink(0));
        assertEquals(null, in.getStream());
        assertEquals(0, in.getStreamArray().length);
    }

    @Test
    public void aConnectorThatRefusesContainersNamesItsComponent() throws Exception {
        InputConnector in = entranceOf("Reader");
        in.setAcceptContainer(false);
        StreamDataContainer container = new StreamDataContainer(StreamType.CSV);
        container.addStream(new StreamDataCSV("a"));
        feed(in, container);
        try {
            in.getStream();
            fail("a container is refused");
        } catch (StreamException expected) {
            assertEquals("ASEX2070 Reader", expected.getMessage());
        }
        try {
            in.getStreamArray();
            fail("a container is refused");
        } catch (StreamException expected) {
            assertEquals("ASEX2070 Reader", expected.getMessage());
        }
        assertSame(container, in.getStream(true, false));
    }
}
