package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.marshaling.MessageCodec;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpData;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedCheckFileName;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedReplyCheckFileName;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedTextSeek;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpFsetStat;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpFstat;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpHandle;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpInit;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpLstat;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpMkdir;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpName;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpOpen;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpOpendir;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRead;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpReadLink;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpReaddir;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRealPath;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRemove;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRename;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRmdir;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpSetStat;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpStat;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpStatus;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpSymLink;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpVersion;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpWrite;

/**
 * Registry of the SFTP version 4 message codecs - provides the entries for {@link MessageCodec}
 * and the extended message codecs for SFTP v4.
 *
 */
public class Messages4 {

    public static final SshFxpExtendedCodec.Entry[] EXTENDED_ENTRIES;
    public static final SshFxpExtendedReplyCodec.Entry[] EXTENDED_REPLY_ENTRIES;
    public static final MessageCodec.Entry[] ENTRIES;

    static {
        // packed strings: each part is preceded by its length
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\t';
        int pos = -1;
        while (true) {
            pos++;
            String part = decodeString(9, prepareChars(packed.substring(pos, pos + partLength)));
            decoded[count++] = part;
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        EXTENDED_ENTRIES = new SshFxpExtendedCodec.Entry[] {
                new SshFxpExtendedCodec.Entry(decoded[1], new SshFxpExtendedCheckFileNameCodec(), SshFxpExtendedCheckFileName.class),
                new SshFxpExtendedCodec.Entry(decoded[0], new SshFxpExtendedTextSeekCodec(), SshFxpExtendedTextSeek.class)
        };
        EXTENDED_REPLY_ENTRIES = new SshFxpExtendedReplyCodec.Entry[] {
                new SshFxpExtendedReplyCodec.Entry(new SshFxpExtendedReplyCheckFileNameCodec(), SshFxpExtendedReplyCheckFileName.class)
        };
        ENTRIES = new MessageCodec.Entry[] {
                new MessageCodec.Entry(1, new SshFxpInitCodec(), SshFxpInit.class),
                new MessageCodec.Entry(2, new SshFxpVersionCodec(), SshFxpVersion.class),
                new MessageCodec.Entry(3, new SshFxpOpenCodec(), SshFxpOpen.class),
                new MessageCodec.Entry(4, new SshFxpCloseCodec(), SshFxpClose.class),
                new MessageCodec.Entry(5, new SshFxpReadCodec(), SshFxpRead.class),
                new MessageCodec.Entry(6, new SshFxpWriteCodec(), SshFxpWrite.class),
                new MessageCodec.Entry(7, new SshFxpLstatCodec(), SshFxpLstat.class),
                new MessageCodec.Entry(8, new SshFxpFstatCodec(), SshFxpFstat.class),
                new MessageCodec.Entry(9, new SshFxpSetStatCodec(), SshFxpSetStat.class),
                new MessageCodec.Entry(10, new SshFxpFsetStatCodec(), SshFxpFsetStat.class),
                new MessageCodec.Entry(11, new SshFxpOpendirCodec(), SshFxpOpendir.class),
                new MessageCodec.Entry(12, new SshFxpReaddirCodec(), SshFxpReaddir.class),
                new MessageCodec.Entry(13, new SshFxpRemoveCodec(), SshFxpRemove.class),
                new MessageCodec.Entry(14, new SshFxpMkdirCodec(), SshFxpMkdir.class),
                new MessageCodec.Entry(15, new SshFxpRmdirCodec(), SshFxpRmdir.class),
                new MessageCodec.Entry(16, new SshFxpRealPathCodec(), SshFxpRealPath.class),
                new MessageCodec.Entry(17, new SshFxpStatCodec(), SshFxpStat.class),
                new MessageCodec.Entry(18, new SshFxpRenameCodec(), SshFxpRename.class),
                new MessageCodec.Entry(19, new SshFxpReadLinkCodec(), SshFxpReadLink.class),
                new MessageCodec.Entry(20, new SshFxpSymLinkCodec(), SshFxpSymLink.class),

                new MessageCodec.Entry(101, new SshFxpStatusCodec(), SshFxpStatus.class),
                new MessageCodec.Entry(102, new SshFxpHandleCodec(), SshFxpHandle.class),
                new MessageCodec.Entry(103, new SshFxpDataCodec(), SshFxpData.class),
                new MessageCodec.Entry(104, new SshFxpNameCodec(), SshFxpName.class),
                new MessageCodec.Entry(105, new SshFxpAttrsCodec(), SshFxpAttrs.class),
                new MessageCodec.Entry(200, new SshFxpExtendedCodec(EXTENDED_ENTRIES), SshFxpExtendedCheckFileName.class, SshFxpExtendedTextSeek.class),
                new MessageCodec.Entry(201, new SshFxpExtendedReplyCodec(EXTENDED_REPLY_ENTRIES), SshFxpExtendedReplyCheckFileName.class)
        };
    }

    public static MessageCodec init(MessageCodec msgCodec) {
        return msgCodec.set(ENTRIES);
    }

    public static SshFxpExtendedReplyCodec init(SshFxpExtendedReplyCodec msgCodec) {
        return msgCodec.set(EXTENDED_REPLY_ENTRIES);
    }

    private Messages4() {
        // non-instantiable
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    // xor-decodes the characters with the key and a 7-step table
    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
