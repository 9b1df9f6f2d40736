package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.subsystems.gui.variable.JTextComponentElement;
import com.elrorio.inet.mft.subsystems.gui.variable.TextElement;
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.FileSelectionDialog;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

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
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class VirtualFileDialog implements VirtualFileView {

    private static final Dimension SIZE = new Dimension(500, 567);

    private static final String[] encodedStrings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    private final Resources resources = new Resources(encodedStrings[44]);

    private final JLabel panelDescriptionLabel = new JLabel();
    private final JLabel pathLabel = new JLabel();
    private final JTextField pathField = new JTextField();
    private final JRadioButton realPathButton = new JRadioButton();
    private final JTextField realPathField = new JTextField();
    private final JButton browseRealPathButton = new JButton();
    private final JRadioButton reverseProxyButton = new JRadioButton();
    private final JComboBox reverseProxyBox = new JComboBox();
    private final JCheckBox createIfNotExistsBox = new JCheckBox();
    private final JCheckBox fileDownloadBox = new JCheckBox();
    private final JCheckBox fileUploadBox = new JCheckBox();
    private final JCheckBox fileAppendBox = new JCheckBox();
    private final JCheckBox fileDeletionBox = new JCheckBox();
    private final JCheckBox fileListingBox = new JCheckBox();
    private final JCheckBox subdirsListingBox = new JCheckBox();
    private final JCheckBox directoryCreationBox = new JCheckBox();
    private final JCheckBox subdirsBrowsingBox = new JCheckBox();
    private final JCheckBox directoryDeletionBox = new JCheckBox();
    private final JCheckBox securedBox = new JCheckBox();
    private final JCheckBox deniedBox = new JCheckBox();
    private final JCheckBox indexableBox = new JCheckBox();
    private final JButton addVariableButton = new JButton();
    private final JButton submitButton = new JButton();
    private final JButton cancelButton = new JButton();

    private final JDialog dialog = new JDialog();

    private Listener listener;
    private TextElement variableField;

    public VirtualFileDialog() {
        init();
    }

    @Override
    public void show(Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;
        setRealPathComponentsEnabled(realPathButton.isSelected());
        boolean isListEmpty = reverseProxyBox.getItemCount() > 0;
        reverseProxyButton.setEnabled(isListEmpty);
        setReverseProxyComponentsEnabled(isListEmpty && reverseProxyButton.isSelected());
        dialog.setVisible(true);
    }

    @Override
    public void hide() {
        dialog.dispose();
    }

    @Override
    public String getPath() {
        return pathField.getText();
    }

    @Override
    public void setPath(String path) {
        pathField.setText(path != null && path.length() == 0 ? PathResolver.defaultPath() : path);
    }

    @Override
    public void setPathEnabled(boolean path) {
        pathField.setEnabled(path);
    }

    @Override
    public String getRealPath() {
        return realPathField.getText();
    }

    @Override
    public void setRealPath(String realPath) {
        realPathField.setText(realPath);
    }

    @Override
    public void setRealPathSelected(boolean selected) {
        realPathButton.setSelected(selected);
    }

    @Override
    public boolean isRealPathSelected() {
        return realPathButton.isSelected();
    }

    @Override
    public void setReverseProxies(String... reverseProxies) {
        reverseProxyBox.removeAllItems();
        for (String reverseProxy : reverseProxies)
            reverseProxyBox.addItem(reverseProxy);
    }

    @Override
    public String getReverseProxy() {
        return reverseProxyBox.getSelectedItem().toString();
    }

    @Override
    public void setReverseProxy(String reverseProxy) {
        reverseProxyBox.setSelectedItem(reverseProxy);
    }

    @Override
    public void setReverseProxySelected(boolean reverseProxy) {
        reverseProxyButton.setSelected(reverseProxy);
    }

    @Override
    public boolean isReverseProxySelected() {
        return reverseProxyButton.isSelected();
    }

    @Override
    public boolean isCreateIfNotExists() {
        return createIfNotExistsBox.isSelected();
    }

    @Override
    public void setCreateIfNotExists(boolean createIfNotExists) {
        this.createIfNotExistsBox.setSelected(createIfNotExists);
    }

    @Override
    public boolean isIndexable() {
        return indexableBox.isSelected();
    }

    @Override
    public void setIndexable(boolean indexable) {
        indexableBox.setSelected(indexable);
    }

    @Override
    public boolean isDenied() {
        return deniedBox.isSelected();
    }

    @Override
    public void setDenied(boolean denied) {
        deniedBox.setSelected(denied);
    }

    @Override
    public boolean isSecured() {
        return securedBox.isSelected();
    }

    @Override
    public void setSecured(boolean secured) {
        securedBox.setSelected(secured);
    }

    @Override
    public boolean isFileDownloadingSelected() {
        return fileDownloadBox.isSelected();
    }

    @Override
    public void setFileDownloadingSelected(boolean fileDownload) {
        fileDownloadBox.setSelected(fileDownload);
    }

    @Override
    public boolean isFileUploadingSelected() {
        return fileUploadBox.isSelected();
    }

    @Override
    public void setFileUploadingSelected(boolean fileUpload) {
        fileUploadBox.setSelected(fileUpload);
    }

    @Override
    public boolean isFileDeletionSelected() {
        return fileDeletionBox.isSelected();
    }

    @Override
    public void setFileDeletionSelected(boolean fileDeletion) {
        fileDeletionBox.setSelected(fileDeletion);
    }

    @Override
    public boolean isFileAppendingSelected() {
        return fileAppendBox.isSelected();
    }

    @Override
    public void setFileAppendingSelected(boolean fileAppend) {
        fileAppendBox.setSelected(fileAppend);
    }

    @Override
    public boolean isFileListingSelected() {
        return fileListingBox.isSelected();
    }

    @Override
    public void setFileListingSelected(boolean fileListing) {
        fileListingBox.setSelected(fileListing);
    }

    @Override
    public boolean isDirectoriesListingSelected() {
        return subdirsListingBox.isSelected();
    }

    @Override
    public void setDirectoriesListingSelected(boolean directoryListing) {
        subdirsListingBox.setSelected(directoryListing);
    }

    @Override
    public boolean isDirectoryMakingSelected() {
        return directoryCreationBox.isSelected();
    }

    @Override
    public void setDirectoryMakingSelected(boolean directoryCreation) {
        directoryCreationBox.setSelected(directoryCreation);
    }

    @Override
    public boolean isDirectoryDeletionSelected() {
        return directoryDeletionBox.isSelected();
    }

    @Override
    public void setDirectoryDeletionSelected(boolean directoryDeletion) {
        directoryDeletionBox.setSelected(directoryDeletion);
    }

    @Override
    public boolean isSubdirectoriesBrowsingSelected() {
        return subdirsBrowsingBox.isSelected();
    }

    @Override
    public void setSubdirectoriesBrowsingSelected(boolean recursiveListing) {
        subdirsBrowsingBox.setSelected(recursiveListing);
    }

    @Override
    public void addVariable(String variable) {
        variableField.insertText(variable);
    }

    @Override
    public void selectRealPath() {
        try {
            String absolutePath = FileSelectionDialog.getDirectory(dialog, resources.getString(encodedStrings[42]), resources.getString(encodedStrings[43])).getAbsolutePath();
            realPathField.setText(absolutePath);
        } catch (CancellationException e) {
            // do nothing
        }
    }

    @Override
    public void showBadPathError() {
        MessageDialog.showError(dialog, resources.getString(encodedStrings[2]), resources.getString(encodedStrings[3]));
        pathField.requestFocus();
    }

    @Override
    public void showBadRealPathError() {
        MessageDialog.showError(dialog, resources.getString(encodedStrings[2]), resources.getString(encodedStrings[30]));
        realPathField.requestFocus();
    }

    @Override
    public void showBadReverseProxyError() {
        MessageDialog.showError(dialog, resources.getString(encodedStrings[2]), resources.getString(encodedStrings[45]));
        reverseProxyBox.requestFocus();
    }

    @Override
    public void showPathExistsError() {
        MessageDialog.showError(dialog, resources.getString(encodedStrings[34]), resources.getString(encodedStrings[35], getPath()));
    }

    private void setRealPathComponentsEnabled(boolean enabled) {
        realPathField.setEnabled(enabled);
        browseRealPathButton.setEnabled(enabled);
        createIfNotExistsBox.setEnabled(enabled);
        indexableBox.setEnabled(enabled);
    }

    private void setReverseProxyComponentsEnabled(boolean enabled) {
        reverseProxyBox.setEnabled(enabled);
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void browseRealPathButtonActionPerformed() {
        listener.onSelectRealPath(this);
    }

    private void addVariableButtonActionPerformed() {
        listener.onAddVariable(this);
    }

    private void addVariableButtonFocusGained(FocusEvent e) {
        Component oppositeComponent = e.getOppositeComponent();
        variableField = oppositeComponent instanceof JTextComponent
                ? new JTextComponentElement((JTextComponent) oppositeComponent) : null;
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                VirtualFileDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setSize(SIZE);

        dialog.setLocationRelativeTo(null);

        setupStrokes();
        initI18n();
    }

    private JComponent createContentPane() {
        JPanel pane = new JPanel(new BorderLayout(0, 0));
        pane.add(createDescriptionPanel(), encodedStrings[31]);
        pane.add(createDataPanel(), encodedStrings[33]);
        pane.add(createButtonBar(), encodedStrings[32]);

        return pane;
    }

    private JPanel createDescriptionPanel() {
        JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        pane.setBackground(Color.WHITE);
        pane.add(panelDescriptionLabel);
        pane.setBorder(new ButtomEtchedBorder());

        return pane;
    }

        private JPanel createDataPanel() {

        MigLayout layout = new MigLayout(encodedStrings[41], encodedStrings[48], encodedStrings[37]);

        JPanel panel = new JPanel(layout);
        panel.add(pathLabel);
        panel.add(pathField, encodedStrings[50]);

        ButtonGroup group = new ButtonGroup();

        Enabler.bind(realPathButton, realPathField, browseRealPathButton, createIfNotExistsBox, indexableBox);
        group.add(realPathButton);
        panel.add(realPathButton);
        panel.add(realPathField, encodedStrings[47]);
        browseRealPathButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browseRealPathButtonActionPerformed();
            }
        });
        panel.add(browseRealPathButton, encodedStrings[36]);

        Enabler.bind(reverseProxyButton, reverseProxyBox);
        group.add(reverseProxyButton);
        panel.add(reverseProxyButton);
        reverseProxyBox.setEditable(false);
        panel.add(reverseProxyBox, encodedStrings[36]);

        panel.add(createIfNotExistsBox, encodedStrings[46]);
        indexableBox.setSelected(true);
        panel.add(indexableBox, encodedStrings[46]);

        panel.add(createPermissionsPanel(), encodedStrings[50]);

        addVariableButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addVariableButtonActionPerformed();
            }
        });
        addVariableButton.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                addVariableButtonFocusGained(e);
            }
        });

        panel.add(addVariableButton, encodedStrings[49]);

        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

        private JPanel createPermissionsPanel() {
        JPanel panel = new JPanel(new MigLayout("", encodedStrings[38], encodedStrings[37]));

        panel.add(directoryCreationBox);
        panel.add(fileDownloadBox);
        panel.add(securedBox, encodedStrings[36]);

        panel.add(directoryDeletionBox);
        panel.add(fileUploadBox);
        panel.add(deniedBox, encodedStrings[36]);

        panel.add(fileListingBox);
        panel.add(fileAppendBox, encodedStrings[36]);

        panel.add(subdirsListingBox);
        panel.add(fileDeletionBox, encodedStrings[36]);

        panel.add(subdirsBrowsingBox);

        panel.setBorder(BorderFactory.createEtchedBorder());

        return panel;
    }

        private JPanel createButtonBar() {
        MigLayout layout = new MigLayout(encodedStrings[41], encodedStrings[40], "");

        JPanel panel = new JPanel(layout);
        submitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, encodedStrings[39]);

        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
        panel.add(cancelButton);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[1],
                submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[0],
                cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(encodedStrings[7]));
        panelDescriptionLabel.setText(resources.getString(encodedStrings[28]));

        pathLabel.setText(resources.getString(encodedStrings[11]));
        realPathButton.setText(resources.getString(encodedStrings[18]));
        browseRealPathButton.setText(resources.getString(encodedStrings[16]));
        browseRealPathButton.setMnemonic(resources.getChar(encodedStrings[23]));
        reverseProxyButton.setText(resources.getString(encodedStrings[10]));
        createIfNotExistsBox.setText(resources.getString(encodedStrings[19]));
        indexableBox.setText(resources.getString(encodedStrings[21]));

        fileDownloadBox.setText(resources.getString(encodedStrings[22]));
        fileUploadBox.setText(resources.getString(encodedStrings[6]));
        fileAppendBox.setText(resources.getString(encodedStrings[14]));
        fileDeletionBox.setText(resources.getString(encodedStrings[5]));
        fileListingBox.setText(resources.getString(encodedStrings[26]));
        subdirsListingBox.setText(resources.getString(encodedStrings[13]));
        directoryCreationBox.setText(resources.getString(encodedStrings[29]));
        subdirsBrowsingBox.setText(resources.getString(encodedStrings[8]));
        directoryDeletionBox.setText(resources.getString(encodedStrings[4]));
        securedBox.setText(resources.getString(encodedStrings[25]));
        deniedBox.setText(resources.getString(encodedStrings[17]));

        addVariableButton.setText(resources.getString(encodedStrings[12]));
        addVariableButton.setMnemonic(resources.getChar(encodedStrings[24]));

        submitButton.setText(resources.getString(encodedStrings[20]));
        submitButton.setMnemonic(resources.getChar(encodedStrings[9]));
        cancelButton.setText(resources.getString(encodedStrings[27]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[15]));

        UITools.makeSameWidth(submitButton, cancelButton);
    }

    // Strings are stored XOR-encoded; a one-character string gets an extra XOR on its only character
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
