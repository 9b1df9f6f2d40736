package com.elrorio.inet.mft.subsystems.audit.syslog;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class SyslogDateFormat extends DateFormat {

    private String[] shortMonths;

    public SyslogDateFormat() {
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.ENGLISH);
        shortMonths = symbols.getShortMonths();
        setCalendar(Calendar.getInstance());
    }

    public StringBuffer format(Date date, StringBuffer stringBuffer, FieldPosition fieldPosition) {
        calendar.setTime(date);
                    // Timestamp format:
                    // - MMM<SP>
                    // - dd<SP>    note: sp for single digit
                    // - HH:mm:ss
        stringBuffer.append(shortMonths[calendar.get(Calendar.MONTH)]).append(' ');
        appendPadded(calendar.get(Calendar.DAY_OF_MONTH), ' ', stringBuffer).append(' ');
        appendPadded(calendar.get (Calendar.HOUR_OF_DAY), '0', stringBuffer).append(':');
        appendPadded(calendar.get (Calendar.MINUTE), '0', stringBuffer).append(':');
        appendPadded(calendar.get (Calendar.SECOND), '0', stringBuffer);
        return stringBuffer;
    }

    private StringBuffer appendPadded(int number, char pad, StringBuffer stringBuffer) {
        return ((number < 10) ? stringBuffer.append(pad) : stringBuffer).append(number);
    }

    public Date parse(String source, ParsePosition parsedPosition) {
        return null;
    }
}
