package com.elrorio.inet;

class AuthTunnelStrategy extends DefaultTunnelStrategy {
    private static final String[] messages;

    // decodes the string table; chunks are length-prefixed, the first chunk is 3 chars
    static {
        String[] decoded = new String[2];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLen = '\u0003';
        int pos = -1;
        while (true) {
            pos++;
            String value = transformChars(92, toCharArrayMasked(source.substring(pos, pos + chunkLen)));
            decoded[index++] = value;
            if ((pos += chunkLen) >= sourceLength) {
                break;
            }
            chunkLen = source.charAt(pos);
        }
        messages = decoded;
    }

    @Override
    public void establishTunnel(FtpClient client, String firstSendUsername, String listLine, String sitePwdCmd)
            throws InetCheckedException {
        client.startSslCommand(messages[0]);
        if (client.getSessionCache() == null || client.getSessionCache().isValid()) {
            super.establishTunnel(client, firstSendUsername, listLine, sitePwdCmd);
            client.sendAbortSafe();
            try {
                client.setTransferMode('P');
            } catch (InetCheckedException ex) {
                // fall back when 'P' is refused
                client.setTransferMode('C');
            }
        } else {
            throw new InetCheckedException(messages[1]);
        }
    }

    private static char[] toCharArrayMasked(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 0x6B);
        }
        return result;
    }

    private static String transformChars(int key, char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            int mask = switch (i % 7) {
                case 0 -> 8;
                case 1 -> 69;
                case 2 -> 21;
                case 3 -> 62;
                case 4 -> 10;
                case 5 -> 25;
                default -> 107;
            };
            chars[i] = (char)(c ^ mask ^ key);
        }
        return new String(chars).intern();
    }
}
