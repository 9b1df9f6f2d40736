package com.elrorio.ftp.script;

import com.elrorio.filetransfer.TransferMode;
import com.elrorio.util.Preconditions;

public class ModeNode extends Node2<ModeVisitor> {

    public final ExprList modeNode;

    public ModeNode(ExprList modeNode) {
        Preconditions.checkNotNull(modeNode);
        this.modeNode = modeNode;
    }

    @Override
    public void accept(ModeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public TransferMode resolveMode(EvalContext ctx) throws EvalException {
        String mode = modeNode.evaluate(ctx);
        try {
            return TransferMode.modeFor(mode);
        } catch (Exception e) {
            throw new EvalException(e);
        }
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
				c ^= 0x1a;
				break;
			case 1:
				c ^= 0x48;
				break;
			case 2:
				c ^= 0x70;
				break;
			case 3:
				c ^= 0x7e;
				break;
			default:
				c ^= 0x2e;
				break;
			}
			s[count] = c;
			count++;
		}
		return new String(s).intern() + modeNode + '}';
	}

}
