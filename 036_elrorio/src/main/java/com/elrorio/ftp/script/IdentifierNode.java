package com.elrorio.ftp.script;

import com.elrorio.util.Preconditions;

public class IdentifierNode extends Node2<IdentifierVisitor> {

    public final ExprList identifierNode;

    public IdentifierNode(ExprList identifierNode) {
        Preconditions.checkNotNull(identifierNode);
        this.identifierNode = identifierNode;
    }

    @Override
    public void accept(IdentifierVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(EvalContext ctx) throws EvalException {
        return identifierNode.evaluate(ctx);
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
				c ^= 0x4f;
				break;
			case 1:
				c ^= 0x45;
				break;
			case 2:
				c ^= 0x72;
				break;
			case 3:
				c ^= 0xd;
				break;
			default:
				c ^= 0x2d;
				break;
			}
			s[count] = c;
			count++;
		}
		return new String(s).intern() + identifierNode + '}';
	}

}
