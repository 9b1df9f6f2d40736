package com.elrorio.inet.mft.management.client.gui.domain.authentication;

import com.elrorio.inet.mft.management.client.gui.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.client.gui.requests.ComponentRequestEvent;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AuthenticationPanel extends JPanel {

	private ServiceDescriptor descriptor;
	private final String domainName;
	private final ServicePanel serviceList;
	private final Action addAction;
	private final Action editAction;
	private static final String[] keys = {
		decode(toChars("")),
		decode(toChars("")),
	};
	private static final String[] LABELS = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
	};
	public static boolean toggled = false;


	public AuthenticationPanel(EventContext eventContext, DomainDescriptor domainDescriptor) {
		super();
		boolean flag = toggled;
		domainName = domainDescriptor.getName();
		descriptor = findAuthenticationDescriptor(domainDescriptor);

		ServiceDescriptorEditor[] editors;
		editors = (new ComponentRequestEvent(eventContext, domainDescriptor.getName(), AuthenticationServiceDescriptor.class)).dispatch().getComponents();
		Arrays.sort(editors, new EditorComparator(this, null));

		serviceList = new ServicePanel(LABELS[5], (new StringResource(eventContext, keys[0])).toString(), (new StringResource(eventContext, keys[1])).toString(),
				editors, true);

		addAction = new AddAuthenticationServiceAction(eventContext, this);
		editAction = new RefreshAuthenticationAction(eventContext, this);

		postCreate();
		serviceList.selectService(descriptor);
		if (flag) {
			AbstractEvent.counter++;
		}
	}

	public String getDomainName() {
		return domainName;
	}

	public ServiceDescriptor getDescriptor() {
		return descriptor;
	}

	public ServiceDescriptor getSelectedDescriptor() {
		return serviceList.isCorrect() ? serviceList.getSelectedService() : null;
	}

	public void updateSelection() {
		descriptor = serviceList.getSelectedService();
	}

	public void resetSelection() {
		serviceList.selectService(descriptor);
	}

	private void postCreate() {
		createBorder();
		layoutComponents();
	}

	private void createBorder() {
		serviceList.setBorder(UITools.createDataBorder());
	}

	private void layoutComponents() {
		setLayout(new BorderLayout(0, 0));
		add(serviceList, LABELS[1]);
		add(createButtonPanel(), LABELS[0]);
	}

	private JComponent createButtonPanel() {
		JButton addButton = new JButton(addAction);
		JButton editButton = new JButton(editAction);
		UITools.makeSameWidth(addButton, editButton);

		JPanel p = new JPanel(new MigLayout(LABELS[3], LABELS[4], ""));
		p.add(addButton, LABELS[2]);
		p.add(editButton);
		p.setBorder(UITools.createRecommendedBorder());
		return p;
	}

	private ServiceDescriptor findAuthenticationDescriptor(DomainDescriptor domainDescriptor) {
		ServiceDescriptor[] desc;
		desc = domainDescriptor.findServiceDescriptors(
				AccountAuthenticationServiceDescriptor.class,
				DBAuthenticationServiceDescriptor.class,
				DBAccessAuthenticationServiceDescriptor.class,
				LDAPAuthenticationServiceDescriptor.class,
				LDAPAccessAuthenticationServiceDescriptor.class,
				CustomAuthenticationServiceDescriptor.class, NtlmServiceDescriptor.class,
				PamAuthenticationServiceDescriptor.class);

		return desc.length > 0 ? desc[0] : null;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1f;
		}
		return chars;
	}

	// Restores a masked string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 81;
				break;
			case 1:
				key = 120;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 71;
				break;
			default:
				key = 31;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
