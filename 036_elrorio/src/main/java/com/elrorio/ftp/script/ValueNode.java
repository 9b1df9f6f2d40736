package com.elrorio.ftp.script;

import com.elrorio.util.Preconditions;

public class ValueNode extends Node2<ValueVisitor> {

    public final ExprList valueNode;

    public ValueNode(ExprList valueNode) {
        Preconditions.checkNotNull(valueNode);
        this.valueNode = valueNode;
    }

    @Override
    public void accept(ValueVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(EvalContext ctx) throws EvalException {
        return valueNode.evaluate(ctx);
    }

    @Override
    public String toString() {
		char[] s;
		int lastNode;
		int count;
		char c;
		// Restores the obfuscated label text.
		for (s = "".toCharArray(), lastNode = s.length, count = 0; count < lastNode;) {
			c = s[count];
			switch (count % 5) {
			case 0:
				c ^= 0x2c;
				break;
			case 1:
				c ^= 0x79;
				break;
			case 2:
				c ^= 0x39;
				break;
			case 3:
				c ^= 0x5f;
				break;
			default:
				c ^= 0x2f;
				break;
			}
			s[count] = c;
			count++;
		}
		return new String(s).intern() + valueNode + '}';
	}

}
