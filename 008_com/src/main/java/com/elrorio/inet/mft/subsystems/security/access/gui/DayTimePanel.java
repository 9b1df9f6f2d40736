package com.elrorio.inet.mft.subsystems.security.access.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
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

    private static final String FORMAT_PATTERN = decode(toCharBuffer(""));

    private static final int[] FIELDS = new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};

    private final DayTimeAccessRuleView.Listener listener;
    private final Resources resources;
    private final Calendar calendar;

    private final JCheckBox dayOfWeekBox;
    private final JLabel fromLabel;
    private final JLabel toLabel;
    private final TimeSpinner startSpinner;
    private final TimeSpinner endSpinner;
    private static final String[] labels = new String[]{
        /* [0] */ decode(toCharBuffer("")),
        /* [1] */ decode(toCharBuffer("")),
        /* [2] */ decode(toCharBuffer("")),
        /* [3] */ decode(toCharBuffer("")),
        /* [4] */ decode(toCharBuffer("")),
        /* [5] */ decode(toCharBuffer("")),
        /* [6] */ decode(toCharBuffer("")),
        /* [7] */ decode(toCharBuffer(""))
    };

    DayTimePanel(int dayOfWeek, DayTimeAccessRuleView.Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;
        resources = new Resources(TimeAccessPanel.class.getName() + labels[6]);
        calendar = Calendar.getInstance();
        dayOfWeekBox = new JCheckBox();
        fromLabel = new JLabel();
        toLabel = new JLabel();
        startSpinner = new TimeSpinner();
        endSpinner = new TimeSpinner();

        init();

        setDayOfWeek(dayOfWeek);
        setStartTime(minimum(calendar, FIELDS).getTimeInMillis());
        setEndTime(maximum(calendar, FIELDS).getTimeInMillis());
    }

    public boolean isSelected() {
        return dayOfWeekBox.isSelected();
    }

    public void setSelected(boolean selected) {
        dayOfWeekBox.setSelected(selected);
    }

    public int getDayOfWeek() {
        String command = dayOfWeekBox.getActionCommand();
        return command != null ? Integer.parseInt(command) : -1;
    }

    public void setDayOfWeek(int dayOfWeek) {
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        dayOfWeekBox.setActionCommand(String.valueOf(dayOfWeek));
        dayOfWeekBox.setText(dayOfWeekI18n(calendar));
    }

    public long getStartTime() {
        return getRelativeMinimum(startSpinner.getValue().getTime());
    }

    public void setStartTime(long startTime) {
        startSpinner.setValue(getRelativeMinimum(startTime));
    }

    public long getEndTime() {
        return getRelativeMaximum(endSpinner.getValue().getTime());
    }

    public void setEndTime(long endTime) {
        endSpinner.setValue(getRelativeMaximum(endTime));
    }

    public void provideRuleError() {
        Color color = Color.RED;
        if (startSpinner.isFocusOwner()) {
            startSpinner.setForeground(color);
        } else if (endSpinner.isFocusOwner()) {
            endSpinner.setForeground(color);
        } else {
            startSpinner.setForeground(color);
            endSpinner.setForeground(color);
        }
    }

    public void provideRuleSuccess() {
        startSpinner.setForeground(Color.BLACK);
        endSpinner.setForeground(Color.BLACK);
    }

    public void showRangeError() {
        MessageDialog.showError(SwingUtilities.windowForComponent(this), resources.getString(labels[3]), resources.getString(labels[2]));
        startSpinner.requestFocusInWindow();
    }

    public boolean isCorrect() {
        return listener.onComplete(this);
    }

    private void init() {
        setLayout(new MigLayout(labels[5], labels[4]));

        fromLabel.setLabelFor(startSpinner);
        toLabel.setLabelFor(endSpinner);

        new EnablingController(this, dayOfWeekBox);
        new EnablingController(dayOfWeekBox, new JComponent[]{startSpinner, endSpinner});

        ChangeListener timeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                timeRangeChanged();
            }
        };

        startSpinner.addChangeListener(timeListener);
        endSpinner.addChangeListener(timeListener);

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
        fromLabel.setText(resources.getString(labels[1]));
        toLabel.setText(resources.getString(labels[0]));
    }

    private String dayOfWeekI18n(Calendar calendar) {
        return new SimpleDateFormat(labels[7], Locale.ENGLISH).format(calendar.getTime());
    }

    private long getRelativeMinimum(long startTime) {
        synchronized (calendar) {
            this.relative(calendar, startTime);
            this.minimum(calendar, Calendar.SECOND, Calendar.MILLISECOND);
            return calendar.getTimeInMillis();
        }
    }

    private long getRelativeMaximum(long endTime) {
        synchronized (calendar) {
            this.relative(calendar, endTime);
            this.maximum(calendar, Calendar.SECOND, Calendar.MILLISECOND);
            return calendar.getTimeInMillis();
        }
    }

    private void relative(Calendar target, long time) {
        Calendar source = Calendar.getInstance();
        source.setTimeInMillis(time);
        target.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
        target.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
    }

    private Calendar maximum(Calendar calendar, int... fields) {
        int[] p = fields;
        for (int i = 0, len = p.length; len > i; i++) {
            int field = p[i];
            calendar.set(field, calendar.getActualMaximum(field));
        }
        return calendar;
    }

    private Calendar minimum(Calendar calendar, int... fields) {
        int[] p = fields;
        for (int i = 0, len = p.length; len > i; i++) {
            int field = p[i];
            calendar.set(field, calendar.getMinimum(field));
        }
        return calendar;
    }

    private static char[] toCharBuffer(String val) {
        char[] ch = val.toCharArray();
        if (ch.length < 2) {
            ch[0] ^= 'E';
        }
        return ch;
    }

    private static String decode(char[] ch) {
        char[] p = ch;
        for (int i = 0, len = p.length; len > i; i++) {
            p[i] = (char) (p[i] ^ (i % 5 == 0 ? 67 : (i % 5 == 1 ? 56 : (i % 5 == 2 ? 85 : (i % 5 == 3 ? 27 : 69)))));
        }
        return new String(p).intern();
    }

    private class TimeSpinner extends JSpinner {

        private static final String editorPattern = decode(toCharBuffer(""));

        private TimeSpinner() {
            super(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
            setEditor(new DateEditor(this, editorPattern));
        }

        @Override
        public SpinnerDateModel getModel() {
            return (SpinnerDateModel) super.getModel();
        }

        @Override
        public Date getValue() {
            return (Date) super.getValue();
        }

        public void setValue(long value) {
            super.setValue(new Date(value));
        }

        @Override
        public void setForeground(Color foreground) {
            super.setForeground(foreground);

            JComponent editor = getEditor();
            if (editor instanceof DateEditor) {
                JTextField field = ((DateEditor) editor).getTextField();
                field.setSelectedTextColor(foreground);
                field.setForeground(foreground);
            }
        }

        @Override
        public boolean isFocusOwner() {
            if (super.isFocusOwner()) {
                return true;
            } else {
                Component component = FocusManager.getCurrentManager().getFocusOwner();
                return component != null && SwingUtilities.isDescendingFrom(component, this);
            }
        }

        private static char[] toCharBuffer(String val) {
            char[] ch = val.toCharArray();
            if (ch.length < 2) {
                ch[0] ^= '>';
            }
            return ch;
        }

        private static String decode(char[] ch) {
            char[] p = ch;
            for (int i = 0, len = p.length; len > i; i++) {
                p[i] = (char) (p[i] ^ (i % 5 == 0 ? 61 : (i % 5 == 1 ? 102 : (i % 5 == 2 ? 77 : (i % 5 == 3 ? 97 : 62)))));
            }
            return new String(p).intern();
        }
    }
}
