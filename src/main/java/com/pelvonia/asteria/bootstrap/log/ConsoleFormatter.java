/*
 * Formats each record as its raw message plus a newline, leaving out level, timestamp and
 * placeholder substitution.
 */
package com.pelvonia.asteria.bootstrap.log;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class ConsoleFormatter extends Formatter
{

    @Override
    public String format(LogRecord record)
    {
        return record.getMessage() + "\n";
    }

}
