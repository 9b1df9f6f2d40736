package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.subsystems.gui.NoOpStringHandler;
import com.elrorio.inet.mft.subsystems.gui.StringHandler;
import com.elrorio.inet.mft.subsystems.gui.TextComponentInserter;
import com.elrorio.inet.vfs.VfsPaths;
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
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;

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

public class VfsEditorDialog
{
    private static final Dimension DIALOG_SIZE;

    static
    {
        DIALOG_SIZE = new Dimension(500, 567);
    }

    private final Resources                                 resources;
    private final JDialog                                   dialog;
    private final JLabel                                    headerLabel;
    private final JLabel                                    nameLabel;
    private final JTextField                                nameField;
    private final JRadioButton                              localRadio;
    private final JTextField                                realPathField;
    private final JButton                                   browseButton;
    private final JRadioButton                              choiceRadio;
    private final JComboBox                                 choiceCombo;
    private final JCheckBox                                 createIfMissingBox;
    private final JCheckBox                                 downloadingBox;
    private final JCheckBox                                 uploadingBox;
    private final JCheckBox                                 appendingBox;
    private final JCheckBox                                 deletionBox;
    private final JCheckBox                                 listingBox;
    private final JCheckBox                                 renamingBox;
    private final JCheckBox                                 directoriesListingBox;
    private final JCheckBox                                 directoryMakingBox;
    private final JCheckBox                                 subdirectoriesBrowsingBox;
    private final JCheckBox                                 directoryDeletionBox;
    private final JCheckBox                                 securedBox;
    private final JCheckBox                                 deniedBox;
    private final JCheckBox                                 indexableBox;
    private final JButton                                   secondaryButton;
    private final JButton                                   okButton;
    private final JButton                                   cancelButton;
    private       VfsDialogListener                         listener;
    private       StringHandler                             textTarget;

