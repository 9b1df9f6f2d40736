package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;

public interface DateParser {
    Enumeration readEntries(BufferedReader reader) throws IOException;

    Date parseDate(String text) throws ParseException;

    Date parseDateObject(RemoteFile file) throws ParseException;
}
