package com.elrorio.inet.mftserver;

public interface ParseListener {
    void onHelp(CommandLineView view);

    void onSuccess(CommandLineView view);

    void onFailure(CommandLineView view);
}
