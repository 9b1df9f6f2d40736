package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.LicenseDetails;
import com.elrorio.inet.mftserver.operation.LicenseReader;
import com.elrorio.inet.mftserver.operation.LicenseStore;
import com.elrorio.inet.mftserver.operation.LicenseSummary;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class LicenseFileStore implements LicenseStore {

    private final Path licensePath;
    private final LicenseReader licenseReader;
    private LicenseDetails cachedLicense;
    private static final String[] messages;

    static {
        // decode the obfuscated string table: each part is prefixed by its length
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        char partLength = 'G';
        int start = -1;
        while (true) {
            start++;
            char[] chars = encoded.substring(start, start + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (44 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            start += partLength;
            if (start >= encoded.length()) {
                break;
            }
            partLength = encoded.charAt(start);
        }
        messages = decoded;
    }

    public LicenseFileStore(Path licensePath, LicenseReader licenseReader) {
        Parameters.assertNotNull(licensePath);
        this.licensePath = licensePath;
        Parameters.assertNotNull(licenseReader);
        this.licenseReader = licenseReader;
    }

    @Override
    public synchronized LicenseDetails getLicense() throws WrappedException {
        if (cachedLicense == null) {
            readCachedLicense();
        }
        return cachedLicense;
    }

    private void readCachedLicense() throws WrappedException {
        try (InputStream stream = Files.newInputStream(licensePath)) {
            LicenseDetails license = licenseReader.read(stream);
            license.validate();
            cachedLicense = license;
        } catch (IOException e) {
            throw new WrappedException(messages[0], e);
        } catch (Exception e) {
            String msg = e.getMessage() != null ? e.getMessage() : messages[1];
            throw new WrappedException(msg, e);
        }
    }

    @Override
    public synchronized LicenseSummary getSummary() throws WrappedException {
        return getLicense().toSummary();
    }

    @Override
    public synchronized void saveLicense(LicenseDetails license, byte[] licenseData) throws WrappedException {
        try {
            license.validate();
            Files.write(licensePath, licenseData);
            cachedLicense = license;
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }
}
