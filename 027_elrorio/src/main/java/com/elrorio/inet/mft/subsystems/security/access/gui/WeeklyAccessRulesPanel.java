package com.elrorio.inet.mft.subsystems.security.access.gui;

import com.elrorio.inet.mft.subsystems.security.access.DayTimeAccessRule;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.gui.tools.EnablingController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

class WeeklyAccessRulesPanel extends JPanel {

  private static final String[] strings = {decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars(""))};

  private static char[] decodeChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x2e;
    }
    return chars;
  }

  // Decodes an entry of the string table.
  private static String decodeString(char[] chars) {
    for (int j = 0; j < chars.length; j++) {
      int key;
      switch (j % 5) {
        case 0: { key = 33; break; }
        case 1: { key = 124; break; }
        case 2: { key = 124; break; }
        case 3: { key = 62; break; }
        default: { key = 46; break; }
      }
      chars[j] = (char) (chars[j] ^ key);
    }
    return new String(chars).intern();
  }

  private List<DayTimeAccessRuleView> views = new ArrayList<DayTimeAccessRuleView>();

  public WeeklyAccessRulesPanel() {
    init();
  }

  public List<TimeAccessRule> getRules() {
    int counter = TimeAccessPanel.counter;
    List<TimeAccessRule> newRules = CollectionTools.newList();
    for (DayTimeAccessRuleView dayTimeAccessRuleView : views) {
      if (dayTimeAccessRuleView.isSelected()) {
        newRules.add(newRule(dayTimeAccessRuleView));
      }
      if (counter != 0) {
        break;
      }
    }
    return newRules;
  }

  public void setRules(List<TimeAccessRule> rules) {
    int counter = TimeAccessPanel.counter;
    for (DayTimeAccessRuleView dayTimeAccessRuleView : views) {
      DayTimeAccessRule rule = findRule(dayTimeAccessRuleView, rules);
      if (rule != null) {
        initView(dayTimeAccessRuleView, rule);
        if (counter != 0) {
          dayTimeAccessRuleView.setSelected(false);
        }
      } else {
        dayTimeAccessRuleView.setSelected(false);
      }
      if (counter != 0) {
        break;
      }
    }
  }

  public boolean isCorrect() {
    int counter = TimeAccessPanel.counter;
    for (DayTimeAccessRuleView view : views) {
      if (view.isSelected() && !view.isCorrect()) {
        return false;
      }
      if (counter != 0) {
        break;
      }
    }
    return true;
  }

  private DayTimeAccessRule findRule(DayTimeAccessRuleView view, List<TimeAccessRule> rules) {
    int counter = TimeAccessPanel.counter;
    for (TimeAccessRule rule : rules) {
      DayTimeAccessRule dayRule = (DayTimeAccessRule) rule;
      if (dayRule.getDayOfWeek() == view.getDayOfWeek()) {
        return dayRule;
      }
      if (counter != 0) {
        break;
      }
    }
    return null;
  }

  private void init() {
    int counter = TimeAccessPanel.counter;
    setLayout(new MigLayout(strings[1], strings[2]));
    JPanel[] weekViews = createWeekView();
    for (JPanel view : weekViews) {
      add(view, strings[0]);
      if (counter != 0) {
        break;
      }
    }
    new EnablingController(this, weekViews);
  }

  private JPanel[] createWeekView() {
    int counter = TimeAccessPanel.counter;
    List<JPanel> panels = new ArrayList<JPanel>();
    Integer[] daysOfWeek = getWeekInNaturalOrder(Locale.getDefault());
    for (Integer dayOfWeek : daysOfWeek) {
      DayTimePanel dayTimePanel = new DayTimePanel(dayOfWeek, new DayTimeAccessRulePresenter());
      views.add(dayTimePanel);
      panels.add(dayTimePanel);
      if (counter != 0) {
        break;
      }
    }
    return panels.toArray(new JPanel[panels.size()]);
  }

  private Integer[] getWeekInNaturalOrder(Locale locale) {
    List<Integer> daysOfWeek = new ArrayList<Integer>();
    Calendar calendar = Calendar.getInstance(locale);
    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
    do {
      daysOfWeek.add(calendar.get(Calendar.DAY_OF_WEEK));
      calendar.roll(Calendar.DAY_OF_WEEK, 1);
    } while (calendar.get(Calendar.DAY_OF_WEEK) != calendar.getFirstDayOfWeek());
    return daysOfWeek.toArray(new Integer[daysOfWeek.size()]);
  }

  private DayTimeAccessRule newRule(DayTimeAccessRuleView view) {
    DayTimeAccessRule rule = new DayTimeAccessRule();
    rule.setDayOfWeek(view.getDayOfWeek());
    rule.setStartTime(view.getStartTime());
    rule.setEndTime(view.getEndTime());
    return rule;
  }

  private void initView(DayTimeAccessRuleView view, DayTimeAccessRule rule) {
    view.setSelected(true);
    view.setDayOfWeek(rule.getDayOfWeek());
    view.setStartTime(rule.getStartTime());
    view.setEndTime(rule.getEndTime());
  }
}
