package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.adapter.SynchronizerFileFactory;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerCommandExecutedEvent;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.CommandListener;
import com.elrorio.inet.synchronizer.domain.Command;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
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
    // Decoded before the constants below, which read from it
    private static final String[] strings5 = decodeStrings();

    protected static final String DESCRIPTION = strings5[11];

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(strings5[8], new PartnerField(strings5[9], strings5[12]), true, false), new PropertyDescriptor(strings5[13], new DirectoryField(), false, false), new PropertyDescriptor(strings5[7], new FileField(), true, false), new PropertyDescriptor(strings5[1], new StringField(), false, false), new PropertyDescriptor(strings5[6], new FileField(), false, false), new PropertyDescriptor(strings5[4], new FileField(), false, false), new PropertyDescriptor(strings5[5], new IntegerField(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1), true, false), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};

    protected static final Time COMMAND_AWAIT_PERIOD = Time.seconds(1L);

    protected String partner;
    protected String directory;
    protected String command;
    protected String arguments;
    protected String outputFile;
    protected String errorFile;
    protected int exitCode;

    public TradingPartnerCommandAction() {
        super(strings5[10]);
    }

    @Override
    public String getDescription() {
        return strings5[0];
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
        CommandProcess process = account.processFor(
                command(),
                "",
                new Variable[0],
                new SynchronizerFileFactory(domain)
        );

        AtomicReference<CommandProcess.Result> result = new AtomicReference<>();
        process.start(new CommandListener() {
            @Override
            public void onStarted(CommandProcess process, CommandProcess.Result input) {
                result.set(null);
            }

            @Override
            public void onCompleted(CommandProcess process, CommandProcess.Result input) {
                result.set(input);
            }
        });

        try {
            while (result.get() == null) {
                COMMAND_AWAIT_PERIOD.sleepSafe();
            }

            if (result.get().getStatus() == CommandProcess.Status.COMPLETED) {
                resultMessage = String.format(strings5[2], command, partner);
                domain.eventBus().post(new TradingPartnerCommandExecutedEvent(domain.name(),
                        partner,
                        directory,
                        command,
                        arguments,
                        outputFile,
                        errorFile,
                        result.get().getExitCode(),
                        true));
                return;
            }

            resultMessage = String.format(strings5[3], command, partner);
            domain.eventBus().post(new TradingPartnerCommandExecutedEvent(domain.name(),
                    partner,
                    directory,
                    command,
                    arguments,
                    outputFile,
                    errorFile,
                    result.get().getExitCode(),
                    false));
        } catch (Exception e) {
            throw passThrough(e);
        }


    }

    private Command command() {
        String[] args = arguments();

        Command.Snapshot snapshot = new Command.Snapshot("", directory, command, args, outputFile, errorFile, exitCode, 0);
        return new Command(snapshot);
    }

    private String[] arguments() {
        if (!StringUtils.isNotBlank(arguments)) {
            return new String[0];
        }

        List args = new ArrayList();

        StringTokenizer tokenizer = new QuotedStringTokenizer(arguments, " ", false, true);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if ((token.charAt(0) == '\"') && (token.charAt(token.length() - 1) == '\"')) {
                token = token.substring(1, token.length() - 1);
            }
            if (token.trim().length() > 0) {
                args.add(token);
            }
        }
        return (String[]) args.toArray(new String[0]);
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static String[] decodeStrings() {
        String[] strings = new String[14];
        int stringsCount = decodeSource("", 57, 5, strings, 0);
        decodeSource("", 15, 55, strings, stringsCount);
        return strings;
    }

    // Each block is prefixed by its length; its characters are XOR-ed with the key and a rotating mask
    private static int decodeSource(String source, int firstLength, int key, String[] strings, int stringsCount) {
        int[] masks = new int[]{78, 58, 66, 72, 25, 91, 98};
        int len = firstLength;
        int start = -1;
        while (true) {
            start++;
            char[] chars = source.substring(start, start + len).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
                i++;
            } while (i < chars.length);
            strings[stringsCount++] = new String(chars).intern();
            start += len;
            if (start >= source.length()) {
                return stringsCount;
            }
            len = source.charAt(start);
        }
    }
}
