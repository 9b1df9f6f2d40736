package com.elrorio.inet.mftserver;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.StringUtils;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Sends an email message to a broadcast list of users.
 */
@ComponentAnnotation
public class SendMessageCommand extends AbstractCommand {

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

    private static final String[] strings;

    // Decodes the string table from two encoded blocks of length-prefixed chunks
    static {
        String[] decoded = new String[58];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u0015';
        int position = -1;
        int key = 42;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 63;
            lastBlock = true;
        }

        strings = decoded;
    }

    static {
        DOMAIN_OPT = new PairOption(strings[40], strings[10], false, Integer.MAX_VALUE);
        HOST_OPT = new PairOption(strings[13], strings[38], false, Integer.MAX_VALUE);
        PORT_OPT = new PairOption(strings[26], strings[46], false, Integer.MAX_VALUE);
        TYPE_OPT = new PairOption(strings[23], strings[48], false, Integer.MAX_VALUE);
        DEBUG_OPT = new PairOption(strings[19], strings[49], false, Integer.MAX_VALUE);
        USER_OPT = new PairOption(strings[33], strings[45], false, Integer.MAX_VALUE);
        PASS_OPT = new PairOption(strings[8], strings[15], false, Integer.MAX_VALUE);
        TO_OPT = new PairOption(strings[43], strings[35], false, Integer.MAX_VALUE);
        FROM_OPT = new PairOption(strings[41], strings[4], false, Integer.MAX_VALUE);
        SUBJECT_OPT = new PairOption(strings[1], strings[2], false, Integer.MAX_VALUE);
        BODY_OPT = new PairOption(strings[53], strings[57], false, Integer.MAX_VALUE);
        HELP_OPT = new SingleOption(strings[30], false, Integer.MAX_VALUE);
        CMD = new CommandLine(DOMAIN_OPT, HOST_OPT, PORT_OPT, TYPE_OPT, DEBUG_OPT, USER_OPT, PASS_OPT, TO_OPT, FROM_OPT, SUBJECT_OPT, BODY_OPT, HELP_OPT);
    }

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

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        } catch (Exception e) {
            System.out.println(strings[14] + e.getMessage());
        }
    }

    /**
     * Creates a new <code>SendMessageCommand</code> using the supplied HOST, PORT, DOMAIN, etc.
     *
     * @see com.elrorio.inet.mftserver.SendMessageCommand#printUsage
     */
    public SendMessageCommand(String configurationFile, String domain, String host, int port, String type, boolean debug, String username, String password, String from, String to, String subject, String body) {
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

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[27]);
        String host = getStringValue(CMD, HOST_OPT, strings[28]);
        int port = getLongValue(CMD, PORT_OPT, strings[29], 25L).intValue();
        String type = getStringValue(CMD, TYPE_OPT, strings[20]).toLowerCase(Locale.ENGLISH);
        while (!type.equals(strings[50]) && !type.equals(strings[24]) && !type.equals(strings[42])) {
            type = getStringValue(CMD, TYPE_OPT, strings[47]).toLowerCase(Locale.ENGLISH);
        }
        boolean debug = getBooleanValue(CMD, DEBUG_OPT, strings[6], strings[56]);
        String username = getStringValue(CMD, USER_OPT, strings[22]);
        String password = "";
        if (StringUtils.isNotEmpty(username)) {
            password = getStringValue(CMD, PASS_OPT, strings[0]);
        }
        String from = getStringValue(CMD, FROM_OPT, strings[55]);
        String to = getStringValue(CMD, TO_OPT, strings[25]);
        String subject = getStringValue(CMD, SUBJECT_OPT, strings[17]);
        String body = getStringValue(CMD, BODY_OPT, strings[9]);

        return new SendMessageCommand(getConfigurationFile(), domain, host, port, type, debug, username, password, from, to, subject, body);
    }

    private static void printUsage() {
        System.out.println(strings[5]);
        System.out.println();
        System.out.println(strings[39]);
        System.out.println();
        System.out.println(strings[54]);
        System.out.println(strings[18]);
        System.out.println(strings[32]);
        System.out.println(strings[21]);
        System.out.println(strings[37]);
        System.out.println(strings[52]);
        System.out.println(strings[34]);
        System.out.println(strings[51]);
        System.out.println(strings[31]);
        System.out.println(strings[12]);
        System.out.println(strings[3]);
        System.out.println(strings[44]);
    }

    /**
     * Builds a blind copy list from the valid email addresses of the domain's accounts, connects
     * to HOST on PORT, logs in with USER and PASS when both are given and sends the message
     * using the Smtp or SmtpSsl object.
     */
    @Override
    protected void process() throws Exception {
        System.out.println(strings[11]);

        Account[] acts = client.getAccounts(domain);

        StringBuilder mailingList = new StringBuilder();
        for (int i = 0; i < acts.length; i++) {
            String email = acts[i].getEmailAddress();

            EmailAddress ea = new EmailAddress(email);
            if (ea.isValid()) {
                mailingList.append(ea.getEmail()).append("");
            }
        }

        if (type.equals(strings[7])) {
            Smtp smtp = new Smtp();
            smtp.setDebug(debug);

            try {
                smtp.setHostname(host);
                smtp.setPort(port);

                smtp.connect();
                if (StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(password)) {
                    smtp.login(username, password);
                }

                EmailMessage message = new EmailMessage();
                message.setFrom(from);
                message.setTo(to);
                message.setBcc(mailingList.toString());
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
                int connectionType = type.equals(strings[16]) ? 0 : 1;
                smtpSsl.setConnectionType(connectionType);
                smtpSsl.connect();
                if (StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(password)) {
                    smtpSsl.login(username, password);
                }

                EmailMessage message = new EmailMessage();
                message.setFrom(from);
                message.setTo(to);
                message.setBcc(mailingList.toString());
                message.setSubject(subject);
                message.setBody(body, StandardCharsets.UTF_8.name());
                smtpSsl.send(message);
            } finally {
                smtpSsl.disconnect();
            }
        }

        System.out.println(strings[36]);
    }
}
