package com.elrorio.ftpapplet;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public class EditablePasswordField extends javax.swing.JPasswordField implements ClipboardOwner {

  private javax.swing.JPopupMenu popupMenu = null;
  private AppContext2 app = null;
  private javax.swing.JMenuItem copyItem = null;
  private javax.swing.JMenuItem pasteItem = null;
  private javax.swing.JMenuItem selectAllItem = null;

  public EditablePasswordField(String text, AppContext2 app) {

    super(text);

    this.app = app;
    addMouseListener(new PopupMouseListener());

    popupMenu = new JPopupMenu();

    PasswordFieldActions actions = new PasswordFieldActions();

    copyItem = new javax.swing.JMenuItem(this.app.getPropertyLoader().getValue(labels[4]));
    copyItem.setActionCommand(labels[5]);
    app.applyStyle(copyItem);
    copyItem.addActionListener(actions);
    popupMenu.add(copyItem);

    pasteItem = new javax.swing.JMenuItem(this.app.getPropertyLoader().getValue(labels[0]));
    pasteItem.setActionCommand(labels[3]);
    app.applyStyle(pasteItem);
    pasteItem.addActionListener(actions);
    popupMenu.add(pasteItem);

    selectAllItem = new javax.swing.JMenuItem(this.app.getPropertyLoader().getValue(labels[1]));
    selectAllItem.setActionCommand(labels[2]);
    app.applyStyle(selectAllItem);
    selectAllItem.addActionListener(actions);
    popupMenu.add(selectAllItem);

  }

  public void lostOwnership(Clipboard clip, Transferable trans) {
  }

  private String readClipboardText() throws Exception {

    Toolkit tk = Toolkit.getDefaultToolkit();

    Clipboard c = tk.getSystemClipboard();

    Transferable content = c.getContents(null);

    Object obj = content.getTransferData(DataFlavor.stringFlavor);

    if (AppContext2.flowFlag == 0) {
      if (obj == null) {
        return null;
      }
    }

    String text = obj.toString();
    String temp = text.trim();

    // blank clipboard text counts as none; otherwise the untrimmed text is returned
    if (AppContext2.flowFlag == 0) {
      if (temp.length() == 0) {
        return null;
      }
      temp = text;
    }

    return temp;
  }

  private class PopupMouseListener extends MouseAdapter {
    public void mouseReleased(MouseEvent event) {

      if (event.isPopupTrigger()) {
        popupMenu.show((Component) event.getSource(), event.getX(), event.getY());
      }

    }
  }

  private class PasswordFieldActions implements ActionListener {
    public void actionPerformed(ActionEvent event) {

      if (AppContext2.flowFlag == 0) {
        if (event.getSource() == pasteItem) {
          try {
            setText(readClipboardText());
            if (AppContext2.flowFlag == 0)
              return;
          } catch (Exception exception) {
            exception.printStackTrace();
            if (AppContext2.flowFlag == 0)
              return;
          }
        }
      }

      if (AppContext2.flowFlag == 0) {
        if (event.getSource() == selectAllItem) {
          selectAll();
          if (AppContext2.flowFlag == 0)
            return;
        }
      }

      if (AppContext2.flowFlag == 0) {
        if (event.getSource() == copyItem) {
          String copy = getText();
          StringSelection stringSelection = new StringSelection(copy);
          Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
          clipboard.setContents(stringSelection, EditablePasswordField.this);
        }
      }

    }
  }

  private static final String[] labels
          = {
          "".intern(),
          "".intern(),
          "".intern(),
          "".intern(),
          "".intern(),
          "".intern()
  };

}
