package com.elrorio.inet.lb.subsystems.audit.file;

import com.elrorio.inet.loadbalancer.LogServiceDescriptor;
import com.elrorio.util.Assert;

public class FileLogServiceDescriptor implements LogServiceDescriptor {

    protected String path;
    protected FileRotationStrategy rotationStrategy;

    public FileLogServiceDescriptor() {
    }

    public FileLogServiceDescriptor(String path, FileRotationStrategy rotationStrategy) {
        setPath(path);
        setRotationStrategy(rotationStrategy);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Assert.notNull(path);
        this.path = path;
    }

    public FileRotationStrategy getRotationStrategy() {
        return rotationStrategy;
    }

    public void setRotationStrategy(FileRotationStrategy rotationStrategy) {
        Assert.notNull(rotationStrategy);
        this.rotationStrategy = rotationStrategy;
    }

    @Override
    public String toString() {
        return strings[0] + path + '\'' +
                strings[1] + rotationStrategy + "";
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 30);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 13 : i % 5 == 1 ? 103 : i % 5 == 2 ? 62 : i % 5 == 3 ? 8 : 30));
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};
}
