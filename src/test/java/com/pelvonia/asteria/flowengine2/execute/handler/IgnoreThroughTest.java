package com.pelvonia.asteria.flowengine2.execute.handler;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.ComponentLink;
import com.pelvonia.asteria.flowengine2.flow.OutputConnector;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.branch.ChoiceComponent;
import com.pelvonia.asteria.flowlibrary2.component.control.EndComponent;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactoryText;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class IgnoreThroughTest {

    private static final ExecuteContext CONTEXT = new ExecuteContext((FlowWorkInfo) null) { };

    private static StreamDataObject text(String value) throws Exception {
        return ((StreamFactoryText) StreamFactory.getInstance(2)).create(value);
    }

    private static FlowException failure(StreamDataObject stream) {
        FlowException e = new FlowException("boom");
        e.setStream(stream);
        return e;
    }

    @Test
    public void theStreamOfTheFailureGoesOnWhenTheExitTakesIt() throws Exception {
        StreamDataObject stream = text("hello");
        EndComponent end = new IgnoreThrough().execute(CONTEXT, failure(stream), new ChoiceComponent());
        assertSame(stream, end.getFinalStream());
        assertTrue(end.isTemporary());
        assertEquals("boom", end.getExceptionString());
    }

    @Test
    public void withoutAFailureStreamTheInputGoesOn() throws Exception {
        StreamDataObject input = text("input");
        ChoiceComponent component = new ChoiceComponent();
        OutputConnector source = new OutputConnector(511, false);
        source.setStream(input);
        new ComponentLink(source, component.getInputConnector());
        assertSame(input, new IgnoreThrough().execute(CONTEXT, failure(null), component).getFinalStream());
    }

    @Test
    public void aStreamTheExitRefusesIsReplacedByAnEmptyOneOfAnAcceptedType() throws Exception {
        StreamDataObject stream = text("hello");
        ChoiceComponent binaryOnly = new ChoiceComponent();
        binaryOnly.getComponentExit("default").getDefaultConnector().setAcceptType(1);
        StreamDataObject replaced = new IgnoreThrough().execute(CONTEXT, failure(stream), binaryOnly).getFinalStream();
        assertNotSame(stream, replaced);
        assertEquals(1, replaced.getType());

        ChoiceComponent records = new ChoiceComponent();
        records.getComponentExit("default").getDefaultConnector().setAcceptType(0x30);
        assertEquals(0x10, new IgnoreThrough().execute(CONTEXT, failure(stream), records).getFinalStream().getType());
    }

    @Test
    public void aComponentWithoutADefaultExitCannotBeIgnoredThrough() throws Exception {
        try {
            new IgnoreThrough().execute(CONTEXT, failure(text("x")), new EndComponent("end"));
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
