package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.LocaleLoader;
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

final class TriggerPanel extends ExpressionPanelBase {
    private static final String NAME_LABEL_KEY;
    private static final String EVENT_CLASS_KEY = xorDecode(toXorChars(""));
    private static final String DESCRIPTION_KEY;
    private static final String ALLOW_ERROR_KEY = xorDecode(toXorChars(""));
    private static final String ERROR_TITLE_KEY;
    private static final String ERROR_MESSAGE_KEY;
    public static final String HELP_TEXT_KEY;
    public static final String TITLE_KEY;

    private static final int FIELD_COLUMNS = 30;
    private static final int AREA_ROWS = 5;

    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(FIELD_COLUMNS);
    private final JLabel eventClassLabel = new JLabel();
    private final JComboBox eventClassCombo = createEventClassCombo();
    private final JLabel descriptionLabel = new JLabel();
    private final JTextArea descriptionArea = new JTextArea(AREA_ROWS, FIELD_COLUMNS);
    private final JCheckBox allowErrorCheckBox = new JCheckBox();

    public TriggerPanel(EventContext context) {
        super(context, new StandardPanel());
        initLabels();
        layoutComponents();
    }

    public void setTrigger(Trigger trigger) {
        nameField.setText(trigger.getName());
        eventClassCombo.setSelectedItem(trigger.getEventClass());
        descriptionArea.setText(trigger.getDescription());
        allowErrorCheckBox.setSelected(trigger.getAllowErrorEvent());
    }

    public String getName() {
        return nameField.getText();
    }

    public Class getEventClass() {
        return (Class)eventClassCombo.getSelectedItem();
    }

    public String getDescription() {
        return descriptionArea.getText();
    }

    public boolean getAllowErrorEvent() {
        return allowErrorCheckBox.isSelected();
    }

    public String getHelpText() {
        return new StringResource(context, HELP_TEXT_KEY).toString();
    }

    public boolean allowsPrevious() {
        return false;
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, ERROR_MESSAGE_KEY);
            return true;
        }
        catch (VerificationException e) {
            new Notification(context, ERROR_TITLE_KEY, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public String toString() {
        return new StringResource(context, TITLE_KEY).toString();
    }

    private JComboBox createEventClassCombo() {
        Class[] events = new LocaleLoader(context).getEventManager().getEventClasses();
        Arrays.sort(events, new EventClassComparator());
        JComboBox comboBox = new JComboBox(events);
        comboBox.setRenderer(new DefaultSettingsPanel());
        comboBox.setKeySelectionManager(new ComboBoxTypeAheadSelectionManager(comboBox));
        return comboBox;
    }

    private void initLabels() {
        nameLabel.setText(new StringResource(context, NAME_LABEL_KEY).toString());
        eventClassLabel.setText(new StringResource(context, EVENT_CLASS_KEY).toString());
        descriptionLabel.setText(new StringResource(context, DESCRIPTION_KEY).toString());
        allowErrorCheckBox.setText(new StringResource(context, ALLOW_ERROR_KEY).toString());
        infoPanel.setHeader(toString(), getHelpText());
    }

    private void layoutComponents() {
        eventClassCombo.addItemListener(new EventClassListener(this));
        allowErrorCheckBox.setSelected(true);
        StandardPanel panel = (StandardPanel)contentPanel;
        panel.addTextField(nameLabel, nameField);
        panel.addComboBox(eventClassLabel, eventClassCombo);
        panel.addTextArea(descriptionLabel, descriptionArea);
        panel.addCheckBox(allowErrorCheckBox);
        panel.finish();
    }


    static {
        TITLE_KEY = xorDecode(toXorChars(""));
        ERROR_TITLE_KEY = xorDecode(toXorChars(""));
        NAME_LABEL_KEY = xorDecode(toXorChars(""));
        ERROR_MESSAGE_KEY = xorDecode(toXorChars(""));
        HELP_TEXT_KEY = xorDecode(toXorChars(""));
        DESCRIPTION_KEY = xorDecode(toXorChars(""));
    }

    // Decodes the obfuscated string constants above.
    private static char[] toXorChars( final String s )
    {
        char[] result = s.toCharArray();
        if ( result.length < 2 )
            result[0] ^= 0x1f;
        return result;
    }

    private static String xorDecode( final char[] chars )
    {
        for ( int i = 0, len = chars.length; i < len; ++i )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[ i ] = (char) (chars[ i ] ^ key);
        }
        return new String( chars ).intern();
    }
}
