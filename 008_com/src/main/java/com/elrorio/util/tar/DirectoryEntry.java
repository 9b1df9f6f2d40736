package com.elrorio.util.tar;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;
import com.elrorio.util.event.AbstractEvent;

public class DirectoryEntry
        implements Entry<DirectoryEntry.Handler> {

    private final String path;
    private final int mode;
    private final int userId;
    private final String userName;
    private final int groupId;
    private final String groupName;
    private final long modificationTime;
    private static final String[] strings = {
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
    };

    public DirectoryEntry(String path, int mode, int userId, String userName, int groupId, String groupName, long modificationTime) {
        Assert.isValidString(path);
        this.path = path;
        this.mode = mode;
        this.userId = userId;
        Assert.notNull(userName);
        this.userName = userName;
        this.groupId = groupId;
        Assert.notNull(groupName);
        this.groupName = groupName;
        this.modificationTime = modificationTime;
    }

    public String getPath() {
        return path;
    }

    public int getMode() {
        return mode;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getModificationTime() {
        return modificationTime;
    }

    public Object accept(Handler handler)
            throws Visitable.VisitorException {
        handler.handle(this);
        return null;
    }

    @Override
    public String toString() {
        boolean bool = FileEntry.verboseFlag;
        StringBuilder tmp = new StringBuilder();
        tmp.append(strings[1]).append(path).append("\'");
        tmp.append(strings[2]).append(mode);
        tmp.append(strings[6]).append(userId);
        tmp.append(strings[5]).append(userName).append("\'");
        tmp.append(strings[4]).append(groupId);
        tmp.append(strings[3]).append(groupName).append("\'");
        tmp.append(strings[0]).append(modificationTime);
        tmp.append('}');
        String str = tmp.toString();
        if (AbstractEvent.stateFlag) {
            FileEntry.verboseFlag = !bool;
        }
        return str;
    }

    private static char[] scrambleChars(String text) {
        char x[] = text.toCharArray();
        if (x.length < 2) {
            x[0] ^= 70;
        }
        return x;
    }

    private static String unscrambleString(char chars[]) {
        char x[] = chars;
        for (int i = 0, n = x.length; i < n; i++) {
            x[i] ^= (char) (i % 5 == 0 ? 41 : i % 5 == 1 ? 37 : i % 5 == 2 ? 59 : i % 5 == 3 ? 10 : 70);
        }
        return (new String(x)).intern();
    }

    public interface Handler extends Visitable.VisitorBase {

        void handle(DirectoryEntry directoryEntry)
                throws Visitable.VisitorException;
    }

}
