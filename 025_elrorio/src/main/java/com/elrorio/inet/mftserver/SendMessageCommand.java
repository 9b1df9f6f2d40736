package com.elrorio.inet.mftserver;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.StringUtils;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

@ApplicationMarker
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
            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            System.out.println(strings[44] + e.getMessage());
        }
    }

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
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[13]);
        String host = getStringValue(CMD, HOST_OPT, strings[15]);
        int port = getLongValue(CMD, PORT_OPT, strings[35], 25L).intValue();
        String type = getStringValue(CMD, TYPE_OPT, strings[7]);
        String tmptype = type.toLowerCase(Locale.ENGLISH);
        // ask again until one of the supported connection types is given
        while (!tmptype.equals(strings[24]) && !tmptype.equals(strings[32]) && !tmptype.equals(strings[25])) {
            tmptype = getStringValue(CMD, TYPE_OPT, strings[21]).toLowerCase(Locale.ENGLISH);
        }

        boolean debug = getBooleanValue(CMD, DEBUG_OPT, strings[19], strings[4]);
        String username = getStringValue(CMD, USER_OPT, strings[52]);
        String password = "";
        if (StringUtils.isNotEmpty(username)) {
            password = getStringValue(CMD, PASS_OPT, strings[6]);
        }
        String from = getStringValue(CMD, FROM_OPT, strings[2]);
        String to = getStringValue(CMD, TO_OPT, strings[9]);
        String subject = getStringValue(CMD, SUBJECT_OPT, strings[34]);
        String body = getStringValue(CMD, BODY_OPT, strings[1]);

        return new SendMessageCommand(getConfigurationFile(), domain, host, port, tmptype, debug, username, password, from, to, subject, body);
    }

    private static void printUsage() {
        System.out.println(strings[22]);
        System.out.println();
        System.out.println(strings[18]);
        System.out.println();
        System.out.println(strings[5]);
        System.out.println(strings[8]);
        System.out.println(strings[31]);
        System.out.println(strings[41]);
        System.out.println(strings[53]);
        System.out.println(strings[11]);
        System.out.println(strings[40]);
        System.out.println(strings[47]);
        System.out.println(strings[23]);
        System.out.println(strings[10]);
        System.out.println(strings[56]);
        System.out.println(strings[28]);
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[17]);

        Account[] accounts = client.getAccounts(domain);
        StringBuilder emails = new StringBuilder();
        for (int i = 0; i < accounts.length; i++) {
            EmailAddress email = new EmailAddress(accounts[i].getEmailAddress());
            if (email.isValid()) {
                emails.append(email.getEmail());
                emails.append("");
            }
        }

        if (type.equals(strings[30])) {
            Smtp smtp = new Smtp();
            smtp.setDebug(debug);
            try {
                smtp.setHostname(host);
                smtp.setPort(port);
                smtp.connect();
                if (StringUtils.isNotEmpty(username)) {
                    if (StringUtils.isNotEmpty(password)) {
                        smtp.login(username, password);
                    }
                }

                EmailMessage email = new EmailMessage();
                email.setFrom(from);
                email.setTo(to);
                email.setBcc(emails.toString());
                email.setSubject(subject);
                email.setBody(body, StandardCharsets.UTF_8.name());

                smtp.send(email);
            } finally {
                smtp.disconnect();
            }

        } else {
            SmtpSsl smtp = new SmtpSsl(host, port);
            smtp.setDebug(debug);
            try {
                int ssltype = 0;
                if (!type.equals(strings[57])) {
                    ssltype = 1;
                }
                smtp.setConnectionType(ssltype);

                smtp.connect();
                if (StringUtils.isNotEmpty(username)) {
                    if (StringUtils.isNotEmpty(password)) {
                        smtp.login(username, password);
                    }
                }

                EmailMessage email = new EmailMessage();
                email.setFrom(from);
                email.setTo(to);
                email.setBcc(emails.toString());
                email.setSubject(subject);
                email.setBody(body, StandardCharsets.UTF_8.name());

                smtp.send(email);
            } finally {
                smtp.disconnect();
            }
        }
        System.out.println(strings[14]);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[58];
        int count = 0;
        // two encoded blocks of length-prefixed chunks, each XOR-masked with its own key
        String temp = "";
        int stringLength = temp.length();
        char chunk = '\t';
        int j = -1;
        int key = 42;
        boolean secondBlock = false;
        while (true) {
            j++;
            char[] chars = temp.substring(j, j + chunk).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((j += chunk) < stringLength) {
                chunk = temp.charAt(j);
                continue;
            }
            if (secondBlock) {
                break;
            }
            temp = "";
            stringLength = temp.length();
            chunk = '\u0007';
            j = -1;
            key = 69;
            secondBlock = true;
        }
        strings = decoded;

        DOMAIN_OPT = new PairOption(strings[33], strings[50], false, Integer.MAX_VALUE);
        HOST_OPT = new PairOption(strings[12], strings[0], false, Integer.MAX_VALUE);
        PORT_OPT = new PairOption(strings[20], strings[37], false, Integer.MAX_VALUE);
        TYPE_OPT = new PairOption(strings[42], strings[27], false, Integer.MAX_VALUE);
        DEBUG_OPT = new PairOption(strings[39], strings[54], false, Integer.MAX_VALUE);
        USER_OPT = new PairOption(strings[26], strings[48], false, Integer.MAX_VALUE);
        PASS_OPT = new PairOption(strings[16], strings[29], false, Integer.MAX_VALUE);
        TO_OPT = new PairOption(strings[38], strings[51], false, Integer.MAX_VALUE);
        FROM_OPT = new PairOption(strings[45], strings[49], false, Integer.MAX_VALUE);
        SUBJECT_OPT = new PairOption(strings[46], strings[3], false, Integer.MAX_VALUE);
        BODY_OPT = new PairOption(strings[55], strings[43], false, Integer.MAX_VALUE);
        HELP_OPT = new SingleOption(strings[36], false, Integer.MAX_VALUE);
        CMD = new CommandLine(DOMAIN_OPT, HOST_OPT, PORT_OPT, TYPE_OPT, DEBUG_OPT, USER_OPT, PASS_OPT, TO_OPT, FROM_OPT, SUBJECT_OPT, BODY_OPT, HELP_OPT);

    }
}
