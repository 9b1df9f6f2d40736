package com.elrorio.util.gui.clipboard;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class ClipboardMenuController extends MouseAdapter
  implements ClipboardOwner, ClipboardMenu$Listener
{
  private final Clipboard clipboard;
  private final ClipboardMenu menu;
  private JTextComponent field;
  private String selectedText;
  public static int instanceCount;

  public ClipboardMenuController(Clipboard clipboard, ClipboardMenu menu) {
    int instCount = instanceCount;

    Assert.notNull(clipboard);
    this.clipboard = clipboard;
    Assert.notNull(menu);
    this.menu = menu;
    if (AbstractEvent.traceFlag)
      instanceCount = (instCount + 1);
  }

  public void bind(JTextComponent component) {
    component.addMouseListener(this);
  }

  public void mouseClicked(MouseEvent e) {
    if (acceptable(e)) {
      this.field = ((JTextComponent)e.getSource());
      this.selectedText = this.field.getSelectedText();
      setupMenu();
      this.menu.show(this, this.field, e.getX(), e.getY());
    }
  }

  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {
  }

  public void onCopy(ClipboardMenu source) {
    source.hide();
    this.clipboard.setContents(new StringSelection(this.selectedText), this);
  }

  public void onCut(ClipboardMenu source) {
    onCopy(source);
    removeSelectedText();
  }

  public void onPaste(ClipboardMenu source) {
    int instCount = instanceCount;

    source.hide();
    String contents = getClipboardContents();

    if (this.selectedText != null) {
      replaceSelection(contents);
      if (instCount == 0)
        return;
      AbstractEvent.traceFlag = !AbstractEvent.traceFlag;
    }
    insert(contents);
  }

  private boolean acceptable(MouseEvent e)
  {
    return (SwingUtilities.isRightMouseButton(e)) && ((e.getSource() instanceof JTextComponent));
  }

  private void setupMenu() {
    this.menu.setCopyEnabled(this.selectedText != null);
    this.menu.setCutEnabled(this.selectedText != null);
    this.menu.setPasteEnabled(StringTools.isValidString(getClipboardContents()));
  }

  private boolean acceptable(Transferable data) {
    return (data != null) && (data.isDataFlavorSupported(DataFlavor.stringFlavor));
  }

  private String getClipboardContents() {
    Transferable clipContents = this.clipboard.getContents(this);
    if (!acceptable(clipContents))
      return null;
    try {
      return (String)clipContents.getTransferData(DataFlavor.stringFlavor);
    } catch (Exception e) {
    }
    return null;
  }

  private void replaceSelection(String replacement) {
    try {
      int selStart = this.field.getSelectionStart();
      removeSelectedText();
      this.field.getDocument().insertString(selStart, replacement, null);
    } catch (BadLocationException e) {
    }
  }

  private void removeSelectedText() {
    try {
      this.field.getDocument().remove(this.field.getSelectionStart(), this.selectedText.length());
    } catch (BadLocationException e) {
    }
  }

  private void insert(String text) {
    try {
      int currentPos = this.field.getCaretPosition();
      this.field.getDocument().insertString(currentPos, text, null);
    } catch (BadLocationException e) {
    }
  }
}
