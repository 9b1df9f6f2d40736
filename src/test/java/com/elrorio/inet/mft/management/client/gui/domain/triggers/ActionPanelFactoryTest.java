package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

import org.junit.Test;

public class ActionPanelFactoryTest {

    /** A registered action gets its own panel, with logging actions forbidden only for triggers fired by log events. */
    @Test
    public void registeredPanelForbidsLoggingOnlyForLogEvents() {
        CommonEventContext context = new CommonEventContext();
        new ActionPanelFactory(context).addPanel(Integer.class, RecordingPanel.class);

        ActionPanel forLog = new GetActionPanelRequest(context, LogUpdatedEvent.class, Integer.class).fire().getPanel();
        ActionPanel forOther = new GetActionPanelRequest(context, Object.class, Integer.class).fire().getPanel();

        assertTrue(forLog instanceof RecordingPanel);
        assertFalse(forLog.logAllowed);
        assertTrue(forOther.logAllowed);
    }

    /** An action with no registered panel gets the generic parameter panel. */
    @Test
    public void unregisteredActionGetsUniversalPanel() {
        CommonEventContext context = new CommonEventContext();
        new ActionPanelFactory(context).addPanel(Integer.class, RecordingPanel.class);

        ActionPanel panel = new GetActionPanelRequest(context, Object.class, Long.class).fire().getPanel();

        assertTrue(panel instanceof UniversalActionPanel);
        assertTrue(panel.logAllowed);
    }

    public static final class RecordingPanel extends ActionPanel {
        public RecordingPanel(EventContext context, boolean logAllowed) { super(context, logAllowed); }
        public ActionContext getActionContext() { return null; }
        public void setActionContext(ActionContext context) { }
        public void init() { }
        public void reset() { }
        public boolean isCorrect() { return true; }
    }
}
