package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.adapter.RemoteFileSourceFactory;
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
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jetty.util.QuotedStringTokenizer;

public class TradingPartnerCommandAction extends AbstractAction {

    private static final int[] STRING_KEYS = {85, 123, 91, 12, 102, 50, 124};
    private static final String[] stringTable;
    static {
        // string table is stored encoded in two segments, each with its own key
        String[] strings = new String[14];
        int count = decodeSegment("", 83, strings, 0);
        decodeSegment("", 79, strings, count);
        stringTable = strings;
    }

    protected static final String DESCRIPTION = stringTable[6];
    protected static final PropertyDescriptor[] DESCRIPTORS;
    static {
        PropertyDescriptor[] descriptors = new PropertyDescriptor[10];
        descriptors[0] = new PropertyDescriptor(stringTable[5], new PartnerField(stringTable[9], stringTable[2]), true, false);
        descriptors[1] = new PropertyDescriptor(stringTable[0], new DirectoryField(), false, false);
        descriptors[2] = new PropertyDescriptor(stringTable[13], new FileField(), true, false);
        descriptors[3] = new PropertyDescriptor(stringTable[7], new StringField(), false, false);
        descriptors[4] = new PropertyDescriptor(stringTable[4], new FileField(), false, false);
        descriptors[5] = new PropertyDescriptor(stringTable[12], new FileField(), false, false);
        descriptors[6] = new PropertyDescriptor(stringTable[11], new IntegerField(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1), true, false);
        descriptors[7] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[8] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[9] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
    }

    protected static final Time COMMAND_AWAIT_PERIOD = Time.seconds(1L);

    protected String partner;
    protected String directory;
    protected String command;
    protected String arguments;
    protected String outputFile;
    protected String errorFile;
    protected int exitCode;

    public TradingPartnerCommandAction() {
        super(stringTable[8]);
    }

    @Override
    public String getDescription() {
        return stringTable[1];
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
        Account account = AccountsFactory.accountFor(partner, domain);
        Variable[] variables = new Variable[0];
        CommandProcess process = account.processFor(command(),
                                                "",
                                                variables,
                                                new RemoteFileSourceFactory(domain));

        final AtomicReference<CommandProcess.Result> commandResult = new AtomicReference<CommandProcess.Result>();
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
        while (commandResult.get() == null) {
            COMMAND_AWAIT_PERIOD.sleepSafe();
        }
        if (commandResult.get().getStatus() == CommandProcess.Status.COMPLETED) {
            resultMessage = String.format(stringTable[10], command, partner);
            domain.eventBus()
                    .post(new TradingPartnerCommandExecutedEvent(domain.name(),
                                                                 partner,
                                                                 directory,
                                                                 command,
                                                                 arguments,
                                                                 outputFile,
                                                                 errorFile,
                                                                 commandResult.get().getExitCode().intValue(),
                                                                 true));
        } else {
            resultMessage = String.format(stringTable[3], command, partner);
            domain.eventBus()
                    .post(new TradingPartnerCommandExecutedEvent(domain.name(),
                                                                 partner,
                                                                 directory,
                                                                 command,
                                                                 arguments,
                                                                 outputFile,
                                                                 errorFile,
                                                                 commandResult.get().getExitCode().intValue(),
                                                                 false));
        }
    }

    private Command command() {
        Command.Snapshot snapshot = new Command.Snapshot("",
                                                         directory,
                                                         command,
                                                         arguments(),
                                                         outputFile,
                                                         errorFile,
                                                         exitCode,
                                                         0);
        return new Command(snapshot);
    }

    private String[] arguments() {
        if (!StringUtils.isNotBlank(arguments)) {
            return new String[0];
        }
        List<String> _arguments = new ArrayList<String>();
        StringTokenizer tokenizer = new QuotedStringTokenizer(arguments, " ", false, true);
        while (tokenizer.hasMoreTokens()) {
            String argument = tokenizer.nextToken();
            if (argument.charAt(0) == '"' && argument.charAt(argument.length() - 1) == '"') {
                argument = argument.substring(1, argument.length() - 1);
            }
            if (argument.trim().length() > 0) {
                _arguments.add(argument);
            }
        }
        return _arguments.toArray(new String[0]);
    }

    // Each segment holds chunks; the first is 9 chars long, every following one is preceded by its length
    private static int decodeSegment(String data, int key, String[] target, int index) {
        int length = data.length();
        int chunkLength = 9;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decodeChunk(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return index;
            }
            chunkLength = data.charAt(position);
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ STRING_KEYS[i % 7]));
        }
        return new String(chars).intern();
    }

}
