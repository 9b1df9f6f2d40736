/*
 * Converts between the SFTP attribute flags integer and an Extra holding nine presence booleans.
 * Reading tests each SftpAttributeFlag against the bits. Writing folds each boolean into an
 * accumulator that starts at zero. SftpAttributeCodec uses the first direction when it reads the
 * flags word and the second when it writes it, so both sides agree on which optional fields
 * follow.
 */
package com.elrorio.inet;

import com.elrorio.util.Preconditions;

/**
     * Utility class providing access to {@link Extra} instances from
     * SFTP file transfer protocol attribute bits.
     *
     */
    public class SftpAttributeBits {

        /**
         * Parses SFTP attribute flags from bits.
         *
         * @param bits flags represented as bits
         * @return SFTP attribute flags
         */
        public static Extra attributeFlagsFromBits(int bits) {
            // Arguments are positional, so their order must follow the Extra constructor's
            // parameters; bits outside these nine flags do not affect the result.
            return new Extra(
                    SftpAttributeFlag.SSH_FILEXFER_ATTR_SIZE.presentIn(bits),
                    SftpAttributeFlag.SSH_FILEXFER_ATTR_PERMISSIONS.presentIn(bits),
                    SftpAttributeFlag.SSH_FILEXFER_ATTR_ACCESSTIME.presentIn(bits),
                    SftpAttributeFlag.SSH_FILEXFER_ATTR_CREATETIME.presentIn(bits),
                    SftpAttributeFlag.SSH_FILEXFER_ATTR_MODIFYTIME.presentIn(bits),
                    SftpAttributeFlag.SSH_FILEXFER_ATTR_ACL.presentIn(bits),
                    SftpAttributeFlag.SSH_FILEXFER_ATTR_OWNERGROUP.presentIn(bits),
                    SftpAttributeFlag.SSH_FILEXFER_ATTR_SUBSECOND_TIMES.presentIn(bits),
                    SftpAttributeFlag.SSH_FILEXFER_ATTR_EXTENDED.presentIn(bits)
            );
        }

        /**
         * Serializes SFTP attribute flags to bits.
         *
         * @param extra SFTP attribute flags
         * @return flags represented as bits
         */
        public static int attributeFlagsToBits(Extra extra) {
            
            // Starts from 0 and passes the accumulator through one set call per field of extra,
            // mirroring the nine presentIn tests in attributeFlagsFromBits.
            int bits = SftpAttributeFlag.SSH_FILEXFER_ATTR_SIZE.set(extra.size, 0);
                boolean flag = SftpAttributeCodec.isEnabled();
                bits = SftpAttributeFlag.SSH_FILEXFER_ATTR_PERMISSIONS.set(extra.permissions, bits);
            bits = SftpAttributeFlag.SSH_FILEXFER_ATTR_ACCESSTIME.set(extra.accessTime, bits);
            bits = SftpAttributeFlag.SSH_FILEXFER_ATTR_CREATETIME.set(extra.createTime, bits);
            bits = SftpAttributeFlag.SSH_FILEXFER_ATTR_MODIFYTIME.set(extra.modifyTime, bits);
            bits = SftpAttributeFlag.SSH_FILEXFER_ATTR_ACL.set(extra.acl, bits);
            bits = SftpAttributeFlag.SSH_FILEXFER_ATTR_OWNERGROUP.set(extra.ownerGroup, bits);
            bits = SftpAttributeFlag.SSH_FILEXFER_ATTR_SUBSECOND_TIMES.set(extra.subsecondTimes, bits);
            bits = SftpAttributeFlag.SSH_FILEXFER_ATTR_EXTENDED.set(extra.extended, bits);
            if (!Preconditions.isEnabled()) {
                SftpAttributeCodec.setEnabled(flag);
            }
            return bits;
        }

        /**
         * The private constructor keeps this static-only utility from being instantiated.
         */
        private SftpAttributeBits() {
        }

    }
