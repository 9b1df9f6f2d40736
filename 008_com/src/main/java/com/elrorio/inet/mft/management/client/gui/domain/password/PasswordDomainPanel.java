package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordChangeException;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordRepeatedFailure;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordValidationListener;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordValidationRequest;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

public class PasswordDomainPanel extends DomainPanel implements PasswordValidationListener {

	private static final Icon icon = new ImageIcon(PasswordDomainPanel.class.getResource(xorDecode(toXorChars(""))), "");

	private PasswordServiceDescriptor descriptor;
	private final PasswordPanel passwordPanel;
	private final Action saveAction;
	private final Action cancelAction;

	public static boolean stateFlag;

	private static final String[] labels = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

	public PasswordDomainPanel(EventContext context, DomainDescriptor descriptor) {
		super(context, descriptor.getName());
		this.descriptor = (PasswordServiceDescriptor) resolveDescriptor(descriptor);
		passwordPanel = new PasswordPanel(this.context, this.descriptor);
		saveAction = new PasswordSaveAction(this.context, this);
		cancelAction = new PasswordCancelAction(this.context, this);
		tabs.addTab(passwordPanel.toString(), createContentPanel());
		this.context.bind(PasswordValidationRequest.class, this);
	}

	private JComponent createContentPanel() {
		JPanel content = new JPanel(new BorderLayout());
		passwordPanel.setBorder(UITools.createDataBorder());
		content.add(passwordPanel, labels[3]);
		content.add(createButtonPanel(), labels[4]);
		return content;
	}

	@Override
	public void destroy() {
		context.unbind(PasswordValidationRequest.class, this);
	}

	public void validatePassword(PasswordValidationRequest request) {
		if (!request.getDomainName().equals(tabName)) {
			return;
		}
		 try {
			descriptor.assertLengthValid(request.getPassword());
			descriptor.assertUppercaseIncluded(request.getPassword());
			descriptor.assertLowercaseIncluded(request.getPassword());
			descriptor.assertNumericIncluded(request.getPassword());
			descriptor.assertNonAlphaNumericIncluded(request.getPassword());
			if (request.isRepeatCheckEnabled()) {
				descriptor.assertNotRepeated(request.getPassword(), request.getHistory());
			}
		} catch (PasswordServiceDescriptor.BadPasswordException bpe) {
			request.reportFailure(new PasswordChangeException(descriptor.getMinPasswordLength(), descriptor.isUppercaseRequired(), descriptor.isLowercaseRequired(), descriptor.isNumericRequired(), descriptor.isNonAlphaNumericRequired()));
		} catch (PasswordServiceDescriptor.PasswordRepeatedException pre) {
			request.reportFailure(new PasswordRepeatedFailure(descriptor.getEqualPasswordsHistoryLength()));
		}
	}

	public PasswordServiceDescriptor getPasswordDescriptor() {
		return descriptor;
	}

	public ServiceDescriptor getServiceDescriptor() {
		return passwordPanel.getDescriptor();
	}

	public void refreshDescriptor() {
		descriptor = (PasswordServiceDescriptor) passwordPanel.getDescriptor();
	}

	public void applyDescriptor() {
		passwordPanel.setDescriptor(descriptor);
	}

	public void showMenu(Component component, int x, int y) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem saveItem = new JMenuItem(saveAction);
		saveItem.setFont(saveItem.getFont().deriveFont(Font.PLAIN));
		menu.add(saveItem);
		JMenuItem cancelItem = new JMenuItem(cancelAction);
		cancelItem.setFont(cancelItem.getFont().deriveFont(Font.PLAIN));
		menu.add(cancelItem);
		menu.show(component, x, y);
	}

	public String getText() {
		return toString();
	}

	public Icon getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return labels[5];
	}

	private ServiceDescriptor resolveDescriptor(DomainDescriptor domainDescriptor) {
		ServiceDescriptor serviceDescriptor = domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
		return serviceDescriptor != null ? serviceDescriptor : new PasswordServiceDescriptor();
	}


	private JPanel createButtonPanel() {
		JPanel content = new JPanel(new MigLayout(labels[2], labels[0], ""));
		JButton saveButton = new JButton(saveAction);
		JButton cancelButton = new JButton(cancelAction);
		UITools.makeSameWidth(saveButton, cancelButton);
		content.add(saveButton, labels[1]);
		content.add(cancelButton);
		content.setBorder(UITools.createRecommendedBorder());
		return content;
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if(chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 114);
		}
		return chars;
	}

	// XOR-decodes an embedded string constant
	private static String xorDecode(final char[] chars) {
		int i =0;
		for(final int N=chars.length; i<N; i++) {
			chars[i] = (char)(chars[i] ^ (i% 5 == 0 ? '/' : i% 5 == 1 ? '%' : i% 5 == 2 ? '/' : i% 5 == 3 ? 'K' : 114));
		}
		return new String(chars).intern();
	}
}
