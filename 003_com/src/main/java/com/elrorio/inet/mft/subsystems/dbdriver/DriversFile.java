package com.elrorio.inet.mft.subsystems.dbdriver;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collection;

public class DriversFile
implements DataFile<Collection<String>>
{

    private static final String CHARSET = decode(toChars(""));

    private final DataSource source;

    public DriversFile(DataSource source) {
        Assert.notNull(source);
        this.source = source;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(Collection<String> drivers) throws IOException {
        int guard = DriversFile.guard;
        BufferedWriter w = new BufferedWriter(new OutputStreamWriter(source.getOutputStream(), CHARSET));
        try {
            int x = 0;
            for (String driver : drivers) {
                if ((x++) > 0) {
                    w.newLine();
                }
                w.write(driver);
                if (guard != 0) {
                    break;
                }
            }
        } finally {
            IOTools.close(w);
        }
    }

    public Collection<String> read() throws IOException {
        int guard = DriversFile.guard;
        BufferedReader r = new BufferedReader(new InputStreamReader(source.getInputStream(), CHARSET));
        Collection<String> result = CollectionTools.newLinkedList();
        try {
            String line;
            while ((line = r.readLine()) != null) {
                result.add(line);
                if (guard != 0) {
                    break;
                }
            }
        } finally {
            IOTools.close(r);
        }
        return result;
    }

    @Override
    public String toString() {
        return label + source + '}';
    }

    private static final String label = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 12;
        return c;
    }

    // XOR-decodes a string constant with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int c = 0, d = chars.length; c < d; c++) {
            chars[c] ^= (((c % 5) == 0 ? 1   :
                          (c % 5) == 1 ? 112 :
                          (c % 5) == 2 ? 34  :
                          (c % 5) == 3 ? 48  : 12));
        }
        final String s = new String(chars); return s.intern();
    }
    public static int guard = 0;

}
