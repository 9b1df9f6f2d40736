package com.elrorio.ftcl.parse;

import com.elrorio.filetransfer.TransferMode;
import com.elrorio.ftcl.command.CommandException;
import com.elrorio.ftcl.command.SessionCommands;
import com.elrorio.util.Parameters;

public class TransferModeRequest extends ParserTables<TransferModeVisitor> {
    public final SessionCommands delegate;

    public TransferModeRequest(SessionCommands commands) {
        Parameters.assertNotNull(commands);
        this.delegate = commands;
    }

    @Override
    public void accept(TransferModeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public TransferMode resolveMode(Command2 command) throws CommandException {
        String mode = this.delegate.evaluate(command);

        try {
            return TransferMode.modeFor(mode);
        } catch (Exception e) {
            throw new CommandException(e);
        }
    }

    @Override
    public String toString() {
        return prefix + this.delegate + '}';
    }

    private static final String prefix;

    // decodes the prefix text; the first character is decoded before the length is checked
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;

        do {
            switch (index % 7) {
                case 0:
                    chars[index] = (char) ((89 ^ 42) ^ chars[index]);
                    break;
                case 1:
                    chars[index] = (char) ((89 ^ 3) ^ chars[index]);
                    break;
                case 2:
                    chars[index] = (char) ((89 ^ 43) ^ chars[index]);
                    break;
                case 3:
                    chars[index] = (char) ((89 ^ 46) ^ chars[index]);
                    break;
                case 4:
                    chars[index] = (char) ((89 ^ 27) ^ chars[index]);
                    break;
                case 5:
                    chars[index] = (char) ((89 ^ 45) ^ chars[index]);
                    break;
                default:
                    chars[index] = (char) ((89 ^ 100) ^ chars[index]);
            }

            ++index;
        } while (index < length);

        prefix = (new String(chars)).intern();
    }
}
