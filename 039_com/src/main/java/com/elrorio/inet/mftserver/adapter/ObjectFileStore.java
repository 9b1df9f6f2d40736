package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.ConfigurableOperation;
import com.elrorio.inet.mftserver.operation.LicenseInformation;
import com.elrorio.inet.mftserver.operation.ParametersHelper;
import com.elrorio.codec.VerificationException;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class ObjectFileStore implements ConfigurableOperation {

    private static final String[] errorMessages = decodeErrorMessages();

    private final Path file;
    private final ParametersHelper serializer;

    public ObjectFileStore(Path file, ParametersHelper serializer) {
        Parameters.assertNotNull(file);
        this.file = file;
        Parameters.assertNotNull(serializer);
        this.serializer = serializer;
    }

    @Override
    public LicenseInformation getConfig() throws WrappedException {
        try(InputStream stream = Files.newInputStream(file)) {
            return serializer.parse(stream);
        } catch (VerificationException ve) {
            throw new WrappedException(errorMessages[2], ve);
        } catch (IOException ie) {
            throw new WrappedException(errorMessages[1], ie);
        } catch(Exception e) {
            throw new WrappedException(errorMessages[0], e);
        }
    }

    @Override
    public void setConfig(LicenseInformation config) throws WrappedException {
        try {
            byte[] serialized = serializer.serialize(config);
            setPayload(serialized);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void setPayload(byte[] serialized) throws WrappedException {
        try {
            Files.write(file, serialized);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    // splits a packed literal into length-prefixed chunks and decodes each one
    private static String[] decodeErrorMessages() {
        String[] decoded = new String[3];
        String packed = "";
        int index = 0;
        int length = '0';
        int position = 0;
        while (true) {
            decoded[index++] = decode(packed.substring(position, position + length));
            position += length;
            if (position >= packed.length()) {
                return decoded;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = 87;
                    break;
                case 5:
                    key = 113;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (109 ^ key));
        }
        return new String(chars).intern();
    }

}
