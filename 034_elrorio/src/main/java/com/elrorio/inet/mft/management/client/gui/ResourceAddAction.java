package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

final class ResourceAddAction 
		extends ContextAction {

	private final ResourceTableModel resourceSelector;
	private final String serviceName;
	
	private static final String[] strings;
	
	public ResourceAddAction(EventContext context, String serviceName, ResourceTableModel resourceSelector) {
		super(context, strings[3], strings[2]);
		Assert.notNull(serviceName);
		this.serviceName = serviceName;
		Assert.notNull(resourceSelector);
		this.resourceSelector = resourceSelector;
	}

	public void actionPerformed(ActionEvent event) {
		boolean suppressed = ItemListEvent.suppressed;
		ResourceDescriptorDialog dialog = new ResourceDescriptorDialog(context);
		do {
			if (showDialog(dialog)) {
				break;
			}
			ResourceDescriptor descriptor = dialog.getDescriptor();
			if (descriptor == null) {
				break;
			}
			if (resourceSelector.containsResource(descriptor)) {
				new Notification(context, strings[0], strings[1], JOptionPane.ERROR_MESSAGE).show(descriptor);
				if (!suppressed) continue;
			}
			if (!checkServiceAvailable()) continue;
			if (submitResource(descriptor)) {
				resourceSelector.addResource(descriptor);
				break;
			} 
		} while (true);
	}
	
	private boolean showDialog(ResourceDescriptorDialog dialog) {
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.isCanceled();
	}

	private boolean submitResource(ResourceDescriptor resource) {
		try {
			new ResourceLoadTask(context, serviceName, resource).execute();
		} catch (Throwable e) {
			new ErrorEvent(context, e, true).fire();
			return false;
		}
		return true;
	}

	private boolean checkServiceAvailable() {
		try {
			PermissionChecker conf = PermissionChecker.getInstance(context);
			if (conf.hasAllowedClass(ResourceServiceDescriptor.class)) {
				return true;
			}
			new Notification(
					context,
					strings[4],
					strings[5],
					JOptionPane.ERROR_MESSAGE).show(conf.getLicenseInfo().getDescription());
		} catch (Throwable e) {
			new ErrorEvent(context, e, true).fire();
		}
		return false;
	}
	
	static {
		strings = new String[] { xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};
	}

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x50;
                    break;
                case 1:
                    chars[i] ^= 0x1b;
                    break;
                case 2:
                    chars[i] ^= 0x29;
                    break;
                case 3:
                    chars[i] ^= 0x6d;
                    break;
                default:
                    chars[i] ^= 0x78;
                    break;
            }
        }
        return new String(chars).intern();
    }
    
}
