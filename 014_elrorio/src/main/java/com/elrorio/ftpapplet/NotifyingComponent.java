package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class NotifyingComponent extends ThemedButton implements Executable
{
    public NotifyingComponent(ActionListener listener, AppContext2 context, String s)
    {
        super(listener, context, s);
        context.registerExecutable(this);
    }

    public void execute()
    {
        context.refreshView();
    }
}
