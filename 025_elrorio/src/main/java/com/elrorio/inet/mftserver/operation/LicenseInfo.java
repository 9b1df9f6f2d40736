/*
 * Holds one license's identity fields, dates and a ServerOptions set of limits, and checks them
 * against an UploadRuleChecker. The constructor records the result of a resource integrity check
 * once. validate later reports that result and runs the checker's rules in a fixed order, and each
 * failure raises a LicenseException carrying a message from a table built at class load. Limit and
 * flag queries read ServerOptions directly, while writeTo and toSummary export the fields as a
 * LicenseRecord or a LicenseSummary.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.license.LicenseRecord;
import com.elrorio.codec.LicenseUploader;
import com.elrorio.util.ClassArrays;
import com.elrorio.util.IntegrityChecker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Date;

public class LicenseInfo {

    private final String productName;
    private final String licenseKey;
    private final String hostId;
    private final String serialNumber;
    private final String customerName;
    private final String customerEmail;
    private final Date startDate;
    private final Date expiryDate;
    private final String version;
    private final Date buildDate;

    private final ServerOptions limits;
    private final UploadRuleChecker checker;
    private final boolean valid;

    /**
     * hostId, serialNumber, version, buildDate, limits and checker are asserted non-null, but
     * productName, licenseKey, the customer fields and both license dates may be null, so checker
     * methods and writeTo must accept null for them. The integrity check runs last, after every
     * field is set, and its result stays fixed for the object's lifetime.
     */
    public LicenseInfo(String productName, String licenseKey, String hostId, String serialNumber, String customerName, String customerEmail, Date startDate, Date expiryDate, String version, Date buildDate, ServerOptions limits, UploadRuleChecker checker) {
        this.productName = productName;
        this.licenseKey = licenseKey;
        Parameters.assertNotNull(hostId);
        Parameters.assertNotNull(serialNumber);

        this.hostId = hostId;
        this.serialNumber = serialNumber;
        this.customerName = customerName;
        this.customerEmail = customerEmail;
        this.startDate = startDate;
        this.expiryDate = expiryDate;
        Parameters.assertNotNull(version);

        Parameters.assertNotNull(buildDate);
        Parameters.assertNotNull(limits);
        Parameters.assertNotNull(checker);
        this.version = version;
        this.buildDate = buildDate;
        this.limits = limits;
        this.checker = checker;
        this.valid = checkIntegrity();
    }

    /**
     * Checks run in order and stop at the first failure, so a failed integrity check is reported
     * before any checker rule, and each rule passes only when the checker returns true. A
     * LicenseException passes through unchanged, while any other exception, such as a runtime
     * failure inside the checker, is wrapped with messages[3] and the original as its cause.
     */
    public void validate() throws LicenseException {
        try {
            if (!valid) {
                throw new LicenseException(messages[1]);
            }

            if (!checker.isAllowedName(licenseKey)) {
                throw new LicenseException(messages[7]);
            }

            if (!checker.isReservedName(customerName)) {
                throw new LicenseException(messages[0]);
            }

            if (!checker.isRestrictedName(customerEmail)) {
                throw new LicenseException(messages[5]);
            }

            if (!checker.isNotExcluded(startDate, serialNumber)) {
                throw new LicenseException(messages[6]);
            }

            if (!checker.isNotBefore(expiryDate, buildDate)) {
                throw new LicenseException(messages[4]);
            }

            // The start-date range check comes last and is also public, so it can be run again on
            // its own without the other rules.
            validateStartDate();
        } catch (LicenseException e) {
            throw e;
        } catch (Exception e) {
            throw new LicenseException(messages[3], e);
        }
    }

    public void validateStartDate() throws LicenseException {
        if (!checker.isWithinLocalRange(startDate)) {
            throw new LicenseException(messages[2]);
        }
    }

    /**
     * Each limit test is strict: with maxRequests at 100, a value of 99 passes and 100 fails.
     */
    public boolean isBelowLimitA(long value) {
        return limits.maxRequests > value;
    }

    public boolean isBelowLimitB(long value) {
        return limits.maxConnections > value;
    }

    public boolean isBelowLimitC(long value) {
        return limits.maxIdleSeconds > value;
    }

    public boolean isBelowLimitD(int value) {
        return limits.maxRetries > value;
    }

    public boolean isBelowLimitE(int value) {
        return limits.queueSize > value;
    }

    public boolean isBelowLimitF(int value) {
        return limits.pollInterval > value;
    }

    public boolean isBelowLimitG(int value) {
        return limits.limit > value;
    }

    public boolean permitsClass(Class<?> clazz) {
        return ClassArrays.contains(limits.allowedTypes, clazz);
    }

    /**
     * Returns true when the class appears in deniedTypes.
     */
    public boolean permitsExcludedClass(Class<?> clazz) {
        return ClassArrays.contains(limits.deniedTypes, clazz);
    }

    public boolean hasFlagJ() {
        return limits.enabled;
    }

    public boolean hasFlagK() {
        return limits.secure;
    }

    public boolean hasFlagM() {
        return limits.logging;
    }

    public boolean hasFlagO() {
        return limits.strict;
    }

    public boolean hasFlagP() {
        return limits.debug;
    }

    /**
     * Dates go out as epoch milliseconds from Date.getTime, or as null when unset. The limits,
     * buildDate and the validity flag are not part of the record.
     */
    public void writeTo(LicenseUploader uploader) {
        uploader.upload(LicenseRecord.create(
            productName,
            licenseKey,
            version,
            serialNumber,
            hostId,
            customerName,
            customerEmail,
            startDate != null ? Long.valueOf(startDate.getTime()) : null,
            expiryDate != null ? Long.valueOf(expiryDate.getTime()) : null
        ));
    }

    /**
     * Both class arrays are exported as fully qualified names, so the summary holds no Class
     * references. Both arrays must be non-null, or Arrays.stream throws.
     */
    public LicenseSummary toSummary() {
        return new LicenseSummary(
            productName,
            licenseKey,
            hostId,
            serialNumber,
            customerName,
            customerEmail,
            startDate,
            expiryDate,
            limits.maxRequests,
            limits.maxConnections,
            limits.maxIdleSeconds,
            limits.maxRetries,
            limits.queueSize,
            limits.pollInterval,
            limits.limit,
            Arrays.stream(limits.allowedTypes).map(Class::getName).toArray(String[]::new),
            Arrays.stream(limits.deniedTypes).map(Class::getName).toArray(String[]::new),
            limits.enabled,
            limits.secure,
            limits.logging,
            limits.strict,
            limits.debug
        );
    }

    /**
     * Any Exception from the resource check, checked or runtime, counts as a failure, so
     * construction never fails because of it. Errors are not caught.
     */
    private boolean checkIntegrity() {
        try {
            IntegrityChecker.verifyResources();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Eight messages, indexed by validate and validateStartDate, filled once by the static block
     * below.
     */
    private final static String[] messages;

    // messages are packed as length-prefixed, XOR-masked chunks and unpacked once at class load
    static {
        String[] accumulator = new String[8];
        int count = decodeChunks("", 'o', 114, accumulator, 0);
        decodeChunks("", 'O', 25, accumulator, count);
        messages = accumulator;
    }

    /**
     * Reads consecutive chunks from literal: the first chunk has length firstLength, and each
     * later chunk's length is the char just after the previous chunk. Each chunk is decoded with
     * key into accumulator starting at count. The next free index is returned, which lets a second
     * call append after the first.
     */
    private static int decodeChunks(String literal, int firstLength, int key, String[] accumulator, int count) {
        int length = literal.length();
        int delim = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            accumulator[count++] = decode(literal.substring(offset, offset + delim), key);
            offset += delim;
            if (offset >= length) {
                return count;
            }
            delim = literal.charAt(offset);
        }
    }

    /**
     * Each char is XORed with key combined with a mask that cycles through seven values by
     * position, so position 7 reuses the mask of position 0. The result is interned.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
