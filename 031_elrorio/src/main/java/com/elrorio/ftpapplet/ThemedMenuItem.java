package com.elrorio.ftpapplet;

import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ThemedMenuItem extends JMenuItem
{
    protected FtpBrowser mediator;

    public ThemedMenuItem( ActionListener al, FtpBrowser ftpBrowser, String s)
    {
        super(s);
        initMenuItem(al, ftpBrowser, s);
    }

    private void initMenuItem(ActionListener al, FtpBrowser ftpBrowser, String s)
    {
        mediator = ftpBrowser;
        setBackground(ftpBrowser.getForegroundColor());
        setForeground(ftpBrowser.getSelectionColor());
        addActionListener(al);
        setFont(getFont().deriveFont(Font.PLAIN));
    }
}
