package com.elrorio.util;

public class FileEntry2 {
    public final char type;
    public final PosixFilePermissions permissions;
    public final int linkCount;
    public final String owner;
    public final String group;
    public final long size;
    public final long modified;

    public FileEntry2(
            UnixFileType fileType, PosixFilePermissions permissions,
            int linkCount, String owner, String group,
            long size, long modified,
            String name
    ) {
        this(
                fileType.lsCode,
                permissions,
                linkCount,
                owner,
                group,
                size,
                modified,
                name
        );
    }

    public boolean isDirectory() {
        return UnixFileType.isDirectory(type);
    }

    public final String name;

    public FileEntry2(
            char fileType, PosixFilePermissions permissions,
            int linkCount, String owner, String group,
            long size, long modified,
            String name
    ) {
        this.type = fileType;
        Parameters.assertNotNull(permissions);
        this.permissions = permissions;

        this.linkCount = linkCount;
        Parameters.assertNotNull(owner);
        this.owner = owner;
        Parameters.assertNotNull(group);
        this.group = group;

        this.size = size;
        this.modified = modified;

        Parameters.assertNotNull(name);
        this.name = name;
    }

    public static FileEntry2 fromFileInfo(FileInfo2 info) {
        return new FileEntry2(
                info.isDirectory()?
                        UnixFileType.DIRECTORY:
                        UnixFileType.REGULAR,
                PosixFilePermissions.permissionsOf(info),
                1,
                info.getOwner().isEmpty()?
                        STRINGS[1]:
                        info.getOwner(),
                info.getGroup().isEmpty()?
                        STRINGS[6]:
                        info.getGroup(),
                info.getSize(),
                info.getModified(),
                info.getName()
        );
    }


    @Override
    public String toString() {
        return ""
                +STRINGS[2] +type
                +STRINGS[7] +permissions
                +STRINGS[5] +linkCount
                +STRINGS[0] +owner +'\''
                +STRINGS[4] +group +'\''
                +STRINGS[8] +size
                +STRINGS[3] +modified
                +STRINGS[9] +name +'\''
                +'}';
    }

    private static final String[] STRINGS;
    static{
        // two packed blocks of length-prefixed strings, each decoded with its own key
        String[] buff = new String[10];
        int count = 0;
        String data = "";
        int from = "".length();
        char to = '\t';
        int key = 23;
        int idx = -1;
        while (true)
        {
            idx++;
            char[] rst = data.substring(idx, idx + to).toCharArray();
            int loop = 0;
            do
            {
                int mask;
                switch (loop%7)
                {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 99;
                }
                rst[loop] = (char) (rst[loop] ^ (key ^ mask));
                loop++;
            } while (loop < rst.length);
            buff[count++] = new String(rst).intern();

            if((idx += to) < from){
                to = data.charAt(idx);
            }else if (key == 23)
            {
                data = "";
                from = "".length();
                to = '\u0007';
                key = 93;
                idx = -1;
            }else
            {
                break;
            }
        }
        STRINGS = buff;
    }
}
