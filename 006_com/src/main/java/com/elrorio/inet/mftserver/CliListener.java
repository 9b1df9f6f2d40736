package com.elrorio.inet.mftserver;

public interface CliListener {

    void onStart(CliView view);

    void onSuccess(CliView view);

    void onFailure(CliView view);
}
