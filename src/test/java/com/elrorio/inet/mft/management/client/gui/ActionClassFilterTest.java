package com.elrorio.inet.mft.management.client.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mft.workflow.Action;

import org.junit.Test;

public class ActionClassFilterTest {

    abstract static class DirectAction extends AbstractAction {
    }

    abstract static class DerivedAction extends DirectAction {
    }

    /** Only direct subclasses of the workflow AbstractAction are offered as actions; deeper subclasses, the base class, interfaces and unrelated classes are not. */
    @Test
    public void acceptsOnlyDirectSubclassesOfTheWorkflowBaseAction() {
        ActionClassFilter filter = new ActionClassFilter();
        assertTrue(filter.accept(DirectAction.class));
        assertFalse(filter.accept(DerivedAction.class));
        assertFalse(filter.accept(AbstractAction.class));
        assertFalse(filter.accept(Action.class));
        assertFalse(filter.accept(Object.class));
        assertFalse(filter.accept(javax.swing.AbstractAction.class));
    }
}
