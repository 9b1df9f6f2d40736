package com.elrorio.ftcl;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.ftcl.commands.TransferCommand25;
import com.elrorio.ftcl.commands.TransferCommand26;
import com.elrorio.ftcl.commands.TransferCommand27;
import com.elrorio.ftcl.commands.TransferCommand28;
import com.elrorio.ftcl.commands.TransferCommand29;
import com.elrorio.ftcl.commands.TransferCommand30;
import com.elrorio.ftcl.commands.TransferCommand31;
import com.elrorio.ftcl.commands.TransferCommand32;
import com.elrorio.ftcl.commands.FileSizeCommand;
import com.elrorio.ftcl.commands.UploadCommand;
import com.elrorio.ftcl.commands.TransferCommand13;
import com.elrorio.ftcl.commands.TransferCommand14;
import com.elrorio.ftcl.commands.TransferCommand15;
import com.elrorio.ftcl.commands.TransferCommand16;
import com.elrorio.ftcl.commands.TransferCommand17;
import com.elrorio.ftcl.commands.TransferCommand18;
import com.elrorio.ftcl.commands.TransferCommand19;
import com.elrorio.ftcl.commands.TransferCommand20;
import com.elrorio.ftcl.commands.TransferCommand21;
import com.elrorio.ftcl.commands.TransferCommand22;
import com.elrorio.ftcl.commands.TransferCommand23;
import com.elrorio.ftcl.commands.TransferCommand24;
import com.elrorio.ftcl.commands.AsciiCommand;
import com.elrorio.ftcl.commands.TransferCommand03;
import com.elrorio.ftcl.commands.TransferCommand04;
import com.elrorio.ftcl.commands.TransferCommand05;
import com.elrorio.ftcl.commands.TransferCommand06;
import com.elrorio.ftcl.commands.TransferCommand07;
import com.elrorio.ftcl.commands.TransferCommand08;
import com.elrorio.ftcl.commands.TransferCommand09;
import com.elrorio.ftcl.commands.TransferCommand10;
import com.elrorio.ftcl.commands.TransferCommand11;
import com.elrorio.ftcl.commands.TransferCommand12;
import com.elrorio.util.Preconditions;
import com.elrorio.util.console.ConsoleReader;

/**
 * CommandLoaderOne uses a FileTransfer connection to construct command
 * implementations.
 */
public class CommandLoaderOne extends CommandRegistry {

    /**
     * Prompts for missing connection settings, then executes each entered
     * line as a command until input ends.
     */
    public static void main(String[] args) throws Exception {
        int flag = ExecutionFlags.getRunFlag();

        try {
            ConsoleReader util = ConsoleReader.getInstance();
            ConfigOne config = new ConfigOne(args);
            String value = config.getUsername();
            if (flag != 0) {
                if (value == null) {
                    config.setUsername(util.readLine(messages[3]));
                }
                value = config.getPassword();
            }
            if (value == null) {
                config.setPassword(util.readPassword(messages[1]));
            }

            Session session = new CommandLoaderOne(config.getTransfer());
            String prompt = session.commandName();
            String line;
            while ((line = util.readLine(prompt)) != null) {
                line = line.trim();
                if (flag == 0) {
                    break;
                }
                if (line.length() > 0) {
                    session.execute(line);
                }
            }

            System.exit(0);
        } catch (ExecutionFlags e) {
            System.out.print(e.getMessage());
        } catch (Exception e) {
            System.out.print(messages[0] + e.getMessage());
        }

        System.exit(1);
    }

    public CommandLoaderOne(FileTransfer connection) throws FileTransferException {
        int flag = ExecutionFlags.getFlag();

        connection.connect();
        register(new UploadCommand(connection));
        register(new AsciiCommand(connection));
        register(new TransferCommand03(connection));
        register(new TransferCommand04(connection));
        register(new TransferCommand05(connection));
        register(new TransferCommand06(connection));
        register(new TransferCommand09(connection));
        register(new TransferCommand07(connection));
        register(new TransferCommand08(connection));
        register(new TransferCommand10(connection));
        register(new TransferCommand11(connection));
        register(new TransferCommand18(connection));
        register(new TransferCommand12(connection));
        register(new TransferCommand13(connection));
        register(new TransferCommand14(connection));
        register(new TransferCommand15(connection));
        register(new TransferCommand16(connection));
        register(new TransferCommand17(connection));
        register(new TransferCommand19(connection));
        register(new TransferCommand20(connection));
        register(new TransferCommand21(connection));
        register(new TransferCommand22(connection));
        register(new TransferCommand23(connection));
        register(new TransferCommand24(connection));
        register(new TransferCommand25(connection));
        register(new TransferCommand26(connection));
        register(new TransferCommand27(connection));
        register(new TransferCommand28(connection));
        register(new TransferCommand29(connection));
        register(new TransferCommand30(connection));
        register(new TransferCommand31(connection));
        register(new TransferCommand32(connection));
        register(new FileSizeCommand(connection));
        if (flag != 0) {
            Preconditions.setFlags(new int[2]);
        }
    }

    @Override
    public String commandName() {
        return messages[2];
    }

    private static final String[] messages;
    private static final String startCommand;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = 7;
        int pos = -1;
        // Each part is followed by the length of the next one.
        do {
            pos++;
            decoded[count++] = decode(encoded.substring(pos, pos + partLength), 100);
            pos += partLength;
            if (pos < encodedLength) {
                partLength = encoded.charAt(pos);
            }
        } while (pos < encodedLength);

        encoded = "";
        encodedLength = encoded.length();
        partLength = 10;
        pos = -1;
        do {
            pos++;
            decoded[count++] = decode(encoded.substring(pos, pos + partLength), 119);
            pos += partLength;
            if (pos < encodedLength) {
                partLength = encoded.charAt(pos);
            }
        } while (pos < encodedLength);

        messages = decoded;
        startCommand = messages[4];
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
