package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerCommandExecutedEvent;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.CommandProcessListener;
import com.elrorio.inet.synchronizer.domain.Command;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandProcess.Result;
import com.elrorio.inet.synchronizer.domain.CommandProcess.Status;
import com.elrorio.inet.synchronizer.domain.Variable;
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

import static com.elrorio.util.Parameters.assertNotNull;
import static com.elrorio.util.Time.seconds;

public class TradingPartnerCommandAction extends AbstractAction {

    private static final String[] messages;

    // The string table is stored encoded and decoded once when the class is loaded.
    static {
        String[] decoded = new String[14];
        int count = decodeSegments("", 10, 16, decoded, 0);
        decodeSegments("", 15, 63, decoded, count);
        messages = decoded;
    }

    protected static final String DESCRIPTION = messages[8];
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(messages[1], new PartnerField(messages[13], messages[12]), true, false),
        new PropertyDescriptor(messages[6], new DirectoryField(), false, false),
        new PropertyDescriptor(messages[9], new FileField(), true, false),
        new PropertyDescriptor(messages[2], new StringField(), false, false),
        new PropertyDescriptor(messages[0], new FileField(), false, false),
        new PropertyDescriptor(messages[3], new FileField(), false, false),
        new PropertyDescriptor(messages[10], new IntegerField(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1), true, false),

        ACTION_PRIORITY_DESCRIPTOR,
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };
    protected static final Time COMMAND_AWAIT_PERIOD = seconds(1L);

    protected String partner;
    protected String directory;
    protected String command;
    protected String arguments;
    protected String outputFile;
    protected String errorFile;
    protected int exitCode;

    public TradingPartnerCommandAction() {
        super(messages[5]);
    }

    public String getDescription() {
        return messages[7];
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setPartner(String partner) {
        assertNotNull(partner);

        this.partner = partner;
    }

    public void setDirectory(String directory) {
        assertNotNull(directory);

        this.directory = directory;
    }

    public void setCommand(String command) {
        assertNotNull(command);

        this.command = command;
    }

    public void setArguments(String arguments) {
        assertNotNull(arguments);

        this.arguments = arguments;
    }

    public void setOutputFile(String outputFile) {
        assertNotNull(outputFile);

        this.outputFile = outputFile;
    }

    public void setErrorFile(String errorFile) {
        assertNotNull(errorFile);

        this.errorFile = errorFile;
    }

    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    protected void execute() throws Exception {
        Account account = AccountsFactory.accountFor(partner, domain);

        Variable[] variables = new Variable[0];
        String definition = "";

        CommandProcess process = account.processFor(command(), definition, variables, new DomainAdapter(domain));
        final AtomicReference<Result> commandResult = new AtomicReference<Result>();
        process.start(new CommandProcessListener() {
            public void onStarted(CommandProcess process, Result result) {
                commandResult.set(null);
            }

            public void onCompleted(CommandProcess process, Result result) {
                commandResult.set(result);
            }
        });

        while (commandResult.get() == null) {
            COMMAND_AWAIT_PERIOD.sleepSafe();
        }

        if (commandResult.get().getStatus() == Status.COMPLETED) {
            resultMessage = String.format(messages[11], command, partner);

            domain.d().post(new TradingPartnerCommandExecutedEvent(
                domain.a(), partner, directory, command, arguments, outputFile, errorFile, commandResult.get().getExitCode(), true));
        } else {
            resultMessage = String.format(messages[4], command, partner);

            domain.d().post(new TradingPartnerCommandExecutedEvent(
                domain.a(), partner, directory, command, arguments, outputFile, errorFile, commandResult.get().getExitCode(), false));
        }
    }

    private Command command() {
        String[] tokenizedArguments = arguments();
        return new Command(new Command.Snapshot(
            "",
            directory,
            command,
            tokenizedArguments,
            outputFile,
            errorFile,
            exitCode,
            0
        ));
    }

    private String[] arguments() {
        if (!StringUtils.isNotEmpty(arguments)) {
            return new String[0];
        }

        List<String> argsList = new ArrayList<String>();
        StringTokenizer st = new QuotedStringTokenizer(arguments, " ", false, true);
        while (st.hasMoreTokens()) {
            String parameter = st.nextToken();
            if (parameter.charAt(0) == '"' && parameter.charAt(parameter.length() - 1) == '"') {
                parameter = parameter.substring(1, parameter.length() - 1);
            }
            if (parameter.trim().length() > 0)
                argsList.add(parameter);
        }
        return argsList.toArray(new String[0]);
    }

    // Splits the data into segments; the first has the given length, each later one is preceded by its length char.
    private static int decodeSegments(String data, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decodeString(data.substring(position, position + length), key);
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static String decodeString(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
