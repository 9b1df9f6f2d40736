package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class AccountAuthenticationPanel extends JPanel implements DescriptorPanel {

	public AccountAuthenticationPanel() {
		initComponents();
		layoutComponents();
	}

	public AccountAuthenticationPanel(AccountAuthenticationServiceDescriptor service) {
		this();
		loadDescriptor(service);
	}

	public boolean isApplicable(ServiceDescriptor source) {
		return source instanceof AccountAuthenticationServiceDescriptor;
	}

	public ServiceDescriptor createDescriptor() {
		AccountAuthenticationServiceDescriptor service = new AccountAuthenticationServiceDescriptor();
		return service;
	}

	public void loadDescriptor(ServiceDescriptor source) {
		AccountAuthenticationServiceDescriptor service = (AccountAuthenticationServiceDescriptor) source;
	}

	public void reset() {
		//do nothing
	}

	public boolean isCorrect() {
		return true;
	}

	@Override
	public String toString() {
		return strings[2];
	}

	private void initComponents() {

	}

	private void layoutComponents() {
		setLayout(new BorderLayout());
		add(new JScrollPane(createScrollContent()), strings[1]);
		add(createButtonBar(), strings[0]);
	}

	private JPanel createScrollContent() {
		JPanel scrollContent = new JPanel();
		return scrollContent;
	}

	private JPanel createButtonBar() {
		return UITools.createButtonsPanel(new JButton[]{}, 2);
	}

	// Resources
	private static final String[] strings = {xorDecode(toXorChars("")),
											 xorDecode(toXorChars("")),
											 xorDecode(toXorChars(""))
	};

	// Obfuscation
	private static char[] toXorChars(String s){
		char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 97;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for(int x = 0; x < chars.length; x++) {
			chars[x] ^= (x % 5 == 0 ? 119 :
								x % 5 == 1 ? 111 :
								x % 5 == 2 ? 76 :
								x % 5 == 3 ? 109 : 97);
		}
		return new String(chars).intern();
	}

}
