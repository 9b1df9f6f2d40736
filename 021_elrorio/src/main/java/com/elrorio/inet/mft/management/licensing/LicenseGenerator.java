package com.elrorio.inet.mft.management.licensing;

import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PKCS8KeyPairFile;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LicenseGenerator {
     private static final String noDateMarker = xorToString(toXorChars(""));
     private static final String defaultLicenseFile = xorToString(toXorChars(""));
     private static final String dateFormat = xorToString(toXorChars(""));
     private static final String noHostMarker = xorToString(toXorChars(""));

     private static final String[] strings = {xorToString(toXorChars("")), xorToString(toXorChars(""))};

    private static final PairOption productOption = new PairOption(xorToString(toXorChars("")), xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption ownerOption = new PairOption(xorToString(toXorChars("")), xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption typeOption = new PairOption(xorToString(toXorChars("")), xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption hostOption = new PairOption(xorToString(toXorChars("")), xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption expirationOption = new PairOption(xorToString(toXorChars("")), xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption keyFileOption = new PairOption(xorToString(toXorChars("")), xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption outputPrefixOption = new PairOption(xorToString(toXorChars("")), xorToString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine commandLine = new CommandLine(new Option[]{productOption, ownerOption, typeOption, hostOption, expirationOption, keyFileOption, outputPrefixOption});

    public static void generateLicense(String[] args) {
        parseArguments(args);

        try {
            String product = commandLine.getOptionValue(productOption);
            String owner = commandLine.getOptionValue(ownerOption);
            String type = commandLine.getOptionValue(typeOption);
            String host = getHost();
            String filePrefix = commandLine.getOptionValue(outputPrefixOption);
            Date expiration = parseExpiration(expirationOption);

            License license = new License(product, owner, type, host, expiration);

            String keyFilename = commandLine.getOptionValue(keyFileOption);
            PKCS8KeyPairFile keyPairFile = new PKCS8KeyPairFile(new File(keyFilename));
            KeyPairRecord record = keyPairFile.getKeyPair();

            String licenseFile = defaultLicenseFile;
            if (filePrefix != null && !filePrefix.equals("")) {
                licenseFile = filePrefix + "" + licenseFile;
            }
            LicenseFile licenseStore = new LicenseFile(licenseFile, record.getPublic(), record.getPrivate());
            licenseStore.write(license);

        } catch (RuntimeException re) {
            System.out.println(strings[0] + LicenseGenerator.class + " " + commandLine);

        } catch (Throwable e) {
            System.out.println(strings[1] + e.getMessage());
        }
    }

    private static void parseArguments(String[] args) {
        try {
            commandLine.setArguments(args);
            
        } catch (Exception ex) {
            System.out.println(strings[0] + LicenseGenerator.class + " " + commandLine);
            System.exit(0);
        }
    }

    private static Date parseExpiration(Option expirationOption) throws ParseException {
        String expiration = commandLine.getOptionValue(expirationOption);
        Date expirationDate = !expiration.equalsIgnoreCase(noDateMarker) ?
                new SimpleDateFormat(dateFormat).parse(expiration) : null;
        return expirationDate;
    }

    private static String getHost() {
        String host = commandLine.getOptionValue(hostOption);
        if (host.equalsIgnoreCase(noHostMarker)) {
            host = null;
        }
        return host;
    }

    // Decoding helpers for the obfuscated string constants.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'D';
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int xorChar;
            switch (i % 5) {
                case 0: xorChar = 27; break;
                case 1: xorChar = 108; break;
                case 2: xorChar = 95; break;
                case 3: xorChar = 9; break;
                default: xorChar = 68;
            }
            chars[i] ^= xorChar;
        }
        return new String(chars).intern();
    }
}
