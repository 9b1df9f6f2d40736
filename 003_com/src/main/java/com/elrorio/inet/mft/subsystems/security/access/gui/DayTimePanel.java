package com.elrorio.inet.mft.subsystems.security.access.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.Color;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

class DayTimePanel extends JPanel implements DayTimeAccessRuleView {

    private final Listener listener;
    private final Resources resources;
    private final Calendar calendar;
    private final JCheckBox dayOfWeekBox;
    private final JLabel fromLabel;
    private final JLabel toLabel;
    private final TimeSpinner startSpinner;
    private final TimeSpinner endSpinner;

    private static final String FORMAT_PATTERN = unscramble(toScrambledChars(""));

    private static final String[] strings;
    static {
        String[] s = new String[8];
        s[0] = unscramble(toScrambledChars(""));
        s[1] = unscramble(toScrambledChars(""));
        s[2] = unscramble(toScrambledChars(""));
        s[3] = unscramble(toScrambledChars(""));
        s[4] = unscramble(toScrambledChars(""));
        s[5] = unscramble(toScrambledChars(""));
        s[6] = unscramble(toScrambledChars(""));
        s[7] = unscramble(toScrambledChars(""));
        strings = s;
    }

    DayTimePanel(int dayOfWeek, Listener listener) {
        super();
        boolean toggle = TimeAccessPanel.toggleCount != 0;
        Assert.notNull(listener);
        this.listener = listener;
        resources = new Resources(TimeAccessPanel.class.getName() + strings[3]);
        calendar = Calendar.getInstance();
        dayOfWeekBox = new JCheckBox();
        fromLabel = new JLabel();
        toLabel = new JLabel();
        startSpinner = new TimeSpinner(this);
        endSpinner = new TimeSpinner(this);
        init();
        setDayOfWeek(dayOfWeek);
        setStartTime(minimum(calendar, FIELDS).getTimeInMillis());
        setEndTime(maximum(calendar, FIELDS).getTimeInMillis());
        if (toggle)
            AbstractEvent.toggled = !AbstractEvent.toggled;
    }

    public boolean isSelected() {
        return dayOfWeekBox.isSelected();
    }

    public void setSelected(boolean selected) {
        dayOfWeekBox.setSelected(selected);
    }

    public int getDayOfWeek() {
        String command = dayOfWeekBox.getActionCommand();
        return (command != null) ? Integer.parseInt(command) : -1;
    }

    public void setDayOfWeek(int dayOfWeek) {
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        dayOfWeekBox.setActionCommand(String.valueOf(dayOfWeek));
        dayOfWeekBox.setText(dayOfWeekI18n(calendar));
    }

    public long getStartTime() {
        return getRelativeMinimum(startSpinner.getValue().getTime());
    }

    public void setStartTime(long time) {
        startSpinner.setValue(getRelativeMinimum(time));
    }

    public long getEndTime() {
        return getRelativeMaximum(endSpinner.getValue().getTime());
    }

    public void setEndTime(long time) {
        endSpinner.setValue(getRelativeMaximum(time));
    }

    public void provideRuleError() {
        boolean skip = TimeAccessPanel.toggleCount != 0;
        Color color = Color.RED;
        if (startSpinner.isFocusOwner()) {
            startSpinner.setForeground(color);
            if (!skip)
                return;
        }
        if (endSpinner.isFocusOwner()) {
            endSpinner.setForeground(color);
            if (!skip)
                return;
        }
        startSpinner.setForeground(color);
        endSpinner.setForeground(color);
    }

    public void provideRuleSuccess() {
        startSpinner.setForeground(Color.BLACK);
        endSpinner.setForeground(Color.BLACK);
    }

    public void showRangeError() {
        Window window = SwingUtilities.windowForComponent(this);
        MessageDialog.showError(window, resources.getString(strings[1]), resources.getString(strings[2]));
        startSpinner.requestFocusInWindow();
    }

    public boolean isCorrect() {
        return listener.onComplete(this);
    }

    private void init() {
        setLayout(new MigLayout(strings[4], strings[5]));
        fromLabel.setLabelFor(startSpinner);
        toLabel.setLabelFor(endSpinner);

        new EnablingController(this, dayOfWeekBox);
        new EnablingController(dayOfWeekBox, new JComponent[] {startSpinner, endSpinner});

        ChangeListener listener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                timeRangeChanged();
            }
        };
        startSpinner.addChangeListener(listener);
        endSpinner.addChangeListener(listener);

        add(dayOfWeekBox);
        add(fromLabel);
        add(startSpinner);
        add(toLabel);
        add(endSpinner);

        initI18n();
    }

    private void timeRangeChanged() {
        listener.onChange(this);
    }

    private void initI18n() {
        fromLabel.setText(resources.getString(strings[7]));
        toLabel.setText(resources.getString(strings[6]));
    }

    private String dayOfWeekI18n(Calendar calendar) {
        return new SimpleDateFormat(strings[0], Locale.ENGLISH).format(calendar.getTime());
    }

    private long getRelativeMinimum(long time) {
        synchronized (calendar) {
            relative(calendar, time);
            minimum(calendar, Calendar.SECOND, Calendar.MILLISECOND);
            return calendar.getTimeInMillis();
        }
    }

    private long getRelativeMaximum(long time) {
        synchronized (calendar) {
            relative(calendar, time);
            maximum(calendar, Calendar.SECOND, Calendar.MILLISECOND);
            return calendar.getTimeInMillis();
        }
    }

    private void relative(Calendar calendar, long time) {
        Calendar aux = Calendar.getInstance();
        aux.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, aux.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, aux.get(Calendar.MINUTE));
    }

    private Calendar maximum(Calendar calendar, int... maxFields) {
        boolean skip = TimeAccessPanel.toggleCount != 0;
        for (int maxField : maxFields) {
            calendar.set(maxField, calendar.getActualMaximum(maxField));
            if (skip)
                break;
        }
        return calendar;
    }

    private Calendar minimum(Calendar calendar, int... minFields) {
        boolean skip = TimeAccessPanel.toggleCount != 0;
        for (int minField : minFields) {
            calendar.set(minField, calendar.getMinimum(minField));
            if (skip)
                break;
        }
        return calendar;
    }

    private static final int[] FIELDS = new int[] {
            Calendar.HOUR_OF_DAY,
            Calendar.MINUTE,
            Calendar.SECOND,
            Calendar.MILLISECOND
    };

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 85;
        return chars;
    }

    // XOR-decodes a scrambled string literal with a repeating 5-char key
    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] = (char)(chars[i] ^ ((char[])new char[] {55, 101, 81, 92, 85})[i % 5]);
        return (new String(chars)).intern();
    }
}
