package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.subsystems.gui.variable.TextComponentVariable;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableEditor;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.windows.FileSelectionDialog;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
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

public class VirtualFileDialog implements DialogContract {

    private static final Dimension DIALOG_SIZE;

    static {
        DIALOG_SIZE = new Dimension(500, 537);
    }

    private final JLabel titleLabel;
    private final JLabel pathLabel;
    private final JTextField pathField;
    private final JRadioButton directoryModeButton;
    private final JTextField nameField;
    private final JButton browseButton;
    private final JRadioButton fileModeButton;
    private final JComboBox itemComboBox;
    private final JCheckBox recursiveCheckBox;
    private final JCheckBox archiveCheckBox;
    private final JCheckBox executableCheckBox;
    private final JCheckBox readableCheckBox;
    private final JCheckBox writableCheckBox;
    private final JCheckBox symlinkCheckBox;
    private final JCheckBox followLinksCheckBox;
    private final JCheckBox subdirsCheckBox;
    private final JCheckBox includeDirsCheckBox;
    private final JCheckBox includeFilesCheckBox;
    private final JCheckBox readOnlyCheckBox;
    private final JCheckBox hiddenCheckBox;
    private final JButton selectFileButton;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JDialog dialog;

    private boolean overwrite;
    private VirtualFileDescriptor selectedFile;

    private VariableEditor variableEditor;
    private final Resources resources;
    private FileDialogHandler handler;

    public VirtualFileDialog() {
        resources = new Resources(strings[48]);
        titleLabel = new JLabel();
        pathLabel = new JLabel();
        pathField = new JTextField();
        directoryModeButton = new JRadioButton();
        nameField = new JTextField();
        browseButton = new JButton();
        fileModeButton = new JRadioButton();
        itemComboBox = new JComboBox();
        recursiveCheckBox = new JCheckBox();
        subdirsCheckBox = new JCheckBox();
        archiveCheckBox = new JCheckBox();
        readOnlyCheckBox = new JCheckBox();
        includeFilesCheckBox = new JCheckBox();
        executableCheckBox = new JCheckBox();
        hiddenCheckBox = new JCheckBox();
        symlinkCheckBox = new JCheckBox();
        readableCheckBox = new JCheckBox();
        followLinksCheckBox = new JCheckBox();
        writableCheckBox = new JCheckBox();
        includeDirsCheckBox = new JCheckBox();
        selectFileButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        dialog = new JDialog();
        initWindow();
    }

    public void show(FileDialogHandler handler, String... items) {
        Assert.notNull(handler);
        this.handler = handler;
        itemComboBox.removeAllItems();
        for (String item : items) {
            itemComboBox.addItem(item);
        }
        dialog.setVisible(true);
    }

