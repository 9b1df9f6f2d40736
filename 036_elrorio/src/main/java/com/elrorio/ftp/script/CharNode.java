package com.elrorio.ftp.script;

import com.elrorio.util.Node;
import com.elrorio.util.VisitContext;
import com.elrorio.util.VisitException;

public class CharNode extends Node<CharVisitor> {

    public final char delimiter;

    public CharNode(char delimiter) {
        this.delimiter = delimiter;
    }

    @Override
    public void accept(CharVisitor visitor, VisitContext visitContext) throws VisitException {
        visitor.visit(this, visitContext);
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
				c ^= 0x3f;
				break;
			case 1:
				c ^= 0x70;
				break;
			case 2:
				c ^= 0x3b;
				break;
			case 3:
				c ^= 0x73;
				break;
			default:
				c ^= 0x5b;
				break;
			}
			s[count] = c;
			count++;
		}
		return new String(s).intern() + delimiter + '}';
	}

}
