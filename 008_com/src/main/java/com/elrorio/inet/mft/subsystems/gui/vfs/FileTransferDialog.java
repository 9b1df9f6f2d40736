package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.NoOpTextSink;
import com.elrorio.inet.mft.subsystems.gui.TextComponentInserter;
import com.elrorio.inet.mft.subsystems.gui.TextSink;
import com.elrorio.inet.vfs.PathSupport;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/**
 * GUI file transfer dialog.
 */
public class FileTransferDialog {
    private static final Dimension DIALOG_SIZE = new Dimension(500, 530);

    private final Resources resources;

    private final JDialog dialog;
    private final JLabel titleLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JRadioButton nameRadio;
    private final JTextField pathField;
    private final JButton browseButton;
    private final JRadioButton selectRadio;
    private final JComboBox selectCombo;
    private final JCheckBox flattenCheck;
    private final JCheckBox preserveCheck;
    private final JCheckBox recursiveCheck;
    private final JButton recursiveButton;
    private final JCheckBox verifyCheck;
    private final JButton verifyButton;
    private final JCheckBox hiddenCheck;
    private final JCheckBox readOnlyCheck;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JButton applyButton;
    private final JButton helpButton;

    private EntryActionHandler controller;

    private TextSink inputHelper;
    boolean recursiveEnabled;
    boolean verifyEnabled;

    /**
     * Constructs
     *
     * @param parent parent.
     */
    public FileTransferDialog(Component parent) {
        boolean trapFlag = FileListPanel.trapFlag;
        resources = new Resources(resourceKeys[40]);

        dialog = UITools.createDialog(parent);
        titleLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        nameRadio = new JRadioButton();
        pathField = new JTextField();
        browseButton = new JButton();
        selectRadio = new JRadioButton();
        selectCombo = new JComboBox();
        flattenCheck = new JCheckBox();
        preserveCheck = new JCheckBox();
        recursiveCheck = new JCheckBox();
        recursiveButton = new JButton();
        verifyCheck = new JCheckBox();
        verifyButton = new JButton();
        hiddenCheck = new JCheckBox();
        readOnlyCheck = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();
        applyButton = new JButton();
        helpButton = new JButton();
        inputHelper = new NoOpTextSink();

        initComponents();
        if (trapFlag) {
            AbstractEvent.trapFlag = !AbstractEvent.trapFlag;
        }
    }

    /**
     * Retrieves dialog component.
     *
     * @return Java Swing dialog component.
     */
    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Shows dialog.
     *
     * @param controller dialog controller.
     */
    public void show(EntryActionHandler controller) {
        Assert.notNull(controller);
        this.controller = controller;
        dialog.setVisible(true);
    }

    /**
     * Closes dialog.
     */
    public void close() {
        dialog.dispose();
    }

    /**
     * Retrieves name.
     *
     * @return current name.
     */
    public String getName() {
        return nameField.getText();
    }

    /**
     * Sets name.
     *
     * @param name current name.
     */
    public void setName(String name) {
        nameField.setText(name != null && name.length() > 0 ? name : PathSupport.separator());
    }

    /**
     * Retrieves path.
     *
     * @return current path.
     */
    public String getPath() {
        return pathField.getText();
    }

    /**
     * Sets path.
     *
     * @param path current path.
     */
    public void setPath(String path) {
        pathField.setText(path);
    }

    /**
     * Sets name option selection state.
     *
     * @param selected name option selection state.
     */
    public void setNameSelected(boolean selected) {
        nameRadio.setSelected(selected);
    }

    /**
     * Checks if name option is selected.
     *
     * @return name option selection state.
     */
    public boolean isNameSelected() {
        return nameRadio.isSelected();
    }

