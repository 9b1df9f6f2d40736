package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferException;
import com.elrorio.util.SuppressObfuscation;

import java.util.Date;

/**
 * Controls availability ad-hoc objects.
 */
@SuppressObfuscation
public class AdHocTransferLimits {

    //  Attributes

    private long expirationTime;
    private int maxDownloads;
    private boolean deleteAfterMaxDownloads;

    private static final String[] exceptionMessages = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
    };

    /**
     * Creates limits with no maximum number of downloads.
     */
    public AdHocTransferLimits() {
        setMaxDownloads(-1);
    }

    /**
     * @param date expiration date
     * @param maxDownloads maximum number of downloads. -1 defines unlimited number of downloads
     * @param deleteAfterMaxDownloads flag to enable/disable automatic deletion after maximum number of downloads reached.
     */
    public AdHocTransferLimits(Date date, int maxDownloads, boolean deleteAfterMaxDownloads) {
        setExpirationDate(date);
        setMaxDownloads(maxDownloads);
        setDeleteAfterMaxDownloads(deleteAfterMaxDownloads);
    }

    public AdHocTransferLimits(AdHocTransferLimits limits) {
        this(new Date(limits.expirationTime), limits.maxDownloads, limits.deleteAfterMaxDownloads);
    }

    //  Attribute access

    /**
     * Returns APX expiration date.
     * @return expiration date
     */
    public Date getExpirationDate() {
        return new Date(expirationTime);
    }

    /**
     * Sets APX expiration date.
     * @param date expiration date
     */
    public void setExpirationDate(Date date) {
        expirationTime = date.getTime();
    }

    /**
     * Returns how much downloads allowed to perform on APX.
     * @return -1 if unlimited
     */
    public int getMaxDownloads() {
        return maxDownloads;
    }

    /**
     * Sets maximum number of downloads.
     * @param maxDownloads -1 if unlimited
     */
    public void setMaxDownloads(int maxDownloads) {
        this.maxDownloads = maxDownloads;
    }

    /**
     * Returns automatic deletion behavior.
     * @return <code>true</code> if APX deleted automatically when maximum number of downloads is reached, otherwise returns <code>false</code>
     */
    public boolean isDeleteAfterMaxDownloads() {
        return deleteAfterMaxDownloads;
    }

    /**
     * Defines whether automatic deletion after maximum number of downloads reached should be enabled or not.
     * @param value <code>true</code> if APX deleted automatically when maximum number of downloads is reached, otherwise returns <code>false</code>
     */
    public void setDeleteAfterMaxDownloads(boolean value) {
        this.deleteAfterMaxDownloads = value;
    }

    //  Public Methods

    /**
     * Checks if requested APX object can be transferred taking into consideration limits assigned to current instance.
     * @throws TransferDeniedException when APX is expired or exceeded maximum number of downloads.
     */
    public void checkTransferAllowed(AdHocTransferObject transferObject) throws TransferDeniedException {
        if (System.currentTimeMillis() >= expirationTime) {
            throw new TransferDeniedException(exceptionMessages[1]);
        }
        if (maxDownloads != -1 && transferObject.getDownloadCount() >= maxDownloads) {
            throw new TransferDeniedException(exceptionMessages[0]);
        }
    }

    public class TransferDeniedException extends AdHocTransferException {
        public TransferDeniedException(String message) {
            super(message);
        }
    }

    private static char[] toXorChars(String maskedString) {
        char[] result = maskedString.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x26;
        }
        return result;
    }

    private static String decodeXor(char[] s) {
        int len = s.length;
        for (int idx = 0; idx < len; idx++) {
            int maskIdx = idx % 5;
            int mask = 0;
            switch (maskIdx) {
                case 0:
                    mask = 0x6c;
                    break;
                case 1:
                    mask = 0x7b;
                    break;
                case 2:
                    mask = 0x72;
                    break;
                case 3:
                    mask = 0x5b;
                    break;
                default:
                    mask = 0x26;
                    break;
            }
            s[idx] ^= mask;
        }
        return new String(s).intern();
    }

}
