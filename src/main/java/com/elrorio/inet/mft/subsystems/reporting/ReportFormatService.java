package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;

public interface ReportFormatService {
    Result format(Report report) throws OperationException;

    class Result {
        public final String data;
        public final String mimeType;
        private static final String TO_STRING_PREFIX = decode("");

        public Result(String data, String mimeType) {
            this.data = data;
            this.mimeType = mimeType;
        }

        @Override
        public String toString() {
            return TO_STRING_PREFIX + mimeType + '\'' + '}';
        }

        // Restores a string constant that is stored XOR-masked
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 116;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 24;
                        break;
                }
                chars[index] ^= key;
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }
    }

    class OperationException extends Exception {

        public OperationException() {
        }

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause);
        }
    }
}
