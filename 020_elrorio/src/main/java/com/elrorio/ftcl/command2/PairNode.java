package com.elrorio.ftcl.command2;

import com.elrorio.ftcl.command.syntax.script.ScriptException;
import com.elrorio.ftcl.script.StoredCommand;
import com.elrorio.util.Checks;

public class PairNode extends Command<PairVisitor> {

    public final StoredCommand left;

    public final StoredCommand right;

    public PairNode(StoredCommand left, StoredCommand right) {
        Checks.notNull(left);
        this.left = left;
        Checks.notNull(right);
        this.right = right;
    }

    @Override
    public void accept(PairVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluateLeft(EvalContext context) throws ScriptException {
        return left.evaluate(context);
    }

    public String evaluateRight(EvalContext context) throws ScriptException {
        return right.evaluate(context);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(PARTS[1])
                .append(left)
                .append(PARTS[0])
                .append(right)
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
        char chunkLength = '\u0018';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 47;
                        break;
                    case 4:
                        key = 37;
                        break;
                    case 5:
                        key = 55;
                        break;
                    default:
                        key = 49;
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
