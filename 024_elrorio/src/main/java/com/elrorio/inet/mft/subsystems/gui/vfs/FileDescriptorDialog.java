package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.subsystems.gui.CaretTextInserter;
import com.elrorio.inet.mft.subsystems.gui.NoOpStringListener;
import com.elrorio.inet.mft.subsystems.gui.StringCallback;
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

public class FileDescriptorDialog {

   private static final Dimension DIALOG_SIZE;

   private final Resources resources;

   private final JDialog dialog;

   private final JLabel headerLabel;
   private final JLabel pathLabel;
   private final JTextField pathField;
   private final JRadioButton localRadio;
   private final JTextField realPathField;
   private final JButton browseButton;
   private final JRadioButton remoteRadio;
   private final JComboBox nameComboBox;
   private final JCheckBox createIfNotExistsBox;
   private final JCheckBox downloadAllowedBox;
   private final JCheckBox uploadAllowedBox;
   private final JCheckBox appendAllowedBox;
   private final JCheckBox deletionAllowedBox;
   private final JCheckBox listingAllowedBox;
   private final JCheckBox renamingAllowedBox;
   private final JCheckBox directoriesListingAllowedBox;
   private final JCheckBox directoryMakingAllowedBox;
   private final JCheckBox subdirectoriesBrowsingAllowedBox;
   private final JCheckBox directoryDeletionAllowedBox;
   private final JCheckBox securedBox;
   private final JCheckBox deniedBox;
   private final JCheckBox indexableBox;
   private final JButton extraButton;
   private final JButton okButton;
   private final JButton cancelButton;

   private DialogHandler controller;
   private StringCallback fieldAdapter;

   public FileDescriptorDialog(Component parent) {
      resources = new Resources(encodedStrings[2]);
      dialog = UITools.createDialog(parent);
      headerLabel = new JLabel();
      pathLabel = new JLabel();
      pathField = new JTextField();
      localRadio = new JRadioButton();
      realPathField = new JTextField();
      browseButton = new JButton();
      remoteRadio = new JRadioButton();
      nameComboBox = new JComboBox();
      createIfNotExistsBox = new JCheckBox();
      directoryDeletionAllowedBox = new JCheckBox();
      downloadAllowedBox = new JCheckBox();
      securedBox = new JCheckBox();
      indexableBox = new JCheckBox();
      uploadAllowedBox = new JCheckBox();
      deniedBox = new JCheckBox();
      appendAllowedBox = new JCheckBox();
      listingAllowedBox = new JCheckBox();
      renamingAllowedBox = new JCheckBox();
      directoriesListingAllowedBox = new JCheckBox();
      deletionAllowedBox = new JCheckBox();
      directoryMakingAllowedBox = new JCheckBox();
      subdirectoriesBrowsingAllowedBox = new JCheckBox();
      extraButton = new JButton();
      okButton = new JButton();
      cancelButton = new JButton();
      fieldAdapter = new NoOpStringListener();

      initialize();
   }

   public JDialog getDialog() {
      return dialog;
   }

   public void showDialog(DialogHandler controller) {
      Assert.notNull(controller);
      this.controller = controller;

      setLocalFieldsEnabled(localRadio.isSelected());
      boolean remoteAvailable = nameComboBox.getItemCount() > 0;
      remoteRadio.setEnabled(remoteAvailable);
      setNameEnabled(remoteAvailable && remoteRadio.isSelected());

      dialog.setVisible(true);
   }

   public void close() {
      dialog.dispose();
   }

   public String getPath() {
      return pathField.getText();
   }

   public void setPath(String path) {
      String s;
      if (path == null || path.length() != 0) {
         s = path;
      }
      else {
         s = VfsPaths.defaultPath();
      }
      pathField.setText(s);
   }

   public void setPathEnabled(boolean pathEnabled) {
      pathField.setEnabled(pathEnabled);
   }

   public String getRealPath() {
      return realPathField.getText();
   }

   public void setRealPath(String realPath) {
      realPathField.setText(realPath);
   }

   public void setLocal(boolean local) {
      localRadio.setSelected(local);
   }

   public boolean isLocal() {
      return localRadio.isSelected();
   }

