package com.elrorio.ftcl.ast;

import com.elrorio.ftcl.parse.expr.ConcatExpression;
import com.elrorio.ftcl.parse.expr.EvaluationException;
import com.elrorio.util.Preconditions;

public class ExpressionNode extends Node<ExpressionNodeVisitor> {

    private static final String PREFIX;

    static {
        // the text is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        PREFIX = new String(chars).intern();
    }

    public final ConcatExpression value;

    public ExpressionNode(ConcatExpression value) {
        Preconditions.checkNotNull(value);
        this.value = value;
    }

    @Override
    public void accept(ExpressionNodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(ScriptContext context) throws EvaluationException {
        return value.evaluate(context);
    }

    @Override
    public String toString() {
        return PREFIX + value + '}';
    }
}
