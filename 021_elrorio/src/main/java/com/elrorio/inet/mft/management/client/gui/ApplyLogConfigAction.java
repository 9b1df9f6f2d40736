package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceStartDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class ApplyLogConfigAction extends ContextAction {
	
	private static final String[] strings = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};

	private final CounterHolder logSource;
	
	
	public ApplyLogConfigAction(EventContext context, CounterHolder logSource) {
        super(context, strings[4], strings[5]);
        Assert.notNull(logSource);

        this.logSource = logSource;
    }
	
	
	public void actionPerformed(ActionEvent e) {
		if (!logSource.isValid())
			return;
		
		try {
			if (!checkDescriptors())
				return;
			
			ServiceStartupGuard serviceStartupGuard
					= new ServiceStartupGuard(context,
					logSource.getClient());
			if (!serviceStartupGuard.isReady())
				return;
			
			ServiceDescriptor descriptor = logSource
					.getServiceDescriptor();
			SyslogServiceDescriptor syslogDescriptor
					= logSource.getSyslogDescriptor();
            LogConfiguration logConfiguration
					= logSource.getLogConfiguration();
			if (descriptor == null
					|| logConfiguration == null)
				return;
			
			new DescriptorAccessEvent(context,
					descriptor,
					logSource)
					.dispatch();
			
			new LogConfigUpdater(context, logSource.getClient(),
					descriptor, logConfiguration)
					.execute();
			
			new SyslogServiceStartDialog(context, logSource.getClient(), syslogDescriptor)
					.runAndWait();
			
			logSource.reset();
			serviceStartupGuard.launch();
		} catch (PermissionException p) {
            new Notification(context, strings[1], strings[0], JOptionPane.WARNING_MESSAGE).show();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
	}
	
	
	private boolean checkDescriptors() throws Throwable {
		ServerConfiguration services = ServerConfiguration.load(context);
		return checkDescriptor(services,
				logSource.getServiceDescriptor())
					&& checkDescriptor(services,
						logSource.getSyslogDescriptor());
	}

    private boolean checkDescriptor(ServerConfiguration services, ServiceDescriptor descriptor) {
        if (descriptor != null
                && !services.allowsDescriptor(descriptor.getClass())) {
            showMismatch(descriptor.toString(),
                    services.getLicense().getType());
            return false;
        }

        return true;
    }
	
	
	private void showMismatch(String descriptor, String type) {
		new Notification(context,
				strings[2], strings[3])
				.show(new Object[]
						{descriptor, type});
	}


    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    // Reverses the XOR masking of the stored strings.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
