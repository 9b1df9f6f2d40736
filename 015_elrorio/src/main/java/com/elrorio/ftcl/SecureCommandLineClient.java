package com.elrorio.ftcl;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.ftcl.commands.AbortCommand;
import com.elrorio.ftcl.commands.AppendCommand;
import com.elrorio.ftcl.commands.BinaryCommand;
import com.elrorio.ftcl.commands.ChangeDirectoryCommand;
import com.elrorio.ftcl.commands.ChmodCommand;
import com.elrorio.ftcl.commands.ConnectCommand;
import com.elrorio.ftcl.commands.DeleteCommand;
import com.elrorio.ftcl.commands.DisconnectCommand;
import com.elrorio.ftcl.commands.GetCommand;
import com.elrorio.ftcl.commands.HashCommand;
import com.elrorio.ftcl.commands.HelpCommand;
import com.elrorio.ftcl.commands.ListCommand;
import com.elrorio.ftcl.commands.ListNamesCommand;
import com.elrorio.ftcl.commands.LcdCommand;
import com.elrorio.ftcl.commands.LocalPwdCommand;
import com.elrorio.ftcl.commands.LsCommand;
import com.elrorio.ftcl.commands.MakeDirectoryCommand;
import com.elrorio.ftcl.commands.ModTimeCommand;
import com.elrorio.ftcl.commands.PassiveCommand;
import com.elrorio.ftcl.commands.ProgressCommand;
import com.elrorio.ftcl.commands.PutCommand;
import com.elrorio.ftcl.commands.PwdCommand;
import com.elrorio.ftcl.commands.QuoteCommand;
import com.elrorio.ftcl.commands.RemoveDirectoryCommand;
import com.elrorio.ftcl.commands.RenameCommand;
import com.elrorio.ftcl.commands.SetModeCommand;
import com.elrorio.ftcl.commands.SiteCommand;
import com.elrorio.ftcl.commands.SizeCommand;
import com.elrorio.ftcl.commands.StatusCommand;
import com.elrorio.ftcl.commands.TypeCommand;
import com.elrorio.util.prompt.ConsolePrompt;

/**
 * Provides a command line file transfer client.
 */
public class SecureCommandLineClient extends AbstractCommandLineClient {

    private static final String name;
    
    private static final String[] strings;
    static {
        name = decode("");
        strings = new String[] {decode(""), decode(""), decode("")};
    }

    /**
     * Reads the connection arguments, prompting for missing ones, then
     * processes entered commands until the input ends.
     */
    public static void main(String[] args) throws Exception {
        try {
            ConsolePrompt prompt = ConsolePrompt.getInstance();
            SecureClientArguments arguments = new SecureClientArguments(args);
            String host = arguments.firstArgument();
            if (host == null) {
                arguments.setHost(prompt.ask(strings[0]));
            }
            String username = arguments.nextArgument();
            if (username == null) {
                arguments.setUsername(prompt.prompt(strings[2]));
            }
            CommandProcessor processor = new SecureCommandLineClient(arguments.getTransfer());
            String header = processor.getName();
            String command;
            while ((command = prompt.ask(header)) != null) {
                command = command.trim();
                if (command.length() > 0) {
                    processor.process(command);
                }
            }
            System.exit(0);
        } catch (ClientException e) {
            System.out.print(e.getMessage());
        } catch (Exception e) {
            System.out.print(strings[1] + e.getMessage());
        }
        System.exit(1);
    }

    /**
     * Creates a new command line client.
     *
     * @param transfer the {@link FileTransfer} to connect and run the commands on.
     * @throws FileTransferException if the provided transfer fails to connect.
     */
    public SecureCommandLineClient(FileTransfer transfer) throws FileTransferException {
        transfer.connect();

        register(new ConnectCommand(transfer));
        register(new DisconnectCommand(transfer));

        register(new ListCommand(transfer));
        register(new ChangeDirectoryCommand(transfer));
        register(new MakeDirectoryCommand(transfer));
        register(new RemoveDirectoryCommand(transfer));

        register(new GetCommand(transfer));
        register(new DeleteCommand(transfer));
        register(new RenameCommand(transfer));
        register(new PutCommand(transfer));
        register(new AppendCommand(transfer));

        register(new SetModeCommand(transfer));
        register(new ChmodCommand(transfer));

        register(new PwdCommand(transfer));
        register(new LcdCommand(transfer));
        register(new LsCommand(transfer));
        register(new QuoteCommand(transfer));
        register(new SiteCommand(transfer));
        register(new TypeCommand(transfer));
        register(new StatusCommand(transfer));
        register(new HelpCommand(transfer));

        register(new PassiveCommand(transfer));
        register(new AbortCommand(transfer));
        register(new BinaryCommand(transfer));
        register(new ListNamesCommand(transfer));
        register(new SizeCommand(transfer));
        register(new ModTimeCommand(transfer));
        register(new LocalPwdCommand(transfer));
        register(new HashCommand(transfer));
        register(new ProgressCommand(transfer));
    }

    /**
     * Returns the name of this command processor.
     *
     * @return the name used as the command prompt.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * XOR-decodes an obfuscated string literal with a repeating five-value key.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
