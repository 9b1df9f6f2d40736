package com.elrorio.inet;

public interface DiListener extends Tagged {

    void onNotification(DelayMessage notification);
}
