package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SetSyslogServiceTask;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class SyslogConfigAction extends ContextAction {

    private final LogServicesPanel view;

    private static final String[] labels = new String[]{
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
    };

    public SyslogConfigAction(EventContext eventContext, LogServicesPanel logServicesPanel) {
        super(eventContext, labels[5], labels[4]);
        Assert.notNull(logServicesPanel);
        this.view = logServicesPanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (!view.isComplete()) return;
        try {
            boolean permissionsOK = checkPermissions();
            if (!permissionsOK) return;

            ServiceRestartGuard restartGuard = new ServiceRestartGuard(context, view.getServerContext());
            boolean restartOK = restartGuard.isReady();
            if (!restartOK) return;

            ServiceDescriptor serverDescriptor = view.getServiceDescriptor();
            SyslogServiceDescriptor syslogDescriptor = view.getSyslogDescriptor();
            LogConfiguration logConfig = view.getLogConfiguration();
            if (serverDescriptor == null || logConfig == null) return;

            new ServiceDescriptorPermissionRequest(context, serverDescriptor, view).requestPermission();
            new ServiceLogViewer(context, view.getServerContext(), serverDescriptor, logConfig).execute();
            new SetSyslogServiceTask(context, view.getServerContext(), syslogDescriptor).perform();
            view.saveChanges();
            restartGuard.restartIfNeeded();
        } catch (PermissionException e) {
            new Notification(context, labels[1], labels[0], 2).show();
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    private boolean checkPermissions() throws Throwable {
        PermissionChecker config = PermissionChecker.getInstance(context);
        return checkDescriptor(config, view.getServiceDescriptor()) && checkDescriptor(config, view.getSyslogDescriptor());
    }

    private boolean checkDescriptor(PermissionChecker config, ServiceDescriptor descriptor) {
        if (descriptor != null && !config.hasAllowedClass(descriptor.getClass())) {
            showError(descriptor.toString(), config.getLicenseInfo().getDescription());
            return false;
        }
        return true;
    }

    private void showError(String className, String serial) {
        new Notification(context, labels[2], labels[3]).show(new Object[]{className, serial});
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }

}
