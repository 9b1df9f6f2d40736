package com.elrorio.inet;

import java.util.EventObject;

public class NoticeEvent
        extends EventObject {

    private String text;

    public NoticeEvent(Object object, String text) {
        super(object);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
