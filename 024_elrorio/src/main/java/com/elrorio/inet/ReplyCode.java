package com.elrorio.inet;

public class ReplyCode extends BaseMessage {

    public ReplyCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    private final int code;
}
