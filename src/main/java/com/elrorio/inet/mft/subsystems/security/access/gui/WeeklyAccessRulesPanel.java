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

@SuppressWarnings("serial")
class WeeklyAccessRulesPanel extends JPanel {

    private List<DayTimeAccessRuleView> views = new ArrayList<DayTimeAccessRuleView>();

    public WeeklyAccessRulesPanel() {
        init();
    }

    public List<TimeAccessRule> getRules() {
        boolean assertTrue = TimeAccessPanel.loopBreakFlag;
        List<TimeAccessRule> rules = CollectionTools.newList();
        for (DayTimeAccessRuleView view : views) {
            if (view.isSelected())
                rules.add(newRule(view));
            if (assertTrue)
                break;
        }
        return rules;
    }

    public void setRules(List<TimeAccessRule> rules) {
        boolean assertTrue = TimeAccessPanel.loopBreakFlag;
        for (DayTimeAccessRuleView view : views) {
            DayTimeAccessRule rule = findRule(view, rules);
            if (rule != null) {
                initView(view, rule);
                if (assertTrue) {
                    view.setSelected(false);
                }
            } else {
                view.setSelected(false);
            }
            if (assertTrue)
                break;
        }
    }

    public boolean isCorrect() {
        boolean assertTrue = TimeAccessPanel.loopBreakFlag;
        for (DayTimeAccessRuleView view : views) {
            if (view.isSelected() && !view.isCorrect()) {
                return false;
            }
            if (assertTrue)
                break;
        }
        return true;
    }

    private DayTimeAccessRule findRule(DayTimeAccessRuleView view, List<TimeAccessRule> rules) {
        boolean assertTrue = TimeAccessPanel.loopBreakFlag;
        for (TimeAccessRule rule : rules) {
            DayTimeAccessRule ruleCast = (DayTimeAccessRule) rule;
            if (ruleCast.getDayOfWeek() == view.getDayOfWeek()) {
                return ruleCast;
            }
            if (assertTrue)
                break;
        }
        return null;
    }

    private void init() {
        boolean assertTrue = TimeAccessPanel.loopBreakFlag;
        setLayout(new MigLayout(lookupStrings[0], lookupStrings[2]));

        JPanel[] panels = createWeekView();
        JPanel[] panelsCopy = panels;
        int size = panelsCopy.length;
        for (int i = 0; i < size; i++) {
            JPanel p = panelsCopy[i];
            add(p, lookupStrings[1]);
            if (assertTrue)
                break;
        }
        {
            new EnablingController(this, panels);
        }
    }

    private JPanel[] createWeekView() {
        boolean assertTrue = TimeAccessPanel.loopBreakFlag;
        List<DayTimePanel> dayTimePanels = new ArrayList<DayTimePanel>();
        for (Integer day : getWeekInNaturalOrder(Locale.getDefault())) {
            DayTimePanel dayTimePanel = new DayTimePanel(day, new DayTimeAccessRulePresenter());
            views.add(dayTimePanel);
            dayTimePanels.add(dayTimePanel);
            if (assertTrue)
                break;
        }
        return dayTimePanels.toArray(new JPanel[dayTimePanels.size()]);
    }

    private Integer[] getWeekInNaturalOrder(Locale locale) {
        List<Integer> integers = new ArrayList<Integer>();
        Calendar c = Calendar.getInstance(locale);
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        do {
            integers.add(c.get(Calendar.DAY_OF_WEEK));
            c.roll(Calendar.DAY_OF_WEEK, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek());
        return integers.toArray(new Integer[integers.size()]);
    }

    private DayTimeAccessRule newRule(DayTimeAccessRuleView view) {
        DayTimeAccessRule rule = new DayTimeAccessRule();
        {
            rule.setDayOfWeek(view.getDayOfWeek());
            rule.setStartTime(view.getStartTime());
            rule.setEndTime(view.getEndTime());
        }
        return rule;
    }

    private void initView(DayTimeAccessRuleView view, DayTimeAccessRule rule) {
        {
            view.setSelected(true);
            view.setDayOfWeek(rule.getDayOfWeek());
            view.setStartTime(rule.getStartTime());
            view.setEndTime(rule.getEndTime());
        }
    }

    private static final String[] lookupStrings;

    static {

        lookupStrings = new String[] {
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")) 
        };

    }

    // XORs each character with a key chosen by its position modulo 5
    private static String decodeString(char data[]) {
        int size = data.length;
        for (int i = 0; size > i; i++) {
            data[i] ^= ((char) ((i % 0x00000000000000000000000000000000000000000000005) > 3 ? 0x00000000000000000000000000000000000000000000077
                    : (((i % 0x00000000000000000000000000000000000000000000005) > 2 ? 0x000000000000000000000000000000000000000000071
                            : (((i % 0x00000000000000000000000000000000000000000000005) > 1 ? 0x000000000000000000000000000000000000000000016
                                    : (((i % 0x00000000000000000000000000000000000000000000005) > 0
                                            ? 0x00000000000000000000000000000000000000000000042
                                            : 0x00000000000000000000000000000000000000000000016))))))));
        }
        return new String(data).intern();
    }

    private static char[] prepareChars(String val) {
        char[] data = val.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 119);
        }
        return data;
    }

}