    public void close() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String path) {
        pathField.setText(path);
    }

    public void setPathEnabled(boolean enabled) {
        pathField.setEnabled(enabled);
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public void setDirectoryMode(boolean isDirectory) {
        directoryModeButton.setSelected(isDirectory);
    }

    public boolean isDirectoryMode() {
        return directoryModeButton.isSelected();
    }

    public void setBrowseEnabled(boolean enabled) {
        nameField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        recursiveCheckBox.setEnabled(enabled);
    }


    public String getSelectedItem() {
        return itemComboBox.getSelectedIndex() != -1 ? itemComboBox.getSelectedItem().toString() : null;
    }

    public void setSelectedItem(String item) {
        itemComboBox.setSelectedItem(item);
    }

    public void setFileMode(boolean isFilemode) {
        fileModeButton.setSelected(isFilemode);
    }

    public boolean isFileMode() {
        return fileModeButton.isSelected();
    }

    public void setComboEnabled(boolean enabled) {
        itemComboBox.setEnabled(enabled);
    }

    public void setFileModeEnabled(boolean enabled) {
        fileModeButton.setEnabled(enabled);
    }

    public boolean isRecursive() {
        return recursiveCheckBox.isSelected();
    }

    public void setRecursive(boolean recursive) {
        recursiveCheckBox.setSelected(recursive);
    }

    public boolean isHidden() {
        return hiddenCheckBox.isSelected();
    }

    public void setHidden(boolean hidden) {
        hiddenCheckBox.setSelected(hidden);
    }

    public boolean isReadOnly() {
        return readOnlyCheckBox.isSelected();
    }

    public void setReadOnly(boolean readOnly) {
        readOnlyCheckBox.setSelected(readOnly);
    }

    public boolean isArchive() {
        return archiveCheckBox.isSelected();
    }

    public void setArchive(boolean archive) {
        archiveCheckBox.setSelected(archive);
    }

    public boolean isExecutable() {
        return executableCheckBox.isSelected();
    }

    public void setExecutable(boolean executable) {
        executableCheckBox.setSelected(executable);
    }

    public boolean isWritable() {
        return writableCheckBox.isSelected();
    }

    public void setWritable(boolean writable) {
        writableCheckBox.setSelected(writable);
    }

    public boolean isReadable() {
        return readableCheckBox.isSelected();
    }

    public void setReadable(boolean readable) {
        readableCheckBox.setSelected(readable);
    }

    public boolean isSymlink() {
        return symlinkCheckBox.isSelected();
    }

    public void setSymlink(boolean symlink) {
        symlinkCheckBox.setSelected(symlink);
    }

    public boolean isFollowLinks() {
        return followLinksCheckBox.isSelected();
    }

    public void setFollowLinks(boolean followLinks) {
        followLinksCheckBox.setSelected(followLinks);
    }

    public boolean isSubdirs() {
        return subdirsCheckBox.isSelected();
    }

    public void setSubdirs(boolean includeSubdirs) {
        subdirsCheckBox.setSelected(includeSubdirs);
    }

    public boolean isIncludeFiles() {
        return includeFilesCheckBox.isSelected();
    }

    public void setIncludeFiles(boolean includeFiles) {
        includeFilesCheckBox.setSelected(includeFiles);
    }

    public boolean isIncludeDirs() {
        return includeDirsCheckBox.isSelected();
    }

    public void setIncludeDirs(boolean includeDirs) {
        includeDirsCheckBox.setSelected(includeDirs);
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean flag) {
        overwrite = flag;
    }

    public VirtualFileDescriptor getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(VirtualFileDescriptor selectedFile) {
        this.selectedFile = selectedFile;
    }

    public void setStatus(String status) {
        if (variableEditor != null) {
            variableEditor.insert(status);
        }
    }

    public String browseDirectory() throws CancellationException {
        return FileSelectionDialog.getDirectory(dialog, resources.getString(strings[21]),
                resources.getString(strings[20])).getAbsolutePath();
    }

    public void showPathError() {
        MessageDialog.showError(resources.getString(strings[0]), resources.getString(strings[47]));
        pathField.requestFocus();
    }

    public void showNameError() {
        MessageDialog.showError(resources.getString(strings[0]), resources.getString(strings[10]));
        nameField.requestFocus();
    }

    public void showSelectionError() {
        MessageDialog.showError(resources.getString(strings[0]), resources.getString(strings[1]));
        itemComboBox.requestFocus();
    }

    void onWindowClosing() {
        onCancel();
    }

    void onOk() {
        handler.okPressed(this);
    }

    void onCancel() {
        handler.cancelPressed(this);
    }

    void onDirectoryMode() {
        handler.directoryModeSelected(this);
    }

    void onFileMode() {
        handler.fileModeSelected(this);
    }

    void onBrowse() {
        handler.browsePressed(this);
    }

    void onSelectFile() {
        handler.selectFilePressed(this);
    }

    // Remembers the text component that lost focus to the button, so text can be inserted into it later
    void onFocusChanged(FocusEvent focusEvent) {
        Component component = focusEvent.getOppositeComponent();
        variableEditor = component instanceof JTextComponent ? new TextComponentVariable((JTextComponent) component) : null;
    }

    private void initWindow() {
        dialog.setContentPane(buildContent());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new DialogWindowListener(this));
        dialog.setModal(true);
        dialog.setResizable(false);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(null);
        setupKeyStrokes();
        applyTexts();
    }

    private JComponent buildContent() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(buildHeader(), strings[7]);
        contentPanel.add(buildPathPanel(), strings[9]);
        contentPanel.add(buildButtonPanel(), strings[8]);
        return contentPanel;
    }

    private JPanel buildHeader() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(titleLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel buildPathPanel() {
        JPanel pathPanel = new JPanel(new MigLayout(strings[15], strings[16], strings[2]));
        pathPanel.add(pathLabel);
        pathPanel.add(pathField, strings[14]);
        ButtonGroup buttonGroup = new ButtonGroup();
        directoryModeButton.addActionListener(new DirectoryModeListener(this));
        buttonGroup.add(directoryModeButton);
        pathPanel.add(directoryModeButton);
        pathPanel.add(nameField, strings[12]);
        browseButton.addActionListener(new BrowseListener(this));
        pathPanel.add(browseButton, strings[4]);
        fileModeButton.addActionListener(new FileModeListener(this));
        buttonGroup.add(fileModeButton);
        pathPanel.add(fileModeButton);
        itemComboBox.setEditable(false);
        pathPanel.add(itemComboBox, strings[4]);
        pathPanel.add(recursiveCheckBox, strings[17]);
        pathPanel.add(buildOptionsPanel(), strings[13]);
        selectFileButton.addActionListener(new SelectFileListener(this));
        selectFileButton.addFocusListener(new FocusChangedListener(this));
        pathPanel.add(selectFileButton, strings[11]);
        pathPanel.setBorder(UITools.createDataBorder());
        return pathPanel;
    }

    private JPanel buildOptionsPanel() {
        JPanel optionsPanel = new JPanel(new MigLayout("", strings[3], strings[2]));
        optionsPanel.add(subdirsCheckBox);
        optionsPanel.add(archiveCheckBox);
        optionsPanel.add(readOnlyCheckBox, strings[4]);
        optionsPanel.add(includeFilesCheckBox);
        optionsPanel.add(executableCheckBox);
        optionsPanel.add(hiddenCheckBox, strings[4]);
        optionsPanel.add(symlinkCheckBox);
        optionsPanel.add(readableCheckBox, strings[4]);
        optionsPanel.add(followLinksCheckBox);
        optionsPanel.add(writableCheckBox, strings[4]);
        optionsPanel.add(includeDirsCheckBox);
        optionsPanel.setBorder(BorderFactory.createEtchedBorder());
        return optionsPanel;
    }

    private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[15], strings[18], ""));
        okButton.addActionListener(new OkListener(this));
        buttonPanel.add(okButton, strings[19]);
        cancelButton.addActionListener(new CancelListener(this));
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[5], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[6], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[33]));
        titleLabel.setText(resources.getString(strings[40]));
        pathLabel.setText(resources.getString(strings[31]));
        directoryModeButton.setText(resources.getString(strings[36]));
        browseButton.setText(resources.getString(strings[28]));
        browseButton.setMnemonic(resources.getChar(strings[45]));
        fileModeButton.setText(resources.getString(strings[25]));
        recursiveCheckBox.setText(resources.getString(strings[43]));
        archiveCheckBox.setText(resources.getString(strings[39]));
        executableCheckBox.setText(resources.getString(strings[34]));
        readableCheckBox.setText(resources.getString(strings[22]));
        writableCheckBox.setText(resources.getString(strings[23]));
        symlinkCheckBox.setText(resources.getString(strings[29]));
        followLinksCheckBox.setText(resources.getString(strings[41]));
        subdirsCheckBox.setText(resources.getString(strings[38]));
        includeDirsCheckBox.setText(resources.getString(strings[42]));
        includeFilesCheckBox.setText(resources.getString(strings[35]));
        readOnlyCheckBox.setText(resources.getString(strings[44]));
        hiddenCheckBox.setText(resources.getString(strings[30]));
        selectFileButton.setText(resources.getString(strings[32]));
        selectFileButton.setMnemonic(resources.getChar(strings[37]));
        okButton.setText(resources.getString(strings[26]));
        okButton.setMnemonic(resources.getChar(strings[27]));
        cancelButton.setText(resources.getString(strings[24]));
        cancelButton.setMnemonic(resources.getChar(strings[46]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private static final String[] strings = {decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] input) {
        int length = input.length;

        for (int i = 0; length > i; ++i) {
            input[i] ^= switch (i % 5) {
                case 0 -> 'o';
                case 1 -> '\u0001';
                case 2 -> 'I';
                case 3 -> 'B';
                default -> '@';
            };
        }
        return new String(input).intern();
    }


    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }
}
