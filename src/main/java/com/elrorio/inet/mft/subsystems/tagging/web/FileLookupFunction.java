package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;

import java.util.logging.Level;
import java.util.logging.Logger;

class FileLookupFunction
extends UnaryFunction<String, VirtualFile> {
    private final Logger logger;
    private final FileSystem fileSystem;
    private static final String[] strings = new String[]{FileLookupFunction.decodeString(FileLookupFunction.toCharBuffer("")), FileLookupFunction.decodeString(FileLookupFunction.toCharBuffer(""))};

    public FileLookupFunction(FileSystem fileSystem) {
        Assert.notNull(fileSystem);
        this.fileSystem = fileSystem;
        this.logger = Logger.getLogger(strings[0]);
    }

    @Override
    public VirtualFile evaluate(String value) {
        try {
            return this.fileSystem.resolveRoot(value);
        }
        catch (Exception ex) {
            this.logger.log(Level.WARNING, String.format(strings[1], value), ex);
            return null;
        }
    }

    // Removes the repeating five-key XOR mask from a string constant.
    private static String decodeString(char[] cArray) {
        for (int i = 0; i < cArray.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 66;
                    break;
            }
            cArray[i] = (char)(cArray[i] ^ key);
        }
        return new String(cArray).intern();
    }

    private static char[] toCharBuffer(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char)(cArray[0] ^ 66);
        }
        return cArray;
    }
}
