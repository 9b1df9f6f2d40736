package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.UnhandledEventException;
import com.elrorio.util.VisitableEvent;

public class GroupVisitable implements VisitableEvent<GroupVisitor> {

    public final String name;
    public Group group;
    private static final String[] strings;

    public GroupVisitable(String name) {
        this.name = name;
    }

    @Override
    public boolean accept(GroupVisitor visitor, EventContext context) throws EventException {
        visitor.visit(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws EventException {
        throw new UnhandledEventException(this);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(strings[0]).append(name).append('\'').append(strings[1]).append(group).append('}').toString();
    }

    // decodes the string table; each part after the first is prefixed by its length
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u001d';
        int offset = -1;
        while (true) {
            ++offset;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 63;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 21;
                        break;
                    case 4:
                        key = 119;
                        break;
                    case 5:
                        key = 28;
                        break;
                    default:
                        key = 71;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (64 ^ key));
                ++position;
            } while (position < chars.length);

            decoded[count++] = (new String(chars)).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
