package com.elrorio.inet.mft.subsystems.management.web.rest.administrator;

import com.elrorio.util.Parameters;

public interface OtpLoginTemplateModel extends LoginTemplateModel {
    Challenge getChallenge();
    Parameter<String> getFormToken();

    interface Challenge {
        boolean isNewSharedSecret();
        String getSharedSecret();
        QrCode getQrCode();
    }

    class QrCode {

        final public String dataUrl;
        final public int width;
        final public int height;
        private static String pending;
        static {
            if (QrCode.getPending() != null) {
                QrCode.setPending("");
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

		public static void setPending(String pending) {
			QrCode.pending = pending;
		}

		public static String getPending() {
			return QrCode.pending;
		}
    }
}
