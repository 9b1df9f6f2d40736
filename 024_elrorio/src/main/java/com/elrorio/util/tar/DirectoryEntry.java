package com.elrorio.util.tar;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;
import com.elrorio.util.event.AbstractEvent;

public class DirectoryEntry implements Entry<DirectoryEntry.Handler> {

    private final String path;
    private final int mode;
    private final int userId;
    private final String userName;
    private final int groupId;
    private final String groupName;
    private final long modificationTime;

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

    public Object accept(Handler visitor) throws Visitable.VisitorException {
        visitor.handle(this);
        return null;
    }

    @Override
    public String toString() {
        int flag = FileEntry.sharedFlag;
        String s = encodedStrings[0] + path + '\'' +
            encodedStrings[6] + mode +
            encodedStrings[5] + userId +
            encodedStrings[4] + userName + '\'' +
            encodedStrings[3] + groupId +
            encodedStrings[1] + groupName + '\'' +
            encodedStrings[2] + modificationTime +
            '}';
        if (AbstractEvent.controlFlag) {
            flag++;
            FileEntry.sharedFlag = flag;
        }
        return s;
    }

    public interface Handler extends Visitable.VisitorBase {

        void handle(DirectoryEntry entry) throws Visitable.VisitorException;
    }

    private static final String[] encodedStrings = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String task) {
        char[] $output = task.toCharArray();
        if ($output.length < 2)
        {
            $output[0] = (char) ($output[0] ^ 0x6f);
        }
        return $output;
    }

    private static String xorDecode(char[] input) {
        char[] $output = input;
        for (int $i = 0, $length = input.length; $i < $length; $i++) {
            $output[$i] = (char) (input[$i] ^ ("U\\O\022o".charAt($i % 5)));
        }
        return new String($output).intern();
    }
}
