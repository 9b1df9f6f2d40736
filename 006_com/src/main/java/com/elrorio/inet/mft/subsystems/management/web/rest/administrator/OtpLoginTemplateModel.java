package com.elrorio.inet.mft.subsystems.management.web.rest.administrator;

import com.elrorio.util.Parameters;

public interface OtpLoginTemplateModel extends LoginTemplateModel {

    Parameter<String> getFormToken();

    Challenge getChallenge();

    interface Challenge {

        String getSharedSecret();
        boolean isNewSharedSecret();
        QrCode getQrCode();

    }

    class QrCode {

        public final String dataUrl;
        public final int width;
        public final int height;
        private static int state;

        static {
            if (getState() != 0) {
                setState(53);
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

        public static void setState(int state) {
            QrCode.state = state;
        }

        public static int getState() {
            return state;
        }

        public static int getStateCode() {
            if (getState() == 0) {
                return 37;
            }
            return 0;
        }

    }
}
