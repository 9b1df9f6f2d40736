package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.util.gui.tools.longtask.LongTaskView;

public interface FtpServicePanelView {
    void setHosts(String[] hosts);

    void setModes(String[] modes);

    String getHost();

    void setHost(String host);

    void setHostEnabled(boolean enabled);

    int getPort();

    void setPort(int port);

    void setMode(String mode);

    void setPortEnabled(boolean enabled);

    boolean isSecure();

    void setSecure(boolean secure);

    void setSecureEnabled(boolean enabled);

    String getMode();

    void setModeEnabled(boolean enabled);

    String getUsername();

    void setUsername(String username);

    void setUsernameEnabled(boolean enabled);

    int getDataPort();

    void setDataPort(int port);

    void setDataPortEnabled(boolean enabled);

    void runLater(Runnable runnable);

    LongTaskView getTaskView();

    void showHostError();

    void showUsernameError();
}
