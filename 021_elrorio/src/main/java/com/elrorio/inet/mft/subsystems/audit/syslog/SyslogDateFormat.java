package com.elrorio.inet.mft.subsystems.audit.syslog;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class SyslogDateFormat extends DateFormat {

    private String[] monthNames = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();

    public SyslogDateFormat() {
        setCalendar(Calendar.getInstance());
    }

    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        calendar.setTime(date);

        toAppendTo.append(monthNames[calendar.get(Calendar.MONTH)]).append(' ');

        appendPadded(calendar.get(Calendar.DAY_OF_MONTH), ' ', toAppendTo).append(' ');
        appendPadded(calendar.get(Calendar.HOUR_OF_DAY), '0', toAppendTo).append(':');
        appendPadded(calendar.get(Calendar.MINUTE), '0', toAppendTo).append(':');
        appendPadded(calendar.get(Calendar.SECOND), '0', toAppendTo);

        return toAppendTo;
    }

    private StringBuffer appendPadded(int num, char padChar, StringBuffer toAppendTo) {
        if (num < 10) {
            toAppendTo.append(padChar);
        }
        return toAppendTo.append(num);
    }

    public Date parse(String source, ParsePosition pos) {
        // unsupported
        return null;
    }
}
