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

    private final static String dateFormat = xorToString(toXorChars(""));
    private final static String noHostMarker = xorToString(toXorChars(""));
    private final static String noExpirationMarker = xorToString(toXorChars(""));
    private final static String defaultLicenseFile = xorToString(toXorChars(""));

    private static final PairOption productOption =
            new PairOption(xorToString(toXorChars("")),
                    xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption ownerOption =
            new PairOption(xorToString(toXorChars("")),
                    xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption typeOption =
            new PairOption(xorToString(toXorChars("")),
                    xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption hostOption =
            new PairOption(xorToString(toXorChars("")),
                    xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption expirationOption =
            new PairOption(xorToString(toXorChars("")),
                    xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption keyFileOption =
            new PairOption(xorToString(toXorChars("")),
                    xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption prefixOption =
            new PairOption(xorToString(toXorChars("")),
                    xorToString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine commandLine = new CommandLine(new Option[]{productOption, ownerOption, typeOption, hostOption, expirationOption, keyFileOption, prefixOption});
    private static final String[] strings = new String[]{xorToString(toXorChars("")), xorToString(toXorChars(""))};

    public static void generateLicense(final String[] args) {
        applyArguments(args);

        try {
            final String product = commandLine.getOptionValue(productOption);
            final String owner = commandLine.getOptionValue(ownerOption);
            final String type = commandLine.getOptionValue(typeOption);

            final String host = readHost();
            final String prefix = commandLine.getOptionValue(prefixOption);

            final Date expirationDate = parseDate(expirationOption);

            final License license = new License(product, owner, type, host, expirationDate);


            final String keyFilePathName = commandLine.getOptionValue(keyFileOption);
            final PKCS8KeyPairFile keyPairFile = new PKCS8KeyPairFile(new File(keyFilePathName));

            final KeyPairRecord keyPair = keyPairFile.getKeyPair();

            String filename = defaultLicenseFile;
            if (prefix != null && !prefix.equals("")) {
                filename = prefix + "" + filename;
            }
            SignedLicenseFile licenseFile = new SignedLicenseFile(filename, keyPair.getPublic(), keyPair.getPrivate());

            licenseFile.write(license);

        } catch (RuntimeException e) {
            System.out.println(new StringBuilder().append(strings[1]).append(LicenseGenerator.class).append(" ").append(commandLine).toString());
        } catch (Throwable e) {
            System.out.println(strings[0] + e.getMessage());

        }
    }

    private static void applyArguments(final String[] args) {
        try {
            commandLine.setArguments(args);
        } catch (final Exception e) {

            System.out.println(new StringBuilder().append(strings[1]).append(LicenseGenerator.class).append(" ").append(commandLine).toString());
            System.exit(0);
        }
    }

    private static Date parseDate(final Option expirationOption) throws ParseException {
        final String dateString = commandLine.getOptionValue(expirationOption);
        return !dateString.equalsIgnoreCase(noExpirationMarker) ? new SimpleDateFormat(dateFormat).parse(
                dateString) : null;
    }

    private static String readHost() {
        final String host = commandLine.getOptionValue(hostOption);
        return !host.equalsIgnoreCase(noHostMarker) ? host : null;
    }
    private static char[] toXorChars(String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 65;
        }
        return chars;
    }

    private static String xorToString(char[] obfuscated) {
        String value = new String(obfuscated);
        char[] chars = value.toCharArray();
        for (int i = 0, n = chars.length; i < n; ++i) {
            char cryptKey;
            switch (i % 5) {
                case 0:
                    cryptKey = 'G';
                    break;
                case 1:
                    cryptKey = '_';
                    break;
                case 2:
                    cryptKey = 23;
                    break;
                case 3:
                    cryptKey = 'z';
                    break;
                default:
                    cryptKey = 'A';
            }
            chars[i] ^= cryptKey;
        }
        return new String(chars).intern();
    }
}
