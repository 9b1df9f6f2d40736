package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JTextField;

import com.elrorio.filetransfer.ExtendedFileTransfer;
import com.elrorio.filetransfer.FileTransferException;

public class PathTextField extends JTextField implements Executable, FocusListener, KeyListener {

    protected AppContext context;
    private boolean remote;

    public PathTextField(AppContext context, ActionListener l, boolean isRemote) {
        super(20);
        this.context = context;
        this.remote = isRemote;
        addActionListener(l);
        addKeyListener(this);
        addFocusListener(this);

        if (isRemote) {
            context.registerRemoteField(this);
        } else {
            context.registerLocalField(this);
        }

        setBackground(context.getBackgroundColor());
        setForeground(context.getForegroundColor());

        setOpaque(false);
        setBorder(new PathTextFieldBorder(this));
    }

    public PathTextField(AppContext context, ActionListener l, int cols, boolean isRemote) {
        super(cols);
        this.context = context;
        this.remote = isRemote;
        addActionListener(l);
        addKeyListener(this);
        addFocusListener(this);

        if (isRemote) {
            context.registerRemoteField(this);
        } else {
            context.registerLocalField(this);
        }

        setBackground(context.getBackgroundColor());
        setForeground(context.getForegroundColor());

        setOpaque(false);
        setBorder(new PathTextFieldBorder(this));
    }

    public void execute() {
        if (!remote) {
            File f = new File(getText());
            context.changeLocalDirectory(f);
        } else {
            context.changeRemoteDirectory(getText());
        }
    }

    public void focusGained(FocusEvent e) {
        selectAll();
    }

    public void focusLost(FocusEvent e) {
        select(0, 0);
    }

    public boolean getRemote() {
        return remote;
    }

    public void setText(String text) {
        super.setText(" " + text);
    }

    public String getText() {
        return super.getText().trim();
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        String dir;
        // only the Enter key is handled
        if (keyCode != 10) {
            return;
        }

        if (remote) {
            dir = getText();
            if (context.isConnected()) {
                ExtendedFileTransfer client = (ExtendedFileTransfer) context.getTransferClient();
                if (!context.isBusy()) {
                    try {
                        if (!client.changeDirectory(dir)) {
                            dir = client.getDirectory();
                        }
                        client.refreshDirectory();
                    } catch (FileTransferException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            context.changeRemoteDirectory(dir);
        }
    }

    public void keyTyped(KeyEvent e) {
    }
}
