package com.elrorio.util.gui.clipboard;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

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

public class ClipboardMenuController extends MouseAdapter implements ClipboardOwner, ClipboardMenu$Listener {
    public ClipboardMenuController(Clipboard clipboard, ClipboardMenu menu) {
        boolean oldClipboardToggle = clipboardToggle;
        Assert.notNull(clipboard);
        this.clipboard = clipboard;
        Assert.notNull(menu);
        this.menu = menu;
        if (Message.enabled) {
            clipboardToggle = !oldClipboardToggle;
        }
    }

    public void bind(JTextComponent textComponent) {
        textComponent.addMouseListener(this);
    }

    public void mouseClicked(MouseEvent e) {
        if (acceptable(e)) {
            field = (JTextComponent) e.getSource();
            selectedText = field.getSelectedText();
            adjustMenu();
            menu.show(this, field, e.getX(), e.getY());
        }
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    public void onCopy(ClipboardMenu menu) {
        menu.hide();
        clipboard.setContents(new StringSelection(selectedText), this);
    }

    public void onCut(ClipboardMenu menu) {
        onCopy(menu);
        removeSelectedText();
    }

    public void onPaste(ClipboardMenu menu) {
        boolean oldClipboardToggle = clipboardToggle;
        menu.hide();
        String contents = getClipboardContents().trim();
        if (selectedText != null) {
            replaceSelection(contents);
            if (!oldClipboardToggle) {
                return;
            }
            Message.enabled = !Message.enabled;
        }
        insert(contents);
    }

    private boolean acceptable(MouseEvent e) {
        return SwingUtilities.isRightMouseButton(e) && e.getSource() instanceof JTextComponent;
    }

    private void adjustMenu() {
        menu.setCopyEnabled(selectedText != null);
        menu.setCutEnabled(selectedText != null && field.isEnabled() && field.isEditable());
        menu.setPasteEnabled(StringTools.isValidString(getClipboardContents()) && field.isEnabled() && field.isEditable());
    }

    private boolean acceptable(Transferable contents) {
        return contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    private String getClipboardContents() {
        Transferable contents = clipboard.getContents(this);
        if (!acceptable(contents)) {
            return null;
        }
        try {
            return (String) contents.getTransferData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return null;
        }
    }

    private void replaceSelection(String contents) {
        try {
            int position = field.getSelectionStart();
            removeSelectedText();
            field.getDocument().insertString(position, contents, null);
        } catch (javax.swing.text.BadLocationException e) {
        }
    }

    private void removeSelectedText() {
        try {
            field.getDocument().remove(field.getSelectionStart(), selectedText.length());
        } catch (javax.swing.text.BadLocationException e) {
        }
    }

    private void insert(String contents) {
        try {
            int position = field.getCaretPosition();
            field.getDocument().insertString(position, contents, null);
        } catch (javax.swing.text.BadLocationException e) {
        }
    }

    private final Clipboard clipboard;
    private final ClipboardMenu menu;
    private JTextComponent field;
    private String selectedText;
    public static boolean clipboardToggle;

}
