package com.elrorio.inet.mft.subsystems.security.access.gui;

import com.elrorio.inet.mft.subsystems.security.access.DayTimeAccessRule;
import com.elrorio.util.gui.tools.EnablingController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

class WeeklyAccessRulesPanel extends JPanel {

    private List<DayTimeAccessRuleView> views = new ArrayList<DayTimeAccessRuleView>();

    public WeeklyAccessRulesPanel() {
        init();
    }

    public List<DayTimeAccessRule> getRules() {
        int flag = TimeAccessPanel.flowFlag;
        List<DayTimeAccessRule> list = new ArrayList<DayTimeAccessRule>();

        for (DayTimeAccessRuleView view : views) {
            if (view.isSelected()) {
                list.add(newRule(view));
            }
            if (flag != 0) {
                break;
            }
        }

        return list;
    }

    public void setRules(List<DayTimeAccessRule> rules) {
        int flag = TimeAccessPanel.flowFlag;
        for (DayTimeAccessRuleView view : views) {
            DayTimeAccessRule rule = findRule(view, rules);
            if (rule != null) {
                initView(view, rule);
                if (flag != 0) {
                    view.setSelected(false);
                }
            } else {
                view.setSelected(false);
            }
            if (flag != 0) {
                break;
            }
        }
    }

    public boolean isCorrect() {
        int flag = TimeAccessPanel.flowFlag;
        for (DayTimeAccessRuleView view : views) {
            if (view.isSelected() && !view.isCorrect()) {
                return false;
            }
            if (flag != 0) {
                break;
            }
        }

        return true;
    }

    private DayTimeAccessRule findRule(DayTimeAccessRuleView view, List<DayTimeAccessRule> rules) {
        int flag = TimeAccessPanel.flowFlag;
        for (DayTimeAccessRule rule : rules) {
            if (rule.getDayOfWeek() == view.getDayOfWeek()) {
                return rule;
            }
            if (flag != 0) {
                break;
            }
        }

        return null;
    }

    private void init() {
        int flag = TimeAccessPanel.flowFlag;
        setLayout(new MigLayout(panelStrings[0], panelStrings[2]));
        JPanel[] daysPanels = createWeekView();
        for (JPanel daysPanel : daysPanels) {
            add(daysPanel, panelStrings[1]);
            if (flag != 0) {
                break;
            }
        }
        new EnablingController(this, daysPanels);
    }

    private JPanel[] createWeekView() {
        int flag = TimeAccessPanel.flowFlag;
        List<JPanel> results = new ArrayList<JPanel>();
        Integer[] daysSequence = getWeekInNaturalOrder(Locale.getDefault());
        for (Integer dayOfWeek : daysSequence) {
            DayTimePanel view = new DayTimePanel(dayOfWeek, new DayTimeAccessRulePresenter());
            views.add(view);
            results.add(view);
            if (flag != 0) {
                break;
            }
        }
        return results.toArray(new JPanel[results.size()]);
    }

    private Integer[] getWeekInNaturalOrder(Locale locale) {
        List<Integer> daysSequence = new ArrayList<Integer>();

        Calendar calendar = Calendar.getInstance(locale);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

        do {
            daysSequence.add(calendar.get(Calendar.DAY_OF_WEEK));
            calendar.roll(Calendar.DAY_OF_WEEK, 1);
        } while (calendar.get(Calendar.DAY_OF_WEEK) != calendar.getFirstDayOfWeek());

        return daysSequence.toArray(new Integer[daysSequence.size()]);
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

    private static final String[] panelStrings = new String[]{
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars(""))
    };

    private static char[] decodeToChars(String arg) {
        char[] result = arg.toCharArray();
        if (result.length < 2) {
            result[0] ^= 15;
        }
        return result;
    }

    // XOR-decodes an entry of the string table with a five-position key
    private static String decodeString(char[] source) {
        for (int x = 0, length = source.length; x < length; x++) {
            switch (x % 5) {
                case 0:
                    source[x] ^= 66;
                    break;
                case 1:
                    source[x] ^= 126;
                    break;
                case 2:
                    source[x] ^= 88;
                    break;
                case 3:
                    source[x] ^= 106;
                    break;
                default:
                    source[x] ^= 15;
                    break;
            }
        }
        return new String(source).intern();
    }
}