   public void setNames(String... names) {
      nameComboBox.removeAllItems();
      for (String name : names) {
         nameComboBox.addItem(name);
      }
   }

   public String getName() {
      return nameComboBox.getSelectedItem().toString();
   }

   public void setName(String name) {
      nameComboBox.setSelectedItem(name);
   }

   public void setRemote(boolean remote) {
      remoteRadio.setSelected(remote);
   }

   public boolean isRemote() {
      return remoteRadio.isSelected();
   }

   public boolean isCreateIfNotExists() {
      return createIfNotExistsBox.isSelected();
   }

   public void setCreateIfNotExists(boolean create) {
      createIfNotExistsBox.setSelected(create);
   }

   public boolean isIndexable() {
      return indexableBox.isSelected();
   }

   public void setIndexable(boolean indexable) {
      indexableBox.setSelected(indexable);
   }

   public boolean isDenied() {
      return deniedBox.isSelected();
   }

   public void setDenied(boolean denied) {
      deniedBox.setSelected(denied);
   }

   public boolean isSecured() {
      return securedBox.isSelected();
   }

   public void setSecured(boolean secured) {
      securedBox.setSelected(secured);
   }

   public boolean isDownloadAllowed() {
      return downloadAllowedBox.isSelected();
   }

   public void setDownloadAllowed(boolean allowed) {
      downloadAllowedBox.setSelected(allowed);
   }

   public boolean isUploadAllowed() {
      return uploadAllowedBox.isSelected();
   }

   public void setUploadAllowed(boolean allowed) {
      uploadAllowedBox.setSelected(allowed);
   }

   public boolean isDeletionAllowed() {
      return deletionAllowedBox.isSelected();
   }

   public void setDeletionAllowed(boolean allowed) {
      deletionAllowedBox.setSelected(allowed);
   }

   public boolean isAppendAllowed() {
      return appendAllowedBox.isSelected();
   }

   public void setAppendAllowed(boolean allowed) {
      appendAllowedBox.setSelected(allowed);
   }

   public boolean isListingAllowed() {
      return listingAllowedBox.isSelected();
   }

   public void setListingAllowed(boolean allowed) {
      listingAllowedBox.setSelected(allowed);
   }

   public boolean isRenamingAllowed() {
      return renamingAllowedBox.isSelected();
   }

   public void setRenamingAllowed(boolean allowed) {
      renamingAllowedBox.setSelected(allowed);
   }

   public boolean isDirectoriesListingAllowed() {
      return directoriesListingAllowedBox.isSelected();
   }

   public void setDirectoriesListingAllowed(boolean allowed) {
      directoriesListingAllowedBox.setSelected(allowed);
   }

   public boolean isDirectoryMakingAllowed() {
      return directoryMakingAllowedBox.isSelected();
   }

   public void setDirectoryMakingAllowed(boolean allowed) {
      directoryMakingAllowedBox.setSelected(allowed);
   }

   public boolean isDirectoryDeletionAllowed() {
      return directoryDeletionAllowedBox.isSelected();
   }

   public void setDirectoryDeletionAllowed(boolean allowed) {
      directoryDeletionAllowedBox.setSelected(allowed);
   }

   public boolean isSubdirectoriesBrowsingAllowed() {
      return subdirectoriesBrowsingAllowedBox.isSelected();
   }

   public void setSubdirectoriesBrowsingAllowed(boolean allowed) {
      subdirectoriesBrowsingAllowedBox.setSelected(allowed);
   }

   public void setValue(String value) {
      fieldAdapter.accept(value);
   }

   public void showPathError() {
      MessageDialog.showError(dialog, resources.getString(encodedStrings[3]), resources.getString(encodedStrings[5]));
      pathField.requestFocus();
   }

   public void showRealPathError() {
      MessageDialog.showError(dialog, resources.getString(encodedStrings[3]), resources.getString(encodedStrings[51]));
      realPathField.requestFocus();
   }

   public void showNameError() {
      MessageDialog.showError(dialog, resources.getString(encodedStrings[3]), resources.getString(encodedStrings[4]));
      nameComboBox.requestFocus();
   }

