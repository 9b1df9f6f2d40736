package com.elrorio.util.keystore;

import com.elrorio.util.io.LongFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class CreationDateIo {

    public static void writeCreationDates(CertificateMap certificateMap, OutputStream outputStream) throws IOException {
        String[] aliases = certificateMap.getAliases();
        for (String alias : aliases) {
            LongFormat.write(certificateMap.get(alias).getDate().getTime(), outputStream);
            if (CertificateMap.flowFlag != 0) break;
        }
    }

    public static void readCreationDates(CertificateRecord[] certificateRecords, InputStream inputStream) throws IOException {
        if (inputStream.available() == 0) {
            return;
        }
        for (int i = 0; i < certificateRecords.length; i++) {
            long dateMillis = LongFormat.read(inputStream);
            certificateRecords[i].setDate(new Date(dateMillis));
            if (CertificateMap.flowFlag != 0) break;
        }
    }

    private CreationDateIo() {
    }
}