    public VfsEditorDialog(Component parentComponent)
    {
        resources = new Resources(encryptedStrings[40]);
        dialog = UITools.createDialog(parentComponent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        localRadio = new JRadioButton();
        realPathField = new JTextField();
        browseButton = new JButton();
        choiceRadio = new JRadioButton();
        choiceCombo = new JComboBox();
        createIfMissingBox = new JCheckBox();
        directoryMakingBox = new JCheckBox();
        downloadingBox = new JCheckBox();
        securedBox = new JCheckBox();
        directoryDeletionBox = new JCheckBox();
        uploadingBox = new JCheckBox();
        deniedBox = new JCheckBox();
        indexableBox = new JCheckBox();
        listingBox = new JCheckBox();
        appendingBox = new JCheckBox();
        renamingBox = new JCheckBox();
        directoriesListingBox = new JCheckBox();
        deletionBox = new JCheckBox();
        subdirectoriesBrowsingBox = new JCheckBox();
        secondaryButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        textTarget = new NoOpStringHandler();
        initialize();
    }

    public JDialog getDialog()
    {
        return dialog;
    }

    public void show(VfsDialogListener listener)
    {
        Assert.notNull(listener);
        this.listener = listener;
        setPathFieldsEnabled(localRadio.isSelected());
        boolean enabled = choiceCombo.getItemCount() > 0;
        choiceRadio.setEnabled(enabled);
        setChoiceEnabled(enabled && choiceRadio.isSelected());
        dialog.setVisible(true);
    }

    public void close()
    {
        dialog.dispose();
    }

    public String getName()
    {
        return nameField.getText();
    }

    public void setName(String name)
    {
        if (name != null && name.length() == 0) {
            name = VfsPaths.defaultPath();
        }
        nameField.setText(name);
    }

    public void setNameEnabled(boolean enabled)
    {
        nameField.setEnabled(enabled);
    }

    public String getRealPath()
    {
        return realPathField.getText();
    }

    public void setRealPath(String realPath)
    {
        realPathField.setText(realPath);
    }

    public void setLocal(boolean local)
    {
        localRadio.setSelected(local);
    }

    public boolean isLocal()
    {
        return localRadio.isSelected();
    }

    public void setChoices(String... choices)
    {
        choiceCombo.removeAllItems();
        for (String choice : choices) {
            choiceCombo.addItem(choice);
        }
    }

    public String getSelectedChoice()
    {
        return choiceCombo.getSelectedItem().toString();
    }

    public void setSelectedChoice(String value)
    {
        choiceCombo.setSelectedItem(value);
    }

    public void setChoiceSelected(boolean selected)
    {
        choiceRadio.setSelected(selected);
    }

    public boolean isChoiceSelected()
    {
        return choiceRadio.isSelected();
    }

    public boolean isCreateIfMissing()
    {
        return createIfMissingBox.isSelected();
    }

    public void setCreateIfMissing(boolean createIfMissing)
    {
        createIfMissingBox.setSelected(createIfMissing);
    }

    public boolean isIndexable()
    {
        return indexableBox.isSelected();
    }

    public void setIndexable(boolean indexable)
    {
        indexableBox.setSelected(indexable);
    }

    public boolean isDenied()
    {
        return deniedBox.isSelected();
    }

    public void setDenied(boolean denied)
    {
        deniedBox.setSelected(denied);
    }

    public boolean isSecured()
    {
        return securedBox.isSelected();
    }

    public void setSecured(boolean secured)
    {
        securedBox.setSelected(secured);
    }

    public boolean isDownloadingAllowed()
    {
        return downloadingBox.isSelected();
    }

    public void setDownloadingAllowed(boolean downloadingAllowed)
    {
        downloadingBox.setSelected(downloadingAllowed);
    }

    public boolean isUploadingAllowed()
    {
        return uploadingBox.isSelected();
    }

    public void setUploadingAllowed(boolean uploadingAllowed)
    {
        uploadingBox.setSelected(uploadingAllowed);
    }

    public boolean isDeletionAllowed()
    {
        return deletionBox.isSelected();
    }

    public void setDeletionAllowed(boolean deletionAllowed)
    {
        deletionBox.setSelected(deletionAllowed);
    }

    public boolean isAppendingAllowed()
    {
        return appendingBox.isSelected();
    }

    public void setAppendingAllowed(boolean appendingAllowed)
    {
        appendingBox.setSelected(appendingAllowed);
    }

    public boolean isListingAllowed()
    {
        return listingBox.isSelected();
    }

    public void setListingAllowed(boolean listingAllowed)
    {
        listingBox.setSelected(listingAllowed);
    }

    public boolean isRenamingAllowed()
    {
        return renamingBox.isSelected();
    }

    public void setRenamingAllowed(boolean renamingAllowed)
    {
        renamingBox.setSelected(renamingAllowed);
    }

    public boolean isDirectoriesListingAllowed()
    {
        return directoriesListingBox.isSelected();
    }

    public void setDirectoriesListingAllowed(boolean directoriesListingAllowed)
    {
        directoriesListingBox.setSelected(directoriesListingAllowed);
    }

    public boolean isDirectoryMakingAllowed()
    {
        return directoryMakingBox.isSelected();
    }

    public void setDirectoryMakingAllowed(boolean directoriesMakingAllowed)
    {
        directoryMakingBox.setSelected(directoriesMakingAllowed);
    }

    public boolean isDirectoryDeletionAllowed()
    {
        return directoryDeletionBox.isSelected();
    }

    public void setDirectoryDeletionAllowed(boolean directoryDeletionAllowed)
    {
        directoryDeletionBox.setSelected(directoryDeletionAllowed);
    }

    public boolean isSubdirectoriesBrowsingAllowed()
    {
        return subdirectoriesBrowsingBox.isSelected();
    }

    public void setSubdirectoriesBrowsingAllowed(boolean subdirectoriesBrowsingAllowed)
    {
        subdirectoriesBrowsingBox.setSelected(subdirectoriesBrowsingAllowed);
    }

    public void setRemoteName(String value)
    {
        textTarget.accept(value);
    }

    public void showNameError()
    {
        MessageDialog.showError(
                dialog, resources.getString(encryptedStrings[38]), resources.getString(encryptedStrings[39]));
        nameField.requestFocus();
    }

    public void showRealPathError()
    {
        String title = resources.getString(encryptedStrings[38]);
        String message = resources.getString(encryptedStrings[45]);
        MessageDialog.showError(dialog, title, message);
        realPathField.requestFocus();
    }

    public void showChoiceError()
    {
        MessageDialog.showError(
                dialog, resources.getString(encryptedStrings[38]), resources.getString(encryptedStrings[44]));
        choiceCombo.requestFocus();
    }

    public void showDuplicateError()
    {
        String title = resources.getString(encryptedStrings[51]);
        String message = resources.getString(encryptedStrings[50], getName());
        MessageDialog.showError(dialog, title, message);
    }

    public void setPathFieldsEnabled(boolean enabled)
    {
        realPathField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        createIfMissingBox.setEnabled(enabled);
        indexableBox.setEnabled(enabled);
    }

    public void setChoiceEnabled(boolean enabled)
    {
        choiceCombo.setEnabled(enabled);
    }

    public void onSecondary()
    {
        onCancel();
    }

    public void onOk()
    {
        listener.onSave(this);
    }

    public void onCancel()
    {
        listener.onCancel(this);
    }

    public void onBrowse()
    {
        try {
            File file = FileSelectionDialog.getDirectory(
                    dialog,
                    resources.getString(encryptedStrings[48]),
                    resources.getString(encryptedStrings[49])
            );
            realPathField.setText(file.getAbsolutePath());
        } catch (CancellationException ignored) { }
    }

    public void onChoose()
    {
        listener.onBrowseVariables(this);
    }

    // Remembers the text component that last had focus so selected values can be inserted into it.
    public void onFocusChanged(FocusEvent evt)
    {
        final Component source = evt.getOppositeComponent();
        textTarget = source instanceof JTextComponent
                ? new TextComponentInserter((JTextComponent) source)
                : new NoOpStringHandler();
    }

    private void initialize()
    {
        ButtonGroup pathButtons = new ButtonGroup();
        Enabler.bind(
                localRadio, realPathField, browseButton, createIfMissingBox, indexableBox
        );
        pathButtons.add(localRadio);
        pathButtons.add(choiceRadio);
        Enabler.bind(choiceRadio, choiceCombo);
        choiceCombo.setEditable(false);
        indexableBox.setSelected(true);
        bindListeners();
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(null);
        setupKeyStrokes();
        applyLabels();
    }

    private JComponent buildContentPane()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeaderPanel(), encryptedStrings[36]);
        panel.add(buildMainPanel(), encryptedStrings[35]);
        panel.add(buildButtonPanel(), encryptedStrings[37]);
        return panel;
    }

    private JPanel buildHeaderPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildMainPanel()
    {
        JPanel panel = new JPanel(new MigLayout(encryptedStrings[2], encryptedStrings[1], encryptedStrings[6]));
        panel.add(nameLabel);
        panel.add(nameField, encryptedStrings[5]);
        panel.add(localRadio);
        panel.add(realPathField, encryptedStrings[7]);
        panel.add(browseButton, encryptedStrings[4]);
        panel.add(choiceRadio);
        panel.add(choiceCombo, encryptedStrings[4]);
        panel.add(createIfMissingBox, encryptedStrings[3]);
        panel.add(indexableBox, encryptedStrings[3]);
        panel.add(buildPermissionsPanel(), encryptedStrings[5]);
        panel.add(secondaryButton, encryptedStrings[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildPermissionsPanel()
    {
        JPanel panel = new JPanel(new MigLayout("", encryptedStrings[43], encryptedStrings[6]));
        panel.add(directoryMakingBox);
        panel.add(downloadingBox);
        panel.add(securedBox, encryptedStrings[4]);

        panel.add(directoryDeletionBox);
        panel.add(uploadingBox);
        panel.add(deniedBox, encryptedStrings[4]);

        panel.add(listingBox);
        panel.add(appendingBox, encryptedStrings[4]);

        panel.add(directoriesListingBox);
        panel.add(deletionBox, encryptedStrings[4]);

        panel.add(subdirectoriesBrowsingBox);
        panel.add(renamingBox);

        panel.setBorder(BorderFactory.createEtchedBorder());
        return panel;
    }

    private JPanel buildButtonPanel()
    {
        JPanel panel = new JPanel(new MigLayout(encryptedStrings[2], encryptedStrings[41], ""));
        panel.add(okButton, encryptedStrings[42]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void bindListeners()
    {
        browseButton.addActionListener(new BrowseActionListener(this));
        dialog.addWindowListener(new DialogCloseListener(this));
        secondaryButton.addActionListener(new SecondaryActionListener(this));
        secondaryButton.addFocusListener(new SecondaryFocusListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
    }

    private void setupKeyStrokes()
    {
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER,
                encryptedStrings[47],
                okButton.getAction()
        );
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                encryptedStrings[46],
                cancelButton.getAction()
        );
    }

    private void applyLabels()
    {
        dialog.setTitle(resources.getString(encryptedStrings[26]));
        headerLabel.setText(resources.getString(encryptedStrings[11]));
        nameLabel.setText(resources.getString(encryptedStrings[34]));

        localRadio.setText(resources.getString(encryptedStrings[21]));
        browseButton.setText(resources.getString(encryptedStrings[15]));
        browseButton.setMnemonic(resources.getChar(encryptedStrings[25]));

        choiceRadio.setText(resources.getString(encryptedStrings[29]));

        createIfMissingBox.setText(resources.getString(encryptedStrings[28]));
        indexableBox.setText(resources.getString(encryptedStrings[18]));

        downloadingBox.setText(resources.getString(encryptedStrings[27]));
        uploadingBox.setText(resources.getString(encryptedStrings[10]));
        appendingBox.setText(resources.getString(encryptedStrings[22]));

        deletionBox.setText(resources.getString(encryptedStrings[23]));
        listingBox.setText(resources.getString(encryptedStrings[14]));
        renamingBox.setText(resources.getString(encryptedStrings[16]));

        directoriesListingBox.setText(resources.getString(encryptedStrings[24]));
        directoryMakingBox.setText(resources.getString(encryptedStrings[31]));
        subdirectoriesBrowsingBox.setText(resources.getString(encryptedStrings[19]));

        directoryDeletionBox.setText(resources.getString(encryptedStrings[32]));
        securedBox.setText(resources.getString(encryptedStrings[13]));
        deniedBox.setText(resources.getString(encryptedStrings[9]));

        secondaryButton.setText(resources.getString(encryptedStrings[30]));
        secondaryButton.setMnemonic(resources.getChar(encryptedStrings[8]));

        okButton.setText(resources.getString(encryptedStrings[17]));
        okButton.setMnemonic(resources.getChar(encryptedStrings[12]));

        cancelButton.setText(resources.getString(encryptedStrings[33]));
        cancelButton.setMnemonic(resources.getChar(encryptedStrings[20]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    private static char[] decodeChars(String string)
    {
        char[] src = string.toCharArray();
        if (src.length < 2) {
            int zero = 0;
            src[zero] = (char)(src[zero] ^ 0x3);
        }
        return src;
    }

    // Decodes a string constant in place with a repeating five-key XOR.
    private static String decodeString(char[] src)
    {
        char[] res = src;
        for (int i = 0, length = res.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    res[i] = (char)(src[i] ^ 0x9);
                    break;
                case 1:
                    res[i] = (char)(src[i] ^ 0x73);
                    break;
                case 2:
                    res[i] = (char)(src[i] ^ 0x2d);
                    break;
                case 3:
                    res[i] = (char)(src[i] ^ 0x18);
                    break;
                default:
                    res[i] = (char)(src[i] ^ 0x3);
                    break;
            }
        }
        return new String(res).intern();
    }

    private static final String[] encryptedStrings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };
}
