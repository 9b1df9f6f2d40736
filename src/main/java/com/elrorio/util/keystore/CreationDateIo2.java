package com.elrorio.util.keystore;

import com.elrorio.util.io.LongIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class CreationDateIo2 {
    public static void writeCreationDates(PublicKeyMap map, OutputStream out) throws IOException {
        String aliases[] = map.getAliases();
        for (int i = 0; i < aliases.length; i++) {
            String alias = aliases[i];
            PublicKeyRecord record = map.get(alias);
            Date date = record.getCreationDate();
            long time = date.getTime();
            LongIo.write(time, out);
        }

    }

    public static void readCreationDates(PublicKeyRecord records[], InputStream in) throws IOException {
        // Older data carries no creation dates.
        if (in.available() == 0)
            return;
        for (int i = 0; i < records.length; i++) {
            long time = LongIo.read(in);
            records[i].setCreationDate(new Date(time));
        }

    }

    private CreationDateIo2() {
    }
}
