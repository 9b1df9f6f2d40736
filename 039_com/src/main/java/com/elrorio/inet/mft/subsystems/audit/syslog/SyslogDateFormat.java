package com.elrorio.inet.mft.subsystems.audit.syslog;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SyslogDateFormat extends DateFormat {

    private final String[] shortMonths = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();

    public SyslogDateFormat() {
        setCalendar(Calendar.getInstance());
    }

    @Override
    public StringBuffer format(Date date, StringBuffer buffer, FieldPosition position) {
        calendar.setTime(date);
        buffer = buffer.append(shortMonths[calendar.get(Calendar.MONTH)]).append(' ');
        buffer = appendPadded(calendar.get(Calendar.DATE), ' ', buffer).append(' ');
        buffer = appendPadded(calendar.get(Calendar.HOUR_OF_DAY), '0', buffer).append(':');
        buffer = appendPadded(calendar.get(Calendar.MINUTE), '0', buffer).append(':');
        buffer = appendPadded(calendar.get(Calendar.SECOND), '0', buffer);
        return buffer;
    }

    private StringBuffer appendPadded(int value, char padding, StringBuffer buffer) {
        if (value < 10) {
            buffer.append(padding);
        }
        buffer.append(value);
        return buffer;
    }

    @Override
    public Date parse(String text, ParsePosition pos) {
        throw new UnsupportedOperationException();
    }
}
