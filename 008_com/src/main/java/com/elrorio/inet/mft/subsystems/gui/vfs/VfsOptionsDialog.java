package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.NullTextSink;
import com.elrorio.inet.mft.subsystems.gui.TextComponentSink;
import com.elrorio.inet.mft.subsystems.gui.TextSink;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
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

public class VfsOptionsDialog {

    private static final Dimension dialogSize = new Dimension(500, 530);
    private final Resources resources = new Resources(labels[6]);

    private final JDialog dialog;

    private final JLabel headerLabel;
    private final JLabel pathLabel;
    private final JTextField pathField;

    private final JRadioButton primaryRadio;

    private final JTextField secondaryField;
    private final JButton secondaryBrowseButton;
    private final JRadioButton secondaryRadio;
    private final JComboBox itemCombo;

    private final JCheckBox optionOneBox;
    private final JCheckBox optionTwoBox;
    private final JCheckBox optionThreeBox;
    private final JButton optionThreeButton;
    private final JCheckBox optionFourBox;
    private final JButton optionFourButton;
    private final JCheckBox optionFiveBox;
    private final JCheckBox optionSixBox;
    private final JButton browseButton;
    private final JButton saveButton;
    private final JButton okButton;
    private final JButton cancelButton;

    private VfsOptionsDialogListener listener;
    private TextSink statusHandler = new NullTextSink();
    boolean optionThreeAllowed;
    boolean optionFourAllowed;

    public VfsOptionsDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        pathLabel = new JLabel();
        pathField = new JTextField();
        primaryRadio = new JRadioButton();
        secondaryField = new JTextField();
        secondaryBrowseButton = new JButton();
        secondaryRadio = new JRadioButton();
        itemCombo = new JComboBox();
        optionOneBox = new JCheckBox();
        optionTwoBox = new JCheckBox();
        optionThreeBox = new JCheckBox();
        optionThreeButton = new JButton();
        optionFourBox = new JCheckBox();
        optionFourButton = new JButton();
        optionFiveBox = new JCheckBox();
        optionSixBox = new JCheckBox();
        browseButton = new JButton();
        saveButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void show(VfsOptionsDialogListener listener) {
        Assert.notNull(listener);

        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String dirPath) {
        pathField.setText(dirPath != null && dirPath.length() > 0 ? dirPath :
                VfsPaths.separator());
    }

    public String getSecondaryPath() {
        return secondaryField.getText();
    }

    public void setSecondaryPath(String secondaryPath) {
        secondaryField.setText(secondaryPath);
    }

    public void setPrimarySelected(boolean value) {
        primaryRadio.setSelected(value);
    }

    public boolean isPrimarySelected() {
        return primaryRadio.isSelected();
    }

    public void setItems(String... pathToScript) {
        itemCombo.removeAllItems();

        for (String aPathToScript : pathToScript) {
            itemCombo.addItem(aPathToScript);
        }

        setOptionsEnabled(primaryRadio.isSelected());
        boolean hasItems = itemCombo.getItemCount() > 0;
        secondaryRadio.setEnabled(hasItems);
        setComboEnabled(hasItems && secondaryRadio.isSelected());
    }

    public String getSelectedItem() {
        return itemCombo.getSelectedItem().toString();
    }

    public void setSelectedItem(String aPathToScript) {
        itemCombo.setSelectedItem(aPathToScript);
    }

    public void setSecondarySelected(boolean value) {
        secondaryRadio.setSelected(value);
    }

    public boolean isSecondarySelected() {
        return secondaryRadio.isSelected();
    }

    public boolean isOptionOne() {
        return optionOneBox.isSelected();
    }

    public void setOptionOne(boolean value) {
        optionOneBox.setSelected(value);
    }

    public boolean isOptionTwo() {
        return optionTwoBox.isSelected();
    }

    public void setOptionTwo(boolean value) {
        optionTwoBox.setSelected(value);
    }

    public boolean isOptionSix() {
        return optionSixBox.isSelected();
    }

    public void setOptionSix(boolean value) {
        optionSixBox.setSelected(value);
    }

    public boolean isOptionFive() {
        return optionFiveBox.isSelected();
    }

    public void setOptionFive(boolean value) {
        optionFiveBox.setSelected(value);
    }

    public boolean isOptionThree() {
        return optionThreeBox.isSelected();
    }

    public void setOptionThree(boolean value) {
        optionThreeBox.setSelected(value);
    }

    public void setOptionThreeAllowed(boolean value) {
        optionThreeAllowed = value;
        optionThreeBox.setEnabled(value);
        optionThreeButton.setEnabled(value);
    }

    public boolean isOptionFour() {
        return optionFourBox.isSelected();
    }

    public void setOptionFour(boolean value) {
        optionFourBox.setSelected(value);
    }

