package com.pelvonia.asteria.flowengine2.execute.handler;

import static org.junit.Assert.assertSame;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.branch.ChoiceComponent;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactoryText;
import org.junit.Test;

public class IgnoreThroughRulesTest {

    private static final ExecuteContext CONTEXT = new ExecuteContext((FlowWorkInfo) null) { };

    @Test
    public void theComponentsOwnIgnoreThroughStreamWinsOverTheFailureStream() throws Exception {
        StreamFactoryText factory = (StreamFactoryText) StreamFactory.getInstance(2);
        final StreamDataObject own = factory.create("own");
        FlowException failure = new FlowException("boom");
        failure.setStream(factory.create("failure"));
        ChoiceComponent component = new ChoiceComponent() {
            public StreamDataObject getIgnoreThroughStream() {
                return own;
            }
        };
        assertSame(own, new IgnoreThrough().execute(CONTEXT, failure, component).getFinalStream());
    }
}
