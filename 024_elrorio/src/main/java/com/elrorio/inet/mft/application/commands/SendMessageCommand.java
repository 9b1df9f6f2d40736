package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.smtp.SmtpClient;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class SendMessageCommand extends AbstractCommand {

    private static final PairOption domainOption;
    private static final PairOption hostOption;
    private static final PairOption portOption;
    private static final PairOption protocolOption;
    private static final PairOption secureOption;
    private static final PairOption userOption;
    private static final PairOption passwordOption;
    private static final PairOption recipientOption;
    private static final PairOption subjectOption;
    private static final PairOption bodyOption;
    private static final SingleOption helpOption;
    private static final CommandLine commandLine;

    private String domain;
    private String host;
    private int port;
    private String protocol;
    private boolean secure;
    private String user;
    private String password;
    private String recipient;
    private String subject;
    private String body;

    private static final String[] messages = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    static {
        domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        hostOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        portOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        protocolOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        secureOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        userOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        passwordOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        recipientOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        subjectOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        bodyOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        commandLine = new CommandLine(new Option[] {hostOption, portOption, helpOption});
    }

    public SendMessageCommand(String configFile, String domain, String host, int port, String protocol, boolean secure, String user, String password, String recipient, String subject,
            String body) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.host = host;
        this.port = port;
        this.protocol = protocol;
        this.secure = secure;
        this.user = user;
        this.password = password;
        this.recipient = recipient;
        this.subject = subject;
        this.body = body;
    }

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            System.out.println(messages[0] + e.getMessage());
        }
    }

    private static AbstractCommand createCommand() throws Exception {
        final String domain = getStringValue(commandLine, domainOption, messages[18]);
        final String host = getStringValue(commandLine, hostOption, messages[20]);
        final int port = getLongValue(commandLine, portOption, messages[23], new Long(25)).intValue();
        String protocol = getStringValue(commandLine, protocolOption, messages[24]).toLowerCase();
        // ask again until one of the supported protocols is given
        while ((!protocol.equals(messages[14])) && (!protocol.equals(messages[16])) && (!protocol.equals(messages[25]))) {
            protocol = getStringValue(commandLine, protocolOption, messages[24]).toLowerCase();
        }
        final boolean secure = getBooleanValue(commandLine, secureOption, messages[27], messages[22]);
        final String user = getStringValue(commandLine, userOption, messages[21]);
        String password = "";
        if (StringTools.isValidString(user)) {
            password = getStringValue(commandLine, passwordOption, messages[28]);
        }
        final String recipient = getStringValue(commandLine, recipientOption, messages[29]);
        final String subject = getStringValue(commandLine, subjectOption, messages[19]);
        final String body = getStringValue(commandLine, bodyOption, messages[26]);
        return new SendMessageCommand(getConfigFile(), domain, host, port, protocol, secure, user, password, recipient, subject, body);
    }

    private static void printUsage() {
        System.out.println(messages[12]);
        System.out.println();
        System.out.println(messages[1]);
        System.out.println();
        System.out.println(messages[4]);
        System.out.println(messages[8]);
        System.out.println(messages[10]);
        System.out.println(messages[9]);
        System.out.println(messages[5]);
        System.out.println(messages[2]);
        System.out.println(messages[3]);
        System.out.println(messages[13]);
        System.out.println(messages[6]);
        System.out.println(messages[11]);
        System.out.println(messages[7]);
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[15]);
        Account[] accounts = managerSubsystem.getAccounts(domain);
        StringBuffer fromEmails = new StringBuffer();
        for (int i = 0; i < accounts.length; i++) {
            String from = accounts[i].getEmailAddress();
            EmailAddress eav = new EmailAddress(from);
            if (eav.isValid()) {
                fromEmails.append(eav.getEmail());
                fromEmails.append("");
            }
        }

        if (protocol.equals(messages[14])) {
            SmtpClient client = new SmtpClient();
            client.setDebug(secure);
            try {
                client.setHost(host);
                client.setPort(port);
                client.connect();
                if (StringTools.isValidString(user) && StringTools.isValidString(password)) {
                    client.login(user, password);
                }
                MimeMessage message = new MimeMessage();
                message.setPassword(recipient);
                message.setUser(recipient);
                message.setFrom(fromEmails.toString());
                message.setCc(subject);
                message.setBody(body);
                client.sendMessage(message);
            } catch (Exception e) {
                throw e;
            } finally {
                client.disconnect();
            }
        } else {
            com.elrorio.inet.smtp2.SmtpClient client = new com.elrorio.inet.smtp2.SmtpClient(host, port);
            client.setDebug(secure);
            try {
                client.setSecurityMode(protocol.equals(messages[16]) ? 0 : 1);
                client.connect();
                if (StringTools.isValidString(user) && StringTools.isValidString(password)) {
                    client.login(user, password);
                }
                MimeMessage message = new MimeMessage();
                message.setPassword(recipient);
                message.setUser(recipient);
                message.setFrom(fromEmails.toString());
                message.setCc(subject);
                message.setBody(body);
                client.sendMessage(message);
            } catch (Exception e) {
                throw e;
            } finally {
                client.disconnect();
            }
        }

        System.out.println(messages[17]);
    }
    
    // Prepares an obfuscated string for decoding; single characters get an extra XOR
    private static char[] toXorChars(String xorDencodeString) {
        
        char[] chars = xorDencodeString.toCharArray();
        if (chars.length<2) {
            chars[0] ^= 53;
        }
        
        return chars;
        
    }
    
    // XOR-decodes the characters with a repeating five-value key
    private static String xorDecode(char[] chars) {
        for(int i=0, b = 0; i<chars.length; i++) {
        	switch ( i % 5 ) {
        	
        		case 1:
        			b = 87;
        			break;
        		case 2:
        			b = 69;
        			break;
        		case 3:
        			b = 118;
        			break;
        		case 0:
        			b = 59;
        			break;
        		default:
        			b = 53;
        			break;
        	}
            
            chars[i] = (char) (b ^ chars[i]) ;
            
    	}

        return new String(chars).intern();
    }
}
