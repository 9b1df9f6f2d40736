package com.pelvonia.asteria.flowlibrary2.component.branch;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.ComponentCompiler;
import com.pelvonia.asteria.flowengine2.flow.ComponentLink;
import com.pelvonia.asteria.flowengine2.flow.OutputConnector;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.property.BooleanProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesCSV;
import com.pelvonia.asteria.flowlibrary2.stream.strategy.StreamStrategyCSVFB;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class BranchByStreamTypeComponentTest {

    private static final ExecuteContext CONTEXT = new ExecuteContext((FlowWorkInfo) null) { };

    private static StreamDataObject csv() throws Exception {
        StreamStrategyCSVFB strategy = new StreamStrategyCSVFB();
        StreamPropertiesCSV properties = new StreamPropertiesCSV();
        strategy.initialize(properties);
        return strategy.create(Collections.singletonList(new String[]{"a"}), properties);
    }

    private static BranchByStreamTypeComponent branch(String... types) {
        BranchByStreamTypeComponent branch = new BranchByStreamTypeComponent();
        for (String type : types) {
            ((BooleanProperty) branch.getProperty(type)).setValue(true);
        }
        return branch;
    }

    private static int compileWarnings(BranchByStreamTypeComponent branch) {
        ComponentCompiler compiler = branch.getCompiler();
        compiler.compile();
        return compiler.getWarnings().size();
    }

    private static void run(BranchByStreamTypeComponent branch, StreamDataObject stream) throws Exception {
        OutputConnector source = new OutputConnector(511, false);
        source.setStream(stream);
        new ComponentLink(source, branch.getInputConnector());
        branch.execute(CONTEXT);
    }

    @Test
    public void aStreamOfAChosenTypeTakesTheTrueExit() throws Exception {
        StreamDataObject stream = csv();
        BranchByStreamTypeComponent branch = branch("Text", "CSV");
        assertEquals(0, compileWarnings(branch));
        run(branch, stream);
        assertEquals("default", branch.getState());
        assertSame(stream, branch.getComponentExit("default").getDefaultConnector().getStream());
        assertNull(branch.getComponentExit("false").getDefaultConnector().getStream());
    }

    @Test
    public void otherStreamsTakeTheFalseExit() throws Exception {
        StreamDataObject stream = csv();
        String[][] choices = {{"Binary", "Text", "HTML", "XML"}, {"FixedLength", "Record", "ParameterList", "MIME"}};
        for (String[] types : choices) {
            BranchByStreamTypeComponent branch = branch(types);
            compileWarnings(branch);
            run(branch, stream);
            assertEquals("false", branch.getState());
            assertSame(stream, branch.getComponentExit("false").getDefaultConnector().getStream());
        }
    }

    @Test
    public void choosingNoTypeOrEveryTypeIsWarnedAbout() throws Exception {
        assertEquals(1, compileWarnings(branch()));
        assertEquals(1, compileWarnings(branch("Binary", "Text", "HTML", "XML", "CSV", "FixedLength", "Record",
                "ParameterList", "MIME")));
        BranchByStreamTypeComponent uncompiled = branch("CSV");
        run(uncompiled, csv());
        assertEquals("false", uncompiled.getState());
    }
}
