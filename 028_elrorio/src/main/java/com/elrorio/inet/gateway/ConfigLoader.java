package com.elrorio.inet.gateway;

import com.elrorio.util.FileEntry;
import com.elrorio.util.Flags;
import com.elrorio.util.PathResolver;
import com.elrorio.util.Preconditions;
import com.elrorio.util.TargetPath;
import com.elrorio.util.log.Logging;

class ConfigLoader implements ConfigSource {

    private static final String[] keys = decodeKeys();
    private static final String defaultName = keys[11];
    private static final FileEntry flag = new FileEntry(keys[10], false);
    private static final TargetPath<String> hostOption = TargetPath.ofString(keys[8], true);
    private static final TargetPath<String> pathOption = TargetPath.ofString(keys[9], true);
    private static final TargetPath<String> protocolOption = TargetPath.ofString(keys[1], true);
    private final Flags logger;
    private final String[] args;
    private ConfigListener listener;
    private String host;
    private String path;
    private String protocol;


    public ConfigLoader(Flags logger, String... args) {
        Preconditions.checkNotNull(logger);
        this.logger = logger;

        Preconditions.checkNotNull(args);
        this.args = args;
    }

    @Override
    public void start(ConfigListener listener) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;

        Logging.initialize();

        logBanner();
        loadConfig();
    }

    @Override
    public void logInfo() {
        logger.printf(keys[2], new Object[0]);
    }

    @Override
    public void logWarning() {
        logger.println(keys[7]);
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
    public String getPath() {
        return path;
    }

    @Override
    public String getProtocol() {
        return protocol;
    }

    private void logBanner() {
        logger.printf(keys[4], new Object[]{keys[5], keys[3], keys[12]});
    }

    private void logFailure(Throwable t) {
        logger.printf(keys[0], new Object[]{t.getMessage() != null ? t.getMessage() : keys[13]});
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
                TargetPath<String> path = pathOption.copy();
                TargetPath<String> protocol = protocolOption.copy();

                resolver.parse(args, host, path, protocol);

                this.host = host.getValue();
                this.path = path.getValue();
                this.protocol = protocol.getValue();
                listener.onReady(this);
            }
        } catch (com.elrorio.util.OperationException e) {
            logFailure(e);
            listener.onFailed(this);
        } catch (Throwable t) {
            logException(t);
            listener.onFailed(this);
        }
    }

    private static String[] decodeKeys() {
        String[] table = new String[14];
        int count = decode(table, 0, "", '\u0019', 18);
        decode(table, count, "", '\n', 28);
        return table;
    }

    // Each segment after the first is preceded by a char holding its length; segment chars are xor-masked.
    private static int decode(String[] target, int count, String data, int firstLength, int key) {
        int[] mask = {41, 25, 68, 81, 66, 70, 19};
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
