/*
 * Command line tool that builds a License from the product, owner, type, host and date options and
 * loads a key pair from the -keyfile file. It writes the signed license through
 * FileLicenseAssembler as license.lic, in the current directory or under -licensepath. The words
 * non-binding and non-expiring become a null host and a null date. Arguments are parsed into the
 * shared CommandLine first; rejected ones print usage and exit with status 0.
 */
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

/**
 * Generates License files
 */
public final class LicenseGenerationApplication {

    /**
     * These strings and the date pattern match those in FileLicenseAssembler, so a null produced
     * here is written back as the same word.
     */
    private static final String NON_EXPIRING = "non-expiring";
    private static final String DATE_FORMAT_PATTERN = "MM-dd-yyyy";
    private static final String NON_BINDED = "non-binding";
    private static final String LICENSE_FILE = "license.lic";

    private static final PairOption PRODUCT_OPT = new PairOption("-product", "product", true, Integer.MAX_VALUE);
    private static final PairOption OWNER_OPT = new PairOption("-owner", "owner", true, Integer.MAX_VALUE);
    private static final PairOption TYPE_OPT = new PairOption("-type", "type: [community | professional | enterprise]", true, Integer.MAX_VALUE);
    private static final PairOption HOST_OPT = new PairOption("-host", "binded host [ host | non-binding]", true, Integer.MAX_VALUE);
    private static final PairOption DATE_OPT = new PairOption("-date", "expiration date, [MM-dd-yyyy | non-expiring]", true, Integer.MAX_VALUE);
    private static final PairOption FILE_OPT = new PairOption("-keyfile", "key file", true, Integer.MAX_VALUE);
    private static final PairOption LICENSE_PATH_OPT = new PairOption("-licensepath", "license path", false, Integer.MAX_VALUE);


    private static final CommandLine CMD = new CommandLine(new Option[] {
            PRODUCT_OPT, OWNER_OPT, TYPE_OPT, HOST_OPT, DATE_OPT, FILE_OPT, LICENSE_PATH_OPT
    });


    /**
     * Main method
     * @param args command line arguments
     */
    public static void main(final String[] args) {
        setupCommandLine(args);
        try {
            final String product = CMD.getOptionValue(PRODUCT_OPT);
            final String owner = CMD.getOptionValue(OWNER_OPT);
            final String type = CMD.getOptionValue(TYPE_OPT);
            final String host = getHostOption();
            final String licensePath = CMD.getOptionValue(LICENSE_PATH_OPT);
            // A malformed date throws the checked ParseException and is reported under "Error"
            // rather than usage. The default SimpleDateFormat is lenient, so an out-of-range month
            // or day rolls over instead of failing.
            final Date expirationDate = getDateOption(DATE_OPT);
            License license = new License(product, owner, type, host, expirationDate);
            String file = CMD.getOptionValue(FILE_OPT);
            KeyPairRecord keyPair = new PKCS8KeyPairFile(new File(file)).getKeyPair();
            String licenseFile = LICENSE_FILE;
            // An absent or empty path keeps the bare file name; otherwise the two are joined with
            // "/", so "-licensepath out" gives out/license.lic.
            if (licensePath != null && !licensePath.equals("")) {
                licenseFile = licensePath + "/" + licenseFile;
            }
            new FileLicenseAssembler(licenseFile, keyPair.getPublic(), keyPair.getPrivate()).store(license);
        } catch (RuntimeException e) {
            System.out.println("Usage: " + LicenseGenerationApplication.class + " " + CMD);
        } catch (Throwable e){
            System.out.println("Error: " + e.getMessage());
        }
    }

    private static void setupCommandLine(String[] args) {
        try {
            CMD.setArguments(args);
        } catch (Exception e) {
            System.out.println("Usage: " + LicenseGenerationApplication.class + " " + CMD);
            // Exits with status 0 after printing usage.
            System.exit(0);
        }
    }

    private static Date getDateOption(final Option option) throws ParseException {
        final String value = CMD.getOptionValue(option);
        // The comparison ignores case, so "Non-Expiring" also yields a null date; any other value
        // must parse as MM-dd-yyyy.
        return value.equalsIgnoreCase(NON_EXPIRING) ? null : new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(value);
    }

    private static String getHostOption() {
        final String value = CMD.getOptionValue(HOST_OPT);
        // As with the date, "NON-BINDING" in any case yields a null host, which the assembler
        // writes as non-binding.
        return value.equalsIgnoreCase(NON_BINDED) ? null : value;
    }
}
