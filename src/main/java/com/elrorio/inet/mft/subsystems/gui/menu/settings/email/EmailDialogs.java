package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class EmailDialogs {

  private static final String[] strings = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
  };
  
  private final Component parent;
  private final Resources resources;

  private File lastDirectory;

  public EmailDialogs(Component parent) {
    this.parent = parent;
    resources = new Resources(strings[4]);
  }

  public void openFileChooser(EmailDialogsListener listener) {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle(resources.getString(strings[3]));
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    if (lastDirectory != null) {
      fileChooser.setCurrentDirectory(lastDirectory);
    }
    if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
      lastDirectory = file.getParentFile();
      listener.onFileSelected(file.getAbsolutePath());
    } else {
      listener.onFileCancelled();
    }
  }

  public void showEmptyError(EmailDialogsListener listener) {
    JOptionPane.showMessageDialog(parent, resources.getString(strings[0]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    listener.onDialogClosed();
  }

  public void showFormatError(EmailDialogsListener listener) {
    JOptionPane.showMessageDialog(parent, resources.getString(strings[5]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    listener.onDialogClosed();
  }

  public void showInvalidError(EmailDialogsListener listener) {
    JOptionPane.showMessageDialog(parent, resources.getString(strings[2]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    listener.onDialogClosed();
  }

  public void confirmRemove(EmailDialogsListener listener, String target) {
    int option = JOptionPane.showConfirmDialog(parent, resources.getString(strings[6], target),
        resources.getString(strings[7]), JOptionPane.YES_NO_OPTION);
    if (option == JOptionPane.YES_OPTION) {
      listener.onRemoveConfirmed(target);
    } else {
      listener.onRemoveCancelled();
    }
  }

  public void showAlreadyExists(EmailDialogsListener listener, String target) {
    JOptionPane.showMessageDialog(parent, resources.getString(strings[8], target), resources.getString(strings[1]),
        JOptionPane.ERROR_MESSAGE);
    listener.onDialogClosed();
  }

  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 62;
    }
    return chars;
  }

  // XOR-decodes an encoded string constant with a five-value rolling key.
  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length, k; n > i; i++) chars[i] ^= (k=i%5)==0?45:k==1?76:k==2?102:k==3?113:62;
    return new String(chars).intern();
  }
}
