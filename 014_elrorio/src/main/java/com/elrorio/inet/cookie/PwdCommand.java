package com.elrorio.inet.cookie;

import com.elrorio.util.Checks;
import java.io.BufferedReader;
import java.io.StringReader;

public final class PwdCommand extends Command {

    private String path;
    private FileEntry entry;


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Checks.checkNotNull((Object) path);
        this.path = path;
    }

    public FileEntry getEntry() {
        return entry;
    }


    @Override
    public boolean hasPath() {
        return this.path != null;
    }

    @Override
    public void execute(CommandChannel channel) throws ListingException {
        Checks.checkNotNull(channel);
        this.validate();
        String command = this.path;
        if (command.length() > 0) {
            command = PwdCommand.pathPrefix + path;
        } else {
            command = PwdCommand.rootPath;
        }
        channel.send(command);

        String response = channel.readResponse();
        this.parseReply(response);
        BufferedReader reader = new BufferedReader(new StringReader(response));
        try {
            reader.readLine();
            String line = reader.readLine();
            this.entry = parser.parseLine(line);
        } catch (Exception exception) {
            throw new ListingException(exception.getMessage(), exception);
        }
    }

    // strings are stored XOR-encoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final FtpListParser parser = new FtpListParser();
    private static final String rootPath = decode("");
    private static final String pathPrefix = decode("");
}
