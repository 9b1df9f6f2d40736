package com.elrorio.inet;

public interface DelayedMessageListener extends Tagged {

    void onEvent(DelayedMessage msg);
}
