/*
 * Immutable record of the twelve POSIX mode bits: read, write and execute for owner, group and
 * others, plus set-user-ID, set-group-ID and restricted deletion. Callers build one through the
 * two factories or the twelve-argument constructor and read the public final fields directly.
 * toString renders every flag next to a label taken from the static table.
 */
package com.elrorio;

import com.elrorio.util.Internal;

@Internal
public class PosixFilePermissions {

    public final boolean ownerCanRead;

    public final boolean ownerCanWrite;

    public final boolean ownerCanExecute;

    public final boolean groupCanRead;

    public final boolean groupCanWrite;

    public final boolean groupCanExecute;

    public final boolean otherCanRead;

    public final boolean otherCanWrite;

    public final boolean otherCanExecute;

    public final boolean setUserIdOnExecution;

    public final boolean setGroupIdOnExecution;

    public final boolean directoryDeletionRestricted;

    /**
     * Twelve labels, one per flag, built once when the class initializes. toString reads them in a
     * fixed order that does not follow the array index, so reordering this array changes which
     * label appears before which field.
     */
    private static final String[] labels =
            { decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")),
                    decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")),
                    decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")),
                    decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))
            };

    /**
     * Copies the entry's readable and writable flags to owner, group and others alike and clears
     * every execute and special bit. For example, an entry that is readable but not writable gives
     * the equivalent of mode 0444.
     */
    public static PosixFilePermissions permissionsOf(FileEntry2 entry) {
        return new PosixFilePermissions(
                entry.isReadable(), entry.isWritable(), false,
                entry.isReadable(), entry.isWritable(), false,
                entry.isReadable(), entry.isWritable(), false,
                false, false, false
        );
    }

    /**
     * Grants read, write and execute to the owner only, the equivalent of mode 0700. All group,
     * other and special bits stay clear.
     */
    public static PosixFilePermissions ownerDirectoryPermissions() {
        return new PosixFilePermissions(
                true, true, true,
                false, false, false,
                false, false, false,
                false, false, false
        );
    }

    /**
     * All twelve arguments are positional booleans, so a swapped pair still compiles. The order is
     * owner read/write/execute, group read/write/execute, other read/write/execute, then
     * set-user-ID, set-group-ID and restricted deletion.
     */
    public PosixFilePermissions(boolean ownerCanRead, boolean ownerCanWrite, boolean ownerCanExecute, boolean groupCanRead, boolean groupCanWrite, boolean groupCanExecute, boolean otherCanRead, boolean otherCanWrite, boolean otherCanExecute, boolean setUserIdOnExecution, boolean setGroupIdOnExecution, boolean directoryDeletionRestricted) {
        this.ownerCanRead = ownerCanRead;
        this.ownerCanWrite = ownerCanWrite;
        this.ownerCanExecute = ownerCanExecute;
        this.groupCanRead = groupCanRead;
        this.groupCanWrite = groupCanWrite;
        this.groupCanExecute = groupCanExecute;
        this.otherCanRead = otherCanRead;
        this.otherCanWrite = otherCanWrite;
        this.otherCanExecute = otherCanExecute;
        this.setUserIdOnExecution = setUserIdOnExecution;
        this.setGroupIdOnExecution = setGroupIdOnExecution;
        this.directoryDeletionRestricted = directoryDeletionRestricted;
    }

    @Override
    public String toString() {
        return labels[1] + ownerCanRead + labels[6] + ownerCanWrite + labels[4] + ownerCanExecute +
                labels[5] + groupCanRead + labels[2] + groupCanWrite + labels[10] + groupCanExecute +
                labels[9] + otherCanRead + labels[11] + otherCanWrite + labels[3] + otherCanExecute +
                labels[0] + setUserIdOnExecution + labels[8] + setGroupIdOnExecution + labels[7] +
                directoryDeletionRestricted + '}';
    }

    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();

        char mask = 0x1f;
        if (keyChars.length < 2)
            keyChars[0] ^= mask;

        return keyChars;
    }

    private static String decodeString(char[] encodedString) {
        char[] decodedChars = encodedString;
        for(int i = 0; i < decodedChars.length; i++) {
            switch(i % 5){
                case 0:
                    decodedChars[i] ^= '?';
                    break;
                case 1:
                    decodedChars[i] ^= '\u0010';
                    break;
                case 2:
                    decodedChars[i] ^= '\r';
                    break;
                case 3:
                    decodedChars[i] ^= 'x';
                    break;
                default :
                    decodedChars[i] ^= 31;
            }
        }
        return new String(decodedChars).intern();
    }
}
