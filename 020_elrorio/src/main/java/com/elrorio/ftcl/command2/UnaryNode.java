package com.elrorio.ftcl.command2;

import com.elrorio.ftcl.command.syntax.script.ScriptException;
import com.elrorio.ftcl.script.StoredCommand;
import com.elrorio.util.Checks;

public class UnaryNode extends Command<UnaryVisitorNode> {

    public final StoredCommand operand;

    public UnaryNode(StoredCommand operand) {
        Checks.notNull(operand);
        this.operand = operand;
    }

    @Override
    public void accept(UnaryVisitorNode visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(EvalContext context) throws ScriptException {
        return operand.evaluate(context);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(PREFIX)
                .append(operand)
                .append('}')
                .toString();
    }

    private static final String PREFIX;
    static {
        // Decodes the toString prefix
        char[] c = "".toCharArray();
        for (int j = 0; j < c.length; j++) {
            int key;
            switch (j % 7) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 127;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 105;
                    break;
                default:
                    key = 109;
                    break;
            }
            c[j] = (char) (c[j] ^ (104 ^ key));
        }
        PREFIX = new String(c).intern();
    }
}
