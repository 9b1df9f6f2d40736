package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.triggers.gui.NewActionController;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.reflection.ObjectProperty$NameExtractor;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;

final class NewActionAction extends ContextAction implements NewActionController.Listener
{
	private static final String actionName;
	private static final String actionDescription;
	private final String domainName;
	private final JTable table;
	private List<String> propertyNames;
	private Resources resources;

	private static final String controllerKey;

	static {
		controllerKey = decryptString(toCharBuffer(""));

		actionName = decryptString(toCharBuffer(""));

		actionDescription = decryptString(toCharBuffer(""));
	}

	public NewActionAction(EventContext context, String domainName, JTable table)
	{
		super(context, actionName, actionDescription);

		Assert.notNull(domainName);
		this.domainName = domainName;

		Assert.notNull(table);
		this.table = table;
	}

	public void setPropertyList(List<ObjectProperty> properties, Resources resources)
	{
		propertyNames = Algorithms.copy(TransformIterator.iterator(
				properties, new ObjectProperty$NameExtractor()));
		Collections.sort(propertyNames);
		this.resources = resources;
	}

	public void actionPerformed(ActionEvent e)
	{
		((NewActionController) Registry.get(controllerKey)).start(this, domainName, propertyNames, resources);
	}

	public void onCompleted(NewActionController controller, ActionContext context)
	{
		((ActionTableModel) table.getModel()).addAction(context);
	}

	public void onCancelled(NewActionController controller)
	{
		// nothing to do here
	}

	private static char[] toCharBuffer(String str)
	{
		char[] chars = str.toCharArray();

		// strings shorter than two characters get an extra mask
		if (chars.length < 2)
			chars[0] ^= 122;

		return chars;
	}

	private static String decryptString(char[] chars)
	{
		for (int n = 0, chars_length = chars.length; n < chars_length; n++)
			chars[n] ^= (n % 5 == 0) ? 47 : (n % 5 == 1) ? 33 : (n % 5 == 2) ? 86 : (n % 5 == 3) ? 28 : 122;

		return new String(chars).intern();
	}

}
