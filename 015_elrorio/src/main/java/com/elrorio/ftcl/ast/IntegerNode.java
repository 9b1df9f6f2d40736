package com.elrorio.ftcl.ast;

import com.elrorio.ftcl.parse.expr.EvaluationException;
import com.elrorio.ftcl.parse.expr.IntegerExpression;
import com.elrorio.util.Duration;
import com.elrorio.util.Preconditions;

public class IntegerNode extends Node<IntegerNodeVisitor> {

    private static final String PREFIX;

    static {
        // the text is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        PREFIX = new String(chars).intern();
    }

    public final IntegerExpression value;

    public IntegerNode(IntegerExpression value) {
        Preconditions.checkNotNull(value);
        this.value = value;
    }

    @Override
    public void accept(IntegerNodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public Duration evaluate(ScriptContext context) throws EvaluationException {
        return Duration.of(value.evaluate(context).intValue());
    }

    @Override
    public String toString() {
        return PREFIX + value + '}';
    }
}
