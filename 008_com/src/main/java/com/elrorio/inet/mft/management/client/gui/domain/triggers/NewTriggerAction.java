package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.requests.GetDomainAccountsRequest;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GetDomainTask;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JTable;

public class NewTriggerAction extends ContextAction implements DomainListener
{
	private final JTable table;
	private final String domainName;
	private final GetDomainTask operation;
	private static final String[] labels;

	static {
		labels = new String[] {//
				decryptString(toCharBuffer("")),//
				decryptString(toCharBuffer("")),//
				decryptString(toCharBuffer("")),//
				decryptString(toCharBuffer("")),//
				decryptString(toCharBuffer("")),//
				decryptString(toCharBuffer("")),//
				decryptString(toCharBuffer("")),//
		};
	}

	public NewTriggerAction(EventContext context, JTable table, String domainName)
	{
		super(context, labels[3], labels[4]);

		Assert.notNull(table);
		this.table = table;
		this.domainName = domainName;
		this.operation = GetDomainTask.create(Registry.getFrame());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// loads the domain; the upload form elements are listed once it is ready
		operation.execute(this, domainName);
	}

	@Override
	public void onDomainReady(GetDomainTask task, DomainDescriptor descriptor)
	{
		boolean singlePass = TriggerFlags.singlePass;

		loadAccountNames();

		beforeWizard();

		TriggerTableModel model = (TriggerTableModel) table.getModel();

		Collection<ObjectProperty> properties = buildUploadFormProperties(descriptor);
		TriggerWizard2 wizard = new TriggerWizard2(context, domainName, properties);
		Trigger trigger;
		// the wizard is shown again until the trigger is not a duplicate
		do {
			if (runWizard(wizard))
				return;
			trigger = wizard.buildTrigger();
			if (model.getTrigger(trigger.getName()) == null && !model.containsTrigger(trigger))
				break;
			showAddedNotification(trigger);
		} while (!singlePass);

		model.addTrigger(trigger);
	}

	public void onDomainDone(GetDomainTask task)
	{
	}

	@SuppressWarnings({ "unchecked", "boxing" })
	private Collection<ObjectProperty> buildUploadFormProperties(DomainDescriptor descriptor)
	{
		boolean singlePass = TriggerFlags.singlePass;

		Collection<ObjectProperty> properties = new LinkedList<ObjectProperty>();

		try {
			HttpConfiguration configuration = (HttpConfiguration) Algorithms.find(descriptor.getConfigurations(), new Instance(HttpConfiguration.class));
			Form[] forms = configuration.getUploadForms();
			if (forms == null)
				return properties;

			properties.add(new ObjectProperty(labels[6], String.class));

			for (Form form : forms) {
				for (FormElement element : form.getElements()) {
					properties.add(new ObjectProperty(labels[5] + form.getName() + "" + element.getName(), String.class));
					if (singlePass)
						break;
				}
				if (singlePass)
					return properties;
			}

			return properties;
		} catch (Throwable ex) {
			// ignore
		}
		return properties;

	}

	private boolean runWizard(TriggerWizard2 wizard)
	{
		wizard.setVisible(true);
		wizard.dispose();

		return wizard.isCanceled();
	}

	private void loadAccountNames()
	{
		boolean singlePass = TriggerFlags.singlePass;
		Account[] accounts = new GetDomainAccountsRequest(context, domainName).fire().getAccounts();
		String[] names = new String[accounts.length];

		int index = 0;
		for (Account account : accounts) {
			names[index++] = account.getLogin();
			if (singlePass)
				break;
		}

		Registry.set(labels[2], names);
	}

	private void beforeWizard()
	{
	}

	private void showAddedNotification(Trigger trigger)
	{
		Notification notification = new Notification(context, labels[0], labels[1], 0);
		notification.show(Registry.getFrame(), trigger.getName());
	}

	private static char[] toCharBuffer(String str)
	{
		char[] chars = str.toCharArray();

		// strings shorter than two characters get an extra mask
		if (chars.length < 2)
			chars[0] ^= 80;

		return chars;
	}

	private static String decryptString(char[] chars)
	{
		for (int n = 0, chars_length = chars.length; n < chars_length; n++)
			chars[n] ^= (n % 5 == 0) ? 29 : (n % 5 == 1) ? 27 : (n % 5 == 2) ? 15 : (n % 5 == 3) ? 109 : 80;

		return new String(chars).intern();
	}

}
