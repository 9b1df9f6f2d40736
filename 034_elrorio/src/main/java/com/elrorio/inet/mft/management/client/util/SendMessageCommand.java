package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.EmailValidator;
import com.elrorio.inet.MailMessage;
import com.elrorio.inet.esmtp.EsmtpClient;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.smtp.SmtpClient;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.event.AbstractEvent;

/**
 * Command line utility class for sending internal messages.
 */
public class SendMessageCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final PairOption HOST_OPT = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final PairOption PORT_OPT = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final PairOption TYPE_OPT = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final PairOption DEBUG_OPT = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final PairOption USER_OPT = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final PairOption PASS_OPT = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final PairOption FROM_OPT = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final PairOption SUBJECT_OPT = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final PairOption BODY_OPT = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(decode(prepare("")), false, Integer.MAX_VALUE);
    /** Command line */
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
                              String username, String password, String from, String subject, String body) throws ManagerException {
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
            // parse command line
            CMD.setArguments(args);
            // print help or execute command
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            } else {
                createCommand().execute();
            }
        } catch (Exception e) {
            System.out.println(decode(prepare("")) + e.getMessage());
        }
    }

    private static AbstractCommand createCommand() throws Exception {
        boolean flag = AbstractCommand.controlFlag;
        String domain = getStringValue(CMD, DOMAIN_OPT, decode(prepare("")));
        String host = getStringValue(CMD, HOST_OPT, decode(prepare("")));
        int port = (int) getLongValue(CMD, PORT_OPT, decode(prepare("")), new Long(25)).intValue();
        String type = getStringValue(CMD, TYPE_OPT, decode(prepare(""))).toLowerCase();
        while (!(type.equals(decode(prepare(""))) || type.equals(decode(prepare(""))) || type.equals(decode(prepare(""))))) {
            type = getStringValue(CMD, TYPE_OPT, decode(prepare(""))).toLowerCase();
            if (flag) {
                break;
            }
        }
        boolean	debug = getBooleanValue(CMD, DEBUG_OPT, decode(prepare("")), decode(prepare("")));

        String username = getStringValue(CMD, USER_OPT, decode(prepare("")));
        String password = "";
        if (StringTools.isValidString(username)) {
            password = getStringValue(CMD, PASS_OPT, decode(prepare("")));
        }

        String from = getStringValue(CMD, FROM_OPT, decode(prepare("")));
        String subject = getStringValue(CMD, SUBJECT_OPT, decode(prepare("")));
        String body = getStringValue(CMD, BODY_OPT, decode(prepare("")));

        return new SendMessageCommand(getConfigFile(), domain, host, port, type, debug,
                username, password, from, subject, body);
    }

    private static void printUsage() {
        System.out.println(decode(prepare("")));
        System.out.println();
        System.out.println(decode(prepare("")));
        System.out.println();
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
    }

    @Override
    protected void process() throws Exception {
        boolean flag = AbstractCommand.controlFlag;
        // - build list of account emails
        System.out.println(decode(prepare("")));
        Account[] accounts = manager.getAccounts(domain);
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < accounts.length; i++) {
            String email = accounts[i].getEmailAddress();
            EmailValidator v = new EmailValidator(email);
            if (v.isValid()) {
                buff.append(v.getAddress()).append("");
            }
            if (flag) {
                AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
                break;
            }
        }

        // - send the list of addresses to the mail server
        if (type.equals(decode(prepare("")))) {
            SmtpClient client = new SmtpClient();
            client.setDebug(debug);
            try {
                client.setHostname(host);
                client.setPort(port);
                client.connect();
                if (StringTools.isValidString(username) && StringTools.isValidString(password)) {
                    client.login(username, password);
                }

                MailMessage message = new MailMessage();
                message.setFrom(from);
                message.setTo(from);
                message.setCc(buff.toString());
                message.setSubject(subject);
                message.setBody(body);

                client.send(message);

            } catch (Exception e) {
                throw e;
            } finally {
                client.disconnect();
            }
        } else {
            EsmtpClient client = new EsmtpClient(host, port);
            client.setDebug(debug);
            try {
                client.setConnectionType((type.equals(decode(prepare(""))) ? 0 : 1));
                client.connect();
                if (StringTools.isValidString(username) && StringTools.isValidString(password)) {
                    client.login(username, password);
                }

                MailMessage message = new MailMessage();
                message.setFrom(from);
                message.setTo(from);
                message.setCc(buff.toString());
                message.setSubject(subject);
                message.setBody(body);

                client.send(message);
            } catch (Exception e) {
                throw e;
            } finally {
                client.disconnect();
            }
        }
        System.out.println(decode(prepare("")));
    }

    // string decoding helpers
    private static char[] prepare(String str) {
    	char[] chars = str.toCharArray();
    	if (chars.length<2) { chars[0]=(char)((int)(chars[0])^0x2a); }
    	return chars;
    }

    private static String decode(char[] chars) {
    	int max=chars.length;
    	for (int i=0; i<max; i++) {
              int key;
              switch (i%5) {
              case 0: key = 27; break;
              case 1: key = 88; break;
              case 2: key = 106; break;
              case 3: key = 85; break;
              default: key = 42; break;
              }
              chars[i] = (char)((int)chars[i]^key);
        }
        return (new String(chars)).intern();
    }

}
