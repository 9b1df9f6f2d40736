package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

public class MainToolBar extends JToolBar implements ActionListener {
  boolean extended;
  AppContext context;
  private static final String adminIcon = decryptString(xorChars(""));
  private static final String adminIconAlt = decryptString(xorChars(""));
  private static final String forwardIcon = decryptString(xorChars(""));
  private static final String forwardIconAlt = decryptString(xorChars(""));
  private static final String refreshIcon = decryptString(xorChars(""));
  private static final String refreshIconAlt = decryptString(xorChars(""));
  private static final String homeIcon = decryptString(xorChars(""));
  private static final String homeIconAlt = decryptString(xorChars(""));
  private static final String upIcon = decryptString(xorChars(""));
  private static final String upIconAlt = decryptString(xorChars(""));
  private static final String backIcon = decryptString(xorChars(""));
  private static final String backIconAlt = decryptString(xorChars(""));
  private static final String stopIcon = decryptString(xorChars(""));
  private static final String stopIconAlt = decryptString(xorChars(""));
  private static final String lockIcon = decryptString(xorChars(""));
  private static final String lockIconAlt = decryptString(xorChars(""));
  private static final String bookmarkIcon = decryptString(xorChars(""));
  private static final String bookmarkIconAlt = decryptString(xorChars(""));
  private static final int homeIndex = 0;
  private static final int backIndex = 1;
  private static final int forwardIndex = 2;
  private static final int upIndex = 3;
  private static final int stopIndex = 4;
  private static final int adminIndex = 5;
  private static final int refreshIndex = 6;
  private static final int lockIndex = 7;
  private static final int bookmarkIndex = 8;
  private ToolbarButton homeButton;
  private ToolbarButton backButton;
  private ToolbarButton forwardButton;
  private ToolbarButton upButton;
  private ToolbarButton stopButton;
  private ToolbarButton adminButton;
  private boolean adminAllowed;
  private ToolbarButton refreshButton;
  private ToolbarButton lockButton;
  private boolean lockAllowed;
  private ToolbarButton bookmarkButton;

  public MainToolBar(boolean extended, AppContext context) {
    this.extended = extended;
    this.context = context;
    setBackground(this.context.getBackgroundColor());
    layoutButtons();
    setFloatable(false);
  }

  public static void swapIcons(MainToolBar from, MainToolBar to) {
    ToolbarButton fromButton = from.refreshButton;
    ToolbarButton toButton = to.adminButton;
    Icon tmp = toButton.getIcon();
    toButton.setIcon(fromButton.getIcon());
    fromButton.setIcon(tmp);
  }

  public void disableAdminButtons() {
    adminButton.setEnabled(false);
    lockButton.setEnabled(false);
  }

  public void enableAdminButtons() {
    adminButton.setEnabled(true);
    lockButton.setEnabled(true);
  }

  public void disallowAdminButtons() {
    adminAllowed = false;
    lockAllowed = false;
  }

  public void allowAdminButtons() {
    adminAllowed = true;
    lockAllowed = true;
  }

  private void createButtons() {
    homeButton = createButton(0, homeIcon, toolTipKeys[4]);
    backButton = createButton(1, backIcon, toolTipKeys[0]);
    forwardButton = createButton(2, forwardIcon, toolTipKeys[1]);
    upButton = createButton(3, upIcon, toolTipKeys[2]);
    stopButton = createButton(4, stopIcon, toolTipKeys[8]);
    if (extended) {
      adminButton = createButton(5, adminIcon, toolTipKeys[6]);
      lockButton = createButton(7, lockIcon, toolTipKeys[3]);
      if (!AppContext.sharedFlag)
        return;
    }
    if (context.isBookmarksEnabled())
      bookmarkButton = createButton(8, bookmarkIcon, toolTipKeys[7]);
    refreshButton = createButton(6, refreshIcon, toolTipKeys[5]);
  }

