package com.elrorio.ftpapplet;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class ClipboardTextField extends JTextField implements ClipboardOwner {
  JPopupMenu popupMenu = null;
  private AppContext settings = null;
  JMenuItem copyItem = null;
  JMenuItem pasteItem = null;
  JMenuItem selectAllItem = null;
  private static final String[] labels;

  // Decodes the packed label keys chunk by chunk.
  static {
    String[] decoded = new String[6];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0013';
    int index = -1;
    outer:
    while (true) {
      int key = 111;
      index++;
      String chunk = packed.substring(index, index + chunkLength);
      int stage = -1;
      while (true) {
        String value = xorString(key, prepareChars(chunk));
        switch (stage) {
        case 0:
          decoded[count++] = value;
          if ((index += chunkLength) < packedLength) {
            chunkLength = packed.charAt(index);
            break;
          }
          labels = decoded;
          break outer;
        default:
          decoded[count++] = value;
          if ((index += chunkLength) < packedLength) {
            chunkLength = packed.charAt(index);
            continue outer;
          }
          packed = "";
          packedLength = "".length();
          chunkLength = '\u0012';
          index = -1;
          break;
        }
        key = 23;
        index++;
        chunk = packed.substring(index, index + chunkLength);
        stage = 0;
      }
    }
  }


  public ClipboardTextField(String text, AppContext settings) {
    super(text);
    this.settings = settings;
    this.addMouseListener(new PopupTriggerListener2(this, (ClipboardAccessToken)null));
    this.popupMenu = new JPopupMenu();
    EditMenuListener listener = new EditMenuListener(this, (ClipboardAccessToken)null);
    this.copyItem = new JMenuItem(this.settings.getLocalizedText(labels[4]));
    this.copyItem.setActionCommand(labels[5]);
    this.copyItem.addActionListener(listener);
    this.popupMenu.add(this.copyItem);
    this.pasteItem = new JMenuItem(this.settings.getLocalizedText(labels[1]));
    this.pasteItem.setActionCommand(labels[2]);
    this.pasteItem.addActionListener(listener);
    this.popupMenu.add(this.pasteItem);
    this.selectAllItem = new JMenuItem(this.settings.getLocalizedText(labels[0]));
    this.selectAllItem.setActionCommand(labels[3]);
    this.selectAllItem.addActionListener(listener);
    this.popupMenu.add(this.selectAllItem);
  }


  final String getClipboardText() throws Exception {
    Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents((Object)null);
    Object data = contents.getTransferData(DataFlavor.stringFlavor);

    try {
      if (data == null) {
        return null;
      }
    } catch (Exception e) {
      throw wrapException(e);
    }

    String text = data.toString();

    try {
      if (text.trim().length() == 0) {
        return null;
      }
    } catch (Exception e) {
      throw wrapException(e);
    }

    return text;
  }


  @Override
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
  }


  private static Exception wrapException(Exception e) {
    return e;
  }


  private static char[] prepareChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 55);
    }

    return chars;
  }


  private static String xorString(int key, char[] chars) {
    int length = chars.length;
    int position = 0;

    while (length > position) {
      int mask;
      switch (position % 7) {
      case 0:
        mask = 59;
        break;
      case 1:
        mask = 35;
        break;
      case 2:
        mask = 53;
        break;
      case 3:
        mask = 56;
        break;
      case 4:
        mask = 23;
        break;
      case 5:
        mask = 46;
        break;
      default:
        mask = 55;
      }

      chars[position] = (char)(chars[position] ^ (key ^ mask));
      ++position;
    }

    return (new String(chars)).intern();
  }
}
