package com.elrorio.ftcl.parse;

import com.elrorio.ftcl.command.CommandException;
import com.elrorio.ftcl.command.SessionChecks;
import com.elrorio.util.Parameters;

public class FlagRequest extends ParserTables<FlagVisitor> {
    public final SessionChecks delegate;

    public FlagRequest(SessionChecks checks) {
        Parameters.assertNotNull(checks);
        this.delegate = checks;
    }

    @Override
    public void accept(FlagVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public boolean test(Command2 command) throws CommandException {
        return this.delegate.test(command);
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
                    chars[index] = (char) ((16 ^ 99) ^ chars[index]);
                    break;
                case 1:
                    chars[index] = (char) ((16 ^ 4) ^ chars[index]);
                    break;
                case 2:
                    chars[index] = (char) ((16 ^ 38) ^ chars[index]);
                    break;
                case 3:
                    chars[index] = (char) ((16 ^ 62) ^ chars[index]);
                    break;
                case 4:
                    chars[index] = (char) ((16 ^ 101) ^ chars[index]);
                    break;
                case 5:
                    chars[index] = (char) ((16 ^ 124) ^ chars[index]);
                    break;
                default:
                    chars[index] = (char) ((16 ^ 13) ^ chars[index]);
            }

            ++index;
        } while (index < length);

        prefix = (new String(chars)).intern();
    }
}
