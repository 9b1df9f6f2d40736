/*
 * Encodes a Date as text in a fixed month-day-year pattern with milliseconds and writes it through
 * StringSerializer; null is written as the empty string, and an empty string reads back as null. A
 * new SimpleDateFormat is created on every call because that class holds mutable state and cannot
 * be shared between threads.
 */
package com.elrorio.util.serialization.binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateSerializer {


    //static members
    private static final String DATE_FORMAT_PATTERN = "MM dd yyyy HH:mm:ss:SSS";


    //constructor
    private DateSerializer() {
    }


    //class methods
    public Class getSupportedClass() {
        return dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass;
    }


    public static void serialize(Date date, final OutputStream out) throws IOException {
        StringSerializer.serialize(date != null ? new SimpleDateFormat(DATE_FORMAT_PATTERN).format(date) : "", out);
    }


    public static Date deserialize(final InputStream in) throws IOException {
        String dateString = StringSerializer.deserialize(in);
        try {
            return dateString.length() > 0 ? new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(dateString) : null;
        } catch (ParseException pe) {
            // A parse failure becomes an IOException that carries only the message, so callers
            // deal with a single exception type.
            throw new IOException(pe.getMessage());
        }
    }


    /**
     * Holds the result of getSupportedClass once the first call has filled it.
     */
    static Class dateClass;


    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is reported as an error, with the ClassNotFoundException kept as its
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }


}
