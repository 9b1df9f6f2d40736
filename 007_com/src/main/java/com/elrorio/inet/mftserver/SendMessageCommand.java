package com.elrorio.inet.mftserver;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.StringUtils;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

@ClassMarker
public class SendMessageCommand extends AbstractCommand
{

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

    public static void main(String args[])
        throws Exception
    {
        LogTools.suppressLogging();
        try
        {
            CMD.setArguments(args);
            if(CMD.isSet(HELP_OPT))
            {
                printUsage();
                System.exit(1);
            }
            AbstractCommand command = createCommand();
            command.execute();
        }
        catch(Exception e)
        {
            System.out.println(strings[56] + e.getMessage());
        }
    }

    public SendMessageCommand(String configurationFile, String domain, String host, int port, String type, boolean debug, String username, String password, String from, String to, 
            String subject, String body)
    {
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

    private static AbstractCommand createCommand()
        throws Exception
    {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[2]);
        String host = getStringValue(CMD, HOST_OPT, strings[11]);
        int port = getLongValue(CMD, PORT_OPT, strings[14], 25L).intValue();
        String type = getStringValue(CMD, TYPE_OPT, strings[48]).toLowerCase(Locale.ENGLISH);
        do
        {
            if(type.equals(strings[43]))
                break;
            if(type.equals(strings[31]) || type.equals(strings[53]))
                break;
            type = getStringValue(CMD, TYPE_OPT, strings[1]).toLowerCase(Locale.ENGLISH);
        } while(true);
        boolean debug = getBooleanValue(CMD, DEBUG_OPT, strings[35], strings[51]);
        String username = getStringValue(CMD, USER_OPT, strings[8]);
        String password = "";
        if(StringUtils.isNotBlank(username))
            password = getStringValue(CMD, PASS_OPT, strings[15]);
        String from = getStringValue(CMD, FROM_OPT, strings[16]);
        String to = getStringValue(CMD, TO_OPT, strings[5]);
        String subject = getStringValue(CMD, SUBJECT_OPT, strings[49]);
        String body = getStringValue(CMD, BODY_OPT, strings[9]);
        AbstractCommand command = new SendMessageCommand(getConfigurationFile(), domain, host, port, type, debug, username, password, from, to, subject, body);
        return command;
    }

    private static void printUsage()
    {
        System.out.println(strings[21]);
        System.out.println();
        System.out.println(strings[4]);
        System.out.println();
        System.out.println(strings[29]);
        System.out.println(strings[55]);
        System.out.println(strings[27]);
        System.out.println(strings[40]);
        System.out.println(strings[17]);
        System.out.println(strings[30]);
        System.out.println(strings[18]);
        System.out.println(strings[0]);
        System.out.println(strings[47]);
        System.out.println(strings[36]);
        System.out.println(strings[13]);
        System.out.println(strings[44]);
    }

    @Override
    protected void process()
        throws Exception
    {
        System.out.println(strings[22]);
        Account accounts[] = client.getAccounts(domain);
        StringBuilder accountList = new StringBuilder();
        for(int i = 0; i < accounts.length; i++)
        {
            String emailAddress = accounts[i].getEmailAddress();
            EmailAddress address = new EmailAddress(emailAddress);
            if(address.isValid())
                accountList.append(address.getEmail()).append("");
        }

        if(type.equals(strings[23]))
        {
            Smtp client = new Smtp();
            client.setDebug(debug);
            try
            {
                client.setHostname(host);
                client.setPort(port);
                client.connect();
                if(StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password))
                    client.login(username, password);
                EmailMessage message = new EmailMessage();
                message.setFrom(from);
                message.setTo(to);
                message.setBcc(accountList.toString());
                message.setSubject(subject);
                message.setBody(body, StandardCharsets.UTF_8.name());
                client.send(message);
            }
            finally
            {
                client.disconnect();
            }
        } else
        {
            SmtpSsl client = new SmtpSsl(host, port);
            client.setDebug(debug);
            try
            {
                client.setConnectionType(!type.equals(strings[33]) ? 1 : 0);
                client.connect();
                if(StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password))
                    client.login(username, password);
                EmailMessage message = new EmailMessage();
                message.setFrom(from);
                message.setTo(to);
                message.setBcc(accountList.toString());
                message.setSubject(subject);
                message.setBody(body, StandardCharsets.UTF_8.name());
                client.send(message);
            }
            finally
            {
                client.disconnect();
            }
        }
        System.out.println(strings[19]);
    }

    // Decodes the string table in two segments, then builds the command-line options.
    static 
    {
        String as[] = new String[58];
        int i = 0;
        String s1 = "";
        int k = "".length();
        char c0 = '\017';
        int l = -1;
        int segment = -1;
        int key = 35;
        while(true)
        {
            String s2 = s1.substring(++l, l + c0);
            char ac[] = s2.toCharArray();
            int j = ac.length;
            for(int i2 = 0; j > i2; i2++)
            {
                int mask;
                switch(i2 % 7)
                {
                case 0:
                    mask = 14;
                    break;

                case 1:
                    mask = 95;
                    break;

                case 2:
                    mask = 104;
                    break;

                case 3:
                    mask = 33;
                    break;

                case 4:
                    mask = 22;
                    break;

                case 5:
                    mask = 96;
                    break;

                default:
                    mask = 58;
                    break;
                }
                ac[i2] = (char)(ac[i2] ^ (key ^ mask));
            }

            String s3 = (new String(ac)).intern();
            as[i++] = s3;
            if((l += c0) < k)
            {
                c0 = s1.charAt(l);
                continue;
            }
            if(segment == 0)
            {
                strings = as;
                DOMAIN_OPT = new PairOption(strings[37], strings[52], false, 0x7fffffff);
                HOST_OPT = new PairOption(strings[25], strings[12], false, 0x7fffffff);
                PORT_OPT = new PairOption(strings[32], strings[26], false, 0x7fffffff);
                TYPE_OPT = new PairOption(strings[41], strings[28], false, 0x7fffffff);
                DEBUG_OPT = new PairOption(strings[6], strings[34], false, 0x7fffffff);
                USER_OPT = new PairOption(strings[54], strings[50], false, 0x7fffffff);
                PASS_OPT = new PairOption(strings[10], strings[42], false, 0x7fffffff);
                TO_OPT = new PairOption(strings[46], strings[7], false, 0x7fffffff);
                FROM_OPT = new PairOption(strings[3], strings[39], false, 0x7fffffff);
                SUBJECT_OPT = new PairOption(strings[20], strings[38], false, 0x7fffffff);
                BODY_OPT = new PairOption(strings[24], strings[45], false, 0x7fffffff);
                HELP_OPT = new SingleOption(strings[57], false, 0x7fffffff);
                CMD = new CommandLine(DOMAIN_OPT, HOST_OPT, PORT_OPT, TYPE_OPT, DEBUG_OPT, USER_OPT, PASS_OPT, TO_OPT, FROM_OPT, SUBJECT_OPT, 
                        BODY_OPT, HELP_OPT);
                break;
            }
            s1 = "";
            k = "".length();
            c0 = '\035';
            l = -1;
            segment = 0;
            key = 52;
        }
    }
}
