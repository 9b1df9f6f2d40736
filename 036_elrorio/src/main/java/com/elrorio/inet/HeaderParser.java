package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses "name:value" header lines provided in the <code>String</code>
 * format.
 * <br><br>
 */
public class HeaderParser {
    private HeaderParser() {}

    /**
     * Reads and parses headers from the provided string.
     *
     * @param headers a list of headers to be parsed
     * @return a map with parsed headers data
     * @throws java.io.IOException if anything goes wrong
     * @see java.io.BufferedReader
     */
    public static Map<String, String> parseHeaders(String headers) throws IOException {
        int mode = ParserFlags.mode;
        BufferedReader reader = new BufferedReader(new StringReader(headers));
        Map<String, String> result = new HashMap<String, String>();

        String record;
        while ((record = reader.readLine()) != null) {
            int separator = record.indexOf(':');
            if (separator != -1)
                result.put(record.substring(0, separator), record.substring(separator + 1));
            if (mode != 0) {
                break;
            }
        }
        return result;
    }
}
