package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public abstract class VisitableMessage<H extends Visitable> extends GlobalState {

    public abstract void accept(H visitor, MessageConnection<GlobalState> remote);

    private static String[] strings;

    static {
        if (getStrings() == null) {
            setStrings(new String[2]);
        }
    }

    public static void setStrings(String[] strings) {
        VisitableMessage.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

}
