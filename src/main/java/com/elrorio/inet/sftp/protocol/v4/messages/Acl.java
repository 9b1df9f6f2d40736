package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class Acl {

    public final int type;
    public final Flag flag;
    public final Mask mask;
    public final String who;

    private static final String[] aclLabels;

    // Decodes the label table used by toString.
    static {
        String[] labels = new String[4];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\n';
        int index = -1;
        outer:
        while (true) {
            int key = 42;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decodeString(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        labels[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        aclLabels = labels;
                        break outer;
                    default:
                        labels[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0007';
                        index = -1;
                        break;
                }
                key = 25;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public Acl(int type, Flag flag, Mask mask, String who) {
        this.type = type;
        Preconditions.makeSureNotNull(flag);
        this.flag = flag;
        Preconditions.makeSureNotNull(mask);
        this.mask = mask;
        Preconditions.makeSureNotNull((Object) who);
        this.who = who;
    }

    public Acl(AceType type, Flag flag, Mask mask, String who) {
        this(type.code, flag, mask, who);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(aclLabels[0]).append(this.type).append(aclLabels[2]).append(this.flag).append(aclLabels[1]).append(this.mask).append(aclLabels[3]).append(this.who).append('\'').append('}').toString();
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mix;
            switch (i % 7) {
                case 0:
                    mix = 42;
                    break;
                case 1:
                    mix = 35;
                    break;
                case 2:
                    mix = 85;
                    break;
                case 3:
                    mix = 71;
                    break;
                case 4:
                    mix = 42;
                    break;
                case 5:
                    mix = 64;
                    break;
                default:
                    mix = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mix));
        }
        return new String(chars).intern();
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
        private static final String[] maskLabels;

        // Decodes the label table used by toString.
        static {
            String[] labels = new String[17];
            int count = 0;
            String encoded = "";
            int length = "".length();
            char chunkLength = '\u000e';
            int index = -1;
            outer:
            while (true) {
                int key = 83;
                index++;
                String chunk = encoded.substring(index, index + chunkLength);
                int stage = -1;
                while (true) {
                    String decoded = decodeString(key, prepareChars(chunk));
                    switch (stage) {
                        case 0:
                            labels[count++] = decoded;
                            if ((index += chunkLength) < length) {
                                chunkLength = encoded.charAt(index);
                                break;
                            }
                            maskLabels = labels;
                            break outer;
                        default:
                            labels[count++] = decoded;
                            if ((index += chunkLength) < length) {
                                chunkLength = encoded.charAt(index);
                                continue outer;
                            }
                            encoded = "";
                            length = "".length();
                            chunkLength = '\r';
                            index = -1;
                            break;
                    }
                    key = 11;
                    index++;
                    chunk = encoded.substring(index, index + chunkLength);
                    stage = 0;
                }
            }
        }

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
            String extensionName = SshFxpExtended.getExtensionName();
            StringBuilder builder = new StringBuilder();
            String[] labels = maskLabels;
            String result = builder.append(labels[6]).append(this.readData).append(labels[13]).append(this.listDirectory).append(labels[11]).append(this.writeData).append(labels[1]).append(this.addFile).append(labels[8]).append(this.appendData).append(labels[2]).append(this.addSubdirectory).append(labels[5]).append(this.readNamedAttrs).append(labels[10]).append(this.writeNamedAttrs).append(labels[12]).append(this.execute).append(labels[4]).append(this.deleteChild).append(labels[16]).append(this.readAttributes).append(labels[3]).append(this.writeAttributes).append(labels[14]).append(this.delete).append(labels[7]).append(this.readAcl).append(labels[9]).append(this.writeAcl).append(labels[15]).append(this.writeOwner).append(labels[0]).append(this.synchronize).append('}').toString();
            if(extensionName != null) {
                Message.setInitialized(Message.getInitialized());
            }

            return result;
        }

        private static char[] prepareChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x2e;
            }
            return chars;
        }

        private static String decodeString(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mix;
                switch (i % 7) {
                    case 0:
                        mix = 9;
                        break;
                    case 1:
                        mix = 6;
                        break;
                    case 2:
                        mix = 38;
                        break;
                    case 3:
                        mix = 94;
                        break;
                    case 4:
                        mix = 78;
                        break;
                    case 5:
                        mix = 86;
                        break;
                    default:
                        mix = 46;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mix));
            }
            return new String(chars).intern();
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
        private static final String[] flagLabels;

        // Decodes the label table used by toString.
        static {
            String[] labels = new String[7];
            int count = 0;
            String encoded = "";
            int length = "".length();
            char chunkLength = '\u0018';
            int index = -1;
            outer:
            while (true) {
                int key = 58;
                index++;
                String chunk = encoded.substring(index, index + chunkLength);
                int stage = -1;
                while (true) {
                    String decoded = decodeString(key, prepareChars(chunk));
                    switch (stage) {
                        case 0:
                            labels[count++] = decoded;
                            if ((index += chunkLength) < length) {
                                chunkLength = encoded.charAt(index);
                                break;
                            }
                            flagLabels = labels;
                            break outer;
                        default:
                            labels[count++] = decoded;
                            if ((index += chunkLength) < length) {
                                chunkLength = encoded.charAt(index);
                                continue outer;
                            }
                            encoded = "";
                            length = "".length();
                            chunkLength = '\u0012';
                            index = -1;
                            break;
                    }
                    key = 114;
                    index++;
                    chunk = encoded.substring(index, index + chunkLength);
                    stage = 0;
                }
            }
        }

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
            StringBuilder builder = new StringBuilder();
            String[] labels = flagLabels;
            return builder.append(labels[3]).append(this.fileInheritAce).append(labels[1]).append(this.directoryInheritAce).append(labels[0]).append(this.noPropagateInheritAce).append(labels[6]).append(this.inheritOnlyAce).append(labels[2]).append(this.successfulAccessAceFlag).append(labels[4]).append(this.failedAccessAceFlag).append(labels[5]).append(this.identifierGroup).append('}').toString();
        }

        private static char[] prepareChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0xe;
            }
            return chars;
        }

        private static String decodeString(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mix;
                switch (i % 7) {
                    case 0:
                        mix = 99;
                        break;
                    case 1:
                        mix = 90;
                        break;
                    case 2:
                        mix = 100;
                        break;
                    case 3:
                        mix = 107;
                        break;
                    case 4:
                        mix = 70;
                        break;
                    case 5:
                        mix = 48;
                        break;
                    default:
                        mix = 14;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mix));
            }
            return new String(chars).intern();
        }
    }
}
