package com.elrorio.inet.mftserver;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.StringUtil;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

@ApiMarker
public class SendMessageCommand extends AbstractCommand {
    private static final String[] STRINGS;

    // Decodes the packed string table: length-prefixed segments, each XOR-masked with a salt and a 7-step key.
    static {
        String[] strings = new String[58];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 4;
        int pos = -1;
        int salt = 85;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (salt ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            segmentLength = 4;
            pos = -1;
            salt = 117;
        }
        STRINGS = strings;
    }

    private static final PairOption DOMAIN_OPT = new PairOption(STRINGS[45], STRINGS[34], false, Integer.MAX_VALUE);
    private static final PairOption HOST_OPT = new PairOption(STRINGS[6], STRINGS[35], false, Integer.MAX_VALUE);
    private static final PairOption PORT_OPT = new PairOption(STRINGS[52], STRINGS[16], false, Integer.MAX_VALUE);
    private static final PairOption TYPE_OPT = new PairOption(STRINGS[15], STRINGS[38], false, Integer.MAX_VALUE);
    private static final PairOption DEBUG_OPT = new PairOption(STRINGS[5], STRINGS[1], false, Integer.MAX_VALUE);
    private static final PairOption USER_OPT = new PairOption(STRINGS[20], STRINGS[31], false, Integer.MAX_VALUE);
    private static final PairOption PASS_OPT = new PairOption(STRINGS[47], STRINGS[36], false, Integer.MAX_VALUE);
    private static final PairOption TO_OPT = new PairOption(STRINGS[19], STRINGS[13], false, Integer.MAX_VALUE);
    private static final PairOption FROM_OPT = new PairOption(STRINGS[2], STRINGS[41], false, Integer.MAX_VALUE);
    private static final PairOption SUBJECT_OPT = new PairOption(STRINGS[8], STRINGS[21], false, Integer.MAX_VALUE);
    private static final PairOption BODY_OPT = new PairOption(STRINGS[43], STRINGS[56], false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(STRINGS[49], false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(DOMAIN_OPT, HOST_OPT, PORT_OPT, TYPE_OPT, DEBUG_OPT, USER_OPT, PASS_OPT, TO_OPT, FROM_OPT, SUBJECT_OPT, BODY_OPT, HELP_OPT);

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

    public static void main(String[] argv) throws Exception {
        LogTools.suppressLogging();
        try {
            CMD.setArguments(argv);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            System.out.println(STRINGS[54] + e.getMessage());
        }
    }

    public SendMessageCommand(String configFile, String domain, String host, 
        int port, String type, boolean debug, String username, String password, 
            String from, String to, String subject, String body) {
        super(configFile);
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
        String domain = getStringValue(CMD, DOMAIN_OPT, STRINGS[44]);
        String host = getStringValue(CMD, HOST_OPT, STRINGS[42]);
        FlowFlags.primary();
        int port = getLongValue(CMD, PORT_OPT, STRINGS[27], 25L).intValue();
        String type = getStringValue(CMD, TYPE_OPT, STRINGS[9]).toLowerCase(Locale.ENGLISH);
        while (!(type.equals(STRINGS[26])
            || type.equals(STRINGS[57])
            || type.equals(STRINGS[4]))
        ) {
            type = getStringValue(CMD, TYPE_OPT, STRINGS[46]).toLowerCase(Locale.ENGLISH);
        }
        boolean debug = getBooleanValue(CMD, DEBUG_OPT, STRINGS[30], STRINGS[0]);
        String username = getStringValue(CMD, USER_OPT, STRINGS[32]);
        String password = "";
        if (StringUtil.isNotBlank(username)) {
            password = getStringValue(CMD, PASS_OPT, STRINGS[3]);
        }
        String from = getStringValue(CMD, FROM_OPT, STRINGS[50]);
        String to = getStringValue(CMD, TO_OPT, STRINGS[37]);
        String subject = getStringValue(CMD, SUBJECT_OPT, STRINGS[51]);
        String body = getStringValue(CMD, BODY_OPT, STRINGS[28]);
        return new SendMessageCommand(getConfigurationFile(), domain, host, 
            port, type, debug, username, password, from, to, subject, body);
    }

    private static void printUsage() {
        System.out.println(STRINGS[23]);
        System.out.println();
        System.out.println(STRINGS[24]);
        System.out.println();
        System.out.println(STRINGS[7]);
        System.out.println(STRINGS[29]);
        System.out.println(STRINGS[12]);
        System.out.println(STRINGS[25]);
        System.out.println(STRINGS[11]);
        System.out.println(STRINGS[10]);
        System.out.println(STRINGS[33]);
        System.out.println(STRINGS[14]);
        System.out.println(STRINGS[18]);
        System.out.println(STRINGS[39]);
        System.out.println(STRINGS[53]);
        System.out.println(STRINGS[40]);
    }

    @Override
    protected void process() throws Exception {
        System.out.println(STRINGS[48]);
        FlowFlags.secondary();
        Account[] accounts = client.getAccounts(domain);
        StringBuilder bcc = new StringBuilder();
        for (int i = 0; i < accounts.length; i++) {
            String emailAddr = accounts[i].getEmailAddress();
            EmailAddress addr = new EmailAddress(emailAddr);
            if (addr.isValid()) {
                bcc.append(addr.getEmail()).append("");
            }
        }
        boolean useSmtp = type.equals(STRINGS[17]);
        if (useSmtp) {
            Smtp smtp = new Smtp();
            smtp.setDebug(debug);
            try {
                smtp.setHostname(host);
                smtp.setPort(port);
                smtp.connect();
                if (StringUtil.isNotBlank(username) && StringUtil.isNotBlank(password)) {
                    smtp.login(username, password);
                }
                EmailMessage message = new EmailMessage();
                message.setFrom(from);
                message.setTo(to);
                message.setBcc(bcc.toString());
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
                smtpSsl.setConnectionType(type.equals(STRINGS[55]) ? 0 : 1);
                smtpSsl.connect();
                if (StringUtil.isNotBlank(username) && StringUtil.isNotBlank(password)) {
                    smtpSsl.login(username, password);
                }
                EmailMessage message = new EmailMessage();
                message.setFrom(from);
                message.setTo(to);
                message.setBcc(bcc.toString());
                message.setSubject(subject);
                message.setBody(body, StandardCharsets.UTF_8.name());
                smtpSsl.send(message);
            } finally {
                smtpSsl.disconnect();
            }
        }
        System.out.println(STRINGS[22]);
    }
}
