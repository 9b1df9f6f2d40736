package com.elrorio.util.keystore;

import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * This class is a helper class for serializing and deserializing creation dates within the
 * existing key pair records in a key pair map.  The timestamp is stored as a long that
 * represents the date on which the entry was created.
 */
public class CreationDateSerializer {  
    
    /**
     * Write the creation date values of each record to the specified outputstream in the
     * order of the map's aliases.
     *
     * @param keyPairMap       KeyPairMap whose creation dates are written
     * @param outputStream     OutputStream
     * @throws IOException If an I/O error occurs
     */
    @SuppressWarnings("unused")
    public static void writeCreationDates(KeyPairMap keyPairMap, OutputStream outputStream) throws IOException {
        String[] aliases = keyPairMap.getAliases();
        for(int i = 0; i < aliases.length; i++) {
            Date creationDate = keyPairMap.get(aliases[i]).getCreationDate();
            LongCodec.writeLong(creationDate.getTime(), outputStream);
        }
    }

    /**
     * Read the long values from the inputstream and set each KeyPairRecord's
     * creation date.  Nothing is read if the stream has no data available.
     *
     * @param records         KeyPairRecord[] - Array which to set the creation date (NOTE: array is modified)
     * @param inputStream          inputstream to read from
     * @throws IOException If an I/O error occurs
     */
    @SuppressWarnings("unused")
    public static void readCreationDates(KeyPairRecord[] records, InputStream inputStream) throws IOException {
        if (inputStream.available() == 0) {
            return;
        }
        for(int i = 0; i < records.length; i++) {
            long stamp = LongCodec.readLong(inputStream);
            records[i].setCreationDate(new Date(stamp));
        }
    }

    /**
     * This class should not be instantiated or subclassed.
     */
    private CreationDateSerializer() {
    }

}
