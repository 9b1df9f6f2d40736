package com.elrorio.ftcl.lexer;

import com.elrorio.util.Guard;
import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.Input;
import com.elrorio.util.fsm.StateMachineException;

public class StringToken extends Event<StringVisitor> {

    public final String value;

    public StringToken(String value) {
        Guard.check((Object) value);

        this.value = value;
    }

    @Override
    public void accept(StringVisitor visitor, Input scanner) throws StateMachineException {
        visitor.visit(this, scanner);
    }

    @Override public String toString() {
        return prefix + value + '\'' + '}';
    }

    private static final String prefix;

    // the literal is stored encoded and decoded at class load
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 66;
                    break;
                case 4:
                    key = 25;
                    break;
                case 5:
                    key = 25;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (44 ^ key));
        }
        prefix = new String(chars).intern();
    }
}
