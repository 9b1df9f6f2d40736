package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.ApplyServiceAction;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesListener;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

class PamAuthenticationPanel extends ContextPanel implements DescriptorPanel, AccountTemplatesListener {

	private final String serviceName;
	private final JCheckBox debugCheckBox;
	private final JCheckBox templateCheckBox;
	private final JComboBox templateCombo;
	private final JButton editButton;

	private PamAuthenticationServiceDescriptor descriptor;

    PamAuthenticationPanel(EventContext context, String serviceName) {
		super(context);
		int counter = PamAuthenticationServiceDescriptor.stateCounter;
		Assert.notNull(serviceName);

		this.serviceName = serviceName;
		this.debugCheckBox = new JCheckBox();
		this.templateCheckBox = new JCheckBox();
		this.templateCombo = new JComboBox();
		this.editButton = new JButton(new ApplyServiceAction(this.context, this));

		initLabels();
		initLayout();

		bindEvents();
		if (AbstractEvent.stateFlag) {
			counter++;
			PamAuthenticationServiceDescriptor.stateCounter = counter;
		}
	}

    PamAuthenticationPanel(EventContext context, String serviceName, PamAuthenticationServiceDescriptor descriptor) {
		this(context, serviceName);
		setDescriptor(descriptor);
	}

	public boolean accepts(ServiceDescriptor serviceDescriptor) {
		return serviceDescriptor instanceof PamAuthenticationServiceDescriptor;
	}

	public ServiceDescriptor buildDescriptor() {
        final String accountTemplateName = templateCheckBox.isSelected() && templateCombo.getSelectedItem() != null ? templateCombo.getSelectedItem().toString() : null;
        return new PamAuthenticationServiceDescriptor(debugCheckBox.isSelected(), accountTemplateName);
	}

	public void setDescriptor(ServiceDescriptor serviceDescriptor) {
		this.descriptor = (PamAuthenticationServiceDescriptor)serviceDescriptor;

		debugCheckBox.setSelected(this.descriptor.isDebugEnabled());
		selectTemplate(this.descriptor.getAccountTemplate());
	}

	public void dispose() {
		unbindEvents();
	}

	public boolean isCorrect() {
		return true;
	}
	
	public void onTemplatesChanged(AccountTemplatesEvent e) {
		if (!serviceName.equals(e.getServiceName())) {
			return;
		}
		
		templateCombo.setModel(new DefaultComboBoxModel(e.getAccountTemplates()));
		if (descriptor != null) {
			selectTemplate(descriptor.getAccountTemplate());
		}		
	}

	public String toString() {
		return strings[0];
	}

	private void bindEvents() {
		context.bind(AccountTemplatesEvent.class, this);
	}

	private void unbindEvents() {
		context.unbind(AccountTemplatesEvent.class, this);
	}

	private void initLayout() {
		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(createSettingsPanel()), strings[1]);
		this.add(createButtonPanel(), strings[2]);
	}

	private JPanel createSettingsPanel() {
		JPanel settingsPanel = new JPanel(new MigLayout(strings[4], strings[5], strings[6]));

		settingsPanel.add(debugCheckBox, strings[3]);

        new EnablingController(templateCheckBox, new JComponent[] { templateCombo });
		
		templateCheckBox.setSelected(true);
		settingsPanel.add(templateCheckBox);
		settingsPanel.add(templateCombo);
		
		settingsPanel.setBorder(UITools.createRecommendedBorder());
		return settingsPanel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new MigLayout(strings[4], strings[10], ""));
		buttonPanel.add(editButton, strings[9]);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
		return buttonPanel;
	}

	private void initLabels() {
		debugCheckBox.setText(new StringResource(context, strings[8]).toString());
		templateCheckBox.setText(new StringResource(context, strings[7]).toString());
	}
	
	private void selectTemplate(String accountTemplate) {
		final int counter = PamAuthenticationServiceDescriptor.stateCounter;
		final int itemCount = templateCombo.getItemCount();
		for (int i = 0; i < itemCount; ++i) {
			if (((AccountTemplate)templateCombo.getItemAt(i)).getName().equals(accountTemplate)) {
				templateCheckBox.setSelected(true);
				templateCombo.setSelectedIndex(i);
				return;
			}
			if (counter != 0) {
				break;
			}
		}
		
		templateCheckBox.setSelected(false);
	}

	// Flips the first character of a one-character string before decoding.
	private static char[] scramble(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x51;
		}
		return chars;
	}

	// Decodes the string constants with a repeating five-value XOR key.
	private static String unscramble(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 81;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] strings = {
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
	};
}
