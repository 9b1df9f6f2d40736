package com.elrorio.inet;

public interface MessageHandler3 {

    void handle(AbstractSocketConfig message);
}
