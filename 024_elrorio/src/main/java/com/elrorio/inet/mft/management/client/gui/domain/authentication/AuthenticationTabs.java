package com.elrorio.inet.mft.management.client.gui.domain.authentication;

import com.elrorio.inet.transfer.PhoneAuthenticationSubview;
import com.elrorio.inet.transfer.SubviewsRequest;
import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationForm;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationPanel;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class AuthenticationTabs extends DomainPanel {

	private final AuthenticationPanel authPanel;
	private final PhoneAuthenticationPanel phonePanel;

	private static final Icon ICON = new ImageIcon(AuthenticationTabs.class.getResource(decode(toChars(""))), "");
	private static final String[] LABELS = {
		decode(toChars("")),
		decode(toChars("")),
	};

	public AuthenticationTabs(EventContext eventContext, DomainDescriptor domainDescriptor) {
		super(eventContext, domainDescriptor.getName());
		boolean flag = AuthenticationPanel.toggled;
		authPanel = new AuthenticationPanel(eventContext, domainDescriptor);
		phonePanel = createPhonePanel(eventContext, domainDescriptor);
		addTabs();
		if (AbstractEvent.counter != 0) {
			AuthenticationPanel.toggled = !flag;
		}
	}

	private PhoneAuthenticationPanel createPhonePanel(EventContext eventContext, DomainDescriptor domainDescriptor) {
		ServiceDescriptor descriptor;
		PhoneAuthenticationSubview subviews[];
		descriptor = findPhoneService(domainDescriptor);
		subviews = (new SubviewsRequest(eventContext)).dispatch().getSubviews();
		return new PhoneAuthenticationPanel(new PhoneAuthenticationForm(eventContext, domainDescriptor.getName()), descriptor, subviews);
	}

	public void showMenu(Component component, int i, int j) {
		(new JPopupMenu()).show(component, i, j);
	}

	public String getText() {
		return toString();
	}

	public Icon getIcon() {
		return ICON;
	}

	@Override
	public String toString() {
		return LABELS[0];
	}

	private void addTabs() {
		tabs.addTab(LABELS[0], authPanel);
		tabs.addTab(LABELS[1], phonePanel);
	}

	private ServiceDescriptor findPhoneService(DomainDescriptor domainDescriptor) {
		ServiceDescriptor ad[];
		ad = domainDescriptor.findServiceDescriptors(CollectionTools.array(PFServiceDescriptor.class));
		return ad.length > 0 ? ad[0] : null;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x73;
		}
		return chars;
	}

	// Restores a masked string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 47;
				break;
			case 1:
				key = 49;
				break;
			case 2:
				key = 98;
				break;
			case 3:
				key = 63;
				break;
			default:
				key = 115;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
