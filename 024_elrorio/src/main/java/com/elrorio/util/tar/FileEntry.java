package com.elrorio.util.tar;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Visitable;
import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;

public class FileEntry implements Entry<FileEntry.Handler> {

    private final String path;
    private final int mode;
    private final int userId;
    private final String userName;
    private final int groupId;
    private final String groupName;
    private final long size;
    private final long modificationTime;
    private final InputStream inputStream;

    public FileEntry(String path, int mode, int userId, String userName, int groupId, String groupName,
                     long modificationTime, long size, InputStream inputStream) {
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
        Assert.greaterOrEqual(size, 0L, encodedStrings[0]);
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

    public Object accept(Handler visitor) throws Visitable.VisitorException {
        visitor.handle(this);
        return null;
    }

    @Override
    public String toString() {
        int flag = FileEntry.sharedFlag;
        String s = encodedStrings[6] + path + '\'' +
            encodedStrings[3] + mode +
            encodedStrings[9] + userId +
            encodedStrings[8] + userName + '\'' +
            encodedStrings[2] + groupId +
            encodedStrings[5] + groupName + '\'' +
            encodedStrings[4] + size +
            encodedStrings[1] + modificationTime +
            encodedStrings[7] + inputStream +
            '}';
        if (flag != 0) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
        return s;
    }

    public interface Handler extends Visitable.VisitorBase {

        void handle(FileEntry entry) throws Visitable.VisitorException;
    }
	
	public static int sharedFlag = 0;

    private static final String[] encodedStrings = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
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
            $output[0] = (char) ($output[0] ^ 0x6a);
        }
        return $output;
    }

    private static String xorDecode(char[] input) {
        char[] $output = input;
        for (int $i = 0, $length = input.length; $i < $length; $i++) {
            $output[$i] = (char) (input[$i] ^ ("Uh.\017j".charAt($i % 5)));
        }
        return new String($output).intern();
    }
}
