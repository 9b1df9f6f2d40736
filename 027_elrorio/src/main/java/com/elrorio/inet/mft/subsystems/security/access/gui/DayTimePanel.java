package com.elrorio.inet.mft.subsystems.security.access.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.FocusManager;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

class DayTimePanel extends JPanel implements DayTimeAccessRuleView {

    private final Resources resources;

    private final Calendar calendar;

    private final JCheckBox dayOfWeekBox;
    private final JLabel fromLabel;
    private final JLabel toLabel;
    private final TimeSpinner startSpinner;
    private final TimeSpinner endSpinner;

    private final DayTimeAccessRuleView.Listener listener;

    private static final int[] FIELDS = new int[] {
        Calendar.HOUR_OF_DAY,
        Calendar.MINUTE,
        Calendar.SECOND,
        Calendar.MILLISECOND
    };

    DayTimePanel(int dayOfWeek, DayTimeAccessRuleView.Listener listener) {
        int counter = TimeAccessPanel.counter;
        Assert.notNull(listener);

        this.listener = listener;

        this.resources = new Resources(TimeAccessPanel.class.getName() + strings[5]);
        this.calendar = Calendar.getInstance();

        this.dayOfWeekBox = new JCheckBox();

        this.fromLabel = new JLabel();
        this.toLabel = new JLabel();

        this.startSpinner = new TimeSpinner();
        this.endSpinner = new TimeSpinner();

        init();

        setDayOfWeek(dayOfWeek);
        setStartTime(minimum(calendar, FIELDS).getTimeInMillis());
        setEndTime(maximum(calendar, FIELDS).getTimeInMillis());
        if (counter != 0) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
    }

    public boolean isSelected() {
        return dayOfWeekBox.isSelected();
    }

    public void setSelected(boolean selected) {
        dayOfWeekBox.setSelected(selected);
    }

    public int getDayOfWeek() {
        String actionCommand = dayOfWeekBox.getActionCommand();
        return actionCommand != null ? Integer.parseInt(actionCommand) : -1;
    }

    public void setDayOfWeek(int value) {
        this.calendar.set(Calendar.DAY_OF_WEEK, value);
        dayOfWeekBox.setActionCommand(String.valueOf(value));
        dayOfWeekBox.setText(dayOfWeekI18n(this.calendar));
    }

    public long getStartTime() {
        return getRelativeMinimum(startSpinner.getValue().getTime());
    }

    public void setStartTime(long value) {
        startSpinner.setValue(getRelativeMinimum(value));
    }

    public long getEndTime() {
        return getRelativeMaximum(endSpinner.getValue().getTime());
    }

    public void setEndTime(long value) {
        endSpinner.setValue(getRelativeMaximum(value));
    }

    // marks the focused spinner, or both spinners if neither has focus
    public void provideRuleError() {
        boolean b = TimeAccessPanel.counter == 0;
        if (startSpinner.isFocusOwner()) {
            startSpinner.setForeground(Color.RED);
            if (b) return;
        }
        if (endSpinner.isFocusOwner()) {
            endSpinner.setForeground(Color.RED);
            if (b) return;
        }
        startSpinner.setForeground(Color.RED);
        endSpinner.setForeground(Color.RED);
    }

    public void provideRuleSuccess() {
        startSpinner.setForeground(Color.BLACK);
        endSpinner.setForeground(Color.BLACK);
    }

    public void showRangeError() {
        MessageDialog.showError(SwingUtilities.windowForComponent(this), resources.getString(strings[3]), resources.getString(strings[4]));

        startSpinner.requestFocusInWindow();
    }

    public boolean isCorrect() {
        return listener.onComplete(this);
    }

