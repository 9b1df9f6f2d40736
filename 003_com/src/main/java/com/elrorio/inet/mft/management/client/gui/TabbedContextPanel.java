package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public abstract class TabbedContextPanel extends ContextPanel {

  public static boolean busy;

  private static final String tabTitleKey = decodeString(decodeChars(""));

  protected final JTabbedPane tabs;

  protected TabbedContextPanel(EventContext context) {
    super(context);
    this.tabs = new JTabbedPane();
    setLayout(new BorderLayout());
    add(tabs, tabTitleKey);
  }

  protected JComponent wrapInScrollPane(JComponent panel) {
    JPanel wrapper = new JPanel(new BorderLayout());
    wrapper.add(new JScrollPane(panel));
    wrapper.setBorder(UITools.createRecommendedBorder());
    return wrapper;
  }

  private static char[] decodeChars(String target) {
    char[] chars = target.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 50);
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    int i;
    int j = chars.length;
    for (i = 0; j > i; ++i) {
      char c = chars[i];
      int k;
      switch (i % 5) {
      case 0:
        k = 9;
        break;
      case 1:
        k = 73;
        break;
      case 2:
        k = 3;
        break;
      case 3:
        k = 7;
        break;
      default:
        k = 50;
      }
      chars[i] = (char) (c ^ k);
    }

    return new String(chars).intern();
  }

}
