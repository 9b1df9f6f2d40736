package com.elrorio.inet.lb.subsystems.proxy.ftp;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class DelegatingRunnable implements Runnable {
    final FtpConfigPresenter delegate;

    @Override
    public void run() {
        FtpConfigPresenter.initializeInBackground(delegate);
    }
}
