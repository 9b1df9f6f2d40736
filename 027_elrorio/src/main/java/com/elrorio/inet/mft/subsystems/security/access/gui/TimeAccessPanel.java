package com.elrorio.inet.mft.subsystems.security.access.gui;

import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

/**
 * <p>Panel for displaying access rules.</p>
 */
public class TimeAccessPanel extends JPanel implements TimeAccessView, Identifiable, TreeItem, PopupMenuOwner {

  private final TimeAccessPresenter presenter;
  private final String id;
  private final Resources resources;
  private final String title;
  private final Icon icon;
  private final JCheckBox enabledBox;
  private final WeeklyAccessRulesPanel rulesPanel;

  // Shared counter; a non-zero value stops the rule loops early.
  public static int counter;

  private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars(""))};

  public TimeAccessPanel(TimeAccessPresenter presenter, String prefix) {
    super();
    int counter = TimeAccessPanel.counter;
    id = String.format(strings[7], prefix, System.currentTimeMillis());
    resources = new Resources(TimeAccessPanel.class.getName() + strings[6]);
    title = resources.getString(strings[5]);
    icon = resources.getIcon(strings[8]);
    enabledBox = new JCheckBox();
    rulesPanel = new WeeklyAccessRulesPanel();
    init();
    presenter.attach(this);
    this.presenter = presenter;
    if (AbstractEvent.flag) {
      counter++;
      TimeAccessPanel.counter = counter;
    }
  }

  @Override
  public boolean isEnabled() {
    return enabledBox.isSelected();
  }

  @Override
  public void setEnabled(boolean enabled) {
    enabledBox.setSelected(enabled);
  }

  public List<TimeAccessRule> getRules() {
    return rulesPanel.getRules();
  }

  public void setRules(List<TimeAccessRule> rules) {
    rulesPanel.setRules(rules);
  }

  public void displayError(Throwable e) {
    ExceptionPresenter.show(this, resources.getString(strings[19]), e);
  }

  public String getId() {
    return id;
  }

  public String getText() {
    return title;
  }

  public Icon getIcon() {
    return icon;
  }

  public void showMenu(Component component, int x, int y) {
    JPopupMenu popupMenu = new JPopupMenu();
    ActionMap actionMap = getActionMap();
    JMenuItem applyItem = new JMenuItem(actionMap.get(strings[3]));
    applyItem.setFont(applyItem.getFont().deriveFont(Font.PLAIN));
    popupMenu.add(applyItem);
    JMenuItem discardItem = new JMenuItem(actionMap.get(strings[2]));
    discardItem.setFont(discardItem.getFont().deriveFont(Font.PLAIN));
    popupMenu.add(discardItem);
    popupMenu.show(component, x, y);
  }

  private void init() {
    setLayout(new BorderLayout());
    JPanel mainPanel = new JPanel(new BorderLayout());
    JPanel mainGroupPanel = new JPanel(new BorderLayout(0, 12));
    mainGroupPanel.add(enabledBox, strings[18]);
    mainGroupPanel.add(rulesPanel, strings[17]);
    mainGroupPanel.setBorder(UITools.createDataBorder());
    new EnablingController(enabledBox, new JComponent[] {rulesPanel});
    mainPanel.add(mainGroupPanel, strings[17]);
    mainPanel.add(createButtonBar(), strings[16]);
    JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.addTab(getText(), null, mainPanel);
    add(tabbedPane, strings[17]);
    initI18n();
  }

  private void initI18n() {
    enabledBox.setText(resources.getString(strings[9]));
    ActionMap actionMap = getActionMap();
    initActionI18n(actionMap.get(strings[3]), strings[10]);
    initActionI18n(actionMap.get(strings[2]), strings[11]);
  }

  private void initActionI18n(Action action, String prefix) {
    if (action != null) {
      action.putValue(strings[14], resources.getString(prefix + strings[13]));
      action.putValue(strings[12], (int) resources.getChar(prefix + strings[15]));
    }
  }

  private JPanel createButtonBar() {
    AbstractAction applyAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        applyActionPerformed();
      }
    };

    AbstractAction discardAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        discardActionPerformed();
      }
    };

    ActionMap actionMap = getActionMap();
    actionMap.put(strings[3], applyAction);
    actionMap.put(strings[2], discardAction);

    JPanel panel = new JPanel(new MigLayout(strings[0]));
    panel.add(new JButton(applyAction), strings[4]);
    panel.add(new JButton(discardAction), strings[1]);
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }

  private void applyActionPerformed() {
    if (rulesPanel.isCorrect()) {
      presenter.apply(this);
    }
  }

  private void discardActionPerformed() {
    presenter.discard(this);
  }

  private static char[] decodeChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x73;
    }
    return chars;
  }

  // Decodes an entry of the string table.
  private static String decodeString(char[] chars) {
    for (int j = 0; j < chars.length; j++) {
      int key;
      switch (j % 5) {
        case 0: { key = 11; break; }
        case 1: { key = 93; break; }
        case 2: { key = 29; break; }
        case 3: { key = 18; break; }
        default: { key = 115; break; }
      }
      chars[j] = (char) (chars[j] ^ key);
    }
    return new String(chars).intern();
  }
}
