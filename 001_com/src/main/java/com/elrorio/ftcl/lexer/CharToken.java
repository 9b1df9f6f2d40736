package com.elrorio.ftcl.lexer;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.Input;
import com.elrorio.util.fsm.StateMachineException;

public class CharToken extends Event<CharVisitor> {

    public final char value;

    public CharToken(char value) {
        this.value = value;
    }

    @Override
    public void accept(CharVisitor visitor, Input scanner) throws StateMachineException {
        visitor.visit(this, scanner);
    }

    @Override public String toString() {
        return prefix + value + '}';
    }

    private static final String prefix;

    // the literal is stored encoded and decoded at class load
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 127;
                    break;
                case 4:
                    key = 38;
                    break;
                case 5:
                    key = 56;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (62 ^ key));
        }
        prefix = new String(chars).intern();
    }
}
