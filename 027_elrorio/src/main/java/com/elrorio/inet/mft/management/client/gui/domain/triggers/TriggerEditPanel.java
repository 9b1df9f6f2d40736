package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ClassComparator;
import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class TriggerEditPanel extends WizardStepPanel {

    public static final String titleKey;
    public static final String descriptionKey;

    private static final String nameLabelKey;
    private static final String eventClassLabelKey;
    private static final String descriptionLabelKey;
    private static final String allowErrorLabelKey;
    private static final String errorTitleKey;
    private static final String nameRequiredKey;
    private static final int FIELD_WIDTH = 30;
    private static final int AREA_ROWS = 5;

    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(FIELD_WIDTH);
    private final JLabel eventClassLabel = new JLabel();
    private final JComboBox eventClassCombo = createEventClassCombo();
    private final JLabel descriptionLabel = new JLabel();
    private final JTextArea descriptionArea = new JTextArea(AREA_ROWS, FIELD_WIDTH);
    private final JCheckBox allowErrorCheck = new JCheckBox();
    private final JCheckBox enabledCheck = new JCheckBox();
    private static final String strings[];
    static
    {
        String values[] = new String[2];
        descriptionKey = xorDecode(toXorChars(""));
        eventClassLabelKey = xorDecode(toXorChars(""));
        allowErrorLabelKey = xorDecode(toXorChars(""));
        titleKey = xorDecode(toXorChars(""));
        nameRequiredKey = xorDecode(toXorChars(""));
        descriptionLabelKey = xorDecode(toXorChars(""));
        errorTitleKey = xorDecode(toXorChars(""));
        nameLabelKey = xorDecode(toXorChars(""));
        values[0] = xorDecode(toXorChars(""));
        values[1] = xorDecode(toXorChars(""));
        strings = values;
    }


    public TriggerEditPanel(EventContext context)
    {
        super(context, new StandardPanel());
        initTexts();
        layoutComponents();
    }

    public void loadTrigger(Trigger trigger)
    {
        nameField.setText(trigger.getName());
        eventClassCombo.setSelectedItem(trigger.getEventClass());
        descriptionArea.setText(trigger.getDescription());
        allowErrorCheck.setSelected(trigger.getAllowErrorEvent());
        enabledCheck.setSelected(trigger.isEnabled());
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
        return allowErrorCheck.isSelected();
    }

    public boolean isTriggerEnabled()
    {
        return enabledCheck.isSelected();
    }

    public String getDescriptionText()
    {
        return (new StringResource(context, descriptionKey)).toString();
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
            ComponentVerifier.notEmpty(nameField, nameRequiredKey);
            return true;
        }
        catch(VerificationException exception)
        {
            new Notification(context, errorTitleKey, exception.getMessage()).show();
            exception.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString()
    {
        return (new StringResource(context, titleKey)).toString();
    }

    private JComboBox createEventClassCombo()
    {
        Class eventClasses[] = (Class[])Registry.get(strings[0]);
        Arrays.sort(eventClasses, new ClassComparator());

        JComboBox combo = new JComboBox(eventClasses);
        combo.setRenderer(new OptionalKeyedPanel());
        combo.setKeySelectionManager(new ComboBoxKeySelectionManager(combo));

        return combo;
    }

    private void initTexts()
    {
        nameLabel.setText((new StringResource(context, nameLabelKey)).toString());
        eventClassLabel.setText((new StringResource(context, eventClassLabelKey)).toString());
        descriptionLabel.setText((new StringResource(context, descriptionLabelKey)).toString());
        allowErrorCheck.setText((new StringResource(context, allowErrorLabelKey)).toString());
        enabledCheck.setText((new StringResource(context, strings[1])).toString());
        infoPanel.setInfo(toString(), getDescriptionText());
    }

    private void layoutComponents()
    {
        eventClassCombo.addItemListener(new ErrorEventItemListener(this, null));

        StandardPanel standardpanel = (StandardPanel)contentPanel;
        standardpanel.addTextField(nameLabel, nameField);
        standardpanel.addComboBox(eventClassLabel, eventClassCombo);
        standardpanel.addTextArea(descriptionLabel, descriptionArea);
        enabledCheck.setSelected(true);
        standardpanel.addCheckBox(enabledCheck);
        allowErrorCheck.setSelected(true);
        standardpanel.addCheckBox(allowErrorCheck);
        standardpanel.finish();
    }

    static JComboBox getEventClassCombo(TriggerEditPanel panel)
    {
        return panel.eventClassCombo;
    }

    static JCheckBox getAllowErrorCheck(TriggerEditPanel panel)
    {
        return panel.allowErrorCheck;
    }

    private static char[] toXorChars(String value)
    {
        char chars[] = value.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x1f;
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String xorDecode(char chars[])
    {
        char buffer[] = chars;
        int i = buffer.length;
        for(int j = 0; j < i; j++)
        {
            char c1 = buffer[j];
            int k;
            switch(j % 5)
            {
            case 0:
                k = 118;
                break;

            case 1:
                k = 28;
                break;

            case 2:
                k = 67;
                break;

            case 3:
                k = 114;
                break;

            default:
                k = 31;
                break;
            }
            buffer[j] = (char)(c1 ^ k);
        }

        return (new String(buffer)).intern();
    }
}
