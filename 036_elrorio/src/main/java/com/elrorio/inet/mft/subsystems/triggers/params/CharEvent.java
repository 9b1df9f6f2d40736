package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.Node2;
import com.elrorio.util.NodeVisitor;
import com.elrorio.util.VisitContext;
import com.elrorio.util.VisitException;

public class CharEvent extends Node2<CharEvent.Handler> {

    public final char ch;
    private static final String text;

    // decodes the obfuscated string
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int limit = length;
        char[] data = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] current = data;
                int at = pos;
                while (true) {
                    char c = current[at];
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 28;
                            break;
                        case 1:
                            key = 30;
                            break;
                        case 2:
                            key = 68;
                            break;
                        case 3:
                            key = 32;
                            break;
                        default:
                            key = 28;
                            break;
                    }
                    current[at] = (char) (c ^ key);
                    pos++;
                    if (limit != 0) {
                        break;
                    }
                    current = data;
                    at = limit;
                }
                state = 1;
                continue;
            }
            if (limit <= pos) {
                text = new String(data).intern();
                break;
            }
            state = 0;
        }
    }

    public CharEvent(char aCh) {
        ch = aCh;
    }

    public void accept(Handler aHandler, VisitContext aContext) throws VisitException {
        aHandler.handle(this, aContext);
    }

    public String toString() {
        return text + ch + '}';
    }

    public static interface Handler extends NodeVisitor {
        void handle(CharEvent aNode, VisitContext aContext) throws VisitException;
    }
}
