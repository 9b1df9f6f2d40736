package com.elrorio.util.tar;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Visitable;
import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;

public class FileEntry
        implements Entry<FileEntry.Handler> {

    private final String path;
    private final int mode;
    private final int userId;
    private final String userName;
    private final int groupId;
    private final String groupName;
    private final long size;
    private final long modificationTime;
    private final InputStream inputStream;

    public static boolean verboseFlag;
    private static final String[] strings = {
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
    };

    public FileEntry(
            String path,
            int mode,
            int userId,
            String userName,
            int groupId,
            String groupName,
            long modificationTime,
            long size,
            InputStream inputStream) {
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
        Assert.greaterOrEqual(size, 0L, strings[0]);
        this.size = size;
        Assert.notNull(inputStream);
        this.inputStream = inputStream;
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

    public long getSize() {
        return size;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void closeInputStream() {
        IOTools.close(inputStream);
    }

    public Object accept(Handler handler)
            throws Visitable.VisitorException {
        handler.handle(this);
        return null;
    }

    @Override
    public String toString() {
        boolean bool = verboseFlag;
        StringBuilder tmp = new StringBuilder();
        tmp.append(strings[7]).append(path).append("\'");
        tmp.append(strings[6]).append(mode);
        tmp.append(strings[8]).append(userId);
        tmp.append(strings[4]).append(userName).append("\'");
        tmp.append(strings[5]).append(groupId);
        tmp.append(strings[9]).append(groupName).append("\'");
        tmp.append(strings[2]).append(size);
        tmp.append(strings[1]).append(modificationTime);
        tmp.append(strings[3]).append(inputStream);
        tmp.append('}');
        String str = tmp.toString();
        if (bool) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
        return str;
    }

    private static char[] scrambleChars(String text) {
        char x[] = text.toCharArray();
        if (x.length < 2) {
            x[0] ^= 11;
        }
        return x;
    }

    private static String unscrambleString(char chars[]) {
        char x[] = chars;
        for (int i = 0, n = x.length; i < n; i++) {
            x[i] ^= (char) (i % 5 == 0 ? 114 : i % 5 == 1 ? 57 : i % 5 == 2 ? 103 : i % 5 == 3 ? 124 : 11);
        }
        return (new String(x)).intern();
    }

    public interface Handler extends Visitable.VisitorBase {

        void handle(FileEntry file)
                throws Visitable.VisitorException;
    }

}
