package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.EmailAddress;
import com.elrorio.inet.EmailMessage;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.securesmtp.SecureSmtpClient;
import com.elrorio.inet.smtp.SmtpClient;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.event.AbstractEvent;

public class SendMessageCommand extends AbstractCommand {

    private final static String[] strings = new String[] {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    private static final PairOption DOMAIN_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);
    private static final PairOption HOST_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);
    private static final PairOption PORT_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);
    private static final PairOption TYPE_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);
    private static final PairOption DEBUG_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);
    private static final PairOption USER_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);
    private static final PairOption PASS_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);
    private static final PairOption FROM_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);
    private static final PairOption SUBJECT_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);
    private static final PairOption BODY_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);

    private static final SingleOption HELP_OPT = new SingleOption(decodeString(toXorChars("")), false, 2147483647);
    private static final CommandLine CMD = new CommandLine(new Option[] {HOST_OPT, PORT_OPT, HELP_OPT});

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

    public static void main(final String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            final AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            System.out.println(strings[0] + e.getMessage());
        }
    }

    private static AbstractCommand createCommand() throws Exception {
        final int saved = loopFlag;
        final String domain = getStringValue(CMD, DOMAIN_OPT, strings[22]);
        final String host = getStringValue(CMD, HOST_OPT, strings[15]);
        final int port = getLongValue(CMD, PORT_OPT, strings[25], new Long(25)).intValue();
        String type = getStringValue(CMD, TYPE_OPT, strings[27]).toLowerCase();
        while (!type.equals(strings[23]) && !type.equals(strings[18]) && !type.equals(strings[20])) {
            type = getStringValue(CMD, TYPE_OPT, strings[27]).toLowerCase();
            if (saved != 0) {
                break;
            }
        }

        boolean debug = getBooleanValue(CMD, DEBUG_OPT, strings[17], strings[14]);

        final String username = getStringValue(CMD, USER_OPT, strings[21]);
        String password = "";
        if (StringTools.isValidString(username)) {
            password = getStringValue(CMD, PASS_OPT, strings[19]);
        }

        final String from = getStringValue(CMD, FROM_OPT, strings[26]);
        final String subject = getStringValue(CMD, SUBJECT_OPT, strings[16]);
        final String body = getStringValue(CMD, BODY_OPT, strings[24]);

        return new SendMessageCommand(getConfigFile(), domain, host, port, type, debug, username, password, from, subject, body);
    }

    private static void printUsage() {
        System.out.println(strings[4]);
        System.out.println();
        System.out.println(strings[1]);
        System.out.println();
        System.out.println(strings[6]);
        System.out.println(strings[13]);
        System.out.println(strings[11]);
        System.out.println(strings[2]);
        System.out.println(strings[8]);
        System.out.println(strings[12]);
        System.out.println(strings[9]);
        System.out.println(strings[5]);
        System.out.println(strings[3]);
        System.out.println(strings[7]);
        System.out.println(strings[10]);
    }

    public SendMessageCommand(String configFile, String domain, String host, int port, String type, boolean debug, String username, String password, String from, String subject, String body) throws ManagerException {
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

    @Override
    protected void process() throws Exception {
        int saved = loopFlag;
        System.out.println(strings[28]);

        Account[] accounts = manager.getAccounts(domain);
        StringBuffer list = new StringBuffer();
        for (int i = 0; i < accounts.length; i++) {
            String emailAddress = accounts[i].getEmailAddress();
            EmailAddress address = new EmailAddress(emailAddress);
            if (address.isValid()) {
                list.append(address.getAddress());
                list.append("");
            }
            if (saved != 0) {
                AbstractEvent.counter++;
                break;
            }
        }

        if (type.equals(strings[23])) {
            SmtpClient smtp = new SmtpClient();
            smtp.setDebug(debug);
            try {
                smtp.setHost(host);
                smtp.setPort(port);
                smtp.connect();
                if (StringTools.isValidString(username) && StringTools.isValidString(password)) {
                    smtp.login(username, password);
                }

                EmailMessage message = new EmailMessage();
                message.setFrom(from);
                message.setReplyTo(from);
                message.setTo(list.toString());
                message.setSubject(subject);
                message.setBody(body);
                smtp.send(message);
            } catch (Exception e) {
                throw e;
            } finally {
                smtp.disconnect();
            }
        } else {
            SecureSmtpClient smtp = new SecureSmtpClient(host, port);
            smtp.setDebug(debug);
            try {
                int connectionType = type.equals(strings[18]) ? 0 : 1;
                smtp.setConnectionType(connectionType);
                smtp.connect();
                if (StringTools.isValidString(username) && StringTools.isValidString(password)) {
                    smtp.login(username, password);
                }

                EmailMessage message = new EmailMessage();
                message.setFrom(from);
                message.setReplyTo(from);
                message.setTo(list.toString());
                message.setSubject(subject);
                message.setBody(body);
                smtp.send(message);
            } catch (Exception e) {
                throw e;
            } finally {
                smtp.disconnect();
            }
        }
        System.out.println(strings[29]);
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return( chars );
    }
    
    private static String decodeString( final char[] encrypted ) {
        for( int i = 0, l = encrypted.length; i < l; i++ ) {
            encrypted[i] ^= (i%5 == 1 ? 83 : (i%5 == 2 ? 63 : (i%5 == 3 ? 110 : (i%5 == 0 ? 50 : 103))));
        }
        return( new String( encrypted ).intern() );
    }
}
