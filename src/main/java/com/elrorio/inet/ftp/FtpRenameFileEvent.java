package com.elrorio.inet.ftp;

public class FtpRenameFileEvent extends FtpEvent {
    private String oldName;
    private String newName;
    private String path;
    private static final String[] STRINGS;

    // Decodes the class's string constants.
    static {
        String[] decoded = new String[3];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        decode:
        while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int workPos = pos;
                    while (true) {
                        char ch = work[workPos];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 35;
                                break;
                            case 1:
                                key = 53;
                                break;
                            case 2:
                                key = 104;
                                break;
                            case 3:
                                key = 118;
                                break;
                            default:
                                key = 116;
                                break;
                        }
                        work[workPos] = (char) (ch ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        workPos = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            break decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
        STRINGS = decoded;
    }

    public FtpRenameFileEvent(Object obj, String oldName, String newName, String path) {
        super(obj);
        this.oldName = oldName;
        this.newName = newName;
        this.path = path;
    }

    public void accept(FtpListener l) {
        if (l != null) {
            l.renameFile(this);
        }
    }

    public String getPath() {
        return path;
    }

    public String getOldName() {
        return oldName;
    }

    public String getNewName() {
        return newName;
    }

    public String toString() {
        return STRINGS[1] + oldName + STRINGS[0] + newName + STRINGS[2] + path;
    }
}
