package com.elrorio.ftpapplet;

import java.util.EventListener;

public interface SizeCalculatedListener extends EventListener {
    void onSizeCalculated(FileEvent e);
}
