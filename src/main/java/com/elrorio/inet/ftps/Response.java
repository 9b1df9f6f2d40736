package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

public final class Response {

    public static final int POSITIVE_PRELIMINARY = 100;
    public static final int POSITIVE_COMPLETION = 200;
    public static final int POSITIVE_INTERMEDIATE = 300;
    public static final int NEGATIVE_TRANSIENT = 400;
    public static final int NEGATIVE_PERMANENT = 500;
    private static final int messageOffset = 4;
    
    private final int code;
    private final String message;
    private static final String[] messages;
    
    static {
        messages = new String[] { decode(""), decode(""), decode("") };
    }

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public static Response readFrom(BufferedReader br) throws IOException, FtpException {

        int code;
        String line = br.readLine();

        if (line != null)
            if (line.trim().equals("")) {
                do {
                    line = br.readLine();
                    if (line != null)
                        if (line.equals(""))
                            continue;
                    break;
                } while (true);
            }

        code = parseCode(line);
        StringBuffer message = new StringBuffer(extractText(line));

        if (line != null && isMultiline(line))
            readContinuation(br, message, code);

        return new Response(code, message.toString());
    }

    private static boolean isMultiline(String firstLine) {
        return (firstLine.length() >= messageOffset && firstLine.charAt(messageOffset - 1) == '-');
    }

    private static void readContinuation(BufferedReader br, StringBuffer message, int code) throws IOException {

        String continuation = code + " ";
        String line;

        for (line = br.readLine(); line != null; line = br.readLine()) {
            
                if (line.startsWith(continuation)) break;
                if (line.length() > 0) message.append(messages[0]).append(line);
        }

        if (line != null) {
            String text = extractText(line);
            if (text.length() > 0)
                message.append(messages[0]).append(text);
        }
    }

    private static String extractText(String firstLine) {
        return firstLine.length() > messageOffset ? firstLine.substring(messageOffset, firstLine.length()) : "";
    }

    private static int parseCode(String firstLine) throws FtpException {
        if (firstLine == null || firstLine.length() < messageOffset - 1)
            throw new FtpException(messages[2]);

        try {
            return Integer.parseInt(firstLine.substring(0, messageOffset - 1));
        } catch (Exception e) {
            throw new FtpException(messages[1]);
        }
    }

    public Response(int code, String message) {
        Assert.notNull(message);
        this.code  = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }

    public void writeTo(OutputStream os) throws IOException {
        os.write(toString().getBytes());
        os.write(messages[0].getBytes());
    }

    @Override
    public boolean equals(Object obj) {
        
            if (this == obj) return true;
                return (obj instanceof Response)
                    ? code == ((Response) obj).code
                    : false;    
    }

    @Override
    public int hashCode() {
        return code;
    }

    public boolean isNegative() {
       return (code >= 400);
    }

    public boolean isPreliminary() {
       return (code <= 120);
    }
}
