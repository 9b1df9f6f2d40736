package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.BlockSink;
import com.elrorio.inet.Chunk;
import com.elrorio.inet.FrameUtil;
import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.IcapClient;
import com.elrorio.inet.IcapResponse;
import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.subsystems.DlpRuleStore;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventBus;
import com.elrorio.util.ExpressionEngine;
import com.elrorio.util.Parameters;
import com.elrorio.util.RegexExpressionEngine;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Strings;
import com.elrorio.util.log.StreamLogger;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.socket.SocketConnector;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DlpIcapOperation {

    private static final String[] strings = decodeStrings();
    private static final ExpressionEngine expressionEngine = new RegexExpressionEngine(2);
    private final String name;
    private AtomicReference<DlpIcapConfiguration> configRef;

    public DlpIcapOperation(String name, DlpIcapConfiguration configuration) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(configuration);
        configRef = new AtomicReference<>(configuration);
    }

    public DlpIcapConfiguration getConfiguration() {
        return configRef.get();
    }

    public void setConfiguration(DlpIcapConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        configRef.set(configuration);
    }

    public void testConnection(DlpIcapConfiguration configuration) throws DlpIcapException {
        try {
            SocketConnector connector = new SocketConnector(new ConnectionDescriptor(configuration.getServerAddress(), configuration.getConnectionTimeoutMillis()));
            try (IcapClient client = IcapClient.create(connector, ConnectionProtector.NULL, Logger.getLogger(UUID.randomUUID().toString()))) {
                client.connect();
            }
        } catch (Exception e) {
            throw DlpIcapException.wrap(e);
        }
    }

    public AccessResult checkAccess(VirtualFile file, OperationContext2 ctx, DlpRuleStore ruleStore, DlpPolicyChecker policyChecker, EventBus eventBus) throws DlpIcapException {
        try {
            if (file instanceof LocalVirtualFile) {
                LocalVirtualFile localFile = (LocalVirtualFile) file;
                DataLossPrevention dlp = localFile.getDataLossPrevention();
                if (!dlp.isEnabled()) {
                    return AccessResult.allowed();
                }

                if (dlp.getIcapAccess() != null) {
                    return this.checkIcap(localFile, dlp.getIcapAccess(), ctx, eventBus);
                }

                return this.checkEntries(localFile, ctx, ruleStore, policyChecker, eventBus);
            } else {
                return AccessResult.allowed();
            }
        } catch (Exception e) {
            throw DlpIcapException.wrap(e);
        }
    }

    private AccessResult checkIcap(VirtualFile file, DataLossPrevention.Access access, OperationContext2 ctx, EventBus eventBus) throws Exception {
        boolean bypass = this.isBypassed(access, ctx);
        DlpIcapConfiguration configuration = this.getConfiguration();
        Logger debugLogger;
        if (Strings.hasText(configuration.getDebugFile())) {
            debugLogger = this.createDebugLogger(configuration);
        } else {
            debugLogger = Logger.getLogger(UUID.randomUUID().toString());
        }

        Logger logger = debugLogger;

        try {
            SocketConnector connector = new SocketConnector(new ConnectionDescriptor(configuration.getServerAddress(), configuration.getConnectionTimeoutMillis()));

            try (IcapClient client = IcapClient.create(connector, ConnectionProtector.NULL, logger)) {
                client.connect();

                try (InputStream body = file.openInputStream(0L)) {
                    String path = this.buildRequestPath(configuration);
                    BlockSink headers = this.buildHeaders(configuration);
                    IcapResponse response;
                    if (DlpIcapConfiguration.Method.REQUEST_MODIFICATION == configuration.getMethod()) {
                        response = client.requestModification(path, headers, null, body);
                    } else {
                        response = client.responseModification(path, headers, null, null, body);
                    }

                    logger.log(Level.INFO, response.toString());

                    if (response.violation != null) {
                        if (String.valueOf(response.violation.code).matches(configuration.getStatusViolationRegexp())) {
                            reportMatch(file, strings[4], false, ctx, eventBus);
                            if (bypass) {
                                return AccessResult.allowed();
                            }
                            return AccessResult.deniedByIcap(String.format(strings[7], response.violation.reason, response.violation.code, configuration.getStatusViolationRegexp()));
                        }

                        if (Strings.hasText(configuration.getHeadersViolationRegexp())) {
                            Iterator iterator = response.violation.headers.iterator();

                            while (iterator.hasNext()) {
                                Chunk header = (Chunk) iterator.next();
                                if (header.value.matches(configuration.getHeadersViolationRegexp())) {
                                    reportMatch(file, strings[2], false, ctx, eventBus);
                                    if (bypass) {
                                        return AccessResult.allowed();
                                    }
                                    return AccessResult.deniedByIcap(String.format(strings[6], header.name, header.value, configuration.getHeadersViolationRegexp()));
                                }
                            }
                        }
                    }

                    if (Strings.hasText(configuration.getBodyViolationRegexp())) {
                        String bodyContent = StreamUtils.readString(new InputStreamReader(response.body, StandardCharsets.UTF_8));

                        if (bodyContent.matches(configuration.getBodyViolationRegexp())) {
                            logger.log(Level.WARNING, bodyContent);
                            reportMatch(file, strings[2], false, ctx, eventBus);
                            if (bypass) {
                                return AccessResult.allowed();
                            }
                            return AccessResult.deniedByIcap(String.format(strings[1], configuration.getBodyViolationRegexp()));
                        }
                    }

                    return AccessResult.allowed();
                }
            }
        } finally {
            this.closeLogger(logger);
        }
    }

    private AccessResult checkEntries(LocalVirtualFile file, OperationContext2 ctx, DlpRuleStore ruleStore, DlpPolicyChecker policyChecker, EventBus eventBus) throws Exception {
        for (DataLossPrevention.Entry entry : file.getDataLossPrevention().getEntries()) {
            if (entry.isEnabled()) {
                DlpRule rule = findRule(entry, ruleStore);

                if (rule == null) {
                    continue;
                }

                AccessResult result = checkRule(rule, file, entry.getAccess(), ctx, policyChecker, eventBus);

                if (result.decision != AccessDecision.ACCESS_ALLOWED) {
                    return result;
                }
            }
        }

        return AccessResult.allowed();
    }

    private String buildRequestPath(DlpIcapConfiguration config) {
        String path = config.getPath();
        return path.startsWith(strings[0]) ? path : String.format(strings[5], config.getServerAddress().getHost(), config.getServerAddress().getPort(), path.startsWith("") ? path : "" + path);
    }

    private BlockSink buildHeaders(DlpIcapConfiguration config) throws Exception {
        BlockSink loaded = !Strings.hasText(config.getHeadersFile()) ? new BlockSink() : loadHeaders(config);

        BlockSink headers = loaded;

        if (HttpHeader.HOST.of(headers) == null) {
            HttpHeader.HOST.set(headers, config.getServerAddress().getHost());
        }

        if (HttpHeader.ALLOW.of(headers) == null) {
            HttpHeader.ALLOW.set(headers, strings[3]);
        }

        return headers;
    }

    private BlockSink loadHeaders(DlpIcapConfiguration config) throws Exception {
        try (InputStream headersStream = Files.newInputStream(Paths.get(config.getHeadersFile()))) {
            Chunk[] chunks = FrameUtil.readHeaders(headersStream);
            return new BlockSink(chunks);
        }
    }

    private Logger createDebugLogger(DlpIcapConfiguration config) {
        try {
            Path path = Paths.get(config.getDebugFile());

            if (Files.notExists(path.getParent())) {
                Files.createDirectories(path.getParent());
            }

            return StreamLogger.createFile(path, Level.FINEST);
        } catch (Exception e) {
            return Logger.getLogger(UUID.randomUUID().toString());
        }
    }

    private void closeLogger(Logger logger) {
        if (logger instanceof StreamLogger) {
            ((StreamLogger) logger).closeOutput();
        }

    }

    private DlpRule findRule(DataLossPrevention.Entry entry, DlpRuleStore ruleStore) {
        try {
            return ruleStore.createRule(name, entry.getRuleName());
        } catch (Exception e) {
            return null;
        }
    }

    private AccessResult checkRule(DlpRule rule, VirtualFile file, DataLossPrevention.Access access, OperationContext2 ctx, DlpPolicyChecker policyChecker, EventBus eventBus) throws Exception {
        boolean bypass = isBypassed(access, ctx);

        if (rule.getScope() == DlpRule.Scope.FILE_NAME && matchesExpression(file, rule)) {
            reportMatch(file, rule.getName(), bypass, ctx, eventBus);
            if (bypass) {
                return AccessResult.allowed();
            }
            return AccessResult.deniedByDlp(rule.getName());
        }

        if (rule.getScope() != DlpRule.Scope.FILE_CONTENTS) {
            return AccessResult.allowed();
        }

        if (!file.exists() || !policyChecker.indexFile(this.name, ctx.userName, file)) {
            return AccessResult.deniedFileNotIndexed();
        }

        if (!matchesPolicy(file, rule, ctx, policyChecker)) {
            return AccessResult.allowed();
        }

        reportMatch(file, rule.getName(), bypass, ctx, eventBus);
        if (bypass) {
            return AccessResult.allowed();
        } else {
            return AccessResult.deniedByDlp(rule.getName());
        }
    }

    private boolean matchesExpression(VirtualFile file, DlpRule rule) throws Exception {
        return expressionEngine.compile(rule.getExpression()).matches(file.getName());
    }

    private boolean matchesPolicy(VirtualFile file, DlpRule rule, OperationContext2 ctx, DlpPolicyChecker policyChecker) throws Exception {
        return policyChecker.containsMatch(this.name, ctx.userName, file.getPath(), rule.getExpression());
    }

    // A matched rule only reports and lets access through for ALLOW_ALL, or for DENY_AD_HOC outside ad hoc transfers.
    private boolean isBypassed(DataLossPrevention.Access access, OperationContext2 ctx) {
        return access == DataLossPrevention.Access.ALLOW_ALL || access == DataLossPrevention.Access.DENY_AD_HOC && !ctx.adHoc;
    }

    private void reportMatch(VirtualFile file, String ruleName, boolean bypass, OperationContext2 ctx, EventBus eventBus) {
        eventBus.dispatch(new DlpRuleMatchedEvent(this.name, ctx.sessionId, ctx.remoteAddress, ctx.protocol, ctx.userName, file, ruleName, bypass));
    }

    // Each segment holds strings as a length char followed by that many masked chars; the first length is given.
    private static int decodeSegment(String[] target, int index, String data, int firstLength, int key) {
        int length = firstLength;
        int position = -1;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            int i = 0;

            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 88;
                        break;
                }

                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);

            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }

            length = data.charAt(position);
        }
    }

    private static String[] decodeStrings() {
        String[] decoded = new String[8];
        int count = decodeSegment(decoded, 0, "", 7, 103);
        decodeSegment(decoded, count, "", 62, 27);
        return decoded;
    }
}
