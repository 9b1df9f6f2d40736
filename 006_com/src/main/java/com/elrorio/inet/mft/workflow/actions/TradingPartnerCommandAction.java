package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerCommandExecutedEvent;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.Command;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandProcessListener;
import com.elrorio.inet.synchronizer.domain.Variable;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jetty.util.QuotedStringTokenizer;

public class TradingPartnerCommandAction extends AbstractAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected static final Time COMMAND_AWAIT_PERIOD;

    protected String partner;
    protected String directory;
    protected String command;
    protected String arguments;
    protected String outputFile;
    protected String errorFile;
    protected int exitCode;

    private static final String[] strings;

    public TradingPartnerCommandAction() {
        super(strings[7]);
    }

    @Override
    public String getGroup() {
        return strings[10];
    }

    @Override
    public String getDescription() {
        return strings[12];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setPartner(String partner) {
        Parameters.assertNotNull(partner);
        this.partner = partner;
    }

    public void setDirectory(String directory) {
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
        boolean commandStatus = false;
        Account account = AccountsFactory.accountFor(partner, domain);
        String flag = ActionGroupName.flag();
        CommandProcess commandProcess = account.processFor(command(), "", new Variable[0], new DomainContext(domain));
        final AtomicReference<CommandProcess.Result> commandResult = new AtomicReference<CommandProcess.Result>();
        commandProcess.start(new CommandProcessListener() {
            @Override
            public void onStarted(CommandProcess process, CommandProcess.Result result) {
                commandResult.set(null);
            }

            @Override
            public void onCompleted(CommandProcess process, CommandProcess.Result result) {
                commandResult.set(result);
            }
        });
        try {
            // poll until the process reports completion
            while (commandResult.get() == null) {
                COMMAND_AWAIT_PERIOD.sleepSafe();
                if (flag == null) {
                    break;
                }
            }
            if (commandResult.get().getStatus() == CommandProcess.Status.COMPLETED) {
                resultMessage = String.format(strings[5], command, partner);
                commandStatus = true;
            } else {
                resultMessage = String.format(strings[14], command, partner);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        domain.eventBus().post(new TradingPartnerCommandExecutedEvent(domain.name(), partner, directory, command, arguments, outputFile, errorFile, ((CommandProcess.Result) commandResult.get()).getExitCode().intValue(), commandStatus));
    }

    private Command command() {
        String[] args = arguments();
        Command.Snapshot snapshot = new Command.Snapshot("", directory, command, args, outputFile, errorFile, exitCode, 0);
        return new Command(snapshot);
    }

    private String[] arguments() {
        String flag = ActionGroupName.flag();
        if (!StringUtils.isNotEmpty(arguments)) {
            return new String[0];
        }
        List args = new ArrayList();
        QuotedStringTokenizer quotedStringTokenizer = new QuotedStringTokenizer(arguments, " ", false, true);
        while (quotedStringTokenizer.hasMoreTokens()) {
            String arg = quotedStringTokenizer.nextToken();
            if (arg.charAt(0) == '\"' && arg.charAt(arg.length()-1) == '\"') {
                arg = arg.substring(1, arg.length()-1);
            }
            if (arg.trim().length() > 0) {
                args.add(arg);
            }
            if(flag == null)
            	break;
        }
        return (String[]) args.toArray(new String[0]);
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    static {
        String[] values = new String[16];
        int index = 0;

        int[] mask = {49, 104, 108, 121, 54, 17, 121};
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\n';
        int key = 43;
        boolean secondPart = false;
        int offset = -1;
        // each chunk is prefixed by its length; chunks are xor-masked with the key
        while (true) {
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            char[] chartmp = chunk.toCharArray();
            int i = 0;
            do {
                chartmp[i] ^= key ^ mask[i % 7];
                i++;
            } while (i < chartmp.length);
            values[index++] = new String(chartmp).intern();
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
            } else if (!secondPart) {
                encoded = "";
                length = encoded.length();
                chunkLength = '0';
                key = 26;
                offset = -1;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = values;

        DESCRIPTION=strings[2];

        PropertyDescriptor[] descriptor=new PropertyDescriptor[10];

        descriptor[0]=new PropertyDescriptor(strings[11], new PartnerField(TradingPartner.Protocol.AGENT, TradingPartner.Protocol.LOCAL_DIRECTORY), true, false, strings[0]);
        descriptor[1]=new PropertyDescriptor(strings[13], new DirectoryField(), false, false, strings[4]);
        descriptor[2]=new PropertyDescriptor(strings[3], new FileField(), true, false, strings[8]);
        descriptor[3]=new PropertyDescriptor(strings[6], new StringField(), false, false, strings[8]);
        descriptor[4]=new PropertyDescriptor(strings[1], new FileField(), false, false, strings[8]);
        descriptor[5]=new PropertyDescriptor(strings[9], new FileField(), false, false, strings[8]);
        descriptor[6]=new PropertyDescriptor(strings[15], new IntegerField(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1), true, false, strings[8]);
        descriptor[7]=ACTION_PRIORITY_DESCRIPTOR;
        descriptor[8]=TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptor[9]=LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS=descriptor;

        COMMAND_AWAIT_PERIOD=Time.seconds(1);
    }
}
