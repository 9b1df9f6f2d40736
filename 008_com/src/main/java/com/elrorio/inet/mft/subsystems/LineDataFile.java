package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collection;

/**
 * Represents the line data file functionality.
 * 
 */
public class LineDataFile implements DataFile<String[]> {

    private final DataSource source;

    public LineDataFile(DataSource source) {
        Assert.notNull(source);
        this.source = source;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(String[] lines) throws IOException { boolean interrupted = loopInterrupted;
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream(), charsetName));
        try {
            int count = 0;
            for (String line : lines) {
                if (count++ > 0)
                    writer.newLine();
                writer.write(line);
                if (interrupted) break;
            }
        } finally {
            IOTools.close(writer);
        }
        if (AbstractEvent.flag) loopInterrupted = !interrupted;
    }

    public String[] read() throws IOException { boolean interrupted = loopInterrupted;
        BufferedReader reader = new BufferedReader(new InputStreamReader(source.getInputStream(), charsetName));
        Collection<String> linesList = CollectionTools.newLinkedList();
        try {
            String line;
            for (; (line = reader.readLine()) != null; ) {
                linesList.add(line);
                if (interrupted) {
                    AbstractEvent.flag = !AbstractEvent.flag;
                    break;
                }
            }
        } finally {
            IOTools.close(reader);
        }
        return linesList.toArray(new String[linesList.size()]);
    }

    @Override
    public String toString() {
        return encodedName + source + '}';
    }

    public static boolean loopInterrupted;
    private static final String charsetName;
    private static final String encodedName;
    static { charsetName = decodeString(toCharArrayXor("")); encodedName = decodeString(toCharArrayXor("")); } private static char[] toCharArrayXor(String str) { char[] chars = str.toCharArray(); if (chars.length < 2) chars[0] ^= 87; return chars; } private static String decodeString(char[] chars) { for(int i = 0, length = chars.length; length > i; i++) { chars[i] ^= i % 5 == 0 ? 109 : i % 5 == 1 ? 22 : i % 5 == 2 ? 111 : i % 5 == 3 ? 100 : 87; } return new String(chars).intern(); } 
}
