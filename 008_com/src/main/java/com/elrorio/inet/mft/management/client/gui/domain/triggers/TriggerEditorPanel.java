package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ClassComparator;
import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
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

final class TriggerEditorPanel extends WizardStepPanel {

    public static final String title = decodeString(toKeyChars(""));
    public static final String helpText = decodeString(toKeyChars(""));

    private static final Icon icon = new ImageIcon(TriggerEditorPanel.class.getResource(decodeString(toKeyChars(""))), "");
    private static final int columns = 30;
    private static final int rows = 5;

    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(columns);

    private final JLabel eventLabel = new JLabel();
    final JComboBox eventClassCombo = createEventClassCombo();

    private final JLabel eventIconLabel = new JLabel(icon);
    private final JLabel descriptionLabel = new JLabel();
    private final JTextArea descriptionArea = new JTextArea(rows, columns);

    final JCheckBox allowErrorCheckBox = new JCheckBox();
    private final JCheckBox enabledCheckBox = new JCheckBox();

    public TriggerEditorPanel(EventContext context) {
        super(context, new JPanel());
        initComponents();
    }

    public void setTrigger(Trigger trigger) {

        nameField.setText(trigger.getName());
        eventClassCombo.setSelectedItem(trigger.getEventClass());
        descriptionArea.setText(trigger.getDescription());
        allowErrorCheckBox.setSelected(trigger.getAllowErrorEvent());
        enabledCheckBox.setSelected(trigger.isEnabled());
    }

    public String getTriggerName() {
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

    public boolean isTriggerEnabled() {
        return enabledCheckBox.isSelected();
    }

    public String getHelpText() {
        return new StringResource(context, helpText).toString();
    }

    @Override
    public boolean allowsPrevious() {
        return false;
    }

    public boolean isCorrect() {

        try {
            ComponentVerifier.notEmpty(nameField, strings[7]);
            return true;

        } catch (VerificationException e) {
            new Notification(context, strings[6], e.getMessage()).show(TriggerEditorPanel.this);
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, title).toString();
    }

    private JComboBox createEventClassCombo() {

        Class[] classes = (Class[]) Registry.get(strings[13]);
        Arrays.sort(classes, new ClassComparator());

        JComboBox combo = new JComboBox(classes);
        combo.setRenderer(new TriggerTypeDefault());
        combo.setKeySelectionManager(new ComboBoxTypeAheadManager(combo));

        return combo;
    }

    private void initComponents() {

        layoutComponents();
        updateLabels();
        bindListeners();
    }

    private void bindListeners() {

        EventClassHelpProvider helpProvider = new EventClassHelpProvider(TriggerEditorPanel.this, eventIconLabel, null);
        helpProvider.setEventClass((Class)eventClassCombo.getSelectedItem());

        eventClassCombo.addItemListener(new EventClassItemListener(this, null));
        eventClassCombo.addItemListener(helpProvider);

        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(descriptionArea);
    }

    private void updateLabels() {

        nameLabel.setText(new StringResource(context, strings[11]).toString());
        eventLabel.setText(new StringResource(context, strings[10]).toString());
        descriptionLabel.setText(new StringResource(context, strings[8]).toString());
        allowErrorCheckBox.setText(new StringResource(context, strings[12]).toString());
        enabledCheckBox.setText(new StringResource(context, strings[9]).toString());

        statusPanel.setHeader(toString(), getHelpText());
    }

    private void layoutComponents() {

        JPanel panel = this.contentPanel;
        panel.setLayout(new MigLayout(strings[1], strings[2]));

        panel.add(nameLabel);
        panel.add(nameField);

        panel.add(eventLabel);

        panel.add(eventClassCombo, strings[3]);
        panel.add(eventIconLabel, strings[5]);

        panel.add(descriptionLabel, strings[0]);
        panel.add(new JScrollPane(descriptionArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));

        enabledCheckBox.setSelected(true);
        panel.add(enabledCheckBox, strings[4]);

        allowErrorCheckBox.setSelected(true);
        panel.add(allowErrorCheckBox, strings[4]);
    }

    private static final String [] strings;

    static {
        strings = new String[] {
            decodeString(toKeyChars("")), // 0
            decodeString(toKeyChars("")), // 1
            decodeString(toKeyChars("")), // 2
            decodeString(toKeyChars("")), // 3
            decodeString(toKeyChars("")), // 4
            decodeString(toKeyChars("")), // 5
            decodeString(toKeyChars("")), // 6
            decodeString(toKeyChars("")), // 7
            decodeString(toKeyChars("")), // 8
            decodeString(toKeyChars("")), // 9
            decodeString(toKeyChars("")), // 10
            decodeString(toKeyChars("")), // 11
            decodeString(toKeyChars("")), // 12
            decodeString(toKeyChars("")), // 13
        };
    }

    // Single-character strings get an extra XOR before the main decoding pass
    private static char[] toKeyChars(String str) {

        char[] keyChars = str.toCharArray();

        if (keyChars.length < 2)
            keyChars[0] ^= 0x37;

        return keyChars;
    }

    // XOR-decodes an obfuscated string constant with a five-value repeating key
    private static String decodeString(char [] data) {

        char[] tmp = data;
        for (int i = 0, len = tmp.length; i < len; i++)
            tmp[i] ^= (i % 5 == 0) ?
                105 :  (i % 5 == 1) ?
                49 :  (i % 5 == 2) ?
                15 :  (i % 5 == 3) ?
                58 :  (i % 5 == 4) ?
                55 : 0;

        return new String(tmp).intern();
    }
}
