package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.client.gui.CreateServiceAction;
import com.elrorio.inet.mft.management.client.gui.ResultEventHandler;
import com.elrorio.inet.mft.management.client.gui.ServiceDescriptorEditor2;
import com.elrorio.inet.mft.management.client.gui.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class NtlmServiceDescriptorPanel extends ContextPanel implements ServiceDescriptorEditor2, ResultEventHandler {
	
	private final Resources resources = new Resources (getClass().getName() + strings[2]);
	
	private final String panelKey;
			
	private final JLabel hostLabel;
	private final JTextField hostField;
	private final JLabel windowsDomainLabel;
	private final JTextField windowsDomainField;
	private final JCheckBox templateCheckBox;
	private final JComboBox accountTemplateCombo;
	
	private final JButton actionButton;

	private NtlmServiceDescriptor descriptor;
	
	public NtlmServiceDescriptorPanel(EventContext context, String panelKey, NtlmServiceDescriptor descriptor) {
		this(context, panelKey);
		this.descriptor = descriptor;
	}

	public NtlmServiceDescriptorPanel(EventContext context, String panelKey) {
		super(context);
		
		Assert.notNull(panelKey);
		this.panelKey = panelKey;
		
		hostLabel = new MarkedLabel();
		hostField = new JTextField();
		windowsDomainLabel = new MarkedLabel();
		windowsDomainField = new JTextField();
		templateCheckBox = new JCheckBox();
		accountTemplateCombo = new JComboBox();
		
		actionButton = new JButton (new CreateServiceAction(this.context, this));
		
		applyTexts();
		buildLayout();
		
		bindContext();

		if (NtlmServiceDescriptor.stateFlag != 0) {
			AbstractEvent.counter++;
		}
	}	

	public boolean accepts(ServiceDescriptor descriptor) {
		return descriptor instanceof NtlmServiceDescriptor;
	}

	public ServiceDescriptor getDescriptor() {
		return new NtlmServiceDescriptor(hostField.getText(), windowsDomainField.getText(), templateCheckBox.isSelected() && accountTemplateCombo.getSelectedItem() != null ? accountTemplateCombo.getSelectedItem().toString(): null);
	}

	public void setDescriptor(ServiceDescriptor descriptor) {
		this.descriptor = (NtlmServiceDescriptor) descriptor;

		hostField.setText(this.descriptor.getHost());
		windowsDomainField.setText(this.descriptor.getWindowsDomain());
		
		selectTemplate(this.descriptor.getAccountTemplate());
	}	

	public void reset() {
		unbindContext();
	}

	public boolean isCorrect() {
		try {
			ComponentVerifier.notEmpty(hostField, resources.getString(strings[7]));
			ComponentVerifier.notEmpty(windowsDomainField, resources.getString(strings[8]));
			return true;
		} catch (VerificationException e) {
			e.showError(resources.getString(strings[6]));
			return false;
		}
	}

	public void onResult(AccountTemplatesEvent event) {
		if (!panelKey.equals(event.getName())) return;

		accountTemplateCombo.setModel(new DefaultComboBoxModel(event.getAccountTemplates()));
		if (descriptor != null) {
			selectTemplate(descriptor.getAccountTemplate());
		}	
	}
	
	public String toString() {
		return resources.getString(strings[9]);
	}
	
	private void bindContext() {
		context.bind (AccountTemplatesEvent.class, this);
	}
	
	private void unbindContext() {
		context.unbind(AccountTemplatesEvent.class, this);
	}
	
	protected void applyTexts() {
		hostLabel.setText (resources.getString(strings[5]));
		windowsDomainLabel.setText (resources.getString(strings[4]));
	
		templateCheckBox.setText (resources.getString(strings[3]));				
	}

	private void buildLayout() {
		new EnablingController (templateCheckBox, accountTemplateCombo);
		
		setLayout (new BorderLayout());
		
		add (new JScrollPane (createFieldsPanel()), (strings[1]));
		add (createButtonPanel(), (strings[0]));
	}

	private JPanel createFieldsPanel() {
		JPanel fieldsPanel = new JPanel (new MigLayout ("", strings[12], strings[14]));
		
		fieldsPanel.add (hostLabel);
		fieldsPanel.add (hostField, (strings[11]));
		
		fieldsPanel.add (windowsDomainLabel);
		fieldsPanel.add (windowsDomainField, (strings[11]));		
		
		fieldsPanel.add (templateCheckBox, (strings[13]));
		fieldsPanel.add (accountTemplateCombo, (strings[10]));

		return fieldsPanel;
	}
		
	private JPanel createButtonPanel() {
		JPanel buttonPanel = UITools.createButtonsPanel (new JButton[] {actionButton}, 2);
		buttonPanel.setBorder (BorderFactory.createEmptyBorder (12, 0, 0, 0));

		return buttonPanel;		
	}
	
	private void selectTemplate(String accountTemplate) {
		int stateFlag = NtlmServiceDescriptor.stateFlag;
		int index = 0;
		int itemCount = accountTemplateCombo.getItemCount();
		while (index < itemCount) {
			AccountTemplate template = (AccountTemplate) accountTemplateCombo.getItemAt(index);
			if (template.getName().equals(accountTemplate)) {
				templateCheckBox.setSelected(true);
				accountTemplateCombo.setSelectedIndex(index);
				return;
			}
			index++;
			if (stateFlag != 0) {
				break;
			}
		}
		templateCheckBox.setSelected(false);
	}

	private static final String[] strings;
	static {
		String[] stringArray = new String[15];
		stringArray[0] = decode(pad(""));
		stringArray[1] = decode(pad(""));
		stringArray[2] = decode(pad(""));
		stringArray[3] = decode(pad(""));
		stringArray[4] = decode(pad(""));
		stringArray[5] = decode(pad(""));
		stringArray[6] = decode(pad(""));
		stringArray[7] = decode(pad(""));
		stringArray[8] = decode(pad(""));
		stringArray[9] = decode(pad(""));
		stringArray[10] = decode(pad(""));
		stringArray[11] = decode(pad(""));
		stringArray[12] = decode(pad(""));
		stringArray[13] = decode(pad(""));
		stringArray[14] = decode(pad(""));
		strings = stringArray;
	}
	private static char[] pad(String value) {
		char[] toEncode = value.toCharArray();
		if (toEncode.length < 2) {
			toEncode[0] ^= 0xb;
		}
		return toEncode;
	}

	// XORs each character with a key chosen by its position modulo 5
	private static String decode(char[] value) {
		int length = value.length;
		int index = 0;
		while (length > index) {
			int key;
			switch (index % 5) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 11;
					break;
			}
			value[index] = (char) (value[index] ^ key);
			++index;
		}
		return new String(value).intern();
	}
	
}
