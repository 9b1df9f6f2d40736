package com.elrorio.ftpapplet;

import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class AlternateRadioButton extends JRadioButton implements Command {
  private AppContext settings;
  private static final String label = xorString(94, prepareChars(""));


  public AlternateRadioButton(ItemListener listener, AppContext settings, ButtonGroup group) {
    super(settings.getLocalizedText(label), false);
    this.addItemListener(listener);
    this.settings = settings;
    settings.register(this);
    settings.addButtonGroup(group);
    this.setBackground(settings.getBackgroundColor());
    this.setForeground(settings.getForegroundColor());
  }


  @Override
  public void execute() {
    this.settings.selectAlternateMode();
  }


  private static char[] prepareChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 96);
    }

    return chars;
  }


  private static String xorString(int key, char[] chars) {
    int length = chars.length;

    for (int position = 0; length > position; ++position) {
      int mask;
      switch (position % 7) {
      case 0:
        mask = 55;
        break;
      case 1:
        mask = 98;
        break;
      case 2:
        mask = 91;
        break;
      case 3:
        mask = 26;
        break;
      case 4:
        mask = 38;
        break;
      case 5:
        mask = 101;
        break;
      default:
        mask = 96;
      }

      chars[position] = (char)(chars[position] ^ (key ^ mask));
    }

    return (new String(chars)).intern();
  }
}
