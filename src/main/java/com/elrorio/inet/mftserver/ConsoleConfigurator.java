package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.TransportAddress;

import java.io.Console;

class ConsoleConfigurator implements ServerEventListener {
    private static final String optionPrefix;
    private static final SingleOption helpOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> confirmPasswordOption;

    private final Console console;
    private final String[] args;

    private ListenerRegistry listener;
    private String password;
    private String confirmPassword;

    private static final String[] messages;

    // Decodes the message table, then builds the command line options from it
    static {
        String[] decoded = new String[17];
        int index = 0;
        String message = "";
        int length = message.length();
        int size = 13;
        int offset = -1;
        int key = 30;
        boolean secondPart = false;
        while (true) {
            offset += 1;
            String substring = message.substring(offset, offset + size);
            char[] substringChars = substring.toCharArray();
            int position = 0;
            do {
                substringChars[position] = (char) (substringChars[position] ^ (key ^ (position % 7 == 0 ? '!' : (position % 7 == 1 ? '\u007f' : (position % 7 == 2 ? '\b' : (position % 7 == 3 ? 'X' : (position % 7 == 4 ? '{' : (position % 7 == 5 ? '/' : 'f'))))))));
                ++position;
            } while (position < substringChars.length);

            substring = new String(substringChars).intern();
            decoded[index++] = substring;
            offset += size;
            if (offset < length) {
                size = message.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }

            message = "";
            length = message.length();
            size = 52;
            offset = -1;
            key = 44;
            secondPart = true;
        }

        messages = decoded;
        optionPrefix = messages(14);
        helpOption = new SingleOption(messages(5), false);
        passwordOption = PairOption.stringOption(messages(8), false);
        confirmPasswordOption = PairOption.stringOption(messages(0), false);
    }

    public ConsoleConfigurator(Console console, String... args) {
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(args);
        this.args = args;
    }

    @Override
    public void attach(ListenerRegistry listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        LogTools.suppressLogging();
        printBanner();
        configure();
    }

    @Override
    public void onStart() {
        console.printf(messages(13));
    }

    @Override
    public void onConnect(String id, TransportAddress address) {
        console.printf(messages(15), id, address.getHost(), address.getPort());
    }

    @Override
    public void onDisconnect(String id, TransportAddress address) {
        console.writer().println(messages(12));
        console.printf(messages(16), id, address.getHost(), address.getPort());
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace(console.writer());
    }

    @Override
    public String getName() {
        return password;
    }

    @Override
    public String getDescription() {
        return confirmPassword;
    }

    private void printBanner() {
        console.printf(messages(1), messages(2), messages(10), messages(9));
    }

    private void printInvalidArguments(Throwable throwable) {
        console.printf(messages(11), throwable.getMessage() != null ? throwable.getMessage() : messages(6));
    }

    private void configure() {
        try {
            OptionFactory
                    factory = OptionFactory.defaultFactory();

            SingleOption
                    help = helpOption.copy();
            factory.update(args, help);
            if (help.present()) {
                listener.addListener(this);
                return;
            }

            PairOption<String>
                    passwordOption = ConsoleConfigurator.passwordOption.copy(),
                    confirmPasswordOption = ConsoleConfigurator.confirmPasswordOption.copy();
            factory.update(args, passwordOption, confirmPasswordOption);

            password = passwordOption.present() ? passwordOption.value() : promptPassword();
            confirmPassword = confirmPasswordOption.present() ? confirmPasswordOption.value() : promptConfirmedPassword();
            listener.removeListener(this);

        } catch (InvalidArgumentsException ex) {
            printInvalidArguments(ex);
            listener.replaceListener(this);
        } catch (Throwable throwable) {
            onError(throwable);
            listener.replaceListener(this);
        }
    }

    private String promptPassword() throws Exception {
        String password = new String(console.readPassword(messages(4)));
        while (!StringUtils.isNotBlank(password)) {
            password = new String(console.readPassword(messages(4)));
        }
        return password;
    }

    private String promptConfirmedPassword() throws Exception {
        String password = new String(console.readPassword(messages(3)));
        String confirmPassword = new String(console.readPassword(messages(7)));
        while (!StringUtils.isNotBlank(password) || !password.equals(confirmPassword)) {
            password = new String(console.readPassword(messages(3)));
            confirmPassword = new String(console.readPassword(messages(7)));
        }
        return password;
    }

    private static String messages(int index) {
        return messages[index];
    }
}
