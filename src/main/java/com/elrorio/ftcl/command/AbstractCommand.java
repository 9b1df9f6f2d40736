package com.elrorio.ftcl.command;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.ftcl.Command;
import com.elrorio.ftcl.CommandException;
import com.elrorio.util.Checks;
import com.elrorio.util.TextUtil;
import com.elrorio.util.console.Rule;
import com.elrorio.util.console.RuleSet;

import java.io.File;
import java.text.MessageFormat;

public abstract class AbstractCommand implements Command {
    protected FileTransfer transfer;
    private String name;
    private String description;
    private static boolean ascii;
    private static final String[] messages;


    protected AbstractCommand(String name, String description) {
        Checks.notNull(name);
        this.name = name;

        Checks.notNull(description);
        this.description = description;
    }

    protected AbstractCommand(String name, String description, FileTransfer transfer) {
        this(name, description);

        Checks.notNull(transfer);
        this.transfer = transfer;
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUsage() {
        return null;
    }

    @Override
    public String getDescription() {
        return description;
    }


    @Override
    public final void run(String[] args) {
        RuleSet rules = new RuleSet(getOptions());

        try {
            rules.evaluate(args);

            execute(rules);
        }
        catch (CommandException ex) {
            print(ex.getMessage());
        } catch (RuntimeException ex) {
            print(messages[3] + rules);
        }
        catch (Throwable ex) {
            print(messages[2] + ex.getMessage());
        }
    }

    protected abstract Rule[] getOptions();

    protected abstract void execute(RuleSet rules) throws Exception;


    protected void print(String s) {
        System.out.println(s);
    }

    protected void printFormatted(String message, Object[] params) {
        print(MessageFormat.format(message, params));
    }

    protected void printPair(String message, Object param1, Object param2) {
        printFormatted(message, new Object[] {param1, param2});
    }

    protected long getIntArg(String[] args, String label) throws CommandException {
        try {
            return Integer.parseInt(getArgAt(args, 0, label));
        }
        catch (NumberFormatException ex) {
            throw new CommandException(label);
        }
    }

    protected long getLongArg(String[] args, String label) throws CommandException {
        try {
            return Long.parseLong(getArgAt(args, 0, label));
        }
        catch (NumberFormatException ex) {
            throw new CommandException(label);
        }
    }

    protected String getArg(String[] args, String label) throws CommandException {
        return getArgAt(args, 0, label);
    }

    protected String getArgAt(String[] args, int index, String label) throws CommandException {
        boolean validate = isNotAscii();
        if (validate
                ? (args != null) && (args.length > index) && TextUtil.hasText(args[index])
                : args.length != 0) {
            return args[index];
        }
        else {
            throw new CommandException(label);
        }
    }

    // Falls back to the transfer's local directory when the path is not a file.
    protected final File resolveFile(String filename) throws CommandException {
        boolean searchLocalDir = isNotAscii();
        File file = new File(filename);
        if (file.isFile()) {
            return file;
        }
        else {
            if (searchLocalDir) {
                file = new File(transfer.getLocalDir(), filename);
                if (file.isFile()) {
                    return file;
                }
            }
            throw new CommandException(messages[0] + filename);
        }
    }

    // Falls back to the transfer's local directory when the path is not a directory.
    protected final File resolveDirectory(String filename) throws CommandException {
        boolean searchLocalDir = !isAscii();
        File file = new File(filename);
        if (file.isDirectory()) {
            return file;
        }
        else {
            if (searchLocalDir) {
                file = new File(transfer.getLocalDir(), filename);
                if (file.isDirectory()) {
                    return file;
                }
            }
            throw new CommandException(messages[1] + filename);
        }
    }

    public static void setAscii(boolean ascii) {
        AbstractCommand.ascii = ascii;
    }

    public static boolean isAscii() {
        return ascii;
    }

    public static boolean isNotAscii() {
        return !isAscii();
    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunk = (char) 27;
        setAscii(false);
        int pos = -1;
        int key = 96;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunk) < dataLength) {
                chunk = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunk = (char) 7;
            pos = -1;
            key = 64;
            secondPart = true;
        }
        messages = decoded;
    }
}
