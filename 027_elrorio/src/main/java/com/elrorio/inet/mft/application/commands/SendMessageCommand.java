package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.EmailAddress;
import com.elrorio.inet.SettingsPart;
import com.elrorio.inet.email.MailClient;
import com.elrorio.inet.mail.SmtpClient;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class SendMessageCommand extends AbstractCommand {

    private static final PairOption domainOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption hostOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption portOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption protocolOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption secureOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption userOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption passwordOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption addressOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption subjectOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption bodyOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine commandLine = new CommandLine(
        new Option[] { hostOption, portOption, helpOption });

    private String domain;
    private String host;
    private int port;
    private String protocol;
    private boolean secure;
    private String user;
    private String password;
    private String address;
    private String subject;
    private String body;

    public SendMessageCommand(
        String configFile,
        String domain,
        String host,
        int port,
        String protocol,
        boolean secure,
        String user,
        String password,
        String address,
        String subject,
        String body) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.host = host;
        this.port = port;
        this.protocol = protocol;
        this.secure = secure;
        this.user = user;
        this.password = password;
        this.address = address;
        this.subject = subject;
        this.body = body;
    }

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if(commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand command = createCommand();
            command.execute();
        } catch(Exception e) {
            System.out.println(strings[0] + e.getMessage());
        }
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(commandLine, domainOption, strings[26]);
        String host = getStringValue(commandLine, hostOption, strings[24]);

        int port = getLongValue(commandLine, portOption, strings[23], new Long(25)).intValue();

        String protocol = getStringValue(commandLine, protocolOption, strings[25]).toLowerCase();
        while(!protocol.equals(strings[15]) && !protocol.equals(strings[16]) && !protocol.equals(strings[27])) {
            protocol = getStringValue(commandLine, protocolOption, strings[25]).toLowerCase();
        }

        boolean secure = getBooleanValue(commandLine, secureOption, strings[19], strings[20]);

        String user = getStringValue(commandLine, userOption, strings[29]);
        String password = "";
        if(StringTools.isValidString(user)) {
            password = getStringValue(commandLine, passwordOption, strings[18]);
        }

        String address = getStringValue(commandLine, addressOption, strings[22]);
        String subject = getStringValue(commandLine, subjectOption, strings[21]);
        String body = getStringValue(commandLine, bodyOption, strings[28]);

        return new SendMessageCommand(getConfigFile(), domain, host, port, protocol, secure, user, password, address, subject, body);
    }

    private static void printUsage() {
        System.out.println(strings[7]);
        System.out.println();

        System.out.println(strings[12]);
        System.out.println();

        System.out.println(strings[2]);
        System.out.println(strings[9]);
        System.out.println(strings[6]);
        System.out.println(strings[13]);
        System.out.println(strings[5]);
        System.out.println(strings[11]);
        System.out.println(strings[10]);
        System.out.println(strings[8]);

        System.out.println(strings[4]);
        System.out.println(strings[3]);
        System.out.println(strings[1]);
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[17]);

        Account[] accounts = managerSubsystem.getAccounts(domain);

        StringBuffer toBuffer = new StringBuffer();
        for(int i = 0; i < accounts.length; i++) {
            String emailAddress = accounts[i].getEmailAddress();

            EmailAddress email = new EmailAddress(emailAddress);
            if(email.isValid()) {
                toBuffer.append(email.getAddress());
                toBuffer.append("");
            }
        }

        if(protocol.equals(strings[15])) {
            SmtpClient smtpClient = new SmtpClient();
            smtpClient.setDebug(secure);
            try {
                smtpClient.setHost(host);
                smtpClient.setPort(port);
                smtpClient.connect();
                if(StringTools.isValidString(user) && StringTools.isValidString(password)) {
                    smtpClient.login(user, password);
                }

                SettingsPart settingsPart = new SettingsPart();
                settingsPart.setSubject(address);
                settingsPart.setName(address);
                settingsPart.setDisposition(toBuffer.toString());
                settingsPart.setEncoding(subject);
                settingsPart.setText(body);

                smtpClient.sendMessage(settingsPart);
            } catch(Exception e) {
                throw e;
            } finally  {
                smtpClient.disconnect();
            }
        } else {
            MailClient mailClient = new MailClient(host, port);
            mailClient.setDebug(secure);
            try {
                mailClient.setProtocolMode(protocol.equals(strings[16])?0:1);
                mailClient.connect();
                if(StringTools.isValidString(user) && StringTools.isValidString(password)) {
                    mailClient.login(user, password);
                }

                SettingsPart settingsPart = new SettingsPart();
                settingsPart.setSubject(address);
                settingsPart.setName(address);
                settingsPart.setDisposition(toBuffer.toString());
                settingsPart.setEncoding(subject);
                settingsPart.setText(body);

                mailClient.sendMessage(settingsPart);
            } catch(Exception e) {
                throw e;
            } finally  {
                mailClient.disconnect();
            }
        }

        System.out.println(strings[14]);
    }

    // first step of decoding the obfuscated string constants
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0]^=0x7d;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String unscramble(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            chars[i]^=new int[] { 0x10, 0x76, 0x1b, 0x4b, 0x7d }[i%5];
        }
        return new String(chars).intern();
    }

    private final static String[] strings = new String[] {
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
    };
}
