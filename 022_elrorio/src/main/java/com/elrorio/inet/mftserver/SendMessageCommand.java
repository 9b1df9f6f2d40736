package com.elrorio.inet.mftserver;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.nio.charset.StandardCharsets;

@ApplicationMarker
public class SendMessageCommand extends AbstractCommand {

    // declare CLI related static members
    private static final PairOption DOMAIN_OPT;
    private static final PairOption HOST_OPT;
    private static final PairOption PORT_OPT;
    private static final PairOption TYPE_OPT;
    private static final PairOption DEBUG_OPT;
    private static final PairOption USER_OPT;
    private static final PairOption PASS_OPT;
    private static final PairOption TO_OPT;
    private static final PairOption FROM_OPT;
    private static final PairOption SUBJECT_OPT;
    private static final PairOption BODY_OPT;
    private static final SingleOption HELP_OPT;
    private static final CommandLine CMD;

    private String domain;
    private String host;
    private int port;
    private String type;
    private boolean debug;
    private String username;
    private String password;
    private String from;
    private String to;
    private String subject;
    private String body;

    private static final String[] strings;

    // decodes the string table: two segments of length-prefixed, XOR-masked chunks
    static {
        String[] dividedStrings = new String[58];
        int i = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 25;
        int key = 83;
        int position = -1;
        boolean secondSegment = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            dividedStrings[i++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondSegment) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = 2;
            position = -1;
            key = 9;
            secondSegment = true;
        }
        strings = dividedStrings;
    }

    static {
        DOMAIN_OPT = new PairOption(strings[51], strings[38], false, Integer.MAX_VALUE);
        HOST_OPT = new PairOption(strings[7], strings[5], false, Integer.MAX_VALUE);
        PORT_OPT = new PairOption(strings[36], strings[3], false, Integer.MAX_VALUE);
        TYPE_OPT = new PairOption(strings[9], strings[40], false, Integer.MAX_VALUE);
        DEBUG_OPT = new PairOption(strings[27], strings[34], false, Integer.MAX_VALUE);
        USER_OPT = new PairOption(strings[56], strings[42], false, Integer.MAX_VALUE);
        PASS_OPT = new PairOption(strings[18], strings[30], false, Integer.MAX_VALUE);
        TO_OPT = new PairOption(strings[44], strings[25], false, Integer.MAX_VALUE);
        FROM_OPT = new PairOption(strings[47], strings[23], false, Integer.MAX_VALUE);
        SUBJECT_OPT = new PairOption(strings[37], strings[48], false, Integer.MAX_VALUE);
        BODY_OPT = new PairOption(strings[8], strings[54], false, Integer.MAX_VALUE);
        HELP_OPT = new SingleOption(strings[28], false, Integer.MAX_VALUE);
        CMD = new CommandLine(HOST_OPT, PORT_OPT, HELP_OPT);
    }

    public SendMessageCommand(String configurationFile, String domain, String host, int port, String type, boolean debug,
                              String username, String password, String from, String to, String subject, String body) {
        super(configurationFile);
        this.domain = domain;
        this.host = host;
        this.port = port;
        this.type = type;
        this.debug = debug;
        this.username = username;
        this.password = password;
        this.from = from;
        this.to = to;
        this.subject = subject;
        this.body = body;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            System.out.println(strings[53] + e.getMessage());
        }
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[35]);
        String host = getStringValue(CMD, HOST_OPT, strings[41]);
        Parameters[] parameters = ServerComponents.getParameters();
        int port = getLongValue(CMD, PORT_OPT, strings[10], 25L).intValue();
        String type = getStringValue(CMD, TYPE_OPT, strings[29]).toLowerCase();
        boolean debug;
        // asks again until a known connection type is given; a non-null parameter set ends the check early
        while (true) {
            if (!type.equals(strings[55])) {
                boolean isKnownType = type.equals(strings[46]);
                if (parameters != null) {
                    debug = isKnownType;
                    break;
                }
                if (!isKnownType && !type.equals(strings[13])) {
                    type = getStringValue(CMD, TYPE_OPT, strings[14]).toLowerCase();
                    continue;
                }
            }
            debug = getBooleanValue(CMD, DEBUG_OPT, strings[50], strings[15]);
            break;
        }
        String username = getStringValue(CMD, USER_OPT, strings[2]);
        String password = "";
        if (Strings.hasText(username)) {
            password = getStringValue(CMD, PASS_OPT, strings[32]);
        }
        String from = getStringValue(CMD, FROM_OPT, strings[31]);
        String to = getStringValue(CMD, TO_OPT, strings[20]);
        String subject = getStringValue(CMD, SUBJECT_OPT, strings[11]);
        String body = getStringValue(CMD, BODY_OPT, strings[6]);
        return new SendMessageCommand(getConfigurationFile(), domain, host, port, type, debug, username, password, from, to, subject, body);
    }

    private static void printUsage() {
        System.out.println(strings[57]);
        System.out.println();
        System.out.println(strings[4]);
        System.out.println();
        System.out.println(strings[17]);
        System.out.println(strings[33]);
        System.out.println(strings[21]);
        System.out.println(strings[39]);
        System.out.println(strings[16]);
        System.out.println(strings[45]);
        System.out.println(strings[19]);
        System.out.println(strings[49]);
        System.out.println(strings[43]);
        System.out.println(strings[12]);
        System.out.println(strings[22]);
        System.out.println(strings[0]);
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[52]);
        Parameters[] parameters = ServerComponents.getParameters();
        Account[] accounts = client.getAccounts(domain);
        StringBuffer buffer = new StringBuffer();
        boolean useSmtp;
        int i = 0;
        // collects the valid account addresses; a non-null parameter set ends the scan early
        while (true) {
            if (i < accounts.length) {
                String address = accounts[i].getEmailAddress();
                EmailAddress email = new EmailAddress(address);
                boolean valid = email.isValid();
                if (parameters != null) {
                    useSmtp = valid;
                    break;
                }
                if (valid) {
                    buffer.append(email.getEmail());
                    buffer.append("");
                }
                i++;
                continue;
            }
            useSmtp = type.equals(strings[26]);
            break;
        }

        if (useSmtp) {
            Smtp smtp = new Smtp();
            smtp.setDebug(debug);
            try {
                smtp.setHostname(host);
                smtp.setPort(port);
                smtp.connect();
                if (Strings.hasText(username)) {
                    if (Strings.hasText(password)) {
                        smtp.login(username, password);
                    }
                }

                EmailMessage message = new EmailMessage();
                message.setFrom(from);
                message.setTo(to);
                message.setBcc(buffer.toString());
                message.setSubject(subject);
                message.setBody(body, StandardCharsets.UTF_8.name());

                smtp.send(message);
            } finally {
                smtp.disconnect();
            }
        } else {
            SmtpSsl smtpSsl = new SmtpSsl(host, port);
            smtpSsl.setDebug(debug);
            try {
                int type = this.type.equals(strings[24]) ? 0 : 1;
                smtpSsl.setConnectionType(type);
                smtpSsl.connect();
                if (Strings.hasText(username)) {
                    if (Strings.hasText(password)) {
                        smtpSsl.login(username, password);
                    }
                }

                EmailMessage message = new EmailMessage();
                message.setFrom(from);
                message.setTo(to);
                message.setBcc(buffer.toString());
                message.setSubject(subject);
                message.setBody(body, StandardCharsets.UTF_8.name());

                smtpSsl.send(message);
            } finally {
                smtpSsl.disconnect();
            }
        }

        System.out.println(strings[1]);
    }
}
