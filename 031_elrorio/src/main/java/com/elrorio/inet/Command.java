package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.Visitor;

public class Command extends Visitable<CommandVisitor> {
    public final String name;
    public final Params payload;

    private static final String[] strings = new String[] { //
        decode(toKeyChars("")), //
        decode(toKeyChars("")) //
    };

    public Command(String name, Params payload) {
        ArgumentChecks.requireNonNull((Object) name);
        this.name = name;
        ArgumentChecks.requireNonNull(payload);
        this.payload = payload;
    }

    @Override
    public void accept(CommandVisitor visitor, Visitor<Data> dataVisitor) {
        visitor.visitCommand(this, dataVisitor);
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[0] + payload + '}';
    }
    
    private static char[] toKeyChars(String phrase) {
		char[] chars = phrase.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x31;
		return chars;
	}

	private static String decode(char[] chars) {
		char[] keys = chars;
		for (int i = 0, xi = keys.length; xi > i; i++) {
			keys[i] ^= new char[]{0x12, 'F', 0x1a, 'V', '1'}[i % 5];
		}
		return new String(keys).intern();
	}
}
