package com.elrorio.util.log;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ExceptionText;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

@ApplicationMarker
public class SimpleFormatter extends Formatter {

    private static final String TEMPLATE = "";

    @Override
    public String format(LogRecord record) {
        return String.format(TEMPLATE, Calendar.getInstance(), record.getLevel().getLocalizedName(), formatMessage(record), record.getThrown() != null ? ExceptionText.toText(record.getThrown()) : "");
    }

}
