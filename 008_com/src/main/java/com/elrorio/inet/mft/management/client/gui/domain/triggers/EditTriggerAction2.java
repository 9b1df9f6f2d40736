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
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTable;

public class EditTriggerAction2 extends ContextAction implements DomainListener
{
	private static final String actionName;
	private static final String actionDescription;
	private final JTable table;
	private final String domainName;
	private final GetDomainTask operation;
	private int selectedRow;
	private static final String[] labels;

	static {
		actionDescription = decryptString(toCharBuffer(""));

		actionName = decryptString(toCharBuffer(""));

		labels = new String[] {//
				decryptString(toCharBuffer("")),//
				decryptString(toCharBuffer("")),//
				decryptString(toCharBuffer(""))//
		};
	}

	public EditTriggerAction2(EventContext context, JTable table, String domainName)
	{
		super(context, actionName, actionDescription);
		Assert.notNull(table);
		this.table = table;
		this.domainName = domainName;
		this.operation = GetDomainTask.create(Registry.getFrame());
	}

	public void actionPerformed(ActionEvent e)
	{
		selectedRow = table.getSelectedRow();

		if (selectedRow == -1)
			return;

		// loads the domain; the upload form elements are listed once it is ready
		operation.execute(this, domainName);
	}

	public void onDomainReady(GetDomainTask task, DomainDescriptor descriptor)
	{
		loadAccountNames();

		TriggerTableModel model = (TriggerTableModel) table.getModel();

		List<Trigger> triggers = new ArrayList<Trigger>(Arrays.asList(model.getTriggers()));
		Trigger oldTrigger = triggers.remove(selectedRow);

		Collection<ObjectProperty> properties = buildUploadFormProperties(descriptor);

		TriggerWizard wizard = new TriggerWizard(context, domainName, oldTrigger, properties);
		if (runWizard(wizard))
			return;

		Trigger trigger = wizard.buildTrigger();

		// trigger is updated
		triggers.add(selectedRow, trigger);

		model.setTriggers(triggers.toArray(new Trigger[triggers.size()]));
	}

	public void onDomainDone(GetDomainTask task)
	{
		// nothing
	}

	@SuppressWarnings({ "unchecked", "boxing" })
	private Collection<ObjectProperty> buildUploadFormProperties(DomainDescriptor descriptor)
	{
		boolean singlePass = TriggerFlags.singlePass;
		Collection<ObjectProperty> properties = new LinkedList<ObjectProperty>();

		HttpConfiguration configuration = (HttpConfiguration) Algorithms.find(descriptor.getConfigurations(), new Instance(HttpConfiguration.class));
		Form[] forms = configuration.getUploadForms();
		if (forms == null)
			return properties;

		properties.add(new ObjectProperty(labels[1], String.class));

		for (Form form : forms) {
			for (FormElement element : form.getElements()) {
				properties.add(new ObjectProperty(labels[0] + form.getName() + "" + element.getName(), String.class));
				if (singlePass)
					break;
			}
			if (singlePass)
				return properties;
		}

		return properties;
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

	private boolean runWizard(TriggerWizard wizard)
	{
		wizard.setVisible(true);
		wizard.dispose();

		return wizard.isCanceled();
	}

	private static char[] toCharBuffer(String str)
	{
		char[] chars = str.toCharArray();

		// strings shorter than two characters get an extra mask
		if (chars.length < 2)
			chars[0] ^= 57;

		return chars;
	}

	private static String decryptString(char[] chars)
	{
		for (int n = 0, chars_length = chars.length; n < chars_length; n++)
			chars[n] ^= (n % 5 == 0) ? 1 : (n % 5 == 1) ? 44 : (n % 5 == 2) ? 82 : (n % 5 == 3) ? 55 : 57;

		return new String(chars).intern();
	}

}
