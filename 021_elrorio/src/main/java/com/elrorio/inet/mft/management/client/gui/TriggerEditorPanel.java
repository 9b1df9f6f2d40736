package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ClassRegistry;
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

final class TriggerEditorPanel extends ContextPanel2 {

    public static final String displayNameKey = decode(prepare(""));
    private static final String nameLabelKey = decode(prepare(""));
    public static final String descriptionKey = decode(prepare(""));
    private static final String eventLabelKey = decode(prepare(""));
    private static final String descriptionLabelKey = decode(prepare(""));
    private static final String errorEventLabelKey = decode(prepare(""));

    private static final String validationTitleKey = decode(prepare(""));
    private static final String emptyNameMessage = decode(prepare(""));

    private static final int fieldColumns = 30;
    private static final int areaRows = 5;

    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(fieldColumns);

    private final JLabel eventLabel = new JLabel();
    private final JComboBox eventCombo = createEventCombo();

    private final JLabel descriptionLabel = new JLabel();
    private final JTextArea descriptionArea = new JTextArea(areaRows, fieldColumns);

    private final JCheckBox errorEventCheckBox = new JCheckBox();

    public TriggerEditorPanel(EventContext context) {
        super(context, new StandardPanel());
        initLabels();
        initLayout();
    }

    public void populate(Trigger trigger) {
        nameField.setText(trigger.getName());
        eventCombo.setSelectedItem(trigger.getEventClass());
        descriptionArea.setText(trigger.getDescription());
        errorEventCheckBox.setSelected(trigger.getAllowErrorEvent());
    }

    public String getTriggerName() {
        return nameField.getText();
    }

    public Class getEventClass() {
        return (Class) eventCombo.getSelectedItem();
    }

    public String getDescription() {
        return descriptionArea.getText();
    }

    public boolean getAllowErrorEvent() {
        return errorEventCheckBox.isSelected();
    }

    public String getPanelDescription() {
        return new StringResource(context, descriptionKey).toString();
    }

    public boolean allowsPrevious() {
        return false;
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, emptyNameMessage);
            return true;
        } catch (VerificationException e) {
            new Notification(context, validationTitleKey, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public String toString() {
        return new StringResource(context, displayNameKey).toString();
    }

    private JComboBox createEventCombo() {
        ClassRegistry clientRegistry =  new ClassRegistry(context);
        Class[] eventClasses = clientRegistry.getEventRegistry().getEventClasses();
        Arrays.sort(eventClasses, new ClassNameComparator());
        JComboBox combo = new JComboBox(eventClasses);
        combo.setRenderer(new TriggerClassRenderer());
        return combo;
    }

    private void initLabels() {
        nameLabel.setText(new StringResource(context, nameLabelKey).toString());
        eventLabel.setText(new StringResource(context, eventLabelKey).toString());
        descriptionLabel.setText(new StringResource(context, descriptionLabelKey).toString());
        errorEventCheckBox.setText(new StringResource(context, errorEventLabelKey).toString());

        header.setHeader(toString(), getPanelDescription());
    }

    private void initLayout() {
        eventCombo.addItemListener(new TriggerEditorListener(this, null));
        errorEventCheckBox.setSelected(true);

        StandardPanel contentPanel = (StandardPanel) contentComponent;
        contentPanel.addTextField(nameLabel, nameField);
        contentPanel.addComboBox(eventLabel, eventCombo);
        contentPanel.addTextArea(descriptionLabel, descriptionArea);
        contentPanel.addCheckBox(errorEventCheckBox);
        contentPanel.finish();
    }

    static JComboBox getEventCombo(TriggerEditorPanel panel) {
        return panel.eventCombo;
    }

    static JCheckBox getErrorEventCheckBox(TriggerEditorPanel panel) {
        return panel.errorEventCheckBox;
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 33; break;
                case 1: key = 50; break;
                case 2: key = 90; break;
                case 3: key = 29; break;
                default: key = 56; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
