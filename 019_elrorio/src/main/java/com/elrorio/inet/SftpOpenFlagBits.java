package com.elrorio.inet;

/**
     * Utility class providing access to {@link SftpOpenFlagSet} instances from
     * SFTP file transfer protocol open flags bits.
     *
     */
    public class SftpOpenFlagBits {

        /**
         * Parses open flags set from bits.
         *
         * @param bits open flags set represented as bits
         * @return open flags set parsed
         */
        public static SftpOpenFlagSet openFlagsFromBits(int bits) {
            // Only these seven flags are recognized. Other bits are dropped, so a parse and
            // serialize round trip can lose them.
            return new SftpOpenFlagSet(
                    SftpOpenFlag.SSH_FXF_READ.presentIn(bits),
                    SftpOpenFlag.SSH_FXF_WRITE.presentIn(bits),
                    SftpOpenFlag.SSH_FXF_APPEND.presentIn(bits),
                    SftpOpenFlag.SSH_FXF_CREAT.presentIn(bits),
                    SftpOpenFlag.SSH_FXF_TRUNC.presentIn(bits),
                    SftpOpenFlag.SSH_FXF_EXCL.presentIn(bits),
                    SftpOpenFlag.SSH_FXF_TEXT.presentIn(bits)
            );
        }

        /**
         * Serializes open flags set to bits.
         *
         * @param flags open flags set
         * @return open flags set represented as bits
         */
        public static int openFlagsToBits(SftpOpenFlagSet flags) {
            // Starts from zero, so the result contains only flags set in flags.
            int bits = SftpOpenFlag.SSH_FXF_READ.set(flags.read, 0);
            bits = SftpOpenFlag.SSH_FXF_WRITE.set(flags.write, bits);
            bits = SftpOpenFlag.SSH_FXF_APPEND.set(flags.append, bits);
            bits = SftpOpenFlag.SSH_FXF_CREAT.set(flags.create, bits);
            bits = SftpOpenFlag.SSH_FXF_TRUNC.set(flags.truncate, bits);
            bits = SftpOpenFlag.SSH_FXF_EXCL.set(flags.exclusive, bits);
            bits = SftpOpenFlag.SSH_FXF_TEXT.set(flags.text, bits);
            return bits;
        }

        /**
         * Static helpers only, so no instances are created.
         */
        private SftpOpenFlagBits() {
        }

    }
