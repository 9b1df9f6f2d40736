package com.elrorio.ftcl.parse;

import com.elrorio.ftcl.command.CommandException;
import com.elrorio.ftcl.command.SessionCommands;
import com.elrorio.util.Parameters;

public class StringRequest extends ParserTables<StringVisitor> {
    public final SessionCommands delegate;

    public StringRequest(SessionCommands commands) {
        Parameters.assertNotNull(commands);
        this.delegate = commands;
    }

    @Override
    public void accept(StringVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String describe(Command2 command) throws CommandException {
        return this.delegate.evaluate(command);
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
                    chars[index] = (char) ((3 ^ 120) ^ chars[index]);
                    break;
                case 1:
                    chars[index] = (char) ((3 ^ 87) ^ chars[index]);
                    break;
                case 2:
                    chars[index] = (char) ((3 ^ 126) ^ chars[index]);
                    break;
                case 3:
                    chars[index] = (char) ((3 ^ 99) ^ chars[index]);
                    break;
                case 4:
                    chars[index] = (char) ((3 ^ 61) ^ chars[index]);
                    break;
                case 5:
                    chars[index] = (char) ((3 ^ 122) ^ chars[index]);
                    break;
                default:
                    chars[index] = (char) ((3 ^ 43) ^ chars[index]);
            }

            ++index;
        } while (index < length);

        prefix = (new String(chars)).intern();
    }
}