    private void init() {
        setLayout(new MigLayout(strings[1], strings[2]));

        fromLabel.setLabelFor(startSpinner);
        toLabel.setLabelFor(endSpinner);

        new EnablingController(this, dayOfWeekBox);
        new EnablingController(dayOfWeekBox, new JComponent[]{startSpinner, endSpinner});

        ChangeListener timeChangeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                timeRangeChanged();
            }
        };

        startSpinner.addChangeListener(timeChangeListener);
        endSpinner.addChangeListener(timeChangeListener);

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

    private long getRelativeMinimum(long timeInMillis) {
        synchronized (calendar) {
            return minimum(relative(this.calendar, timeInMillis), Calendar.SECOND, Calendar.MILLISECOND).getTimeInMillis();
        }
    }

    private long getRelativeMaximum(long timeInMillis) {
        synchronized (calendar) {
            return maximum(relative(this.calendar, timeInMillis), Calendar.SECOND, Calendar.MILLISECOND).getTimeInMillis();
        }
    }

    private Calendar relative(Calendar calendar, long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);

        calendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));

        return calendar;
    }

    private Calendar maximum(Calendar calendar, int... values) {
        boolean b = TimeAccessPanel.counter != 0;
        for (int i : values) {
            calendar.set(i, calendar.getActualMaximum(i));
            if (b) break;
        }
        return calendar;
    }

    private Calendar minimum(Calendar calendar, int... values) {
        boolean b = TimeAccessPanel.counter != 0;
        for (int i : values) {
            calendar.set(i, calendar.getMinimum(i));
            if (b) break;
        }
        return calendar;
    }

    private static final String FORMAT_PATTERN = decodeString(decodeChars(""));

    private class TimeSpinner extends JSpinner {
        private static final String datePattern = decodeString(decodeChars(""));

        private TimeSpinner() {
            super(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));

            setEditor(new DateEditor(this, datePattern));
        }

        @Override
        public SpinnerDateModel getModel() {
            return (SpinnerDateModel) super.getModel();
        }

        public Date getValue() {
            return (Date) super.getValue();
        }

        public void setValue(long millis) {
            super.setValue(new Date(millis));
        }

        public void setForeground(Color fg) {
            super.setForeground(fg);

            JComponent editor = getEditor();
            if (editor instanceof DateEditor) {
                JTextField textField = ((DateEditor) editor).getTextField();
                textField.setSelectedTextColor(fg);
                textField.setForeground(fg);
            }

        }

        public boolean isFocusOwner() {
            if (super.isFocusOwner()) {
                return true;
            }
            Component focusOwner = FocusManager.getCurrentManager().getFocusOwner();

            return focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner, this);
        }

        private static char[] decodeChars(String s) {
            char[] c = s.toCharArray();
            if (c.length < 2) {
                c[0] ^= 62;
            }
            return c;
        }

        // XOR-decodes an obfuscated string literal with a 5-character key
        private static String decodeString(char[] src) {
            int len = src.length;
            char[] chars = src;
            for (int i = 0; len > i; chars[i] ^= i % 5 == 0 ? '1' : i % 5 == 1 ? '\u0010' : i % 5 == 2 ? 't' : i % 5 == 3 ? 'c' : '>', i++) {}
            return new String(chars).intern();
        }

    }

    private static final String[] strings;

    static {
        String[] strings1 = new String[8];
        strings1[0] = decodeString(decodeChars(""));
        strings1[1] = decodeString(decodeChars(""));
        strings1[2] = decodeString(decodeChars(""));
        strings1[3] = decodeString(decodeChars(""));
        strings1[4] = decodeString(decodeChars(""));
        strings1[5] = decodeString(decodeChars(""));
        strings1[6] = decodeString(decodeChars(""));
        strings1[7] = decodeString(decodeChars(""));
        strings = strings1;
    }

    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 23;
        }
        return c;
    }

    // XOR-decodes an obfuscated string literal with a 5-character key
    private static String decodeString(char[] src) {
        int len = src.length;
        char[] chars = src;
        for (int i = 0; len > i; chars[i] ^= i % 5 == 0 ? '\'' : i % 5 == 1 ? '4' : i % 5 == 2 ? 'p' : i % 5 == 3 ? 'A' : '\u0017', i++) {}
        return new String(chars).intern();
    }
}
