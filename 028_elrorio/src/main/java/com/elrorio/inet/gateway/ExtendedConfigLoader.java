package com.elrorio.inet.gateway;

import com.elrorio.util.FileEntry;
import com.elrorio.util.Flags;
import com.elrorio.util.PathResolver;
import com.elrorio.util.PathSetting;
import com.elrorio.util.Preconditions;
import com.elrorio.util.TargetPath;
import com.elrorio.util.log.Logging;

class ExtendedConfigLoader implements ExtendedConfigSource {

    private static final String[] keys = decodeKeys();
    private static final String defaultName = keys[9];
    private static final FileEntry flag = new FileEntry(keys[20], false);
    private static final TargetPath<String> hostOption = TargetPath.ofString(keys[0], true);
    private static final PathSetting modeOption = PathSetting.of(false, keys[7], keys[10], keys[19]);
    private static final TargetPath<Integer> portOption = TargetPath.ofInteger(keys[15], false);
    private static final TargetPath<String> protocolOption = TargetPath.ofString(keys[12], false);
    private final Flags logger;
    private final String[] args;
    private KeyGenerationListener listener;
    private String host;
    private String mode;
    private int port;
    private String protocol;


    public ExtendedConfigLoader(Flags logger, String... args) {
        Preconditions.checkNotNull(logger);
        this.logger = logger;

        Preconditions.checkNotNull(args);
        this.args = args;
    }

    @Override
    public void start(KeyGenerationListener listener) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;

        Logging.initialize();

        logBanner();
        loadConfig();
    }

    @Override
    public void logInfo() {
        logger.printf(keys[18], new Object[0]);
    }

    @Override
    public void logWarning() {
        logger.println(keys[17]);
    }

    @Override
    public void logError() {
        logger.println(keys[6]);
    }

    @Override
    public void logException(Throwable t) {
        logger.printError(t);
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getMode() {
        return mode;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public String getProtocol() {
        return protocol;
    }

    private void logBanner() {
        logger.printf(keys[2], new Object[]{keys[25], keys[16], keys[21]});
    }

    private void logFailure(Throwable t) {
        logger.printf(keys[1], new Object[]{t.getMessage() != null ? t.getMessage() : keys[4]});
    }

    private void loadConfig() {
        try {
            PathResolver resolver = PathResolver.getInstance();

            FileEntry configFlag = flag.copy();
            resolver.parse(args, configFlag);
            if (configFlag.isPending()) {
                listener.onSkipped(this);
            } else {
                TargetPath<String> host = hostOption.copy();
                PathSetting mode = modeOption.copy();
                TargetPath<Integer> port = portOption.copy();

                resolver.parse(args, host, mode, port);

                this.host = host.getValue();
                this.mode = mode.isPresent() ? parseMode(mode.getValue()) : keys[3];
                this.port = port.isPresent() ? port.getValue() : 2048;
                this.protocol = protocolOption.isPresent() ? protocolOption.getValue() : keys[8];

                listener.generateKeys(this);
            }
        } catch (com.elrorio.util.OperationException e) {
            logFailure(e);
            listener.exitOnFailure(this);
        } catch (Throwable t) {
            logException(t);
            listener.exitOnFailure(this);
        }
    }

    private String parseMode(String mode) throws Exception {
        if (mode.equals(keys[24])) {
            return keys[11];
        } else if (mode.equals(keys[13])) {
            return keys[5];
        } else if (mode.equals(keys[14])) {
            return keys[23];
        } else {
            throw new IllegalArgumentException(String.format(keys[22], mode));
        }
    }

    private static String[] decodeKeys() {
        String[] table = new String[26];
        int count = decode(table, 0, "", '\u0006', 58);
        decode(table, count, "", '\u0004', 98);
        return table;
    }

    // Each segment after the first is preceded by a char holding its length; segment chars are xor-masked.
    private static int decode(String[] target, int count, String data, int firstLength, int key) {
        int[] mask = {97, 12, 100, 31, 53, 124, 96};
        int length = data.length();
        int position = 0;
        int segmentLength = firstLength;
        while (true) {
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            }
            target[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return count;
            }
            segmentLength = data.charAt(position);
            position++;
        }
    }
}
