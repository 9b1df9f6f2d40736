package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventContext;

import java.util.Arrays;

public class GroupEventHandler implements com.elrorio.util.DispatchableEvent<GroupVisitor> {
    public Group[] groups;
    private static final String prefix;

    @Override
    public boolean accept(GroupVisitor visitor, EventContext context) throws com.elrorio.util.EventHandlingException {
        visitor.visit(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws com.elrorio.util.EventHandlingException {
        throw new com.elrorio.util.EventNotHandledException(this);
    }

    @Override
    public String toString() {
        return prefix + Arrays.toString(this.groups) + '}';
    }

    static {
        // XOR-decodes the obfuscated string constant
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 37;
                    break;
                }
                case 1: {
                    mask = 85;
                    break;
                }
                case 2: {
                    mask = 105;
                    break;
                }
                case 3: {
                    mask = 87;
                    break;
                }
                case 4: {
                    mask = 122;
                    break;
                }
                case 5: {
                    mask = 58;
                    break;
                }
                default: {
                    mask = 28;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (105 ^ mask));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }
}
