/*
 * Lets the user define a new directory monitor for a domain and store it on the server.
 * actionPerformed shows a StandardDialog around a MonitorPanel in a loop. A monitor already in the
 * table model triggers a warning and shows the dialog again, and a failed license check ends the
 * action. Otherwise SaveMonitorTask stores the monitor and the model gains a row. A failure while
 * checking or saving is reported and the dialog is shown again, until the user cancels or a save
 * completes.
 */
package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

final class NewMonitorAction extends ContextAction {


    //--------------------------------------------------------------------
    // Static Fields
    //--------------------------------------------------------------------

    private static final String ID = "NewMonitorAction.ID";
    private static final String MNEMONIC = "NewMonitorAction.MNEMONIC";

    private static final String DIALOG_TITLE = "NewMonitorAction.DIALOG_TITLE";
    private static final String INPUT_ERROR_TITLE = "NewMonitorAction.INPUT_ERROR_TITLE";
    private static final String BAD_MONITOR_MSG = "NewMonitorAction.BAD_MONITOR_MSG";

    private static final String OPERATION_DENIED_TITLE = "NewMonitorAction.OPERATION_DENIED_TITLE";
    private static final String OPERATION_DENIED_MSG = "NewMonitorAction.OPERATION_DENIED_MSG";

    //--------------------------------------------------------------------
    // Final Fields
    //--------------------------------------------------------------------

    private final MonitorsTableModel model;
    private final String domainName;

    
    //--------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------

    public NewMonitorAction(EventContext context, String domainName, MonitorsTableModel model) {
        super(context, ID, MNEMONIC);

        Assert.notNull(model);
        this.model = model;

        Assert.notNull(domainName);
        this.domainName = domainName;
    }


    //--------------------------------------------------------------------
    // Inherited Methods
    //--------------------------------------------------------------------

    public void actionPerformed(ActionEvent event) {
        // The same panel and dialog are reused on every pass, so each showing presents the same
        // panel instance.
        MonitorPanel panel = new MonitorPanel(context);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, DIALOG_TITLE).toString(), panel, context);
        // Each pass shows the dialog through canceled(); the loop ends on cancellation or by
        // returning after a save or a denial.
        while (!canceled(dialog)) {
            DirectoryMonitor monitor = panel.getMonitor();
            // The duplicate check uses equals on the existing rows; a duplicate shows its name in
            // a warning and loops back to the dialog without contacting the server.
            if (model.contains(monitor)) {
                showItemExistsWarning(monitor);
                continue;
            }

            try {
                // A denied license shows its own notice and ends the action, without saving or
                // showing the dialog again.
                if (!operationAllowed()) {
                    return;
                }

                // The monitor is added to the model only if perform completes without throwing, so
                // a failed store never adds a row.
                new SaveMonitorTask(context, domainName, monitor).perform();
                model.add(monitor);
                return;
            } catch (Throwable throwable) {

                // After reporting, the loop repeats and the dialog opens again so the input can be
                // corrected.
                new ErrorEvent(context, throwable, true).fire();
            }
        }
    }


    //--------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------

    private boolean canceled(StandardDialog dialog) {
        // dispose follows each showing; isCanceled is still read afterwards, and the same dialog
        // is shown again on the next pass.
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void showItemExistsWarning(DirectoryMonitor monitor) {
        new Notification(context, INPUT_ERROR_TITLE, BAD_MONITOR_MSG).show(monitor.getName());
    }

    private boolean operationAllowed() throws Throwable {
        ServerConfiguration configuration = ServerConfiguration.load(context);
        // The descriptor class is looked up by name once and cached in the static field; the
        // loaded configuration decides whether the directory monitor service is allowed.
        if (!configuration.allowsDescriptor(directoryMonitorServiceDescriptorClass == null ? (directoryMonitorServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor")) : directoryMonitorServiceDescriptorClass)) {
            // The license type is inserted into the denial message.
            showOperationDenied(configuration.getLicense().getType());
            return false;
        }

        return true;
    }

    private void showOperationDenied(String licenseType) {
        new Notification(context, OPERATION_DENIED_TITLE, OPERATION_DENIED_MSG, JOptionPane.ERROR_MESSAGE).show(licenseType);
    }

    
	// Descriptor class, resolved on first use
	static Class directoryMonitorServiceDescriptorClass;

	/**
	 * Turns a missing class into a NoClassDefFoundError with the ClassNotFoundException as its
	 * cause, so callers need not handle the checked exception.
	 */
	static Class classForName(String x0) {
		try {
			return Class.forName(x0);
		} catch (ClassNotFoundException x1) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);
		}
	}
}
