package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerCommandExecutedEvent;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.CommandProcessListener;
import com.elrorio.inet.synchronizer.domain.Command;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.Variable;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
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
        super(strings[8]);
    }

    public String getDescription() {
        return strings[5];
    }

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

    protected void execute() throws Exception {
        Account account = AccountsFactory.accountFor(partner, domain);
        Command command = command();
        CommandProcess process = account.processFor(command, "", new Variable[0], new DomainAdapter(domain));
        AtomicReference<CommandProcess.Result> commandResult = new AtomicReference<CommandProcess.Result>();

        process.start(new CommandProcessListener() {
            public void onStarted(CommandProcess process, CommandProcess.Result result) {
                commandResult.set(null);
            }

            public void onCompleted(CommandProcess process, CommandProcess.Result result) {
                commandResult.set(result);
            }
        });

        while (commandResult.get() == null) {
            try {
                COMMAND_AWAIT_PERIOD.sleepSafe();
            } catch (Exception e) {
                throw wrapException(e);
            }
        }

        try {
            if (commandResult.get().getStatus() == CommandProcess.Status.COMPLETED) {
                resultMessage = String.format(strings[13], this.command, partner);
                domain.d().post(
                        new TradingPartnerCommandExecutedEvent(domain.a(), partner, directory, this.command, arguments, outputFile, errorFile, commandResult.get().getExitCode(), true)
                );
                return;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        try {
            resultMessage = String.format(strings[2], this.command, partner);
        } catch (Exception e) {
            throw wrapException(e);
        }

        domain.d().post(
                new TradingPartnerCommandExecutedEvent(domain.a(), partner, directory, this.command, arguments, outputFile, errorFile, commandResult.get().getExitCode(), false)
        );
    }

    private Command command() {
        String[] arguments = arguments();
        return new Command(new Command.Snapshot("", directory, command, arguments, outputFile, errorFile, exitCode, 0));
    }

    private String[] arguments() {
        if (!StringUtils.isNotEmpty(arguments)) {
            return new String[0];
        }

        List<String> list = new ArrayList<String>();
        StringTokenizer t = new QuotedStringTokenizer(arguments, " ", false, true);

        while (t.hasMoreTokens()) {
            String part = t.nextToken();
            if (part.charAt(0) == '"' && part.charAt(part.length() - 1) == '"')
                part = part.substring(1, part.length() - 1);
            if (part.trim().length() > 0) {
                list.add(part);
            }
        }

        return list.toArray(new String[]{});
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    static {
        // Decodes the string table: each block holds length-prefixed chunks XOR-ed with a block key and a 7-entry mask
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int size = "".length();
        int length = 5;
        int key = 112;
        int index = -1;
        boolean lastBlock = false;

        while (true) {
            index++;
            char[] chars = data.substring(index, index + length).toCharArray();
            int position = 0;
            do {
                int pos;
                switch (position % 7) {
                    case 0:
                        pos = 115;
                        break;
                    case 1:
                        pos = 32;
                        break;
                    case 2:
                        pos = 47;
                        break;
                    case 3:
                        pos = 87;
                        break;
                    case 4:
                        pos = 19;
                        break;
                    case 5:
                        pos = 124;
                        break;
                    default:
                        pos = 109;
                }
                chars[position] = (char) (chars[position] ^ (key ^ pos));
                position++;
            } while (position < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((index += length) < size) {
                length = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            size = "".length();
            length = '9';
            key = 91;
            index = -1;
            lastBlock = true;
        }

        strings = decoded;

        DESCRIPTION = strings[12];

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(strings[11], new PartnerField(strings[0], strings[7]), true, false),
                new PropertyDescriptor(strings[10], new DirectoryField(), false, false),
                new PropertyDescriptor(strings[3], new FileField(), true, false),
                new PropertyDescriptor(strings[6], new StringField(), false, false),
                new PropertyDescriptor(strings[9], new FileField(), false, false),
                new PropertyDescriptor(strings[4], new FileField(), false, false),
                new PropertyDescriptor(strings[1], new IntegerField(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1), true, false),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
        COMMAND_AWAIT_PERIOD = Time.seconds(1);
    }
}
