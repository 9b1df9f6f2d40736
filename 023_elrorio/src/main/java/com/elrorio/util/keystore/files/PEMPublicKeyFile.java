package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.serialization.DataReader;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.PublicKey;
import java.util.Arrays;

/**
 * A PEM encoded public key container.
 */
public class PEMPublicKeyFile implements DataSourceFile<PublicKey> {
    private static final String[] strings = {
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars(""))
    };

    private final DataSource source;
    private final DataReader<PublicKey>[] readers;

    /**
     * Constructs a new PEM public key file.
     * <p>
     * @param source the data source where to read the public key from.
     * @param readers an array of public readers.
     */
    public PEMPublicKeyFile(DataSource source, DataReader<PublicKey> ... readers) {
        Assert.notNull(source);

        this.source = source;
        this.readers = readers;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(PublicKey publicKey) throws IOException {
        boolean breakOnFirstFailure = KeyStoreFile.breakOnFirstFailure;
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            writer.write(strings[5]);
            writer.newLine();
            writer.write(Base64Format.formatData(publicKey.getEncoded()));
            writer.newLine();
            writer.write(strings[4]);
            writer.newLine();
        } finally {
            IOTools.close(writer);
        }
        if (AbstractEvent.counter != 0) {
            KeyStoreFile.breakOnFirstFailure = !breakOnFirstFailure;
        }
    }

    public PublicKey read() throws IOException {
        boolean breakOnFirstFailure = KeyStoreFile.breakOnFirstFailure;
        BufferedReader reader = new BufferedReader(new InputStreamReader(source.getInputStream()));
        try {
            String line;
            while( (line = reader.readLine()) != null ){
                if (line.indexOf(strings[3]) != -1) {
                    StringBuffer buffer = new StringBuffer();
                    while (((line = reader.readLine()) != null) && (line.indexOf(strings[2]) == -1)){
                        buffer.append(line.trim());
                        if (breakOnFirstFailure){
                            ++AbstractEvent.counter;
                            break;
                        }
                    }
                    return read(Base64Format.parseData(buffer.toString()));
                }
            }

            throw new IOException(strings[1]);
        } finally {
            IOTools.close(reader);
        }
    }

    public DataSourceFile<PublicKey> copy(DataSource source) {
        return new PEMPublicKeyFile(source, readers);
    }

    @Override
    public String toString() {
        return strings[6] +
            source +
            strings[7] +
            Arrays.asList(readers) +
            '}';
    }

    private PublicKey read(byte[] publicKeyBytes) throws IOException {
        for (DataReader<PublicKey> reader : readers) {
            try {
                return reader.read(new ByteArrayInputStream(publicKeyBytes));
            } catch (Exception e) {
                if (KeyStoreFile.breakOnFirstFailure)
                    break;
            }
        }
        throw new IOException(strings[0]);
    }

    private static char[] prepareChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x22;
        }

        return chars;
    }

    private static String decodeStrings(char[] chars) {
        char[] array = chars;
        int length = array.length;
        for (int i = 0; i< length; i++){
            char aCha = array[i];
            switch (i % 5){
                case 0:
                    array[i] = (char) (aCha ^ 0x9);
                    break;
                case 1:
                    array[i] = (char) (aCha ^ 0x1c);
                    break;
                case 2:
                    array[i] = (char) (aCha ^ 0x52);
                    break;
                case 3:
                    array[i] = (char) (aCha ^ 0x6f);
                    break;
                default:
                    array[i] = (char) (aCha ^ 0x22);
                    break;
            }
        }

        return new String(array).intern();
    }
}