  private void createButtonsAlt() {
    homeButton = createButton(0, homeIconAlt, toolTipKeys[4]);
    backButton = createButton(1, backIconAlt, toolTipKeys[0]);
    forwardButton = createButton(2, forwardIconAlt, toolTipKeys[1]);
    upButton = createButton(3, upIconAlt, toolTipKeys[2]);
    stopButton = createButton(4, stopIconAlt, toolTipKeys[8]);
    if (extended) {
      adminButton = createButton(5, adminIconAlt, toolTipKeys[6]);
      lockButton = createButton(7, lockIconAlt, toolTipKeys[3]);
      if (!AppContext.sharedFlag)
        return;
    }
    if (context.isBookmarksEnabled())
      bookmarkButton = createButton(8, bookmarkIconAlt, toolTipKeys[7]);
    refreshButton = createButton(6, refreshIconAlt, toolTipKeys[5]);
  }

  private void layoutButtons() {
    boolean b = AppContext.sharedFlag;
    boolean hasBookmark = false;
    chooseIcons: {
      if (context.getSortKey().equals(toolTipKeys[10])) {
        createButtons();
        if (!b)
          break chooseIcons;
      }
      if (context.getSortKey().equals(toolTipKeys[9]))
        createButtonsAlt();
    }
    if (extended) {
      add(homeButton);
      add(backButton);
      add(forwardButton);
      add(upButton);
      add(stopButton);
      add(adminButton);
      add(lockButton);
      if (!b)
        return;
    }
    if (context.isBookmarksEnabled()) {
      add(bookmarkButton);
      hasBookmark = true;
    }
    add(homeButton);
    add(backButton);
    add(forwardButton);
    add(upButton);
    add(stopButton);
    add(refreshButton);
    if (!hasBookmark)
      add(Box.createRigidArea(refreshButton.getPreferredSize()));
  }

  private ToolbarButton createButton(int buttonId, String iconFileName, String toolTipKey) {
    return new ToolbarButton(this, this, buttonId, new ImageIcon(MainToolBar.class.getResource(iconFileName)), context.getLocalizedText(toolTipKey));
  }

  protected void updateToolTips() {
    homeButton.setToolTipText(context.getLocalizedText(toolTipKeys[4]));
    backButton.setToolTipText(context.getLocalizedText(toolTipKeys[0]));
    forwardButton.setToolTipText(context.getLocalizedText(toolTipKeys[1]));
    upButton.setToolTipText(context.getLocalizedText(toolTipKeys[2]));
    stopButton.setToolTipText(context.getLocalizedText(toolTipKeys[8]));
    if (extended) {
      adminButton.setToolTipText(context.getLocalizedText(toolTipKeys[6]));
      lockButton.setToolTipText(context.getLocalizedText(toolTipKeys[3]));
      if (!AppContext.sharedFlag)
        return;
    }
    if (context.isBookmarksEnabled())
      bookmarkButton.setToolTipText(context.getLocalizedText(toolTipKeys[7]));
    refreshButton.setToolTipText(context.getLocalizedText(toolTipKeys[5]));
  }

  public void actionPerformed(ActionEvent event) {
    ((MenuAction)event.getSource()).performAction();
  }

  public void setHomeEnabled(boolean enabled) {
    homeButton.setEnabled(enabled);
  }

  public void setBackEnabled(boolean enabled) {
    backButton.setEnabled(enabled);
  }

  public void setForwardEnabled(boolean enabled) {
    forwardButton.setEnabled(enabled);
  }

  public void setUpEnabled(boolean enabled) {
    upButton.setEnabled(enabled);
  }

  public void setStopEnabled(boolean enabled) {
    stopButton.setEnabled(enabled);
  }

  public void setAdminEnabled(boolean enabled) {
    adminButton.setEnabled(adminAllowed && enabled);
  }

  public void setLockEnabled(boolean enabled) {
    lockButton.setEnabled(lockAllowed && enabled);
  }

  public void setRefreshEnabled(boolean enabled) {
    refreshButton.setEnabled(enabled);
  }

  public void setBookmarkEnabled(boolean enabled) {
    bookmarkButton.setEnabled(enabled);
  }

  private static final String[] toolTipKeys = new String[] {
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")) };

  // Decodes an obfuscated string constant.
  private static char[] xorChars(String s) {
    char[] keys = s.toCharArray();
    if (keys.length < 2)
      keys[0] ^= 0x63;
    return keys;
  }

  private static String decryptString(char[] keys) {
    int len = keys.length;
    char[] cs = keys;
    for (int i = 0; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 61;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 58;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 99;
          break;
      }
      cs[i] ^= key;
    }
    return (new String(cs)).intern();
  }
}
