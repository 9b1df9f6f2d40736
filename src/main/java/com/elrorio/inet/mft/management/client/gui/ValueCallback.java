package com.elrorio.inet.mft.management.client.gui;

public interface ValueCallback
{
    void accept(TaskListener taskListener, String primaryItem, String secondaryItem);
}
