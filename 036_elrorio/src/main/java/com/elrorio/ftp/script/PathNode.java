package com.elrorio.ftp.script;

import com.elrorio.util.Preconditions;

public class PathNode extends Node2<PathVisitor> {

    public final ExprList pathNode;

    public PathNode(ExprList pathNode) {
        Preconditions.checkNotNull(pathNode);
        this.pathNode = pathNode;
    }

    @Override
    public void accept(PathVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public String evaluate(EvalContext ctx) throws EvalException {
        return pathNode.evaluate(ctx);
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
				c ^= 0x3d;
				break;
			case 1:
				c ^= 0x7e;
				break;
			case 2:
				c ^= 0x5e;
				break;
			case 3:
				c ^= 0x5a;
				break;
			default:
				c ^= 0x23;
				break;
			}
			s[count] = c;
			count++;
		}
		return new String(s).intern() + pathNode + '}';
	}

}
