package com.elrorio.ftcl.command2;

import com.elrorio.ftcl.command.syntax.script.BooleanExpression;
import com.elrorio.ftcl.command.syntax.script.ScriptException;
import com.elrorio.util.Checks;

public class BooleanNode extends Command<BooleanVisitor> {

    public final BooleanExpression operand;

    public BooleanNode(BooleanExpression operand) {
        Checks.notNull(operand);
        this.operand = operand;
    }

    @Override
    public void accept(BooleanVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public boolean evaluateBool(EvalContext context) throws ScriptException {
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
                    key = 94;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 81;
                    break;
                case 4:
                    key = 46;
                    break;
                case 5:
                    key = 104;
                    break;
                default:
                    key = 96;
                    break;
            }
            c[j] = (char) (c[j] ^ (63 ^ key));
        }
        PREFIX = new String(c).intern();
    }
}
