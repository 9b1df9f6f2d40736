package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

/**
 * Container class for account creation command-line options.
 */
public class AccountCreateOptions {
    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };
    private static final SingleOption helpOption = new SingleOption(strings[7], false);
    private static final PairOption<String> usernameOption = PairOption.stringOption(decode(toChars("")), false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(decode(toChars("")), false);
    private static final PairOption<String> companyOption = PairOption.stringOption(decode(toChars("")), false);
    private static final SingleOption emailOption = new SingleOption(strings[6], false);
    public static final String commandName = decode(toChars(""));

    public final String username;
    public final String password;
    public final String company;
    public final boolean emailEnabled;

    /**
     * Checks whether help option is present.
     *
     * @param args command-line arguments
     * @return true if help option is present
     * @throws InvalidArgumentsException if there's any problem with options
     */
    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    /**
     * Parses command-line options.
     *
     * @param console command-line console
     * @param args    command-line arguments
     * @return parsed model
     * @throws com.elrorio.util.cli.ext.InvalidArgumentsException
     *          if there's any problem with options
     * @throws java.io.IOException                               if options value cannot be read from <code>console</code>
     */
    public static AccountCreateOptions parseArgs(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, usernameOption, passwordOption, companyOption, emailOption);
        String username = usernameOption.present()
                ? usernameOption.value()
                : console.prompt(strings[0]);
        String password = passwordOption.present()
                ? passwordOption.value()
                : console.prompt(strings[1]);
        String company = companyOption.value();
        boolean emailEnabled = emailOption.present();

        return new AccountCreateOptions(username, password, company, emailEnabled);
    }

    /**
     * Creates {@link AccountCreateOptions} with specified values.
     *
     * @param username     username
     * @param password     password
     * @param company      company
     * @param emailEnabled if emails enabled
     */
    public AccountCreateOptions(String username, String password, String company, boolean emailEnabled) {
        this.username = username;
        this.password = password;
        this.company = company;
        this.emailEnabled = emailEnabled;
    }

    /**
     * @inheritDoc
     */
    @Override
    public String toString() {
        return strings[5] + username
                + '\''
                + strings[4]
                + password
                + '\''
                + strings[3]
                + company
                + '\''
                + strings[2]
                + emailEnabled
                + '}';
    }

    // First step of unmasking: single-character values get an extra key applied
    private static char[] toChars(String input) {
        char[] chars = input.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x4c;
        return chars;
    }

    // Second step of unmasking: cyclic XOR with a five-value key
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 54;
                    break;

                case 1:
                    key = 44;
                    break;

                case 2:
                    key = 39;
                    break;

                case 3:
                    key = 80;
                    break;

                default:
                    key = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
