package com.elrorio.inet.mft.subsystems.management.client.gui;

import java.util.Set;

interface ConnectionView extends ListView.ItemView {

    String getName();
    void setName(String name);
    String getHost();
    void setHost(String host);
    void setHostInitialValues(Set<String> hosts);
    int getPort();
    void setPort(int port);
    long getTimeout();
    void setTimeout(long timeout);
    char[] getPassword();
    void setPassword(char[] password);
    char[] getConfirmPassword();
    boolean isDebug();
    void setDebug(boolean debug);
    void displayBadNameError();
    void displayBadHostError();
    void displayBadPasswordError();
    void displayAlreadyContainsError(Object object);

}