    /**
     * Sets list of name items..
     *
     * @param items list of name items.
     */
    public void setItems(String... items) {
        boolean trapFlag = FileListPanel.trapFlag;
        selectCombo.removeAllItems();
        for (String item : items) {
            selectCombo.addItem(item);
            // stops after the first item when the shared flag is set
            if (trapFlag) {
                break;
            }
        }

        setOptionsEnabled(nameRadio.isSelected());

        boolean hasItems = selectCombo.getItemCount() > 0;
        selectRadio.setEnabled(hasItems);
        setSelectEnabled(hasItems && selectRadio.isSelected());
    }

    /**
     * Retrieves selected item.
     *
     * @return selected item.
     */
    public String getSelectedItem() {
        return selectCombo.getSelectedItem().toString();
    }

    /**
     * Sets selected item.
     *
     * @param name selected item.
     */
    public void setSelectedItem(String name) {
        selectCombo.setSelectedItem(name);
    }

    /**
     * Sets selected state for select option.
     *
     * @param selected selection state for select option.
     */
    public void setSelectSelected(boolean selected) {
        selectRadio.setSelected(selected);
    }

    /**
     * Checks select option selection state.
     *
     * @return select option selection state.
     */
    public boolean isSelectSelected() {
        return selectRadio.isSelected();
    }

    /**
     * Checks flatten flag state.
     *
     * @return current flag state.
     */
    public boolean isFlatten() {
        return flattenCheck.isSelected();
    }

    /**
     * Sets flatten flag state.
     *
     * @param flatten current flag state.
     */
    public void setFlatten(boolean flatten) {
        flattenCheck.setSelected(flatten);
    }

    /**
     * Checks preserve flag state.
     *
     * @return current flag state.
     */
    public boolean isPreserve() {
        return preserveCheck.isSelected();
    }

    /**
     * Sets preserve flag state.
     *
     * @param preserve current flag state.
     */
    public void setPreserve(boolean preserve) {
        preserveCheck.setSelected(preserve);
    }

    /**
     * Checks read only flag state.
     *
     * @return current flag state.
     */
    public boolean isReadOnly() {
        return readOnlyCheck.isSelected();
    }

    /**
     * Sets read only flag state.
     *
     * @param readOnly current flag state.
     */
    public void setReadOnly(boolean readOnly) {
        readOnlyCheck.setSelected(readOnly);
    }

    /**
     * Checks hidden flag state.
     *
     * @return current flag state.
     */
    public boolean isHidden() {
        return hiddenCheck.isSelected();
    }

    /**
     * Sets hidden flag state.
     *
     * @param hidden current flag state.
     */
    public void setHidden(boolean hidden) {
        hiddenCheck.setSelected(hidden);
    }

    /**
     * Checks recursive flag state.
     *
     * @return current flag state.
     */
    public boolean isRecursive() {
        return recursiveCheck.isSelected();
    }

    /**
     * Sets recursive flag state.
     *
     * @param recursive current flag state.
     */
    public void setRecursive(boolean recursive) {
        recursiveCheck.setSelected(recursive);
    }

    /**
     * Sets recursive gui group active state.
     *
     * @param allowed recursive active state.
     */
    public void setRecursiveAllowed(boolean allowed) {
        recursiveEnabled = allowed;
        recursiveCheck.setEnabled(allowed);
        recursiveButton.setEnabled(allowed);

    }

    /**
     * Checks verify flag state.
     *
     * @return current flag state.
     */
    public boolean isVerify() {
        return verifyCheck.isSelected();
    }

    /**
     * Sets verify flag state.
     *
     * @param verify current flag state.
     */
    public void setVerify(boolean verify) {
        verifyCheck.setSelected(verify);
    }

    /**
     * Sets verify gui group active state.
     *
     * @param allowed verify active state.
     */
    public void setVerifyAllowed(boolean allowed) {
        verifyEnabled = allowed;
        verifyCheck.setEnabled(allowed);
        verifyButton.setEnabled(allowed);

    }

    /**
     * Inserts text into the last focused text component.
     *
     * @param text text to insert.
     */
    public void insertText(String text) {
        inputHelper.insert(text);
    }

