package com.elrorio.inet.mft.subsystems.management.web.rest.administrator;

import com.elrorio.util.Parameters;

public interface OtpLoginTemplateModel extends LoginTemplateModel {

    Parameter<String> getFormToken();

    Challenge getChallenge();

    public static class QrCode {

        public final String dataUrl;
        public final int width;
        public final int height;
        private static String pendingValue;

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

        static {
            if (getPendingValue() != null) {
                setPendingValue("WetbRb");
            }
        }
    }

    public static interface Challenge {

        String getSharedSecret();

        boolean isNewSharedSecret();

        QrCode getQrCode();
    }
}
