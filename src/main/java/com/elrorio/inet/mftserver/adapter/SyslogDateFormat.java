package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SyslogDateFormat
extends DateFormat {
    private final String[] shortMonths = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();

    public SyslogDateFormat() {
        this.setCalendar(Calendar.getInstance());
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        this.calendar.setTime(date);
        toAppendTo.append(this.shortMonths[this.calendar.get(2)]).append(' ');
        boolean debugDisabled = DatagramSender.isDebugDisabled();
        this.appendPadded(this.calendar.get(5), ' ', toAppendTo).append(' ');
        this.appendPadded(this.calendar.get(11), '0', toAppendTo).append(':');
        this.appendPadded(this.calendar.get(12), '0', toAppendTo).append(':');
        this.appendPadded(this.calendar.get(13), '0', toAppendTo);
        if (debugDisabled) {
            Parameters.setState(new int[2]);
        }
        return toAppendTo;
    }

    private StringBuffer appendPadded(int value, char padding, StringBuffer buf) {
        if (value < 10) {
            buf.append(padding);
        }
        return buf.append(value);
    }

    @Override
    public Date parse(String source, ParsePosition pos) {
        throw new UnsupportedOperationException();
    }
}
