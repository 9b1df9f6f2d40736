package com.elrorio.inet.mft.subsystems.management.web.rest.administrator;

import com.elrorio.util.Parameters;

/**
 * Interface for login page template model that supports One-Time Password mechanics.
 */
@SuppressWarnings("unused")
public interface OtpLoginTemplateModel extends LoginTemplateModel {

    Parameter<String> getFormToken();
    Challenge getChallenge();

    /**
     * Represents data for One-Time Password challenge.
     */
    interface Challenge {
        String getSharedSecret();
        boolean isNewSharedSecret();
        QrCode getQrCode();
    }

    /**
     * QR code image given as a data URL with its dimensions.
     */
    class QrCode  {
        public final String dataUrl;
        public final int width;
        public final int height;

        private static String pendingValue;

        static {
            if (getPendingValue() == null) {
                setPendingValue("");
            }
        }

        public QrCode(String dataUrl, int width, int height) {
            Parameters.assertStringValid(dataUrl);
            this.dataUrl = dataUrl;
            this.width = width;
            this.height = height;
        }

        public String getDataUrl() {
            return dataUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public static void setPendingValue(String pendingValue) {
            QrCode.pendingValue = pendingValue;
        }

        public static String getPendingValue() {
            return pendingValue;
        }
    }

}
