package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.workflow.Trigger;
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

final class EditTriggerAction extends ContextAction {

	private final JTable table;
	private final String domainName;

	private static final String actionName = decode(toKeyChars(""));
	private static final String actionDescription = decode(toKeyChars(""));
	private static final String[] keys = {
			decode(toKeyChars("")),
			decode(toKeyChars(""))};

	public EditTriggerAction(EventContext context, JTable table, String domainName) {
		super(context, actionName, actionDescription);
		Assert.notNull(table);
		this.table = table;
		this.domainName = domainName;
	}

	public void actionPerformed(ActionEvent e) {
		int selectedRow = table.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}
		TriggerTableModel model = (TriggerTableModel) table.getModel();
		List temp = new ArrayList(Arrays.asList(model.getTriggers()));
		Trigger trigger = (Trigger) temp.remove(selectedRow);
		Collection properties = getProperties();
		TriggerEditorDialog dialog = new TriggerEditorDialog(context, trigger, properties);
		if (runEditor(dialog)) {
			return;
		}
		temp.add(selectedRow, dialog.getTrigger());
		model.setTriggers((Trigger[]) temp.toArray(new Trigger[temp.size()]));
	}

	private boolean runEditor(TriggerEditorDialog dialog) {
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.isCanceled();
	}

	private Collection<ObjectProperty> getProperties() {
		Collection properties = new LinkedList();
		try {
			DomainListDialog dialog;
			dialog = new DomainListDialog(context);
			List domainDescriptors = dialog.runAndReturn().getDomainDescriptors();
			DomainDescriptor domainDescriptor =
					(DomainDescriptor) Algorithms.find(domainDescriptors, new DomainNamePredicate(this));
			List configurations = domainDescriptor.getConfigurations();

			HttpConfiguration httpConfiguration =
					(HttpConfiguration) Algorithms.find(configurations, new Instance(HttpConfiguration.class));
			Form[] forms = httpConfiguration.getUploadForms();
			if (forms == null) {
				return properties;
			}
			properties.add(new ObjectProperty(keys[0], String.class));
			for (Form form : forms) {
				FormElement[] elements = form.getElements();
				for (FormElement element : elements) {
					properties.add(new ObjectProperty(keys[1] + form.getName() + "" + element.getName(), String.class));
					if (EditorSettings.dirty) {
						break;
					}
				}
				if (EditorSettings.dirty) {
					break;
				}
			}
		} catch (Throwable e) {
			;
		}
		return properties;
	}

	static String getDomainName(EditTriggerAction action) {
		return action.domainName;
	}

	 private static char[] toKeyChars(String data) {
    		char[] result = data.toCharArray();
    		if (result.length < 2) result[0] ^= '`';
    		return result;
 	}

	// Decodes a string obfuscated with a five-character XOR key.
	private static String decode(char[] src) {
		int tempIndex;
		char ch;
		int len;
		int i;
		len = src.length;
		for (i = 0; i < len; i++) {
			tempIndex = i % 5;
			if (tempIndex == 0) {
				ch = 'A';
			}
			else if (tempIndex == 1) {
				ch = 'E';
			}
			else if (tempIndex == 2) {
				ch = '$';
			}
			else if (tempIndex == 3) {
				ch = 's';
			}
			else {
				ch = '`';
			}
			src[i] ^= (int) ch;
		}
		return new String(src).intern();
	}
}
