package com.pelvonia.asteria.flowlibrary2.component.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.flowbuilder2.base.ConnectorSet;
import com.pelvonia.asteria.flowbuilder2.component.Component;
import com.pelvonia.asteria.flowbuilder2.component.ComponentMetaData;
import com.pelvonia.gui.property.Property;
import com.pelvonia.gui.property.event.PropertyChangeEvent;
import com.pelvonia.gui.property.event.PropertyChangeVetoException;
import java.util.Properties;
import javax.swing.ImageIcon;
import org.junit.Test;

public class BranchCountPropertyListenerTest {

    private final Component component = new Component("Branch", new ComponentMetaData(new Properties(), new ImageIcon()));

    private void change(long from, long to) throws PropertyChangeVetoException {
        Property count = new Property("BranchCount", component, from);
        new BranchCountPropertyListener().propertyChanging(new PropertyChangeEvent(count, from, to));
    }

    @Test
    public void aLargerCountAddsNumberedBranchesAndUndoRemovesThem() throws Exception {
        Property count = new Property("BranchCount", component, 0L);
        PropertyChangeEvent event = new PropertyChangeEvent(count, 0L, 2L);
        new BranchCountPropertyListener().propertyChanging(event);
        assertEquals(2, component.getOutputConnectorSetCount());
        assertEquals("1", component.getOutputConnectorSet(0).getName());
        assertEquals("2", component.getOutputConnectorSet(1).getName());
        event.getUndo().end();
        event.getUndo().undo();
        assertEquals(0, component.getOutputConnectorSetCount());
    }

    @Test
    public void aSmallerCountRemovesTheHighestBranches() throws Exception {
        change(0, 4);
        change(4, 2);
        assertEquals(2, component.getOutputConnectorSetCount());
        ConnectorSet last = component.getOutputConnectorSet(1);
        assertEquals("2", last.getName());
    }

    @Test
    public void aCountBelowOneIsVetoed() throws Exception {
        try {
            change(2, 0);
            fail();
        } catch (PropertyChangeVetoException expected) {
        }
    }
}
