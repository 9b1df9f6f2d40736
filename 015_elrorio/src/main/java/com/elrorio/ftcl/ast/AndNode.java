package com.elrorio.ftcl.ast;

import com.elrorio.ftcl.parse.expr.AndExpression;
import com.elrorio.ftcl.parse.expr.EvaluationException;
import com.elrorio.util.Preconditions;

public class AndNode extends Node<AndNodeVisitor> {

    private static final String PREFIX;

    static {
        // the text is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        PREFIX = new String(chars).intern();
    }

    public final AndExpression value;

    public AndNode(AndExpression value) {
        Preconditions.checkNotNull(value);
        this.value = value;
    }

    @Override
    public void accept(AndNodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public boolean evaluate(ScriptContext context) throws EvaluationException {
        return value.evaluate(context);
    }

    @Override
    public String toString() {
        return PREFIX + value + '}';
    }
}