    public void setOptionFourAllowed(boolean value) {
        optionFourAllowed = value;
        optionFourBox.setEnabled(value);
        optionFourButton.setEnabled(value);
    }

    public void showStatus(String status) {
        statusHandler.insertText(status);
    }

    public void reset() {
        pathField.setText(VfsPaths.separator());
        secondaryField.setText("");
        primaryRadio.setSelected(true);
        secondaryRadio.setSelected(false);
        optionOneBox.setSelected(true);
        optionTwoBox.setSelected(true);
        optionThreeBox.setSelected(false);
        optionFourBox.setSelected(false);
        optionSixBox.setSelected(false);
        optionFiveBox.setSelected(false);
    }

    protected void setComboEnabled(boolean value) {
        itemCombo.setEnabled(value);
    }

    protected void setOptionsEnabled(boolean value) {
        secondaryField.setEnabled(value);
        secondaryBrowseButton.setEnabled(value);
        optionOneBox.setEnabled(value);
        optionTwoBox.setEnabled(value);
        optionThreeBox.setEnabled(value && optionThreeAllowed);
        optionFourBox.setEnabled(value && optionFourAllowed);
    }

    protected void onAccept() {
        listener.accept(this);
    }

    protected void onCancel() {
        listener.cancel(this);
    }

    protected void onBrowse() {
        listener.browse(this);
    }

    protected void onCreate() {
        listener.create(this);
    }

    protected void onSelect() {
        listener.select(this);
    }

    protected void onDelete() {
        listener.delete(this);
    }

    protected void onApply() {
        listener.apply(this);
    }

    protected void onFocusChanged(FocusEvent event) {
        Component component = event.getOppositeComponent();
        statusHandler = component instanceof JTextComponent ?
                new TextComponentSink((JTextComponent) component) :
                new NullTextSink();
    }

    private void initialize() {
        setupWindow();
        setupTexts();
        setDefaults();
        bindListeners();
    }

