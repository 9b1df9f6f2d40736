package com.elrorio.inet.mft.subsystems.web.operation.account.password;

class ResetPasswordInteractor$PasswordErrorKeyResolver implements PasswordValidator.ErrorKeyResolver {
    final ResetPasswordInteractor owner;
    private static final String[] messages;

    ResetPasswordInteractor$PasswordErrorKeyResolver(ResetPasswordInteractor interactor) {
        this.owner = interactor;
    }

    // Decodes the packed string table: two encoded parts, each a run of length-prefixed chunks.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0011';
        int position = -1;
        int key = 111;
        boolean lastPart = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }

            encoded = "";
            encodedLength = "".length();
            chunkLength = '\'';
            position = -1;
            key = 55;
            lastPart = true;
        }

        messages = decoded;
    }

    @Override
    public String nonCompliantFull() {
        return messages[8];
    }

    @Override
    public String nonCompliantLength() {
        return messages[5];
    }

    @Override
    public String nonCompliantSymbols() {
        return messages[4];
    }

    @Override
    public String symbolsLowercase() {
        return messages[0];
    }

    @Override
    public String symbolsUppercase() {
        return messages[2];
    }

    @Override
    public String symbolsNumeric() {
        return messages[3];
    }

    @Override
    public String symbolsNonAlphaNumeric() {
        return messages[1];
    }

    @Override
    public String passwordRepeated() {
        return messages[6];
    }

    @Override
    public String passwordMinAgeNotMet() {
        return messages[7];
    }

    @Override
    public String internalError() {
        return messages[9];
    }
}
