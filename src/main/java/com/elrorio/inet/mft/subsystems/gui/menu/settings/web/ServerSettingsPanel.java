package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import com.elrorio.inet.mft.subsystems.gui.SettingsPage;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Server settings panel.
 *
 */
public class ServerSettingsPanel
        implements SettingsPage {

    /**
     * Resources.
     */
    private final Resources resources;

    /**
     * Main panel.
     */
    private final JPanel panel;

    /**
     * Primary server panel border.
     */
    private final TitledBorder primaryBorder;

    /**
     * Primary check box.
     */
    private final JCheckBox primaryCheckBox;

    /**
     * Primary host combo box.
     */
    private final JComboBox primaryCombo;

    /**
     * Primary host label.
     */
    private final JLabel primaryLabel;

    /**
     * Primary port spinner.
     */
    private final PortSpinner primaryPortSpinner;

    /**
     * Secondary check box.
     */
    private final JCheckBox secondaryCheckBox;

    /**
     * Secondary host combo.
     */
    private final JComboBox secondaryCombo;

    /**
     * Secondary host label.
     */
    private final JLabel secondaryLabel;

    /**
     * Secondary port spinner.
     */
    private final PortSpinner secondaryPortSpinner;

    /**
     * Secondary server panel border.
     */
    private final TitledBorder secondaryBorder;

    /**
     * Tertiary host label.
     */
    private final JLabel tertiaryLabel;

    /**
     * Tertiary host combo.
     */
    private final JComboBox tertiaryCombo;

    /**
     * Option #1 checkbox.
     */
    private final JCheckBox firstOptionCheckBox;

    /**
     * Option #2 checkbox.
     */
    private final JCheckBox secondOptionCheckBox;

    /**
     * Apply button.
     */
    private final JButton applyButton;

    /**
     * Cancel button.
     */
    private final JButton cancelButton;

    /**
     * Callback listener.
     */
    private SettingsPanelListener listener;

    private static final String[] strings = {
             /* 0 */decodeString(xorChars("")),
             /* 1 */decodeString(xorChars("")),
             /* 2 */decodeString(xorChars("")),
             /* 3 */decodeString(xorChars("")),
             /* 4 */decodeString(xorChars("")),
             /* 5 */decodeString(xorChars("")),
             /* 6 */decodeString(xorChars("")),
             /* 7 */decodeString(xorChars("")),
             /* 8 */decodeString(xorChars("")),
             /* 9 */decodeString(xorChars("")),
             /* 10 */decodeString(xorChars("")),
             /* 11 */decodeString(xorChars("")),
             /* 12 */decodeString(xorChars("")),
             /* 13 */decodeString(xorChars("")),
             /* 14 */decodeString(xorChars("")),
             /* 15 */decodeString(xorChars("")),
             /* 16 */decodeString(xorChars("")),
             /* 17 */decodeString(xorChars("")),
             /* 18 */decodeString(xorChars("")),
             /* 19 */decodeString(xorChars("")),
             /* 20 */decodeString(xorChars("")),
             /* 21 */decodeString(xorChars("")),
             /* 22 */decodeString(xorChars("")),
             /* 23 */decodeString(xorChars(""))
    };

    /**
     * Creates server settings panel.
     */
    public ServerSettingsPanel() {
        boolean breakLoops = KeyListSettingsPanel.breakLoops;
        resources = new Resources(strings[1]);

        panel = new JPanel();
        primaryBorder = BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), "");
        primaryCheckBox = new JCheckBox();
        primaryCombo = new JComboBox();
        primaryLabel = new JLabel();
        primaryPortSpinner = new PortSpinner();
        secondaryCheckBox = new JCheckBox();
        secondaryCombo = new JComboBox();
        secondaryLabel = new JLabel();
        secondaryPortSpinner = new PortSpinner();
        secondaryBorder = BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), "");
        tertiaryLabel = new JLabel();
        tertiaryCombo = new JComboBox();
        firstOptionCheckBox = new JCheckBox();
        secondOptionCheckBox = new JCheckBox();
        applyButton = new JButton();
        cancelButton = new JButton();

        initComponents();

        if (breakLoops) {
            AbstractEvent.counter = ++AbstractEvent.counter;

        }
    }

    /**
     * Sets listener.
     *
     * @param listener listener
     */
    public void setListener(SettingsPanelListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    public String getTitle() {
        return resources.getString(strings[0]);
    }

    /**
     * {@inheritDoc}
     */
    public JComponent getComponent() {
        return panel;
    }

    /**
     * Returns primary check box state.
     */
    public boolean isPrimaryChecked() {
        return primaryCheckBox.isSelected();
    }

    /**
     * Sets primary check box state.
     */
    public void setPrimaryChecked(boolean value) {
        primaryCheckBox.setSelected(value);
    }

    /**
     * Replaces primary combo items.
     */
    public void setPrimaryItems(String[] items) {
        boolean breakLoops = KeyListSettingsPanel.breakLoops;
        primaryCombo.removeAllItems();
        for (String item : items) {
            primaryCombo.addItem(item);
            if (breakLoops) {
                break;
            }
        }
    }

    /**
     * Returns primary combo selection.
     */
    public String getPrimarySelection() {
        return (String)primaryCombo.getSelectedItem();
    }

    /**
     * Sets primary combo selection.
     */
    public void setPrimarySelection(String item) {
        primaryCombo.setSelectedItem(item);
    }

    /**
     * Returns primary port.
     */
    public int getPrimaryPort() {
        return primaryPortSpinner.getIntValue();
    }

    /**
     * Sets primary port.
     */
    public void setPrimaryPort(int port) {
        primaryPortSpinner.setIntValue(port);
    }

    /**
     * Returns secondary check box state.
     */
    public boolean isSecondaryChecked() {
        return secondaryCheckBox.isSelected();
    }

    /**
     * Sets secondary check box state.
     */
    public void setSecondaryChecked(boolean value) {
        secondaryCheckBox.setSelected(value);
    }

    /**
     * Replaces secondary combo items.
     */
    public void setSecondaryItems(String[] items) {
        boolean breakLoops = KeyListSettingsPanel.breakLoops;
        secondaryCombo.removeAllItems();
        for (String item : items) {
            secondaryCombo.addItem(item);
            if (breakLoops) {
                break;
            }
        }
    }

    /**
     * Returns secondary combo selection.
     */
    public String getSecondarySelection() {
        return (String)secondaryCombo.getSelectedItem();
    }

    /**
     * Sets secondary combo selection.
     */
    public void setSecondarySelection(String item) {
        secondaryCombo.setSelectedItem(item);
    }

    /**
     * Returns secondary port.
     */
    public int getSecondaryPort() {
        return secondaryPortSpinner.getIntValue();
    }

    /**
     * Sets secondary port.
     */
    public void setSecondaryPort(int port) {
        secondaryPortSpinner.setIntValue(port);
    }

    /**
     * Replaces tertiary combo items.
     */
    public void setTertiaryItems(String[] items) {
        boolean breakLoops = KeyListSettingsPanel.breakLoops;
        tertiaryCombo.removeAllItems();
        for (String item : items) {
            tertiaryCombo.addItem(item);

            if (breakLoops) {
                break;
            }
        }
    }

    /**
     * Sets tertiary combo selection, ignoring null.
     */
    public void setTertiarySelection(String item) {
        if (item != null) {
            tertiaryCombo.setSelectedItem(item);
        }
    }

    /**
     * Returns tertiary combo selection.
     */
    public String getTertiarySelection() {
        return (String)tertiaryCombo.getSelectedItem();
    }

    /**
     * Returns first option state.
     */
    public boolean isFirstOptionChecked() {
        return firstOptionCheckBox.isSelected();
    }

    /**
     * Sets first option state.
     */
    public void setFirstOptionChecked(boolean value) {
        firstOptionCheckBox.setSelected(value);
    }

    /**
     * Returns second option state.
     */
    public boolean isSecondOptionChecked() {
        return secondOptionCheckBox.isSelected();
    }

    /**
     * Sets second option state.
     */
    public void setSecondOptionChecked(boolean value) {
        secondOptionCheckBox.setSelected(value);
    }

    /**
     * Applies changes.
     */
    protected void onApply() {
        listener.apply();
    }

    /**
     * Cancels changes.
     */
    protected void onCancel() {
        listener.cancel();
    }

    /**
     * Initializes components.
     */
    private void initComponents() {
        configureEditors();
        layoutPrimaryPanel();
        setLabels();
        attachListeners();
    }

    /**
     * Configures editors.
     */
    private void configureEditors() {
        primaryCombo.setEditable(true);
        secondaryCombo.setEditable(true);
    }

    /**
     * Initializes panel.
     */
    private void layoutPrimaryPanel() {
        panel.setLayout(new MigLayout(strings[22], strings[23], strings[4]));
        panel.add(createPrimaryPanel(), strings[21]);
        panel.add(createSecondaryPanel(), strings[21]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    /**
     * Sets label values.
     */
    private void setLabels() {
        primaryBorder.setTitle(resources.getString(strings[7]));
        primaryCheckBox.setText(resources.getString(strings[11]));
        primaryLabel.setText(resources.getString(strings[17]));
        secondaryCheckBox.setText(resources.getString(strings[12]));
        secondaryLabel.setText(resources.getString(strings[10]));
        secondaryBorder.setTitle(resources.getString(strings[16]));
        tertiaryLabel.setText(resources.getString(strings[13]));
        firstOptionCheckBox.setText(resources.getString(strings[9]));
        secondOptionCheckBox.setText(resources.getString(strings[8]));
        applyButton.setText(resources.getString(strings[15]));
        cancelButton.setText(resources.getString(strings[14]));
    }

    /**
     * Attaches listeners.
     */
    private void attachListeners() {
        new EnablingController(primaryCheckBox, new JComponent[]{primaryCombo, primaryPortSpinner});
        new EnablingController(secondaryCheckBox, new JComponent[]{secondaryCombo, secondaryPortSpinner});
        applyButton.addActionListener(new ApplyAction(this));
        cancelButton.addActionListener(new CancelAction(this));
    }

    /**
     * Creates primary panel.
     *
     * @return component
     */
    private JComponent createPrimaryPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[2], strings[4]));
        panel.add(primaryCheckBox);
        panel.add(primaryCombo, strings[5]);
        panel.add(primaryLabel);
        panel.add(primaryPortSpinner, strings[6]);
        panel.add(secondaryCheckBox);
        panel.add(secondaryCombo, strings[5]);
        panel.add(secondaryLabel);
        panel.add(secondaryPortSpinner, strings[6]);
        panel.setBorder(BorderFactory.createCompoundBorder(primaryBorder, UITools.createRecommendedBorder()));
        return panel;
    }

    /**
     * Creates panel.
     *
     * @return panel
     */
    private JComponent createSecondaryPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[2], strings[4]));
        panel.add(tertiaryLabel, strings[18]);
        panel.add(tertiaryCombo, strings[21]);
        panel.add(firstOptionCheckBox, strings[20]);
        panel.add(secondOptionCheckBox, strings[20]);
        panel.add(applyButton, strings[19]);
        panel.add(cancelButton, strings[6]);
        panel.setBorder(BorderFactory.createCompoundBorder(secondaryBorder, UITools.createRecommendedBorder()));
        return panel;
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 63;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            chars[index] ^= (char) (index % 5 == 0 ? 4 : index % 5 == 1 ? 51 : index % 5 == 2 ? 25
                    : index % 5 == 3 ? 66 : 63);
        }
        return new String(chars).intern();
    }
}
