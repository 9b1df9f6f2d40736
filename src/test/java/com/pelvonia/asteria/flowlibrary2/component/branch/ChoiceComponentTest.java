package com.pelvonia.asteria.flowlibrary2.component.branch;

import com.pelvonia.asteria.flowengine2.flow.ComponentLink;
import com.pelvonia.asteria.flowengine2.flow.OutputConnector;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
import com.pelvonia.asteria.flowlibrary2.property.IntegerProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesCSV;
import com.pelvonia.asteria.flowlibrary2.stream.strategy.StreamStrategyCSVFB;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ChoiceComponentTest {

    private static ChoiceComponent choice(int branches, int index) {
        ChoiceComponent choice = new ChoiceComponent();
        ((IntegerProperty) choice.getProperty("BranchCount")).setValue(branches);
        ((IntegerProperty) choice.getProperty("Index")).setValue(index);
        return choice;
    }

    @Test
    public void statesAreDefaultThenTheBranchNumbers() {
        assertArrayEquals(new String[]{"default", "2", "3"}, choice(3, 1).getStateArray());
        assertEquals("default", choice(3, 1).getState());
        assertEquals("3", choice(3, 3).getState());
        assertArrayEquals(new ChoiceComponent().getStateArray(), choice(1, 1).getStateArray());
    }

    @Test
    public void executePassesTheInputToTheChosenExit() throws Exception {
        StreamStrategyCSVFB strategy = new StreamStrategyCSVFB();
        StreamPropertiesCSV properties = new StreamPropertiesCSV();
        strategy.initialize(properties);
        StreamDataObject stream = strategy.create(Collections.singletonList(new String[]{"a"}), properties);
        ChoiceComponent choice = choice(3, 2);
        OutputConnector source = new OutputConnector(511, false);
        source.setStream(stream);
        new ComponentLink(source, choice.getInputConnector());

        assertTrue(choice.execute(null));
        assertSame(stream, choice.getComponentExit("2").getDefaultConnector().getStream());
        assertNull(choice.getComponentExit("3").getDefaultConnector().getStream());
        assertSame(choice.getComponentExit("2"), choice.getComponentExit("2"));
    }

    @Test
    public void anIndexOutsideTheBranchesIsRefused() throws Exception {
        int[] indexes = {0, -1, 4};
        for (int index : indexes) {
            try {
                choice(3, index).execute(null);
                fail(Integer.toString(index));
            } catch (ComponentExceptionByMessageCode expected) {
            }
        }
    }
}
