package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Domain;
import com.elrorio.util.Action;
import com.elrorio.util.functor.UnaryProcedure;

public class DomainProcedure extends UnaryProcedure<Domain> {

    private final Action action;
    private static final String text;

    // Decodes the string constant.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int remaining = length;
        char[] buffer = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] target = buffer;
                int position = index;
                while (true) {
                    char c = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 8;
                            break;
                        case 1:
                            key = 51;
                            break;
                        case 2:
                            key = 76;
                            break;
                        case 3:
                            key = 11;
                            break;
                        default:
                            key = 34;
                            break;
                    }
                    target[position] = (char) (c ^ key);
                    index++;
                    if ((remaining = remaining) != 0) {
                        break;
                    }
                    target = buffer;
                    position = remaining;
                }
                state = 1;
                continue;
            }
            if ((remaining = remaining) <= index) {
                String s = new String(buffer).intern();
                int position = remaining;
                text = s;
                break;
            }
            state = 0;
        }
    }

    public DomainProcedure(Action action) {
        this.action = action;
    }

    @Override
    public void evaluate(Domain domain) {
        domain.execute(action);
    }

    @Override
    public String toString() {
        return text + action + '}';
    }
}
