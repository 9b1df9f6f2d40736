package com.elrorio.inet.file;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class JAcl {

    protected final Type type;
    protected final Flag flag;
    protected final Mask mask;
    protected final String who;
    public static int counter;
    private static final String[] strings = { decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")) };

    public JAcl(Type type, Flag flag, Mask mask, String who) {
        Assert.notNull(type);
        Assert.notNull(flag);
        Assert.notNull(mask);
        Assert.notNull(who);

        this.type = type;
        this.flag = flag;
        this.mask = mask;
        this.who = who;
    }

    public Type getType() {
        return type;
    }

    public Flag getFlag() {
        return flag;
    }

    public Mask getMask() {
        return mask;
    }

    public String getWho() {
        return who;
    }

    @Override
    public String toString() {
        return strings[1] +
                type +
                strings[0] +
                flag +
                strings[3] +
                mask +
                strings[2] +
                who +
                '\'' +
                '}';
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 114);
        }

        return chars;
    }

    /**
     * Decodes an array of xored chars into a string
     * @param xoredChars a char array that represents a string
     * @return a string that is a decoded representation of the xored characters
     */
    private static String decodeStrings(char[] xoredChars) {
        for (int i = 0, N = xoredChars.length; i < N; i++) {
            int xor;
            switch (i % 5) {
                case 0:  xor = 89; break;
                case 1:  xor = 82; break;
                case 2:  xor = 83; break;
                case 3:  xor = 30; break;
                default: xor = 114;
            }
            xoredChars[i] = (char) (xoredChars[i] ^ xor);
        }
        return new String(xoredChars).intern();
    }

    public static class Type {
        public final static Type ACCESS_ALLOWED = new Type();
        public final static Type ACCESS_DENIED = new Type();
        public final static Type SYSTEM_AUDIT = new Type();
        public final static Type SYSTEM_ALARM = new Type();

        protected Type() {
        }
    }

    public static class Flag {
        private boolean fileInherit;
        private boolean directoryInherit;
        private boolean noPropagateInherit;
        private boolean inheritOnly;
        private boolean successfulAccess;
        private boolean failedAccess;
        private boolean identifierGroup;
        private static final String[] strings = { decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")) };

        public void setFileInherit(boolean fileInherit) {
            this.fileInherit = fileInherit;
        }

        public boolean fileInherit() {
            return fileInherit;
        }

        public void setDirectoryInherit(boolean directoryInherit) {
            this.directoryInherit = directoryInherit;
        }

        public boolean directoryInherit() {
            return directoryInherit;
        }

        public void setNoPropagateInherit(boolean noPropagateInherit) {
            this.noPropagateInherit = noPropagateInherit;
        }

        public boolean noPropagateInherit() {
            return noPropagateInherit;
        }


        public void setInheritOnly(boolean inheritOnly) {
            this.inheritOnly = inheritOnly;
        }

        public boolean inheritOnly() {
            return inheritOnly;
        }

        public void setSuccessfulAccess(boolean successfulAccess) {
            this.successfulAccess = successfulAccess;
        }

        public boolean successfulAccess() {
            return this.successfulAccess;
        }

        public void setFailedAccess(boolean failedAccess) {
            this.failedAccess = failedAccess;
        }

        public boolean failedAccess() {
            return this.failedAccess;
        }

        public void setIdentifierGroup(boolean identifierGroup) {
            this.identifierGroup = identifierGroup;
        }

        public boolean identifierGroup() {
            return identifierGroup;
        }

        @Override
        public String toString() {
            return strings[1] +
                    fileInherit +
                    strings[0] +
                    directoryInherit +
                    strings[4] +
                    noPropagateInherit +
                    strings[6] +
                    inheritOnly +
                    strings[2] +
                    successfulAccess +
                    strings[3] +
                    failedAccess +
                    strings[5] +
                    identifierGroup +
                    '}';
        }

        private static char[] toXorChars(String input) {
            char[] chars = input.toCharArray();
            if(chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 51);
            }

            return chars;
        }

        /**
         * Decodes an array of xored chars into a string
         * @param xoredChars a char array that represents a string
         * @return a string that is a decoded representation of the xored characters
         */
        private static String decodeStrings(char[] xoredChars) {
            for (int i = 0, N = xoredChars.length; i < N; i++) {
                int xor;
                switch (i % 5) {
                    case 0:  xor = 70; break;
                    case 1:  xor = 30; break;
                    case 2:  xor = 75; break;
                    case 3:  xor = 15; break;
                    default: xor = 51;
                }
                xoredChars[i] = (char) (xoredChars[i] ^ xor);
            }
            return new String(xoredChars).intern();
        }
    }

    public static class Mask {
        private boolean readData;
        private boolean listDirectory;
        private boolean writeData;
        private boolean addFile;
        private boolean appendData;
        private boolean addSubdirectory;
        private boolean readNamedAttrs;
        private boolean writeNamedAttrs;
        private boolean execute;
        private boolean deleteChild;
        private boolean readAttributes;
        private boolean writeAttributes;
        private boolean delete;
        private boolean readAcl;
        private boolean writeAcl;
        private boolean writeOwner;
        private boolean synchronize;

        private static final String[] strings = { decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")) };

        public void setReadData(boolean readData) {
            this.readData = readData;
        }

        public boolean readData() {
            return readData;
        }

        public void setListDirectory(boolean listDirectory) {
            this.listDirectory = listDirectory;
        }

        public boolean listDirectory() {
            return listDirectory;
        }

        public void setWriteData(boolean writeData) {
            this.writeData = writeData;
        }

        public boolean writeData() {
            return writeData;
        }

        public void setAddFile(boolean addFile) {
            this.addFile = addFile;
        }

        public boolean addFile() {
            return addFile;
        }

        public void setAppendData(boolean appendData) {
            this.appendData = appendData;
        }

        public boolean appendData() {
            return appendData;
        }

        public void setAddSubdirectory(boolean addSubdirectory) {
            this.addSubdirectory = addSubdirectory;
        }

        public boolean addSubdirectory() {
            return addSubdirectory;
        }

        public void setReadNamedAttrs(boolean readNamedAttrs) {
            this.readNamedAttrs = readNamedAttrs;
        }

        public boolean readNamedAttrs() {
            return readNamedAttrs;
        }

        public void setWriteNamedAttrs(boolean writeNamedAttrs) {
            this.writeNamedAttrs = writeNamedAttrs;
        }

        public boolean writeNamedAttrs() {
            return writeNamedAttrs;
        }

        public void setExecute(boolean execute) {
            this.execute = execute;
        }

        public boolean execute() {
            return execute;
        }

        public void setDeleteChild(boolean deleteChild) {
            this.deleteChild = deleteChild;
        }

        public boolean deleteChild() {
            return deleteChild;
        }

        public void setReadAttributes(boolean readAttributes) {
            this.readAttributes = readAttributes;
        }

        public boolean readAttributes() {
            return readAttributes;
        }

        public void setWriteAttributes(boolean writeAttributes) {
            this.writeAttributes = writeAttributes;
        }

        public boolean writeAttributes() {
            return writeAttributes;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public boolean delete() {
            return delete;
        }

        public void setReadAcl(boolean readAcl) {
            this.readAcl = readAcl;
        }

        public boolean readAcl() {
            return readAcl;
        }

        public void setWriteAcl(boolean writeAcl) {
            this.writeAcl = writeAcl;
        }

        public boolean writeAcl() {
            return writeAcl;
        }

        public void setWriteOwner(boolean writeOwner) {
            this.writeOwner = writeOwner;
        }

        public boolean writeOwner() {
            return writeOwner;
        }

        public void setSynchronize(boolean synchronize) {
            this.synchronize = synchronize;
        }

        public boolean synchronize() {
            return synchronize;
        }

        @Override
        public String toString() {
            int iw = counter;
            String ret = strings[13] +
                    readData +
                    strings[5] +
                    listDirectory +
                    strings[10] +
                    writeData +
                    strings[3] +
                    addFile +
                    strings[14] +
                    appendData +
                    strings[0] +
                    addSubdirectory +
                    strings[1] +
                    readNamedAttrs +
                    strings[2] +
                    writeNamedAttrs +
                    strings[11] +
                    execute +
                    strings[9] +
                    deleteChild +
                    strings[7] +
                    readAttributes +
                    strings[4] +
                    writeAttributes +
                    strings[16] +
                    delete +
                    strings[8] +
                    readAcl +
                    strings[6] +
                    writeAcl +
                    strings[15] +
                    writeOwner +
                    strings[12] +
                    synchronize +
                    '}';
            if(AbstractEvent.a) {
                iw++;
                counter = iw;
            }
            return ret;
        }

        private static char[] toXorChars(String input) {
            char[] chars = input.toCharArray();
            if(chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 64);
            }

            return chars;
        }

        /**
         * Decodes an array of xored chars into a string
         * @param xoredChars a char array that represents a string
         * @return a string that is a decoded representation of the xored characters
         */
        private static String decodeStrings(char[] xoredChars) {
            for (int i = 0, N = xoredChars.length; i < N; i++) {
                int xor;
                switch (i % 5) {
                    case 0:  xor = 96; break;
                    case 1:  xor = 92; break;
                    case 2:  xor = 11; break;
                    case 3:  xor = 94; break;
                    default: xor = 64;
                }
                xoredChars[i] = (char) (xoredChars[i] ^ xor);
            }
            return new String(xoredChars).intern();
        }
    }
}
