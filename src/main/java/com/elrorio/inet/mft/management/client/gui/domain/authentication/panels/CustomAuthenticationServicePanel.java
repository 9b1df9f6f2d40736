/*
 * Edits a CustomAuthenticationServiceDescriptor for one named domain: a class-name field, plus a
 * checkbox paired with a combo of account templates through an EnablingController. The combo stays
 * empty until an AccountTemplatesUpdatedEvent for the same domain arrives through the context.
 * Each such event replaces the model and reapplies the template name of the last descriptor set,
 * so a descriptor loaded before its templates still ends up selected. getServiceDescriptor builds
 * a new descriptor from the widgets' current state. destroy removes the event binding made in the
 * constructor.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesUpdatedEvent;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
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

public class CustomAuthenticationServicePanel extends ContextPanel implements ServiceDescriptorPanel,
		AccountTemplatesUpdatedEvent.Handler {

	private final String domainName;

	private final JLabel classLabel;
	private final JTextField classField;
	private final JCheckBox createAccountsBox;
	private final JComboBox templatesBox;
	private final JButton testButton;

	/**
	 * The last descriptor passed to setServiceDescriptor, null until then. It is kept so that a
	 * later template update can select its template again.
	 */
	private CustomAuthenticationServiceDescriptor descriptor;

	public CustomAuthenticationServicePanel(EventContext context, String domainName) {
		super(context);

		Assert.notNull(domainName);
		this.domainName = domainName;

		classLabel = new MarkedLabel();
		classField = new JTextField();
		createAccountsBox = new JCheckBox();
		templatesBox = new JComboBox();
		testButton = new JButton(new TestAuthenticateAction(this.context, this));
		initLabels();
		compose();
		// Bound last, after the widgets exist, because handle uses templatesBox.
		this.context.bind(AccountTemplatesUpdatedEvent.class, this);
	}

	public CustomAuthenticationServicePanel(EventContext context, String domainName,CustomAuthenticationServiceDescriptor descriptor) {
		this(context, domainName);
		setServiceDescriptor(descriptor);
	}

	public boolean accepts(ServiceDescriptor descriptor) {
		return descriptor instanceof CustomAuthenticationServiceDescriptor;
	}

	/**
	 * A template name is sent only while the create-accounts box is ticked and an item is selected;
	 * otherwise it is null. The name comes from the selected item's toString.
	 */
	public ServiceDescriptor getServiceDescriptor() {
		Object selected = templatesBox.getSelectedItem();
		return new CustomAuthenticationServiceDescriptor(classField
				.getText(), createAccountsBox.isSelected() && selected != null ? selected
				.toString() : null);
	}

	public void setServiceDescriptor(ServiceDescriptor descriptor) {
		this.descriptor = (CustomAuthenticationServiceDescriptor) descriptor;
		classField.setText(this.descriptor.getAuthenticationClassName());
		// While no templates are loaded this finds no match and just clears the checkbox, and
		// handle retries once templates arrive.
		setAccountTemplate(this.descriptor.getAccountTemplate());
	}

	public void destroy() {
		context.unbind(AccountTemplatesUpdatedEvent.class, this);
	}

	/**
	 * Only the class name is required. The template choice is not checked, and an unticked box
	 * simply yields a null template.
	 */
	public boolean isCorrect() {
		try {
			String message = new StringResource(context,
					"CustomAuthenticationServicePanel.BAD_CLASS_MSG").toString();
			ComponentVerifier.notEmpty(classField, message);
			return true;
		} catch (VerificationException e) {
			new Notification(context, "CustomAuthenticationServicePanel.INPUT_ERROR_TITLE",
					e.getMessage()).show();
			e.getComponent().requestFocus();
			return false;
		}
	}

	/**
	 * @see com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesUpdatedEvent.Handler
	 */

	public void handle(AccountTemplatesUpdatedEvent evt) {
		// Events for other domains are ignored, so the panel only lists its own domain's
		// templates.
		if (!domainName.equals(evt.getDomainName())) return;
		// A DefaultComboBoxModel built from an array selects its first item when there is one, so
		// the saved template is looked up again below.
		templatesBox.setModel(new DefaultComboBoxModel(evt.getTemplates()));
		// Before any descriptor is set, the checkbox keeps its state and the combo keeps the first
		// item.
		if (descriptor != null) {
			setAccountTemplate(descriptor.getAccountTemplate());
		}
	}

	public String toString() {
		return "Custom User Authentication";
	}

	private void initLabels() {
		classLabel.setText(new StringResource(context, "CustomAuthenticationServicePanel.CLASS_LABEL")
				.toString());
		createAccountsBox.setText(new StringResource(context,
				"CustomAuthenticationServicePanel.CREATE_ACCOUNTS_BOX").toString());
	}

	private void compose() {
		new EnablingController(createAccountsBox, templatesBox);
		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(createDataPanel()), BorderLayout.CENTER);
		this.add(createButtonsPanel(), BorderLayout.SOUTH);
	}

	private JPanel createDataPanel() {
		// Four columns: the first three fixed at preferred size and the last growing and filling,
		// with a 12-pixel gap between the two rows. Row one holds the label in column 1 and the
		// field spanning the rest. Row two has the checkbox across columns 1–2 and the combo in
		// column 3.
		JPanel panel = new JPanel(new MigLayout("", "[pref!][pref!][pref!][grow,fill]",
				"[]12[]"));
		panel.add(classLabel);
		panel.add(classField, "spanx, growx, wrap");
		panel.add(createAccountsBox, "span 2");
		panel.add(templatesBox, "wrap");
		return panel;
	}

	private JPanel createButtonsPanel() {
		JPanel buttonsPanel = UITools.createButtonsPanel(new JButton[] { testButton }, 2);
		// The 12-pixel top margin matches the gap between the data rows.
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
		return buttonsPanel;
	}

	/**
	 * Ticks the checkbox and selects the first item whose getName equals the given name. A null
	 * name, or no match, clears the checkbox and leaves the combo's selection as it was. The cast
	 * requires every item in the model to be an AccountTemplate.
	 */
	private void setAccountTemplate(String accountTemplateName) {
		for (int i = 0, n = templatesBox.getItemCount(); i < n; i++) {
			if (((AccountTemplate) templatesBox.getItemAt(i)).getName()
					.equals(accountTemplateName)) {
				createAccountsBox.setSelected(true);
				templatesBox.setSelectedIndex(i);
				return;
			}
		}
		createAccountsBox.setSelected(false);
	}

}
