package com.elrorio.ftcl.command2;

import com.elrorio.ftcl.command.syntax.script.IntegerExpression;
import com.elrorio.ftcl.command.syntax.script.ScriptException;
import com.elrorio.util.Checks;

public class IntegerNode extends Command<IntegerVisitor> {

    public final IntegerExpression operand;

    public IntegerNode(IntegerExpression operand) {
        Checks.notNull(operand);
        this.operand = operand;
    }

    @Override
    public void accept(IntegerVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public int evaluateInt(EvalContext context) throws ScriptException {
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
                    key = 87;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 90;
                    break;
                case 4:
                    key = 90;
                    break;
                case 5:
                    key = 84;
                    break;
                default:
                    key = 27;
                    break;
            }
            c[j] = (char) (c[j] ^ (43 ^ key));
        }
        PREFIX = new String(c).intern();
    }
}
