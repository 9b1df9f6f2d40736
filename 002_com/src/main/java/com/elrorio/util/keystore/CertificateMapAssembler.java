/*
 * Serializes a CertificateMap to a stream and back. The layout is a Uint32 entry count, then for
 * each alias its UTF-8 name and the certificate's encoded bytes, each length-prefixed by Data. One
 * Int64 creation time per entry follows at the end, in the same alias order. Reading rebuilds
 * X.509 certificates and attaches the trailing dates by position. Both directions close the stream
 * they were given and turn any failure into an IOException carrying only the message.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

public class CertificateMapAssembler {

    public static void write(CertificateMap map, OutputStream outputStream) throws IOException {

        try {
            // The date section written later calls getAliases again and relies on the same order,
            // so the map must not change while write runs.
            String[] aliases = map.getAliases();
            Uint32.writeValue(aliases.length, outputStream);

            for (int i = 0; i < aliases.length; i++) {
                String alias = aliases[i];
                Data.writeValue(alias, "UTF-8", outputStream);

                Data.writeValue(map.get(alias).getCertificate().getEncoded(), outputStream);
            }

            DateAssembler.write(map, outputStream);

        } catch (Throwable throwable) {
            throw new IOException(throwable.getMessage());
        } finally {
            IOTools.close(outputStream);
        }
    }

    public static CertificateMap read(InputStream input) throws IOException {
        try {
            // A count above 2^31-1 becomes a negative int here, so allocating the array throws and
            // the read ends in an IOException.
            int count = (int) Uint32.readValue(input);
            CertificateMap map = new CertificateMap();

            // Kept in read order so DateAssembler can pair the n-th date with the n-th record.
            CertificateRecord[] entries = new CertificateRecord[count];

            CertificateFactory factory = CertificateFactory.getInstance("X.509");

            for (int i = 0; i < count; i++) {
                String alias = Data.readValue(input, "UTF-8");

                byte[] encodedCertificate = Data.readValue(input);
                Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(encodedCertificate));

                entries[i] = new CertificateRecord(certificate);
                // A repeated alias in the stream fails the duplicate check in set and aborts the
                // whole read.
                map.set(alias, entries[i]);
            }

            DateAssembler.read(entries, input);

            return map;
        } catch (Throwable throwable) {
            throw new IOException(throwable.getMessage());
        } finally {
            IOTools.close(input);
        }
    }

    private CertificateMapAssembler() {
    }

    public static class DateAssembler {

        public static void write(CertificateMap map, OutputStream outputStream) throws IOException {
            String[] aliases = map.getAliases();
            for (int i = 0; i < aliases.length; i++) {
                Int64.writeValue(map.get(aliases[i]).getCreationDate().getTime(), outputStream);
            }
        }

        public static void read(CertificateRecord[] entries, InputStream inputStream) throws IOException {
            // An input that ends right after the entries carries no dates, so the records keep
            // their existing creation date.
            if (inputStream.available() == 0)
                return;

            for (int i = 0; i < entries.length; i++) {
                long dateValue = Int64.readValue(inputStream);
                entries[i].setCreationDate(new Date(dateValue));
            }
        }

        private DateAssembler() {
        }
    }

}
