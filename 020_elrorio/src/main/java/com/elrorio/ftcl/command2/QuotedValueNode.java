package com.elrorio.ftcl.command2;

import com.elrorio.ftcl.command.syntax.script.ScriptException;
import com.elrorio.ftcl.script.StoredCommand;
import com.elrorio.util.Checks;

public class QuotedValueNode extends Command<QuotedValueVisitor> {

    public final String name;

    public final StoredCommand value;

    public QuotedValueNode(String name, StoredCommand value) {
        Checks.notNull((Object) name);
        this.name = name;
        Checks.notNull(value);
        this.value = value;
    }

    @Override
    public void accept(QuotedValueVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(EvalContext context) throws ScriptException {
        return value.evaluate(context);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(PARTS[0])
                .append(name)
                .append('\'')
                .append(PARTS[1])
                .append(value)
                .append('}')
                .toString();
    }

    private static final String[] PARTS;
    static {
        // Decodes the packed toString fragments; chunks after the first are prefixed by their length
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 17;
                        break;
                    case 1:
                        key = 79;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 104;
                        break;
                    case 4:
                        key = 30;
                        break;
                    case 5:
                        key = 13;
                        break;
                    default:
                        key = 6;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (72 ^ key));
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        PARTS = decoded;
    }
}
