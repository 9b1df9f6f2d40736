package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.StartupChecker;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceDescriptorRequest;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogUpdateTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ApplyLogConfigAction extends ContextAction {
    private final DomainLogPanel source;

    public ApplyLogConfigAction(EventContext context, DomainLogPanel source) {
        super(context, strings[5], strings[4]);

        Assert.notNull(source);
        this.source = source;
    }

    public void actionPerformed(ActionEvent e) {
        if (!source.validateInput()) return;

        try {
            if (!checkLicenses()) return;

            StartupChecker startupChecker = new StartupChecker(context, source.getDomainName());
            if (!startupChecker.isReady()) return;

            ServiceDescriptor oldDescriptor = source.getSelectedDescriptor();
            SyslogServiceDescriptor oldSyslog = source.getSelectedSyslogDescriptor();
            LogConfiguration newConfig = source.getLogConfiguration();
            if ((oldDescriptor == null) || (newConfig == null)) return;

            new ServiceDescriptorRequest(context, "", oldDescriptor, source).send();

            new LogConfigureTask(context, source.getDomainName(), source.getAppliedDescriptor(), oldDescriptor, newConfig).perform();
            new SyslogUpdateTask(context, source.getDomainName(), source.getAppliedSyslogDescriptor(), oldSyslog).execute();

            source.markApplied();

            startupChecker.openEditorIfLaunched();
        } catch (PermissionException ex) {
            new Notification(context, strings[1], strings[0], 2).show();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean checkLicenses() throws Throwable {
        return checkDescriptor(source.getSelectedDescriptor()) && checkDescriptor(source.getSelectedSyslogDescriptor());
    }

    private boolean checkDescriptor(ServiceDescriptor currentDescriptor) {
        if (currentDescriptor != null && !Registry.getServerParameters().allowsDescriptor(currentDescriptor.getClass())) {
            notifyUnsupported(currentDescriptor.toString(), Registry.getServerParameters().getLicense().getType());
            return false;
        }
        return true;
    }

    private void notifyUnsupported(String descriptor, String license) {
        new Notification(context, strings[2], strings[3]).show(new Object[]{descriptor, license});
    }

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    // First step of decoding the obfuscated string constants
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 91);
        }

        return chars;
    }

    // Second step: XOR with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 91;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
