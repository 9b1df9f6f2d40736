package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import com.elrorio.inet.mft.subsystems.gui.domain.TabContent;
import com.elrorio.inet.mft.workflow.IgnoredDomainState;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.gui.elements.BottomEtchedBorder;
import com.elrorio.util.gui.tools.CheckBoxBinder;
import com.elrorio.util.gui.tools.DialogLayoutTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class NameTriggerPanel implements TabContent {

    private static final Icon icon;

    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    private final ClipboardFieldSupport clipboard;

    final Localizer messages;
    private final JPanel panel;
    private final JLabel titleLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel classLabel;
    private final JComboBox classCombo;
    private final JLabel iconLabel;
    private final JLabel descriptionLabel;
    private final JTextArea descriptionArea;
    private final JCheckBox enabledCheck;
    private final JCheckBox asynchronousCheck;
    private final JCheckBox asynchronousActionsCheck;
    private final JCheckBox ignoredStateCheck;
    private final JComboBox ignoredStateCombo;
    private final JCheckBox errorEventCheck;

    private NameTriggerPanelListener listener;

    static {
        icon = new ImageIcon(NameTriggerPanel.class.getResource(strings[21]), "");
    }

    // Strings are stored XOR-encoded with a rotating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public NameTriggerPanel(ClipboardFieldSupport clipboard) {
        Preconditions.checkNotNull(clipboard);
        this.clipboard = clipboard;
        messages = new Localizer(strings[17]);
        panel = new JPanel();
        titleLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        classLabel = new JLabel();
        classCombo = new JComboBox();
        iconLabel = new JLabel(icon);
        descriptionLabel = new JLabel();
        descriptionArea = new JTextArea(3, 20);
        enabledCheck = new JCheckBox();
        asynchronousCheck = new JCheckBox();
        asynchronousActionsCheck = new JCheckBox();
        ignoredStateCheck = new JCheckBox();
        ignoredStateCombo = new JComboBox(IgnoredDomainState.values());
        errorEventCheck = new JCheckBox();
        initComponents();
    }

    @Override
    public String getTitle() {
        return strings[20];
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    public void setListener(NameTriggerPanelListener listener) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
    }

    public String getName() {
        return nameField.getText().trim();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    @SuppressWarnings({"unchecked"})
    public void setClasses(Class[] classes) {
        if (classCombo.getItemCount() > 0) {
            return;
        }
        for (Class c : classes) {
            classCombo.addItem(c);
        }
    }

    public Class getSelectedClass() {
        return (Class) classCombo.getSelectedItem();
    }

    public void setSelectedClass(Class c) {
        classCombo.setSelectedItem(c);
    }

    public String getDescription() {
        return descriptionArea.getText().trim();
    }

    public void setDescription(String description) {
        descriptionArea.setText(description);
    }

    public boolean isEnabled() {
        return enabledCheck.isSelected();
    }

    public void setEnabled(boolean isSelected){
        enabledCheck.setSelected(isSelected);
    }

    public boolean isAsynchronous() {
        return asynchronousCheck.isSelected();
    }

    public void setAsynchronous(boolean isSelected){
        asynchronousCheck.setSelected(isSelected);
    }


    public boolean isAsynchronousActions() {
        return asynchronousActionsCheck.isSelected();
    }

    public void setAsynchronousActions(boolean isSelected){
        asynchronousActionsCheck.setSelected(isSelected);
    }

    public IgnoredDomainState getIgnoredDomainState() {
        return ignoredStateCheck.isSelected() ? (IgnoredDomainState) ignoredStateCombo.getSelectedItem()
                : null;
    }

    public void setIgnoredDomainState(IgnoredDomainState ignoredDomainState) {
        if(ignoredDomainState == null) {
            ignoredStateCheck.setSelected(false);
        } else {
            ignoredStateCheck.setSelected(true);
            ignoredStateCombo.setSelectedItem(ignoredDomainState);
        }
    }

    public boolean isAllowErrorEvent() {
        return errorEventCheck.isSelected();
    }

    public void setAllowErrorEvent(boolean isSelected) {
        errorEventCheck.setSelected(isSelected);
    }

    public void reset() {
        nameField.setText("");
        descriptionArea.setText("");
        if (classCombo.getItemCount() > 0) {
            classCombo.setSelectedIndex(0);
        }
        enabledCheck.setSelected(true);
        asynchronousCheck.setSelected(false);
        asynchronousActionsCheck.setSelected(false);
        ignoredStateCheck.setSelected(false);
        errorEventCheck.setEnabled(true);
        errorEventCheck.setSelected(true);
    }

    // The error-event option is unavailable while the error event class itself is selected.
    protected void updateErrorEventState() {
        boolean isTriggerErrorSelected = !classCombo.getSelectedItem()
                .equals(TriggerErrorEvent.class);
        errorEventCheck.setEnabled(isTriggerErrorSelected);
        errorEventCheck.setSelected(errorEventCheck.isSelected() && isTriggerErrorSelected);
    }

    protected void fireSelectionChanged() {
        Class selectedItem = (Class) classCombo.getSelectedItem();
        listener.classSelected(this, selectedItem);
    }

    private void initComponents() {
        configureBehavior();
        layoutPanel();
        setLabelTexts();
        addListeners();
    }

    private void configureBehavior() {
        classCombo.setRenderer(new ClassListRenderer());
        classCombo.setKeySelectionManager(new ClassKeySelectionManager(classCombo));
        descriptionArea.setLineWrap(true);
        ignoredStateCombo.setRenderer(new IgnoredDomainStateRenderer(this));
    }

    private void layoutPanel() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTitlePanel(), strings[19]);
        panel.add(createFieldsPanel(), strings[18]);
    }

    private void setLabelTexts() {
        titleLabel.setText(messages.getString(strings[13]));
        nameLabel.setText(messages.getString(strings[15]));
        classLabel.setText(messages.getString(strings[14]));
        descriptionLabel.setText(messages.getString(strings[11]));
        enabledCheck.setText(messages.getString(strings[10]));
        asynchronousCheck.setText(messages.getString(strings[9]));
        asynchronousActionsCheck.setText(messages.getString(strings[8]));
        ignoredStateCheck.setText(messages.getString(strings[16]));
        errorEventCheck.setText(messages.getString(strings[12]));
    }

    private void addListeners() {
        CheckBoxBinder.bind(ignoredStateCheck, ignoredStateCombo);
        classCombo.addItemListener(new ItemChangeListener(this));
        iconLabel.addMouseListener(new IconClickListener(this));
        clipboard.install(nameField);
        clipboard.install(descriptionArea);
    }

    private JPanel createTitlePanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT,
                12,
                12));
        panel.setBackground(Color.WHITE);
        panel.add(titleLabel);
        panel.setBorder(new BottomEtchedBorder());
        return panel;
    }

    private JComponent createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout( strings[4], strings[2], strings[1]));
        panel.add(nameLabel);
        panel.add(nameField, strings[3]);

        panel.add(classLabel);
        panel.add(classCombo);
        panel.add(iconLabel, strings[6]);

        panel.add(descriptionLabel, strings[0]);
        panel.add(new JScrollPane(descriptionArea), strings[7]);
        panel.add(ignoredStateCheck, strings[5]);
        panel.add(ignoredStateCombo, strings[6]);

        panel.add(enabledCheck, strings[3]);
        panel.add(asynchronousCheck, strings[3]);
        panel.add(asynchronousActionsCheck, strings[3]);
        panel.add(errorEventCheck, strings[3]);
        panel.setBorder(DialogLayoutTools.createBorder());
        return panel;
    }

}
