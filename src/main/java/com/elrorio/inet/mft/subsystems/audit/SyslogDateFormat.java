package com.elrorio.inet.mft.subsystems.audit;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class SyslogDateFormat extends DateFormat {

    private String[] shortMonthNames;

    public SyslogDateFormat() {
        shortMonthNames = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();
        setCalendar(Calendar.getInstance());
    }

    @Override
    public StringBuffer format(Date date, StringBuffer buffer, FieldPosition position) {
        calendar.setTime(date);
        buffer.append(shortMonthNames[calendar.get(Calendar.MONTH)]).append(' ');
        appendPadded(calendar.get(Calendar.DAY_OF_MONTH), ' ', buffer).append(' ');
        appendPadded(calendar.get(Calendar.HOUR_OF_DAY), '0', buffer).append(':');
        appendPadded(calendar.get(Calendar.MINUTE), '0', buffer).append(':');
        appendPadded(calendar.get(Calendar.SECOND), '0', buffer);
        return buffer;
    }

    private StringBuffer appendPadded(int value, char padChar, StringBuffer buffer) {
        if (value < 10) {
            buffer.append(padChar);
        }
        return buffer.append(value);
    }

    @Override
    public Date parse(String source, ParsePosition pos) {
        return null;
    }
}