   public void showExistingPathError() {
      MessageDialog.showError(dialog, resources.getString(encodedStrings[40]), resources.getString(encodedStrings[39], getPath()));
   }

   public void setLocalFieldsEnabled(boolean enabled) {
      realPathField.setEnabled(enabled);
      browseButton.setEnabled(enabled);
      createIfNotExistsBox.setEnabled(enabled);
      indexableBox.setEnabled(enabled);
   }

   public void setNameEnabled(boolean enabled) {
      nameComboBox.setEnabled(enabled);
   }

   public void onBrowseRemote() {
      onSave();
   }

   public void onOk() {
      controller.onSave(this);
   }

   public void onSave() {
      controller.onCancel(this);
   }

   public void onBrowseLocal() {
      try {
         String absolutePath = FileSelectionDialog.getDirectory(dialog, resources.getString(encodedStrings[48]), resources.getString(encodedStrings[47]))
            .getAbsolutePath();
         realPathField.setText(absolutePath);
      }
      catch (CancellationException e) {
         // selection cancelled by the user
      }
   }

   public void onCancel() {
      controller.onBrowseVariables(this);
   }

   public void onFocusLost(FocusEvent e) {
      Component component = e.getOppositeComponent();
      fieldAdapter = (component instanceof JTextComponent)
         ? new CaretTextInserter((JTextComponent) component)
         : new NoOpStringListener();
   }

   private void initialize() {
      ButtonGroup buttonGroup = new ButtonGroup();

      Enabler.bind(localRadio, realPathField, browseButton, createIfNotExistsBox, indexableBox);
      buttonGroup.add(localRadio);
      buttonGroup.add(remoteRadio);
      Enabler.bind(remoteRadio, nameComboBox);
      nameComboBox.setEditable(false);
      indexableBox.setSelected(true);
      addListeners();

      dialog.setContentPane(createContentPane());
      dialog.setDefaultCloseOperation(0);
      dialog.setModal(true);
      dialog.setSize(DIALOG_SIZE);
      dialog.setLocationRelativeTo(dialog.getParent());
      setupKeyStrokes();

      applyTexts();
   }

   private JComponent createContentPane() {
      JPanel contentPane = new JPanel(new BorderLayout(0, 0));
      contentPane.add(createHeaderPanel(), encodedStrings[36]);
      contentPane.add(createDetailsPanel(), encodedStrings[38]);
      contentPane.add(createButtonPanel(), encodedStrings[37]);
      return contentPane;
   }

   private JPanel createHeaderPanel() {
      JPanel headerPanel = new JPanel(new FlowLayout(0, 12, 12));
      headerPanel.setBackground(Color.WHITE);
      headerPanel.add(headerLabel);
      headerPanel.setBorder(new ButtomEtchedBorder());
      return headerPanel;
   }

   private JPanel createDetailsPanel() {
      JPanel detailsPanel = new JPanel(new MigLayout(encodedStrings[45], encodedStrings[44], encodedStrings[33]));
      detailsPanel.add(pathLabel);
      detailsPanel.add(pathField, encodedStrings[42]);
      detailsPanel.add(localRadio);
      detailsPanel.add(realPathField, encodedStrings[46]);
      detailsPanel.add(browseButton, encodedStrings[35]);
      detailsPanel.add(remoteRadio);
      detailsPanel.add(nameComboBox, encodedStrings[35]);
      detailsPanel.add(createIfNotExistsBox, encodedStrings[43]);
      detailsPanel.add(indexableBox, encodedStrings[43]);
      detailsPanel.add(createPermissionsPanel(), encodedStrings[42]);
      detailsPanel.add(extraButton, encodedStrings[41]);
      detailsPanel.setBorder(UITools.createDataBorder());
      return detailsPanel;
   }