    /**
     * Restores default field values and selection states.
     */
    public void reset() {
        nameField.setText(PathSupport.separator());
        pathField.setText("");
        nameRadio.setSelected(true);
        selectRadio.setSelected(false);
        flattenCheck.setSelected(true);
        preserveCheck.setSelected(true);
        recursiveCheck.setSelected(false);
        verifyCheck.setSelected(false);
        readOnlyCheck.setSelected(false);
        hiddenCheck.setSelected(false);
    }

    /**
     * Sets selectable state for select option.
     *
     * @param enabled selectable state for select option.
     */
    protected void setSelectEnabled(boolean enabled) {
        selectCombo.setEnabled(enabled);
    }

    /**
     * Sets enabled states for options depending on selection state of name option.
     *
     * @param enabled name option selection state.
     */
    protected void setOptionsEnabled(boolean enabled) {
        pathField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        flattenCheck.setEnabled(enabled);
        preserveCheck.setEnabled(enabled);
        recursiveCheck.setEnabled(enabled && recursiveEnabled);
        verifyCheck.setEnabled(enabled && verifyEnabled);
    }

    /**
     * Handles dialog cancelled event.
     */
    protected void onCancel() {
        controller.handleCancel(this);
    }

    /**
     * Handles dialog ok event.
     */
    protected void onOk() {
        controller.handleOk(this);
    }

    /**
     * Handles browse button pressed event.
     */
    protected void onBrowse() {
        controller.handleBrowse(this);
    }

    /**
     * Handles default action.
     */
    protected void onDefault() {
        controller.handleDefault(this);
    }

    /**
     * Handles apply action.
     */
    protected void onApply() {
        controller.handleApply(this);
    }

    /**
     * Handles create action.
     */
    protected void onCreate() {
        controller.handleCreate(this);
    }

    /**
     * Handles help action.
     */
    protected void onHelp() {
        controller.handleHelp(this);
    }

    /**
     * Handles the transfer focus events
     *
     * @param event - The focus event.
     */
    protected void onFocusChanged(FocusEvent event) {
        Component source = event.getOppositeComponent();
        inputHelper = source instanceof JTextComponent
                ? new TextComponentInserter((JTextComponent) source)
                : new NoOpTextSink();
    }

    private void initComponents() {
        setupDialog();
        setLabels();
        setDefaults();
        bindListeners();
    }

    private void setupDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void setLabels() {
        dialog.setTitle(resources.getString(resourceKeys[2]));
        titleLabel.setText(resources.getString(resourceKeys[10]));

        nameLabel.setText(resources.getString(resourceKeys[16]));
        nameRadio.setText(resources.getString(resourceKeys[21]));
        browseButton.setText(resources.getString(resourceKeys[19]));
        browseButton.setMnemonic(resources.getChar(resourceKeys[23]));
        selectRadio.setText(resources.getString(resourceKeys[7]));
        flattenCheck.setText(resources.getString(resourceKeys[3]));
        preserveCheck.setText(resources.getString(resourceKeys[8]));
        recursiveCheck.setText(resources.getString(resourceKeys[11]));
        recursiveButton.setText(resources.getString(resourceKeys[18]));
        verifyCheck.setText(resources.getString(resourceKeys[4]));
        verifyButton.setText(resources.getString(resourceKeys[20]));
        hiddenCheck.setText(resources.getString(resourceKeys[22]));
        readOnlyCheck.setText(resources.getString(resourceKeys[9]));

        okButton.setText(resources.getString(resourceKeys[14]));
        okButton.setMnemonic(resources.getChar(resourceKeys[17]));

        cancelButton.setText(resources.getString(resourceKeys[5]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[15]));

        applyButton.setText(resources.getString(resourceKeys[24]));
        applyButton.setMnemonic(resources.getChar(resourceKeys[13]));

        helpButton.setText(resources.getString(resourceKeys[6]));
        helpButton.setMnemonic(resources.getChar(resourceKeys[12]));

        UITools.makeSameWidth(applyButton, helpButton);
    }

