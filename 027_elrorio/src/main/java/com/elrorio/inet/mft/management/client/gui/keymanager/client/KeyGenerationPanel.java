package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.gui.tools.WizardPanel;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The wizard panel that lets user enter details to generate a new keypair.
 */
final class KeyGenerationPanel extends WizardStepPanel implements WizardPanel
{
	public static final String helpTextKey = xorDecode(toXorChars(""));

	private static final String nameLabelKey = xorDecode(toXorChars(""));
	private static final String typeLabelKey = xorDecode(toXorChars(""));
	private static final String sizeLabelKey = xorDecode(toXorChars(""));
	private static final String errorTitleKey = xorDecode(toXorChars(""));
	private static final String emptyMessageKey = xorDecode(toXorChars(""));
	public static final String panelName = xorDecode(toXorChars(""));
	private static final String[] keyTypes = { xorDecode(toXorChars("")), xorDecode(toXorChars(""))  };
	private static final Integer[] keySizes = { new Integer(1024), new Integer(2048) };

	// Text field sizes.
	private static final int textFieldColumns = 15;

	private final JTextField    nameField;
	private final JComboBox     typeCombo;
	private final JComboBox     sizeCombo;

	public KeyGenerationPanel(EventContext an_EventContext)
	{
		super(an_EventContext, new GridBagPanel());

		GridBagPanel gridbagPanel = (GridBagPanel) contentPanel;

		// Creates the name enter and display components.
		nameField = new JTextField(textFieldColumns);
		gridbagPanel.addLine(new MarkedLabel(new StringResource(context, nameLabelKey).toString()), nameField);

		// Key type selection.
		typeCombo = new JComboBox(keyTypes);
		gridbagPanel.addLine(new JLabel(new StringResource(context, typeLabelKey).toString()), typeCombo);

		// Key size selection.
		sizeCombo = new JComboBox(keySizes);
		gridbagPanel.addLine(new JLabel(new StringResource(context, sizeLabelKey).toString()), sizeCombo);

		KeyTreeItem.setHelp(toString(), new StringResource(context, helpTextKey).toString());
	}

	public String getKeyName()
	{
		return nameField.getText();
	}

	public String getKeyType()
	{
		return (String) typeCombo.getSelectedItem();
	}

	public int getKeySize()
	{
		return ((Integer) sizeCombo.getSelectedItem()).intValue();
	}

	public boolean isCorrect()
	{
		try
		{
			ComponentVerifier.notEmpty(nameField, emptyMessageKey);

			return true;
		}
		catch (VerificationException e)
		{
			new Notification(context, errorTitleKey, e.getMessage()).show();
			e.getComponent().requestFocus();

			return false;
		}
	}

    @Override
    public String toString()
    {
        return new StringResource(context, panelName).toString();
    }

	private static char[] toXorChars(String s)
	{
		char[] xorChars = s.toCharArray();
		if (xorChars.length < 2)
		{
			xorChars[0] ^= 50;
		}
		return xorChars;
	}
    private static String xorDecode(char[] chars)
    {
        char[] encryptedChars = chars;
        for (int i = 0, charsLength = encryptedChars.length; i < charsLength; i++)
        {
            encryptedChars[i] ^= (i % 5 == 0) ? 'Q' : ((i % 5 == 1) ? 27 : ((i % 5 == 2) ? ' ' : ((i % 5 == 3) ? '=' : '2')));
        }
        return new String(encryptedChars).intern();
    }
}
