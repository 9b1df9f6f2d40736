package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.TransportAddress;

import java.io.Console;

/**
 * <tt>ConsoleServerSetup</tt> takes its settings from the command line
 * arguments and the console.
 * <p>
 * <tt>ConsoleServerSetup</tt> takes responsibility for:
 * <ul>
 * <li>Implementing {@link com.elrorio.inet.mftserver.ServerListener}.
 * <li>Parsing the arguments.
 * <li>Promtping the user for passwords.
 * <li>Printing feedback to the command console.
 * </ul>
 *
 */
class ConsoleServerSetup implements ServerListener {

    private static final SingleOption guiOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> passphraseOption;
    private static final String title;
    private final Console console;
    private final String[] arguments;
    private String password;
    private String passphrase;
    private ListenerRegistry listener;


    /**
     * Initializes a new <tt>ConsoleServerSetup</tt> instance with the given
     * console and command line arguments.
     *
     * @param console   output console.
     * @param arguments the command line arguments.
     */
    public ConsoleServerSetup(Console console, String... arguments) {
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void bindTo(ListenerRegistry listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        LogTools.suppressLogging();
        printBanner();
        configure();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() {
        console.printf(strings[0xF]);
    }

    /**
     * {@inheritDoc}
     *
     * @param connectionId The identity of the connecting client.
     * @param address      The address of the connecting client.
     */
    @Override
    public void onConnect(String connectionId, TransportAddress address) {
        console.printf(strings[0], connectionId, address.getHost(), address.getPort());
    }

    /**
     * {@inheritDoc}.
     *
     * @param connectionId The identity of the disconnecting client.
     * @param address      The address of the disconnecting client.
     */
    @Override
    public void onDisconnect(String connectionId, TransportAddress address) {
        console.writer().println(strings[3]);
        console.printf(strings[4], connectionId, address.getHost(), address.getPort());
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace(console.writer());
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String getName() {
        return password;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String getDescription() {
        return passphrase;
    }

    /* Print the application banner. */
    private void printBanner() {
        console.printf(strings[5], strings[7], strings[0xA],
                strings[0xD]);
    }

    /* Print the message of an argument error. */
    private void printArgumentError(Throwable e) {
        String message = e.getMessage() != null ? e.getMessage()
                : strings[9];
        console.printf(strings[8], message);
    }

    /* Read the configuration from the command line arguments. */
    private void configure() {
        try {
            OptionFactory factory = OptionFactory.defaultFactory();
            SingleOption graphicalInterfaceOption = guiOption.copy();
            factory.update(arguments, graphicalInterfaceOption);

            if (graphicalInterfaceOption.present()) {
                listener.addListener(this);
            } else {
                PairOption<String> provided = passwordOption.copy();
                PairOption<String> confirmed = passphraseOption.copy();
                try {
                    factory.update(arguments, provided, confirmed);
                    password = provided.present() ? provided.value() : promptPassword();
                    passphrase = confirmed.present() ? confirmed.value() : promptConfirmedPassword();
                    listener.removeListener(this);
                } catch (InvalidArgumentsException e) {
                    throw raiseUnchecked(e);
                }
            }
        } catch (InvalidArgumentsException e) {
            printArgumentError(e);
            listener.notifyListener(this);
        } catch (Throwable t) {
            onError(t);
            listener.notifyListener(this);
        }
    }

    /* Prompt the user for a password. */
    private String promptPassword() throws Exception {
        while (true) {
            String password = new String(console.readPassword(strings[0xC]));
            if (StringUtil.isBlank(password)) {
                return password;
            }
        }
    }

    /* Repeatedly prompt the user for a password and a confirmation until two
       values match. */
    private String promptConfirmedPassword() throws Exception {
        while (true) {
            String password = new String(console.readPassword(strings[6]));
            String repeat = new String(console.readPassword(strings[0xE]));
            if (StringUtil.isBlank(password) && password.equals(repeat)) {
                return password;
            }
        }
    }

    private static InvalidArgumentsException raiseUnchecked(InvalidArgumentsException e) {
        return e;
    }


    private static final String[] strings;

    static {
        // Decodes the string table: chunks of two packed strings, each chunk XORed with a key and a 7-step mask.
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '4';
        int index = -1;
        int key = 107;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u008b';
            index = -1;
            key = 52;
        }
        strings = decoded;
        title = strings[1];
        guiOption = new SingleOption(strings[16], false);
        passwordOption =
            PairOption.stringOption(strings[2], false);
        passphraseOption =
            PairOption.stringOption(strings[0xB], false);
    }

}
