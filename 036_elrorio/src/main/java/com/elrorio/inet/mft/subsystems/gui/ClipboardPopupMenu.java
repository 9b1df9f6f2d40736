package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardHandler;
import com.elrorio.util.gui.clipboard.ClipboardMenu;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class ClipboardPopupMenu implements ClipboardMenu {

  private final Localizer messages;
  private final JPopupMenu popupMenu;
  private final JMenuItem copyItem, cutItem, pasteItem;
  private ClipboardHandler handler;

  public ClipboardPopupMenu() {
    messages = new Localizer(strings[3]);

    popupMenu = new JPopupMenu();
    copyItem = new JMenuItem();
    cutItem = new JMenuItem();
    pasteItem = new JMenuItem();

    initialize();
  }

  @Override
  public void show(ClipboardHandler handler, Component component, int x, int y) {
    Preconditions.checkNotNull(handler);
    this.handler = handler;
    popupMenu.show(component, x, y);
  }

  @Override
  public void hide() {
    popupMenu.setVisible(false);
  }

  @Override
  public void setCopyEnabled(boolean enabled) {
    copyItem.setEnabled(enabled);
  }

  @Override
  public void setCutEnabled(boolean enabled) {
    cutItem.setEnabled(enabled);
  }

  @Override
  public void setPasteEnabled(boolean enabled) {
    pasteItem.setEnabled(enabled);
  }

  protected void copy() {
    handler.copy(this);
  }

  protected void cut() {
    handler.cut(this);
  }

  protected void paste() {
    handler.paste(this);
  }

  private void initialize() {
    initFonts();
    addItemsToMenu();
    configureItems();
    addListeners();
  }

  private void initFonts() {
    copyItem.setFont(copyItem.getFont().deriveFont(0));
    cutItem.setFont(cutItem.getFont().deriveFont(0));
    pasteItem.setFont(pasteItem.getFont().deriveFont(0));
  }

  private void addItemsToMenu() {
    popupMenu.add(copyItem);
    popupMenu.add(cutItem);
    popupMenu.add(pasteItem);
  }

  private void configureItems() {
    copyItem.setText(messages.getString(strings[0]));
    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
    copyItem.setAccelerator(keyStroke);

    cutItem.setText(messages.getString(strings[1]));
    keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
    cutItem.setAccelerator(keyStroke);

    pasteItem.setText(messages.getString(strings[2]));
    keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
    pasteItem.setAccelerator(keyStroke);
  }

  private void addListeners() {
    copyItem.addActionListener(new CopyActionListener(this));
    cutItem.addActionListener(new CutActionListener(this));
    pasteItem.addActionListener(new PasteActionListener(this));
  }

    private static final String[] strings;

    static {
        // obfuscated constants, decoded by XOR with a five-value key
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 109;
                    break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }


}
