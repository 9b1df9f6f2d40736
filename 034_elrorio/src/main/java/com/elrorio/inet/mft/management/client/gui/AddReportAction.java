package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

final class AddReportAction extends ContextAction {

    private static final String[] labels = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    private final ReportTableModel reportRepository;
    private final String serviceName;

    public AddReportAction(EventContext context, String serviceName, ReportTableModel reportRepository) {
        super(context, labels[2], labels[3]);
        Assert.notNull(reportRepository);
        this.reportRepository = reportRepository;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // The same dialog is shown again after a duplicate name or a failed save
        ReportPanel reportPanel = new ReportPanel(context);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, labels[5]).toString(), reportPanel, context);
        while (!showDialog(dialog)) {
            Report report = reportPanel.buildReport();
            if (reportRepository.containsReport(report)) {
                new Notification(context, labels[4], labels[6], 0).show(report.getName());
                continue;
            }
            try {
                if (checkServiceAvailable()) {
                    (new ReportTask2(context, serviceName, report)).perform();
                    reportRepository.addReport(report);
                }
                return;
            } catch (Throwable e) {
                new ErrorEvent(context, e, true).fire();
            }
        }

    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean checkServiceAvailable() throws Throwable {
        PermissionChecker clientConfiguration = PermissionChecker.getInstance(context);
        if (!clientConfiguration.hasAllowedClass(ReportServiceDescriptor.class)) {
            notifyError(clientConfiguration.getLicenseInfo().getMessage());
            return false;
        } else {
            return true;
        }
    }

    private void notifyError(String notification) {
        new Notification(context, labels[1], labels[0], 0).show(notification);
    }

    private static char[] toXorChars(String encoded) {
        char[] result = encoded.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ ']');
        }
        return result;
    }

    private static String xorToString(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; ++i) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 0x52;
                    break;
                case 1:
                    xor = 0x05;
                    break;
                case 2:
                    xor = 0x49;
                    break;
                case 3:
                    xor = 0x66;
                    break;
                default:
                    xor = 0x5d;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ xor);
        }
        return (new String(encoded)).intern();
    }
}
