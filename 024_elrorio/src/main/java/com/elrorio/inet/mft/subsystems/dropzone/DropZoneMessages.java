package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DropZoneMessages {

  private final Component parent;
  private final Resources resources;

  private static final String[] strings =  {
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

  /**
   * Creates new instance
   *
   * @param parent {@link Component} instance to be stored
   */
  public DropZoneMessages(Component parent) {
    this.parent = parent;
    resources = new Resources(strings[2]);
  }

  /**
   * Shows a message and informs the listener when done.
   *
   * @param listener a value of type {@link DropZoneMessagesListener}
   */
  public void showSaved(DropZoneMessagesListener listener) {
    JOptionPane.showMessageDialog(parent, resources.getString(strings[10]),
      resources.getString(strings[0]),
      JOptionPane.ERROR_MESSAGE);
    listener.onSavedShown(this);
  }

  /**
   * Shows a message and informs the listener when done.
   *
   * @param listener a value of type {@link DropZoneMessagesListener}
   */
  public void showDeleted(DropZoneMessagesListener listener) {
    JOptionPane.showMessageDialog(parent, resources.getString(strings[3]),
      resources.getString(strings[0]),
      JOptionPane.ERROR_MESSAGE);
    listener.onDeletedShown(this);
  }

  /**
   * Shows a message about the named drop zone and informs the listener when done.
   *
   * @param listener a value of type {@link DropZoneMessagesListener}
   * @param zoneName a value of type {@link String}
   */
  public void showRenamed(DropZoneMessagesListener listener, String zoneName) {
    JOptionPane.showMessageDialog(parent,
      resources.getString(strings[9], zoneName),
      resources.getString(strings[0]),
      JOptionPane.ERROR_MESSAGE);
    listener.onRenamedShown(this);
  }

  /**
   * Shows a failure message and informs the listener when done.
   *
   * @param listener a value of type {@link DropZoneMessagesListener}
   */
  public void showFailure(DropZoneMessagesListener listener) {
    JOptionPane.showMessageDialog(parent, resources.getString(strings[8]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
    listener.onFailureShown(this);
  }

  /**
   * Confirms delete of the drop zone with specified name.
   *
   * @param listener a value of type {@link DropZoneMessagesListener}
   * @param zoneName a value of type {@link String}
   */
  public void confirmDelete(DropZoneMessagesListener listener, String zoneName) {
    int result = JOptionPane.showConfirmDialog(parent,
      resources.getString(strings[4], zoneName),
      resources.getString(strings[5]),
      JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (result == JOptionPane.YES_OPTION) {
      listener.deleteConfirmed(this, zoneName);
      if (!DropZonePanel.cancelled) {
        return;
      }
    }
    listener.deleteDeclined(this);
  }

  /**
   * Asks for confirmation of an action on the drop zone with specified name.
   *
   * @param listener a value of type {@link DropZoneMessagesListener}
   * @param zoneName a value of type {@link String}
   */
  public void confirmRename(DropZoneMessagesListener listener, String zoneName) {
    int result = JOptionPane.showConfirmDialog(parent,
      resources.getString(strings[7], zoneName),
      resources.getString(strings[6]),
      JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (result == JOptionPane.YES_OPTION) {
      listener.renameConfirmed(this, zoneName);
      if (!DropZonePanel.cancelled) {
        return;
      }
    }
    listener.renameDeclined(this);
  }

  /**
   * Shows an error message with given details, and informs the listener when done.
   *
   * @param listener a value of type {@link DropZoneMessagesListener}
   * @param details  a value of type {@link String}
   */
  public void showError(DropZoneMessagesListener listener, String details) {
    JOptionPane.showMessageDialog(parent, resources.getString(strings[1], details), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
    listener.onErrorShown(this);
  }

  /**
 * Converts an encoded string to characters, adjusting single-character values.
 */
private static char[] decodeChars(String tmpobj) {
    final char[] chars = tmpobj.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ '\b');
    }
    return chars; }

  /**
 * Decodes the characters with a repeating XOR key.
 */
private static String decodeString(char[] name) {
    for (int i = 0, j = name.length; i < j; i++) {
      switch (i % 5) {
      case 0:
        name[i] = (char) (name[i] ^ '\u0014');
        break;
      case 1:
        name[i] = (char) (name[i] ^ '\u0004');
        break;
      case 2:
        name[i] = (char) (name[i] ^ 'b');
        break;
      case 3:
        name[i] = (char) (name[i] ^ '\u0015');
        break;
      default:
        name[i] = (char) (name[i] ^ '\b');
      }
    }
    return new String(name).intern(); }
}
