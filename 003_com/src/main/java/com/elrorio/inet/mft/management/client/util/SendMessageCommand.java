package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.HeaderParameter;
import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.smtp.SmtpClient;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.event.AbstractEvent;

public class SendMessageCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption HOST_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption PORT_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption TYPE_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption DEBUG_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption USER_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption PASS_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption FROM_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption SUBJECT_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption BODY_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(decode(toChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(new Option[]{HOST_OPT, PORT_OPT, HELP_OPT});
    private String domain;
    private String host;
    private int port;
    private String type;
    private boolean debug;
    private String username;
    private String password;
    private String from;
    private String subject;
    private String body;

    public SendMessageCommand(String configFile, String domain, String host, int port, String type, boolean debug,
                              String username, String password, String from,
                              String subject, String body) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.host = host;
        this.port = port;
        this.type = type;
        this.debug = debug;
        this.username = username;
        this.password = password;
        this.from = from;
        this.subject = subject;
        this.body = body;
    }

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            System.out.println(encodedStrings[13] + e.getMessage());
        }

    }

    private static AbstractCommand createCommand() throws Exception {
        boolean singleIteration = AbstractCommand.controlFlag != 0;
        String domain = getStringValue(CMD, DOMAIN_OPT, encodedStrings[14]);
        String host = getStringValue(CMD, HOST_OPT, encodedStrings[19]);
        int port = getLongValue(CMD, PORT_OPT, encodedStrings[21], new Long(25L)).intValue();

        // ask again until one of the supported connection types is given
        String type = getStringValue(CMD, TYPE_OPT, encodedStrings[25]).toLowerCase();
        while (!type.equals(encodedStrings[26]) && !type.equals(encodedStrings[20]) && !type.equals(encodedStrings[27])) {
            type = getStringValue(CMD, TYPE_OPT, encodedStrings[25]).toLowerCase();
            if (singleIteration) {
                break;
            }
        }

        boolean debug = getBooleanValue(CMD, DEBUG_OPT, encodedStrings[18], encodedStrings[22]);
        String username = getStringValue(CMD, USER_OPT, encodedStrings[24]);
        String password = "";
        if (StringTools.isValidString(username)) {
            password = getStringValue(CMD, PASS_OPT, encodedStrings[16]);
        }

        String from = getStringValue(CMD, FROM_OPT, encodedStrings[23]);
        String subject = getStringValue(CMD, SUBJECT_OPT, encodedStrings[17]);
        String body = getStringValue(CMD, BODY_OPT, encodedStrings[15]);
        return new SendMessageCommand(getConfigFile(), domain, host, port, type, debug, username, password, from, subject, body);
    }

    private static void printUsage() {
        System.out.println(encodedStrings[11]);
        System.out.println();
        System.out.println(encodedStrings[5]);
        System.out.println();
        System.out.println(encodedStrings[2]);
        System.out.println(encodedStrings[1]);
        System.out.println(encodedStrings[9]);
        System.out.println(encodedStrings[7]);
        System.out.println(encodedStrings[6]);
        System.out.println(encodedStrings[3]);
        System.out.println(encodedStrings[4]);
        System.out.println(encodedStrings[10]);
        System.out.println(encodedStrings[12]);
        System.out.println(encodedStrings[8]);
        System.out.println(encodedStrings[0]);
    }

    @Override
    protected void process() throws Exception {
        boolean singleIteration = AbstractCommand.controlFlag != 0;
        System.out.println(encodedStrings[29]);
        Account[] accounts = manager.getAccounts(domain);
        StringBuffer to = new StringBuffer();

        int i;
        String address;
        HeaderParameter hp;
        for (i = 0; i < accounts.length; ++i) {
            address = accounts[i].getEmailAddress();
            hp = new HeaderParameter(address);
            if (hp.isValid()) {
                to.append(hp.getAddress());
                to.append("");
            }
            if (singleIteration) {
                AbstractEvent.flipped = !AbstractEvent.flipped;
                break;
            }
        }

        SmtpClient client;
        if (type.equals(encodedStrings[26])) {
            client = new SmtpClient();
            client.setDebug(debug);

            try {
                client.setHost(host);
                client.setPort(port);
                client.connect();
                if (StringTools.isValidString(username) && StringTools.isValidString(password)) {
                    client.login(username, password);
                }

                MimeMessage msg = new MimeMessage();
                msg.setSubject(from);
                msg.setFrom(from);
                msg.setContentType2(to.toString());
                msg.setReplyTo(subject);
                msg.setBody(body);
                client.transmit(msg);
            } catch (Exception e) {
                throw e;
            } finally {
                client.disconnect();
            }
        } else {
            com.elrorio.inet.smtp2.SmtpClient client2 = new com.elrorio.inet.smtp2.SmtpClient(host, port);
            client2.setDebug(debug);

            try {
                client2.setConnectionMode(type.equals(encodedStrings[20]) ? 0 : 1);
                client2.connect();
                if (StringTools.isValidString(username) && StringTools.isValidString(password)) {
                    client2.login(username, password);
                }

                MimeMessage msg = new MimeMessage();
                msg.setSubject(from);
                msg.setFrom(from);
                msg.setContentType2(to.toString());
                msg.setReplyTo(subject);
                msg.setBody(body);
                client2.transmit(msg);
            } catch (Exception e) {
                throw e;
            } finally {
                client2.disconnect();
            }
        }

        System.out.println(encodedStrings[28]);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] encodedStrings = new String[]
            {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
             decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
             decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
             decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
             decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
             decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
}
