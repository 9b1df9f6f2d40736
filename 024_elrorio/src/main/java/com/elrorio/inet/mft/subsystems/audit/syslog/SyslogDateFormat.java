package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.util.event.AbstractEvent;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class SyslogDateFormat extends DateFormat {

    private String[] shortMonths = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();

    public SyslogDateFormat() {
        super();
        setCalendar(Calendar.getInstance());
    }

    @Override
    public StringBuffer format(Date date, StringBuffer buffer, FieldPosition pos) {
        boolean b = SyslogClient.verbose;
        calendar.setTime(date);
        buffer.append(shortMonths[calendar.get(Calendar.MONTH)]).append(' ');
        appendPadded(calendar.get(Calendar.DATE), ' ', buffer).append(' ');
        appendPadded(calendar.get(Calendar.HOUR_OF_DAY), '0', buffer).append(':');
        appendPadded(calendar.get(Calendar.MINUTE), '0', buffer).append(':');
        appendPadded(calendar.get(Calendar.SECOND), '0', buffer);
        if (b) AbstractEvent.flag = !AbstractEvent.flag;
        return buffer;
    }

    private StringBuffer appendPadded(int value, char pad, StringBuffer buffer) {
        if (value < 10) buffer.append(pad);
        return buffer.append(value);
    }

    @Override
    public Date parse(String sourceDate, ParsePosition pos) {
        // NOTE: that's just enough to satisfy inheritance and not a real format implementation
        return null;
    }
}
