package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class Acl {

    public final int type;
    public final Flag flag;
    public final Mask mask;
    public final String who;

    public Acl(int type, Flag flag, Mask mask, String who) {
        this.type = type;
        Preconditions2.checkNotNull(flag);
        this.flag = flag;
        Preconditions2.checkNotNull(mask);
        this.mask = mask;
        Preconditions2.checkNotNull((Object) who);
        this.who = who;
    }

    public Acl(AceType type, Flag flag, Mask mask, String who) {
        this(type.code, flag, mask, who);
    }

    @Override
    public String toString() {
      return aclStrings[0] + type + aclStrings[3] + flag + aclStrings[2] + mask + aclStrings[1] + who + '\'' + '}';
    }

    private static final String[] aclStrings = {decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey(""))};


    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    // XOR-decodes an embedded string constant.
    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, len = result.length; i < len; i++) {
            result[i] ^= switch (i % 5) {
                case 0 -> 0x77;
                case 1 -> 0x2D;
                case 2 -> 0x4B;
                case 3 -> 0x79;
                default -> 0x50;
            };
        }
        return new String(result).intern();
    }


    public static class Mask {

        public final boolean readData;
        public final boolean listDirectory;
        public final boolean writeData;
        public final boolean addFile;
        public final boolean appendData;
        public final boolean addSubdirectory;
        public final boolean readNamedAttrs;
        public final boolean writeNamedAttrs;
        public final boolean execute;
        public final boolean deleteChild;
        public final boolean readAttributes;
        public final boolean writeAttributes;
        public final boolean delete;
        public final boolean readAcl;
        public final boolean writeAcl;
        public final boolean writeOwner;
        public final boolean synchronize;

        public Mask(boolean readData,
                    boolean listDirectory,
                    boolean writeData,
                    boolean addFile,
                    boolean appendData,
                    boolean addSubdirectory,
                    boolean readNamedAttrs,
                    boolean writeNamedAttrs,
                    boolean execute,
                    boolean deleteChild,
                    boolean readAttributes,
                    boolean writeAttributes,
                    boolean delete,
                    boolean readAcl,
                    boolean writeAcl,
                    boolean writeOwner,
                    boolean synchronize) {
            this.readData = readData;
            this.listDirectory = listDirectory;
            this.writeData = writeData;
            this.addFile = addFile;
            this.appendData = appendData;
            this.addSubdirectory = addSubdirectory;
            this.readNamedAttrs = readNamedAttrs;
            this.writeNamedAttrs = writeNamedAttrs;
            this.execute = execute;
            this.deleteChild = deleteChild;
            this.readAttributes = readAttributes;
            this.writeAttributes = writeAttributes;
            this.delete = delete;
            this.readAcl = readAcl;
            this.writeAcl = writeAcl;
            this.writeOwner = writeOwner;
            this.synchronize = synchronize;
        }

        @Override
        public String toString() {
            int counter = com.elrorio.inet.Message.enabled ? 1 : 0;
            String s = maskStrings[16] + readData +
                    maskStrings[9] + listDirectory +
                    maskStrings[14] + writeData +
                    maskStrings[0] +
                    addFile + maskStrings[7] +
                    appendData + maskStrings[8] +
                    addSubdirectory + maskStrings[12] +
                    readNamedAttrs + maskStrings[5] +
                    writeNamedAttrs + maskStrings[6] +
                    execute + maskStrings[13] +
                    deleteChild + maskStrings[10] +
                    readAttributes + maskStrings[4] +
                    writeAttributes + maskStrings[3] +
                    delete + maskStrings[1] +
                    readAcl + maskStrings[11] +
                    writeAcl + maskStrings[2] +
                    writeOwner + maskStrings[15] +
                    synchronize + '}';
            if (counter != 0) {
                com.elrorio.inet.Message.enabled = !com.elrorio.inet.Message.enabled;
            }
            return s;
        }

        private static final String[] maskStrings = {decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")),
                decodeString(prepareKey(""))};
    
    
        private static char[] prepareKey(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x1E;
            }
            return chars;
        }

        // XOR-decodes an embedded string constant.
        private static String decodeString(char[] chars) {
            char[] result = chars;
            for (int i = 0, len = result.length; i < len; i++) {
                result[i] ^= switch (i % 5) {
                    case 0 -> 0x28;
                    case 1 -> 0x6F;
                    case 2 -> 0x6A;
                    case 3 -> 0x61;
                    default -> 0x1E;
                };
            }
            return new String(result).intern();
        }
    }


    public static class Flag {

        public final boolean fileInheritAce;
        public final boolean directoryInheritAce;
        public final boolean noPropagateInheritAce;
        public final boolean inheritOnlyAce;
        public final boolean successfulAccessAceFlag;
        public final boolean failedAccessAceFlag;
        public final boolean identifierGroup;

        public Flag(boolean fileInheritAce, boolean directoryInheritAce, boolean noPropagateInheritAce, boolean inheritOnlyAce, boolean successfulAccessAceFlag, boolean failedAccessAceFlag, boolean identifierGroup) {
            this.fileInheritAce = fileInheritAce;
            this.directoryInheritAce = directoryInheritAce;
            this.noPropagateInheritAce = noPropagateInheritAce;
            this.inheritOnlyAce = inheritOnlyAce;
            this.successfulAccessAceFlag = successfulAccessAceFlag;
            this.failedAccessAceFlag = failedAccessAceFlag;
            this.identifierGroup = identifierGroup;
        }

        @Override
        public String toString() {
            return flagStrings[6] + fileInheritAce +
                    flagStrings[2] + directoryInheritAce +
                    flagStrings[0] + noPropagateInheritAce +
                    flagStrings[5] + inheritOnlyAce +
                    flagStrings[4] + successfulAccessAceFlag +
                    flagStrings[1] + failedAccessAceFlag +
                    flagStrings[3] + identifierGroup + '}';
        }

        private static final String[] flagStrings = {decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey(""))};
        
        private static char[] prepareKey(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x02;
            }
            return chars;
        }

        // XOR-decodes an embedded string constant.
        private static String decodeString(char[] chars) {
            char[] result = chars;
            for (int i = 0, len = result.length; i < len; i++) {
                result[i] ^= switch (i % 5) {
                    case 0 -> 0x65;
                    case 1 -> 0x3B;
                    case 2 -> 0x5F;
                    case 3 -> 0x0C;
                    default -> 0x02;
                };
            }
            return new String(result).intern();
        }
    }

}
