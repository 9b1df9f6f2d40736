package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.SimpleFileFilter;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

class FileSelectionPanel extends AbstractWizardPanel
{

	public FileSelectionPanel(EventContext context)
	{
		super(context, new StandardPanel());
		boolean confirmed = ActionButton.confirmed;
		pathField = new JTextField(20);
		{
			browseButton = new JButton(new FileBrowseAction((new StringResource(super.context, buttonKey)).toString(), '\0',
			createFileChooser(), pathField));
			initText();
			buildLayout();
			if(confirmed)
				AbstractEvent.swapPending = !AbstractEvent.swapPending;
			return;
		}
	}

	public String getPath()
	{
		return pathField.getText();
	}

	public boolean isCorrect()
	{
		try
		{
			ComponentVerifier.notEmpty(pathField, emptyMessage);
			return true;
		}
		catch(VerificationException verificationexception)
		{
			(new Notification(super.context, errorTitle, verificationexception.getMessage())).show();
			verificationexception.getComponent().requestFocus();
			return false;
		}
	}

	private JFileChooser createFileChooser()
	{
		JFileChooser jfilechooser = new JFileChooser();
		jfilechooser.setDialogTitle((new StringResource(super.context, dialogTitleKey)).toString());
		jfilechooser.setFileFilter(new SimpleFileFilter((new StringResource(super.context, filterKey)).toString(), fileExtensions));
		return jfilechooser;
	}

	private void initText()
	{
		label.setText((new StringResource(super.context, labelKey)).toString());
		com.elrorio.inet.mft.management.client.gui.AccessibilityHelper.setTitleAndDescription((new StringResource(super.context, titleKey)).toString(),
		(new StringResource(super.context, hintKey)).toString());
	}

	private void buildLayout()
	{
		StandardPanel standardpanel = (StandardPanel)super.contentPanel;
		standardpanel.addTextField(label, pathField, browseButton);
		standardpanel.finish();
	}

	private static char[] toXorChars(String s)
	{
		char[] ac = s.toCharArray();
		if(ac.length < 2)
			ac[0] ^= 52;
		return ac;
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(char[] a)
	{
		for(int i = 0, len = a.length; i < len; i++)
		{
			int mask;
			switch(i % 5)
			{
				case 0: mask = 9; break;
				case 1: mask = 124; break;
				case 2: mask = 42; break;
				case 3: mask = 16; break;
				default: mask = 52; break;
			}
			a[i] ^= mask;
		}

		return (new String(a)).intern();
	}

	static
	{
		hintKey = xorDecode(toXorChars(""));
		titleKey = xorDecode(toXorChars(""));
		errorTitle = xorDecode(toXorChars(""));
		labelKey = xorDecode(toXorChars(""));
		buttonKey = xorDecode(toXorChars(""));
		emptyMessage = xorDecode(toXorChars(""));
		dialogTitleKey = xorDecode(toXorChars(""));
		fileExtensions = (new String[] { xorDecode(toXorChars("") )});
	}

	private final JLabel label = new MarkedLabel();
	private final JTextField pathField;
	private final JButton browseButton;
	private static final String titleKey;
	private static final String hintKey;
	private static final String labelKey;
	private static final String buttonKey;
	private static final String emptyMessage;
	private static final String errorTitle;
	private static final String dialogTitleKey;
	private static final String filterKey = xorDecode(toXorChars(""));
	private static final String fileExtensions[];
}