    private void setupWindow() {
        dialog.setContentPane(buildContent());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void setupTexts() {
        dialog.setTitle(resources.getString(labels[29]));
        headerLabel.setText(resources.getString(labels[8]));
        pathLabel.setText(resources.getString(labels[25]));
        primaryRadio.setText(resources.getString(labels[19]));
        secondaryBrowseButton.setText(resources.getString(labels[9]));
        secondaryBrowseButton.setMnemonic(resources.getChar(labels[18]));
        secondaryRadio.setText(resources.getString(labels[27]));
        optionOneBox.setText(resources.getString(labels[23]));
        optionTwoBox.setText(resources.getString(labels[12]));
        optionThreeBox.setText(resources.getString(labels[14]));
        optionThreeButton.setText(resources.getString(labels[17]));
        optionFourBox.setText(resources.getString(labels[24]));
        optionFourButton.setText(resources.getString(labels[20]));
        optionFiveBox.setText(resources.getString(labels[26]));
        optionSixBox.setText(resources.getString(labels[16]));
        browseButton.setText(resources.getString(labels[11]));
        browseButton.setMnemonic(resources.getChar(labels[13]));
        saveButton.setText(resources.getString(labels[22]));
        saveButton.setMnemonic(resources.getChar(labels[15]));
        okButton.setText(resources.getString(labels[28]));
        okButton.setMnemonic(resources.getChar(labels[7]));
        cancelButton.setText(resources.getString(labels[10]));
        cancelButton.setMnemonic(resources.getChar(labels[21]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void bindListeners() {
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(primaryRadio);
        buttonGroup.add(secondaryRadio);

        Enabler.bind(primaryRadio, secondaryField, secondaryBrowseButton, optionOneBox, optionTwoBox);
        Enabler.bindWithCondition(primaryRadio, new VfsOptionsOptionThreeCondition(this), optionThreeBox, optionThreeButton);
        Enabler.bindWithCondition(primaryRadio, new VfsOptionsOptionFourCondition(this), optionFourBox, optionFourButton);
        Enabler.bind(secondaryRadio, itemCombo);

        dialog.addWindowListener(new VfsOptionsWindowListener(this));
        secondaryBrowseButton.addActionListener(new VfsOptionsSecondaryBrowseButtonListener(this));
        optionThreeButton.addActionListener(new VfsOptionsOptionThreeButtonListener(this));
        optionFourButton.addActionListener(new VfsOptionsOptionFourButtonListener(this));
        browseButton.addActionListener(new VfsOptionsBrowseButtonListener(this));
        saveButton.addActionListener(new VfsOptionsSaveButtonListener(this));
        saveButton.addFocusListener(new VfsOptionsSaveFocusListener(this));
        okButton.addActionListener(new VfsOptionsOkButtonListener(this));
        cancelButton.addActionListener(new VfsOptionsCancelButtonListener(this));

        Registry.getClipboardMenuController().bind(pathField);
        Registry.getClipboardMenuController().bind(secondaryField);

        setupKeyStrokes();
    }

    private void setDefaults() {
        primaryRadio.setSelected(true);
        itemCombo.setEditable(false);
    }

    private JComponent buildContent() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeaderPanel(), labels[3]);
        panel.add(buildFormPanel(), labels[4]);
        panel.add(buildButtonPanel(), labels[5]);
        return panel;
    }

    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildFormPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[1], labels[40], labels[35]));
        panel.add(pathLabel);
        panel.add(pathField, labels[34]);
        panel.add(primaryRadio);
        panel.add(secondaryField, labels[32]);
        panel.add(secondaryBrowseButton, labels[33]);
        panel.add(secondaryRadio);
        panel.add(itemCombo, labels[39]);
        panel.add(optionOneBox, labels[36]);
        panel.add(optionTwoBox, labels[36]);
        panel.add(optionThreeBox, labels[38]);
        panel.add(optionThreeButton, labels[39]);
        panel.add(optionFourBox, labels[38]);
        panel.add(optionFourButton, labels[39]);
        panel.add(optionFiveBox, labels[34]);
        panel.add(optionSixBox, labels[34]);
        panel.add(browseButton, labels[37]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[1], labels[0], ""));
        panel.add(saveButton);
        panel.add(okButton, labels[2]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, labels[31], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, labels[30], cancelButton.getAction());
    }

    // The string table is stored XOR-encoded and decoded when the class loads.
    private static char[] toXorChars(String value) {
        char[] charArray = value.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (CONDITIONAL_DEFAULT_KEY ^ charArray[0]);
        }
        return charArray;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (XOR_KEY_0 ^ chars[i]);
                    break;
                case 1:
                    chars[i] = (char) (XOR_KEY_1 ^ chars[i]);
                    break;
                case 2:
                    chars[i] = (char) (XOR_KEY_2 ^ chars[i]);
                    break;
                case 3:
                    chars[i] = (char) (XOR_KEY_3 ^ chars[i]);
                    break;
                default:
                    chars[i] = (char) (XOR_KEY_4 ^ chars[i]);
            }
        }
        return new String(chars).intern();
    }

    private static final int XOR_KEY_0 = 0x55;
    private static final int XOR_KEY_1 = 0x4a;
    private static final int XOR_KEY_2 = 0x36;
    private static final int XOR_KEY_3 = 0x0d;
    private static final int XOR_KEY_4 = 0x5e;
    private static final int CONDITIONAL_DEFAULT_KEY = 0x5e;
    private static final String[] labels = {
            /* 00 */ decodeXor(toXorChars("")),
            /* 01 */ decodeXor(toXorChars("")),
            /* 02 */ decodeXor(toXorChars("")),
            /* 03 */ decodeXor(toXorChars("")),
            /* 04 */ decodeXor(toXorChars("")),
            /* 05 */ decodeXor(toXorChars("")),
            /* 06 */ decodeXor(toXorChars("")),
            /* 07 */ decodeXor(toXorChars("")),
            /* 08 */ decodeXor(toXorChars("")),
            /* 09 */ decodeXor(toXorChars("")),
            /* 10 */ decodeXor(toXorChars("")),
            /* 11 */ decodeXor(toXorChars("")),
            /* 12 */ decodeXor(toXorChars("")),
            /* 13 */ decodeXor(toXorChars("")),
            /* 14 */ decodeXor(toXorChars("")),
            /* 15 */ decodeXor(toXorChars("")),
            /* 16 */ decodeXor(toXorChars("")),
            /* 17 */ decodeXor(toXorChars("")),
            /* 18 */ decodeXor(toXorChars("")),
            /* 19 */ decodeXor(toXorChars("")),
            /* 20 */ decodeXor(toXorChars("")),
            /* 21 */ decodeXor(toXorChars("")),
            /* 22 */ decodeXor(toXorChars("")),
            /* 23 */ decodeXor(toXorChars("")),
            /* 24 */ decodeXor(toXorChars("")),
            /* 25 */ decodeXor(toXorChars("")),
            /* 26 */ decodeXor(toXorChars("")),
            /* 27 */ decodeXor(toXorChars("")),
            /* 28 */ decodeXor(toXorChars("")),
            /* 29 */ decodeXor(toXorChars("")),
            /* 30 */ decodeXor(toXorChars("")),
            /* 31 */ decodeXor(toXorChars("")),
            /* 32 */ decodeXor(toXorChars("")),
            /* 33 */ decodeXor(toXorChars("")),
            /* 34 */ decodeXor(toXorChars("")),
            /* 35 */ decodeXor(toXorChars("")),
            /* 36 */ decodeXor(toXorChars("")),
            /* 37 */ decodeXor(toXorChars("")),
            /* 38 */ decodeXor(toXorChars("")),
            /* 39 */ decodeXor(toXorChars("")),
            /* 40 */ decodeXor(toXorChars("")),
    };

}
