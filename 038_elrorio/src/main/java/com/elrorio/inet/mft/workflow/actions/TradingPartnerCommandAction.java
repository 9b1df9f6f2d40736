package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerCommandExecutedEvent;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.CommandProcessListener;
import com.elrorio.inet.synchronizer.domain.Command;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.Variable;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jetty.util.QuotedStringTokenizer;

/**
 * This action runs a Trading Partner command
 */
public class TradingPartnerCommandAction extends AbstractAction{

    private static final String [] lookupStrings;
    static {
        String [] strings = new String[14];
        int index = 0;

        String source = "";
        int length = source.length();
        char segmentLength = '\u0005';
        int position = -1;
        int key = 49;
        boolean secondSource = false;
        while(true) {
            position++;
            String segment = source.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            for (int count = 0; count < chars.length; count++) {
                int mask;
                switch (count % 7) {
                    case 0:
                        mask = '\\';
                        break;
                    case 1:
                        mask = '}';
                        break;
                    case 2:
                        mask = '3';
                        break;
                    case 3:
                        mask = '_';
                        break;
                    case 4:
                        mask = '^';
                        break;
                    case 5:
                        mask = 'W';
                        break;
                    default:
                        mask = ')';
                        break;
                }
                chars[count] = (char)(chars[count] ^ (key ^ mask));
            }
            strings[index++] = new String(chars).intern();
            position += segmentLength;
            if (position < length) {
                // the next segment's length is stored in the char before it
                segmentLength = source.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            source = "";
            length = source.length();
            segmentLength = '9';
            position = -1;
            key = 121;
            secondSource = true;
        }
        lookupStrings = strings;
    }

    protected static final String DESCRIPTION = lookupStrings[12];
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(lookupStrings[2], new PartnerField(lookupStrings[0], lookupStrings[7]), true, false),
            new PropertyDescriptor(lookupStrings[9], new DirectoryField(), false, false),
            new PropertyDescriptor(lookupStrings[6], new FileField(), true, false),
            new PropertyDescriptor(lookupStrings[11], new StringField(), false, false),
            new PropertyDescriptor(lookupStrings[1], new FileField(), false, false),
            new PropertyDescriptor(lookupStrings[10], new FileField(), false, false),
            new PropertyDescriptor(lookupStrings[8], new IntegerField(0, Integer.MIN_VALUE,Integer.MAX_VALUE,1), true, false),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR,
    };
    protected static final Time COMMAND_AWAIT_PERIOD = Time.seconds(1L);

    protected String partner;
    protected String directory;
    protected String command;
    protected String arguments;
    protected String outputFile;
    protected String errorFile;
    protected int exitCode;


    public TradingPartnerCommandAction() {
        super(lookupStrings[3]);
    }

    @Override
    public String getDescription() {
        return lookupStrings[13];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setPartner(String partner)  {
        Parameters.assertNotNull(partner);
        this.partner = partner;
    }
    public void setDirectory(String directory)  {
        Parameters.assertNotNull(directory);
        this.directory = directory;
    }

    public void setCommand(String command) {
        Parameters.assertNotNull(command);
        this.command = command;
    }

    public void setArguments(String arguments) {
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
    }

    public void setOutputFile(String outputFile) {
        Parameters.assertNotNull(outputFile);
        this.outputFile = outputFile;
    }

    public void setErrorFile(String errorFile) {
        Parameters.assertNotNull(errorFile);
        this.errorFile = errorFile;
    }

    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    @Override
    protected void execute() throws Exception {
        Account account = AccountsFactory.accountFor(partner, domain);
        Command command = command();
        String guid = PartnerField.flag();
        CommandProcess process = account.processFor(command, "", new Variable[] {}, new DomainContext(domain));
        AtomicReference<CommandProcess.Result> commandResult = new AtomicReference<CommandProcess.Result>();
        process.start(new CommandProcessListener() {
            @Override
            public void onStarted(CommandProcess commandProcess, CommandProcess.Result result) {
                commandResult.set(null);
            }

            @Override
            public void onCompleted(CommandProcess commandProcess, CommandProcess.Result result) {
                commandResult.set(result);
            }
        });

        while(commandResult.get() == null) {
            try {
                COMMAND_AWAIT_PERIOD.sleepSafe();
            } catch (Exception e) {
                throw wrapException(e);
            }
        }

        try {
            if (commandResult.get().getStatus() == CommandProcess.Status.COMPLETED) {
                resultMessage = String.format(lookupStrings[4], this.command, partner);
                domain.eventBus().post(new TradingPartnerCommandExecutedEvent(domain.name(), partner, directory, this.command, arguments, outputFile, errorFile, commandResult.get().getExitCode().intValue(), true));
                return;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        try {
            resultMessage = String.format(lookupStrings[5], this.command, partner);
        } catch (Exception e) {
            throw wrapException(e);
        }
        domain.eventBus().post(new TradingPartnerCommandExecutedEvent(domain.name(), partner, directory, this.command, arguments, outputFile, errorFile, commandResult.get().getExitCode().intValue(), false));
    }

    private Command command() {
        String [] args = arguments();
        return new Command(new Command.Snapshot("", directory, command, args, outputFile, errorFile, exitCode, 0));
    }

    private String[] arguments() {
        String guid = PartnerField.flag();
        if(!StringUtils.isNotEmpty(arguments)) return new String[0];
        List<String> list = new ArrayList<String>();
        StringTokenizer tokenizer = new QuotedStringTokenizer(arguments," ",false,true);

        while(tokenizer.hasMoreTokens()) {

            String token = tokenizer.nextToken();
            if (token.charAt(0) == '\"'&& token.charAt(token.length()-1)=='\"'){
                token = token.substring(1, token.length() - 1);
            }
            if (token.trim().length() > 0){
                list.add(token);
            }
            if(guid==null) break;
        }

        return (String [])list.toArray(new String[0]);
    }


    private static Exception wrapException(Exception e) {
        return e;
    }
}