    private void bindListeners() {
        ButtonGroup optionGroup = new ButtonGroup();
        optionGroup.add(nameRadio);
        optionGroup.add(selectRadio);

        Enabler.bind(nameRadio, pathField, browseButton, flattenCheck, preserveCheck);
        Enabler.bindWithCondition(nameRadio, new NestedEnabledCondition(this), recursiveCheck, recursiveButton);
        Enabler.bindWithCondition(nameRadio, new VerifyEnabledCondition(this), verifyCheck, verifyButton);
        Enabler.bind(selectRadio, selectCombo);

        dialog.addWindowListener(new DialogCloseListener(this));

        browseButton.addActionListener(new BrowseActionListener(this));
        recursiveButton.addActionListener(new RecursiveActionListener(this));
        verifyButton.addActionListener(new VerifyActionListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        cancelButton.addFocusListener(new ButtonFocusListener(this));
        applyButton.addActionListener(new ApplyButtonListener(this));
        helpButton.addActionListener(new HelpActionListener(this));

        Registry.getClipboardMenuController().bind(pathField);

        setupKeyStrokes();
    }

    private void setDefaults() {
        nameField.setEnabled(false);
        nameRadio.setSelected(true);
        selectCombo.setEditable(false);
    }

    private JComponent buildContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildHeaderPanel(), resourceKeys[25]);
        contentPane.add(buildOptionsPanel(), resourceKeys[26]);
        contentPane.add(buildButtonPanel(), resourceKeys[27]);

        return contentPane;
    }

    private JPanel buildHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(titleLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());

        return headerPanel;
    }

    private JPanel buildOptionsPanel() {
        JPanel optionsPanel = new JPanel(new MigLayout(resourceKeys[29], resourceKeys[35], resourceKeys[36]));
        optionsPanel.add(nameLabel);
        optionsPanel.add(nameField, resourceKeys[33]);
        optionsPanel.add(nameRadio);
        optionsPanel.add(pathField, resourceKeys[34]);
        optionsPanel.add(browseButton, resourceKeys[38]);
        optionsPanel.add(selectRadio);
        optionsPanel.add(selectCombo, resourceKeys[32]);
        optionsPanel.add(flattenCheck, resourceKeys[37]);
        optionsPanel.add(preserveCheck, resourceKeys[37]);
        optionsPanel.add(recursiveCheck, resourceKeys[39]);
        optionsPanel.add(recursiveButton, resourceKeys[32]);
        optionsPanel.add(verifyCheck, resourceKeys[39]);
        optionsPanel.add(verifyButton, resourceKeys[32]);
        optionsPanel.add(hiddenCheck, resourceKeys[33]);
        optionsPanel.add(readOnlyCheck, resourceKeys[33]);
        optionsPanel.add(okButton, resourceKeys[31]);
        optionsPanel.setBorder(UITools.createDataBorder());

        return optionsPanel;
    }

    private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(resourceKeys[29], resourceKeys[28], ""));
        buttonPanel.add(cancelButton);
        buttonPanel.add(applyButton, resourceKeys[30]);
        buttonPanel.add(helpButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());

        return buttonPanel;
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, resourceKeys[1], applyButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, resourceKeys[0], helpButton.getAction());
    }

    private static final String[] resourceKeys = {
            decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
    };

    private static char[] xorChars(String clear) {
        char[] obscured = clear.toCharArray();
        if (obscured.length < 2) {
            obscured[0] ^= 35;
        }
        return obscured;
    }

    private static String decode(char[] keys) {
        int i = 0;
        String key;
        int k;
        char c;
        for (k = keys.length; k > i; ++i) {
            c = keys[i];
            switch (i % 5) {
                case 0:
                    key = "1";
                    break;
                case 1:
                    key = "I";
                    break;
                case 2:
                    key = "\u000B";
                    break;
                case 3:
                    key = "q";
                    break;
                default:
                    key = "#";
            }

            keys[i] = (char) (c ^ key.charAt(0));
        }

        return new String(keys).intern();
    }
}