   private JPanel createPermissionsPanel() {
      JPanel permissionsPanel = new JPanel(new MigLayout("", encodedStrings[34], encodedStrings[33]));
      permissionsPanel.add(directoryMakingAllowedBox);
      permissionsPanel.add(downloadAllowedBox);
      permissionsPanel.add(securedBox, encodedStrings[35]);
      permissionsPanel.add(directoryDeletionAllowedBox);
      permissionsPanel.add(uploadAllowedBox);
      permissionsPanel.add(deniedBox, encodedStrings[35]);
      permissionsPanel.add(listingAllowedBox);
      permissionsPanel.add(appendAllowedBox, encodedStrings[35]);
      permissionsPanel.add(directoriesListingAllowedBox);
      permissionsPanel.add(deletionAllowedBox, encodedStrings[35]);
      permissionsPanel.add(subdirectoriesBrowsingAllowedBox);
      permissionsPanel.add(renamingAllowedBox);
      permissionsPanel.setBorder(BorderFactory.createEtchedBorder());
      return permissionsPanel;
   }

   private JPanel createButtonPanel() {
      JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[45], encodedStrings[49], ""));
      buttonPanel.add(okButton, encodedStrings[50]);
      buttonPanel.add(cancelButton);
      buttonPanel.setBorder(UITools.createRecommendedBorder());
      return buttonPanel;
   }

   private void addListeners() {
      browseButton.addActionListener(new BrowseListener(this));
      dialog.addWindowListener(new CloseListener(this));
      extraButton.addActionListener(new ExtraActionListener(this));
      extraButton.addFocusListener(new ExtraFocusListener(this));
      okButton.addActionListener(new OkActionListener(this));
      cancelButton.addActionListener(new CancelActionListener(this));
   }

   private void setupKeyStrokes() {
      UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[1], okButton.getAction());
      UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[0], cancelButton.getAction());
   }

   private void applyTexts() {
      dialog.setTitle(resources.getString(encodedStrings[28]));
      headerLabel.setText(resources.getString(encodedStrings[20]));
      pathLabel.setText(resources.getString(encodedStrings[11]));
      localRadio.setText(resources.getString(encodedStrings[10]));
      browseButton.setText(resources.getString(encodedStrings[31]));
      browseButton.setMnemonic(resources.getChar(encodedStrings[12]));
      remoteRadio.setText(resources.getString(encodedStrings[23]));
      createIfNotExistsBox.setText(resources.getString(encodedStrings[32]));
      indexableBox.setText(resources.getString(encodedStrings[21]));
      downloadAllowedBox.setText(resources.getString(encodedStrings[26]));
      uploadAllowedBox.setText(resources.getString(encodedStrings[18]));
      appendAllowedBox.setText(resources.getString(encodedStrings[14]));
      deletionAllowedBox.setText(resources.getString(encodedStrings[9]));
      listingAllowedBox.setText(resources.getString(encodedStrings[29]));
      renamingAllowedBox.setText(resources.getString(encodedStrings[24]));
      directoriesListingAllowedBox.setText(resources.getString(encodedStrings[6]));
      directoryMakingAllowedBox.setText(resources.getString(encodedStrings[25]));
      subdirectoriesBrowsingAllowedBox.setText(resources.getString(encodedStrings[7]));
      directoryDeletionAllowedBox.setText(resources.getString(encodedStrings[15]));
      securedBox.setText(resources.getString(encodedStrings[27]));
      deniedBox.setText(resources.getString(encodedStrings[19]));
      extraButton.setText(resources.getString(encodedStrings[8]));
      extraButton.setMnemonic(resources.getChar(encodedStrings[17]));
      okButton.setText(resources.getString(encodedStrings[13]));
      okButton.setMnemonic(resources.getChar(encodedStrings[30]));
      cancelButton.setText(resources.getString(encodedStrings[22]));
      cancelButton.setMnemonic(resources.getChar(encodedStrings[16]));
      UITools.makeSameWidth(okButton, cancelButton);
   }

   private static final String[] encodedStrings = {
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
      decodeString(encodeChars("")), decodeString(encodeChars(""))
   };

   private static char[] encodeChars(String s) {
      char[] c = s.toCharArray();
      if (c.length < 2) {
         c[0] = (char) (c[0] ^ 43);
      }
      return c;
   }

   private static String decodeString(char[] string) {
      // each character is XORed with a repeating five-character key
      for (int i = 0, len = string.length; i < len; i++) {
         int key = ",\027z_+".charAt(i % 5);
         string[i] = (char) (string[i] ^ key);
      }
      return new String(string).intern();
   }

   static {
      DIALOG_SIZE = new Dimension(500, 567);
   }

}
