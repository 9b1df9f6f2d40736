package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AccountPanelBase;
import com.elrorio.inet.mft.management.client.gui.common.ClassComparator;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class TriggerPanel extends AccountPanelBase
{
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    public static final String tabTitle;
    public static final String helpText;
    private static final Icon icon;

    private static final int columns = 30;
    private static final int rows = 5;

    private static final String[] strings;

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(columns);

    private final JLabel eventClassLabel = new JLabel();
    final JComboBox eventClassCombo = createEventClassCombo();
    private final JLabel eventClassIconLabel = new JLabel(icon);

    private final JLabel descriptionLabel = new JLabel();
    private final JTextArea descriptionArea = new JTextArea(rows, columns);

    final JCheckBox allowErrorEventCheckBox = new JCheckBox();
    private final JCheckBox enabledCheckBox = new JCheckBox();

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public TriggerPanel(EventContext context)
    {
        super(context, new JPanel());
        init();
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public void setTrigger(Trigger trigger)
    {
        nameField.setText(trigger.getName());
        eventClassCombo.setSelectedItem(trigger.getEventClass());
        descriptionArea.setText(trigger.getDescription());
        allowErrorEventCheckBox.setSelected(trigger.getAllowErrorEvent());
        enabledCheckBox.setSelected(trigger.isEnabled());
    }

    public String getTriggerName()
    {
        return nameField.getText();
    }

    public Class getEventClass()
    {
        return (Class)eventClassCombo.getSelectedItem();
    }

    public String getDescription()
    {
        return descriptionArea.getText();
    }

    public boolean isAllowErrorEvent()
    {
        return allowErrorEventCheckBox.isSelected();
    }

    public boolean isEnabledChecked()
    {
        return enabledCheckBox.isSelected();
    }

    public String getHelpText()
    {
        return new StringResource(context, helpText).toString();
    }

    @Override
    public boolean allowsPrevious()
    {
        return false;
    }

    public boolean isCorrect()
    {
        try
        {
            ComponentVerifier.notEmpty(nameField, strings[1]);

            return true;
        }
        catch (VerificationException e)
        {
            new Notification(
                context,
                strings[0], e.getMessage()).show(this);

            e.getComponent().requestFocus();

            return false;
        }
    }

    @Override
    public String toString()
    {
        return new StringResource(context, tabTitle).toString();
    }

    private JComboBox createEventClassCombo()
    {
        Class[] classes = (Class[]) Registry.get(strings[8]);

        Arrays.sort(classes, new ClassComparator());

        JComboBox combo = new JComboBox(classes);
        combo.setRenderer(new DefaultTriggerPanel());
        combo.setKeySelectionManager(new TypeAheadKeySelectionManager(combo));

        return combo;
    }

    private void applyTexts()
    {
        nameLabel.setText(new StringResource(context, strings[11]).toString());
        eventClassLabel.setText(new StringResource(context, strings[9]).toString());
        descriptionLabel.setText(new StringResource(context, strings[10]).toString());

        allowErrorEventCheckBox.setText(
            new StringResource(
                context, strings[13]).toString());

        enabledCheckBox.setText(
            new StringResource(
                context, strings[12]).toString());

        header.setContent(toString(), getHelpText());
    }

    private void init()
    {
        layoutComponents();
        applyTexts();
        bindListeners();
    }

    private void bindListeners()
    {
        EventHelpProvider helpProvider = new EventHelpProvider(this, eventClassIconLabel, null);
        helpProvider.setSelectedClass((Class)eventClassCombo.getSelectedItem());
        
        eventClassCombo.addItemListener(new ErrorEventItemListener(this, null));
        
        eventClassCombo.addItemListener(helpProvider);

        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(descriptionArea);
    }

    private void layoutComponents()
    {
        JPanel panel = this.contentPanel;
        panel.setLayout(new MigLayout(strings[2], strings[5]));

        panel.add(nameLabel);
        panel.add(nameField);

        panel.add(eventClassLabel);
        panel.add(eventClassCombo, strings[7]);
        panel.add(eventClassIconLabel, strings[3]);

        panel.add(descriptionLabel, strings[6]);
        panel.add(new JScrollPane(descriptionArea, 22, 30));

        enabledCheckBox.setSelected(true);
        panel.add(enabledCheckBox, strings[4]);

        allowErrorEventCheckBox.setSelected(true);
        panel.add(allowErrorEventCheckBox, strings[4]);
    }
    
    private static String unscramble(char[] symbols) {
		char[] symbolsCopy = symbols;
		int length = symbolsCopy.length;
		int i = 0;
		while (length > i) {
			int secretPart = 0;
			switch (i % 5) {
			case 0:
				secretPart = 78;
				break;
			case 1:
				secretPart = 26;
				break;
			case 2:
				secretPart = 45;
				break;
			case 3:
				secretPart = 126;
				break;
			default:
				secretPart = 31;
			}
			symbolsCopy[i] = (char) (symbolsCopy[i] ^ secretPart);
			i++;
		}
		return new String(symbolsCopy).intern();
	}
    
    private static char[] scramble(String input) {
		char[] symbols = input.toCharArray();
		if (symbols.length < 2) {
			symbols[0] ^= 31;
		}
		return symbols;
	}

    //~ Static initializers --------------------------------------------------------------------------------------------

    static
    {
    	strings = new String[14];
        tabTitle =
			unscramble(scramble(""));
        helpText =
			unscramble(scramble(""));
        strings[0] =
			unscramble(scramble(""));
        strings[1] =
			unscramble(scramble(""));
        strings[2] =
			unscramble(scramble(""));
        strings[3] =
			unscramble(scramble(""));
        strings[4] =
			unscramble(scramble(""));
        strings[5] =
			unscramble(scramble(""));
        strings[6] =
			unscramble(scramble(""));
        strings[7] =
			unscramble(scramble(""));
        strings[8] =
			unscramble(scramble(""));
        strings[9] =
			unscramble(scramble(""));
        strings[10] =
			unscramble(scramble(""));
        strings[11] =
			unscramble(scramble(""));
        strings[12] =
			unscramble(scramble(""));
        strings[13] =
			unscramble(scramble(""));

        icon = new ImageIcon(TriggerPanel.class.getResource(
                    unscramble(scramble(""))), "");
       }
}
