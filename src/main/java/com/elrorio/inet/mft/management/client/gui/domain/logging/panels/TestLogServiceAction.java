package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

/**
 * TestLogServiceAction is used for testing of log services.
 */
public final class TestLogServiceAction extends ContextAction
{
    private static final String ID = "TestLogServiceAction.ID";
    private static final String MNEMONIC = "TestLogServiceAction.MNEMONIC";

    private static final String MSG_TEST_OK = "TestLogServiceAction.MSG_TEST_OK";
    private static final String TITLE_TEST_OK = "TestLogServiceAction.TITLE_TEST_OK";

    private final ServiceDescriptorPanel panel;

    /**
     * Constructor for TestLogServiceAction.
     * @param context   EventContext
     * @param panel     ServiceDescriptorPanel
     */
    public TestLogServiceAction(EventContext context, ServiceDescriptorPanel panel)
    {
        super(context, ID, MNEMONIC);
        // A null panel is rejected here, so actionPerformed never has to check for one.
        Assert.notNull(panel);

        this.panel = panel;
    }

    /**
     * Tests log service. Checks the data in the panel, before testing.
     * If test is successful - shows the message to this extent.
     *
     * @param event ActionEvent
     */
    public void actionPerformed(ActionEvent event)
    {
        // if incorrect - just do nothing
        if (!panel.isCorrect()) return;

        // bring the data from the panel
        ServiceDescriptor descriptor = panel.getServiceDescriptor();

        // we should have some descriptor here
        if (descriptor == null)
            return;

        // The test runs synchronously on the calling thread. Any Throwable, including Errors, is
        // reported through an ErrorEvent instead of escaping the action.
        try
        {
            new TestLogServiceTask(context, descriptor).perform();
            // This is reached only when perform() returns without throwing, so the success message
            // never follows a failed test.
            new Notification(context, TITLE_TEST_OK, MSG_TEST_OK, 1).show();
        }
        catch (Throwable t)
        {
            new ErrorEvent(context, t, true).fire();
        }
    }
}
