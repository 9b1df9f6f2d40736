package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class Acl {

    public final int type;
    public final Flag flag;
    public final Mask mask;
    public final String who;

    public Acl(int type, Flag flag, Mask mask, String who) {
        this.type = type;
        Preconditions.checkNotNull(flag);
        this.flag = flag;
        Preconditions.checkNotNull(mask);
        this.mask = mask;
        Preconditions.checkNotNull(who);
        this.who = who;
    }

    public Acl(AceType type, Flag flag, Mask mask, String who) {
        this(type.code, flag, mask, who);
    }

    @Override
    public String toString() {
        return labels[3] + type +
                labels[2] + flag +
                labels[1] + mask +
                labels[0] + who + '\'' +
                '}';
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
            return labels[1] + fileInheritAce +
                    labels[6] + directoryInheritAce +
                    labels[3] + noPropagateInheritAce +
                    labels[5] + inheritOnlyAce +
                    labels[4] + successfulAccessAceFlag +
                    labels[2] + failedAccessAceFlag +
                    labels[0] + identifierGroup +
                    '}';
        }

        private static final String[] labels = {unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

        private static char[] toMaskedChars(String a) {
            char[] toReturn = a.toCharArray();
            if (toReturn.length < 2) toReturn[0] = (char) (toReturn[0]^73);
            return toReturn;
        }

        private static String unmask(char[] a0) {
            int a2 = a0.length;
            char[] a1 = a0;
            for (int i = 0; a2 > i; i++) {
                a1[i] = (char) (a1[i]^(((i%5) == 0 ? 35 : (i%5) == 1 ? 27 : (i%5) == 2 ? 21 : (i%5) == 3 ? 49 : 73)));
            }
            return new String(a1).intern();
        }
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

        public Mask(boolean readData, boolean listDirectory, boolean writeData, boolean addFile, boolean appendData, boolean addSubdirectory, boolean readNamedAttrs, boolean writeNamedAttrs, boolean execute, boolean deleteChild, boolean readAttributes, boolean writeAttributes, boolean delete, boolean readAcl, boolean writeAcl, boolean writeOwner, boolean synchronize) {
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
            boolean extendedFlag = SshFxpExtended.toggleFlag;
            String s = labels[1] + readData +
                    labels[14] + listDirectory +
                    labels[0]  + writeData +
                    labels[7]  + addFile +
                    labels[10] + appendData +
                    labels[2]  + addSubdirectory+
                    labels[11] + readNamedAttrs +
                    labels[13] + writeNamedAttrs +
                    labels[5]  + execute +
                    labels[4]  + deleteChild +
                    labels[8]  + readAttributes +
                    labels[16] + writeAttributes +
                    labels[3]  + delete +
                    labels[12] + readAcl +
                    labels[9]  + writeAcl +
                    labels[6]  + writeOwner +
                    labels[15] + synchronize
                    + '}';
            if (extendedFlag) {
                Message.flag = !Message.flag;
            }
            return s;
        }

        private static final String[] labels = {unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

        private static char[] toMaskedChars(String a) {
            char[] toReturn = a.toCharArray();
            if (toReturn.length < 2) toReturn[0] = (char) (toReturn[0]^80);
            return toReturn;
        }

        private static String unmask(char[] a0) {
            int a2 = a0.length;
            char[] a1 = a0;
            for (int i = 0; a2 > i; i++) {
                a1[i] = (char) (a1[i]^(((i%5) == 0 ? 85 : (i%5) == 1 ? 123 : (i%5) == 2 ? 63 : (i%5) == 3 ? 112 : 80)));
            }
            return new String(a1).intern();
        }
    }

    private static final String[] labels = {unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

    private static char[] toMaskedChars(String a) {
        char[] toReturn = a.toCharArray();
        if (toReturn.length < 2) toReturn[0] = (char) (toReturn[0]^41);
        return toReturn;
    }

    private static String unmask(char[] a0) {
        int a2 = a0.length;
        char[] a1 = a0;
        for (int i = 0; a2 > i; i++) {
            a1[i] = (char) (a1[i]^(((i%5) == 0 ? 70 : (i%5) == 1 ? 59 : (i%5) == 2 ? 55 : (i%5) == 3 ? 49 : 41)));
        }
        return new String(a1).intern();
    }
}
