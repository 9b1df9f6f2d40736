package com.elrorio.inet.mftserver;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseOptions {

    private static final SingleOption helpOption;

    private static final PairOption<String> licenseeOption;

    private static final PairOption<String> licenseKeyOption;

    private static final PairOption<String> companyOption;

    private static final PairOption<String> emailOption;

    private static final PairOption<String> expiryOption;

    private static final PairOption<String> hostOption;

    private static final PairOption<String> productOption;

    public static final String sourceName;

    private static final String prefix;

    public final String licensee;

    public final String licenseKey;

    public final String company;

    public final String email;

    public final Date expiryDate;

    public final String host;

    public final String product;

    private static final String[] strings;

    public static boolean isHelpRequested(String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, helpOption);
        return helpOption.present();
    }

    public static LicenseOptions parse(String ... arguments) throws InvalidArgumentsException, IOException, ConfigurationProperties.UnsupportedValueException {
        CommandLineService.defaultService().parse(arguments, licenseeOption, licenseKeyOption, companyOption, expiryOption, hostOption, productOption);
        try {
            String licensee = licenseeOption.value();
            String licenseKey = licenseKeyOption.value();
            String company = (!companyOption.present()) || strings[17].equals(companyOption.value()) ? null : companyOption.value();
            String email = (!emailOption.present()) || strings[9].equals(emailOption.value()) ? null : emailOption.value();
            Date expiryDate = !expiryOption.present() || strings[0].equals(expiryOption.value()) ? null : new SimpleDateFormat(strings[15]).parse(expiryOption.value());
            String host = hostOption.value();
            String product = productOption.present() ? productOption.value() : strings[12];
            return new LicenseOptions(licensee, licenseKey, company, email, expiryDate, host, product);
        } catch (ParseException e) {
            throw new ConfigurationProperties.UnsupportedValueException(strings[3] + expiryOption.value());
        }
    }

    public LicenseOptions(String licensee, String licenseKey, String company, String email, Date expiryDate, String host, String product) {
        Parameters.assertNotNull(licensee);
        this.licensee = licensee;
        Parameters.assertNotNull(licenseKey);
        this.licenseKey = licenseKey;
        this.company = company;
        this.email = email;
        this.expiryDate = expiryDate;
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(product);
        this.product = product;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(strings[7]).append(licensee).append('\'').append(strings[5]).append(licenseKey).append('\'').append(strings[6]).append(company).append('\'').append(strings[4]).append(email).append('\'').append(strings[1]).append(expiryDate).append(strings[2]).append(host).append('\'').append(strings[10]).append(product).append('\'').append('}').toString();
    }

    static {
        // Decodes the string table from two encoded blocks of length-prefixed chunks
        String[] decoded = new String[23];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        int key = 22;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u010e';
            position = -1;
            key = 70;
            secondBlock = true;
        }
        strings = decoded;
        prefix = strings[20];
        sourceName = strings[21];
        helpOption = new SingleOption(strings[22], false);
        licenseeOption = PairOption.stringOption(strings[13], true);
        licenseKeyOption = PairOption.stringOption(strings[16], true);
        companyOption = PairOption.stringOption(strings[11], false);
        emailOption = PairOption.stringOption(strings[19], false);
        expiryOption = PairOption.stringOption(strings[8], false);
        hostOption = PairOption.stringOption(strings[18], true);
        productOption = PairOption.stringOption(strings[14], false);
    }
}
