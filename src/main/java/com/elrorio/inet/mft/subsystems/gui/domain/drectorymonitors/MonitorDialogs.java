package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.util.Localizer;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class MonitorDialogs {
    private final Component parent;
    private final Localizer messages;
    private File currentDirectory;

    public MonitorDialogs(Component parent) {
        this.parent = parent;
        this.messages = new Localizer(strings[5]);
    }

    public void showWarning(DialogCallback callback) {
        JOptionPane.showMessageDialog(parent,
                messages.getString(strings[3]), messages.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    public void showWarningWithDetail(DialogCallback callback, String monitorName) {
        JOptionPane.showMessageDialog(parent,
                messages.format(strings[4], monitorName),
                messages.getString(strings[2]),
                JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    public void showInfo(DialogCallback callback) {
        JOptionPane.showMessageDialog(parent,
                messages.getString(strings[1]), messages.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    public void chooseFile(DialogCallback callback) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(messages.getString(strings[0]));
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (currentDirectory != null) {
            fileChooser.setCurrentDirectory(currentDirectory);
        }
        if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            currentDirectory = fileChooser.getSelectedFile();
            callback.onFileChosen(currentDirectory.getAbsolutePath());
        } else {
            callback.onCancelled();
        }

    }
    private static final String[] strings;

    // builds the table of resource keys by XOR-decoding each entry
    static {
        String[] decoded = new String[6];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextState = -1;
        outer: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int decodeDone;
            if (length <= 1) {
                decodeDone = 0;
            } else {
                decodeDone = 1;
            }
            while (true) {
                if (decodeDone == 0) {
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char ch = work[offset];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 120;
                                break;
                            case 1:
                                key = 66;
                                break;
                            case 2:
                                key = 96;
                                break;
                            case 3:
                                key = 30;
                                break;
                            default:
                                key = 32;
                                break;
                        }
                        work[offset] = (char) (ch ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        offset = limit;
                    }
                    decodeDone = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (state) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            nextState = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue outer;
                    }
                }
                decodeDone = 0;
            }
        }
    }
}
