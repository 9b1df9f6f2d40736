package com.elrorio.inet.mftserver.operation.dlp;

import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.HeaderParser;
import com.elrorio.inet.HeaderField;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.IcapClient;
import com.elrorio.inet.IcapResponse;
import com.elrorio.inet.HttpHeaders;
import com.elrorio.inet.StandardHeaders;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mftserver.operation.ContentChecker;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.PreventionFile;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.DefaultExpressionCompiler;
import com.elrorio.util.EventContext;
import com.elrorio.util.ExpressionCompiler;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.util.log.FileLogger;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.socket.SocketConnector;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.elrorio.inet.mftserver.operation.dlp.CheckResult.allowed;
import static com.elrorio.inet.mftserver.operation.dlp.CheckResult.denied;
import static com.elrorio.inet.mftserver.operation.dlp.CheckResult.matched;
import static com.elrorio.inet.mftserver.operation.dlp.IcapException.wrap;
import static com.elrorio.util.Parameters.assertNotNull;
import static com.elrorio.util.StringChecks.hasText;
import static java.lang.String.format;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.UUID.randomUUID;

/**
 * Checks files against data loss prevention rules, either through the configured
 * rule entries or through an ICAP server.
 */
public class IcapDlpChecker {
    private static final ExpressionCompiler expressionCompiler;
    private final String hostName;
    private final AtomicReference<DlpIcapConfiguration> configurationRef;
    private static final String[] strings;

    static {
        // Decodes the string table at class load.
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '>';
        int position = -1;
        int key = 127;
        boolean secondPart = false;
        while (true) {
            String part = encoded.substring(++position, position + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0004';
            position = -1;
            key = 123;
            secondPart = true;
        }
        strings = decoded;
        expressionCompiler = new DefaultExpressionCompiler(2);
    }

    public IcapDlpChecker(String hostName, DlpIcapConfiguration configuration) {
        assertNotNull(hostName);
        this.hostName = hostName;
        assertNotNull(configuration);
        this.configurationRef = new AtomicReference<>(configuration);
    }

    public DlpIcapConfiguration getConfiguration() {
        return configurationRef.get();
    }

    public void setConfiguration(DlpIcapConfiguration configuration) {
        assertNotNull(configuration);
        this.configurationRef.set(configuration);
    }

    public void testConnection(DlpIcapConfiguration configuration) throws IcapException {
        try {
            try (IcapClient client = IcapClient.create(
                new SocketConnector(new ConnectionDescriptor(configuration.getServerAddress(), configuration.getConnectionTimeoutMillis())),
                ConnectionProtector.NULL, Logger.getLogger(randomUUID().toString()))
            ) {
                client.connect();
            }
        } catch (Exception e) {
            throw IcapException.wrap(e);
        }
    }

    public CheckResult checkFile(VirtualFile<?> file, UserSession session, RuleLookup ruleLookup, ContentChecker contentChecker, EventContext context) throws IcapException {
        if (!(file instanceof PreventionFile)) return allowed();
        PreventionFile pf = (PreventionFile) file;
        try {
            DataLossPrevention prevention = pf.getPrevention();
            if (!prevention.isEnabled()) return allowed();

            if (prevention.getIcapAccess() != null) {
                return scanWithIcap(pf, prevention.getIcapAccess(), session, context);
            }

            return checkEntries(pf, session, ruleLookup, contentChecker, context);

        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private CheckResult scanWithIcap(VirtualFile<?> file, DataLossPrevention.Access access, UserSession session, EventContext context) throws Exception {
        boolean accessAllowed = isAccessAllowed(access, session);
        DlpIcapConfiguration configuration = getConfiguration();
        Logger logger = hasText(configuration.getDebugFile()) ? createDebugLogger(configuration) : Logger.getLogger(randomUUID().toString());
        try {
            try (IcapClient client = IcapClient.create(
                new SocketConnector(new ConnectionDescriptor(configuration.getServerAddress(), configuration.getConnectionTimeoutMillis())),
                ConnectionProtector.NULL, logger)) {
                client.connect();
                try (InputStream fileStream = file.openInputStream(0L)) {
                    String icapUri = buildIcapUri(configuration);
                    HttpHeaders icapHeaders = buildIcapHeaders(configuration);
                    HttpHeaders httpHeaders = new HttpHeaders();
                    HttpHeader.CONTENT_LENGTH.set(httpHeaders, file.getSize());
                    IcapResponse icapResponse = configuration.getMethod() == DlpIcapConfiguration.Method.REQUEST_MODIFICATION
                        ? client.sendRequestModification(icapUri, icapHeaders,
                            new HttpRequest(file.getName(), strings[3], httpHeaders.getHeaders(), new NullInputStream()),
                            fileStream)
                        : client.send(icapUri, icapHeaders, null,
                            new HttpResponse(strings[1], 200, strings[9], httpHeaders.getHeaders(), new NullInputStream()),
                            fileStream);
                    logger.log(Level.INFO, icapResponse.toString());
                    if (icapResponse.status != null) {
                        if (String.valueOf(icapResponse.status.code).matches(configuration.getStatusViolationRegexp())) {
                            postMatchEvent(file, strings[11], false, session, context);
                            return accessAllowed ? CheckResult.allowed() : CheckResult.violation(format(strings[6],
                                icapResponse.status.reason, icapResponse.status.code, configuration.getStatusViolationRegexp()));
                        }
                        if (hasText(configuration.getHeadersViolationRegexp())) {
                            for (HeaderField header : icapResponse.status.headers) {
                                if (header.value.matches(configuration.getHeadersViolationRegexp())) {
                                    postMatchEvent(file, strings[10], false, session, context);
                                    return accessAllowed ? CheckResult.allowed() : CheckResult.violation(format(strings[0],
                                        header.name, header.value, configuration.getHeadersViolationRegexp()));
                                }
                            }
                        }
                    }
                    if (hasText(configuration.getBodyViolationRegexp())) {
                        String response = IoUtils.readString(new InputStreamReader(icapResponse.body, UTF_8));
                        if (response.matches(configuration.getBodyViolationRegexp())) {
                            logger.log(Level.WARNING, response);
                            postMatchEvent(file, strings[10], false, session, context);
                            return accessAllowed ? CheckResult.allowed() : CheckResult.violation(format(strings[8],
                                configuration.getBodyViolationRegexp()));
                        }
                    }
                }
                return CheckResult.allowed();
            }
        } finally {
            releaseLogger(logger);
        }
    }

    private CheckResult checkEntries(PreventionFile file, UserSession session, RuleLookup ruleLookup, ContentChecker contentChecker, EventContext context) throws Exception {
        for (DataLossPrevention.Entry entry : file.getPrevention().getEntries()) {
            if (entry.isEnabled()) {
                DlpRule rule = findRule(entry, ruleLookup);
                if (rule != null) {
                    CheckResult result = checkRule(rule, file, entry.getAccess(), session, contentChecker, context);
                    if (result.action != ResultAction.ACCESS_ALLOWED) return result;
                }
            }
        }

        return allowed();
    }

    private String buildIcapUri(DlpIcapConfiguration configuration) {
        String path = configuration.getPath();
        return path.startsWith(strings[2]) ? path : format(strings[5],
            configuration.getServerAddress().getHost(), configuration.getServerAddress().getPort(),
            (path.startsWith("") ? path : "" + path));
    }

    private HttpHeaders buildIcapHeaders(DlpIcapConfiguration configuration) throws Exception {
        HttpHeaders headers = hasText(configuration.getHeadersFile())
            ? loadHeadersFile(configuration)
            : new HttpHeaders();

        if (StandardHeaders.HOST.of(headers) == null) {
            StandardHeaders.HOST.set(headers, format(strings[7],
                configuration.getServerAddress().getHost(),
                configuration.getServerAddress().getPort()));
        }

        if (StandardHeaders.ALLOW.of(headers) == null) {
            StandardHeaders.ALLOW.set(headers, strings[4]);
        }

        return headers;
    }

    private HttpHeaders loadHeadersFile(DlpIcapConfiguration configuration) throws Exception {
        try (InputStream headersStream = Files.newInputStream(Paths.get(configuration.getHeadersFile()))) {
            HeaderField[] headerFields = HeaderParser.parse(headersStream);
            return new HttpHeaders(headerFields);
        }
    }

    private Logger createDebugLogger(DlpIcapConfiguration configuration) {
        Logger logger;
        try {
            Path path = Paths.get(configuration.getDebugFile());
            if (Files.notExists(path.getParent())) {
                Files.createDirectories(path.getParent());
            }
            logger = FileLogger.create(path, Level.FINEST);
        } catch (Exception e) {
            logger = Logger.getLogger(randomUUID().toString());
        }
        return logger;
    }

    private void releaseLogger(Logger logger) {
        if (logger instanceof FileLogger) {
            ((FileLogger) logger).close();
        }
    }

    private DlpRule findRule(DataLossPrevention.Entry entry, RuleLookup ruleLookup) {
        try {
            return ruleLookup.find(hostName, entry.getRuleName());
        } catch (Exception e) {
            return null;
        }
    }

    private CheckResult checkRule(DlpRule rule, VirtualFile<?> file,
                                  DataLossPrevention.Access access, UserSession session,
                                  ContentChecker contentChecker, EventContext context) throws Exception {
        boolean accessAllowed = isAccessAllowed(access, session);

        if (rule.getScope() == DlpRule.Scope.FILE_NAME && matchesFileName(file, rule)) {
            postMatchEvent(file, rule.getName(), accessAllowed, session, context);
            return accessAllowed ? allowed() : matched(rule.getName());
        } else if (rule.getScope() == DlpRule.Scope.FILE_CONTENTS) {
            return file.hasContents() && contentChecker.isScannable(hostName, session.userName, file)
                ? matchesFileContents(file, rule, session, contentChecker) ?
                    acceptMatch(file, rule, accessAllowed, session, context) : allowed()
                : denied();
        }

        return allowed();
    }

    private boolean matchesFileName(VirtualFile<?> file, DlpRule rule) throws Exception {
        return expressionCompiler.compile(rule.getExpression()).evaluate(file.getName());
    }

    private boolean matchesFileContents(VirtualFile<?> file, DlpRule rule, UserSession session, ContentChecker contentChecker) throws Exception {
        return contentChecker.matchesExpression(hostName, session.userName, file.getPath(), rule.getExpression());
    }

    private boolean isAccessAllowed(DataLossPrevention.Access access, UserSession session) {
        return (access == DataLossPrevention.Access.ALLOW_ALL
            || (access == DataLossPrevention.Access.DENY_AD_HOC && !session.adHoc));
    }

    private CheckResult acceptMatch(VirtualFile<?> file, DlpRule rule, boolean accessAllowed, UserSession session, EventContext context) throws Exception {
        postMatchEvent(file, rule.getName(), accessAllowed, session, context);
        return accessAllowed ? allowed() : matched(rule.getName());
    }

    private void postMatchEvent(VirtualFile<?> file, String ruleName, boolean accessAllowed, UserSession session, EventContext context) {
        context.post(new DlpRuleMatchedEvent(hostName, session.sessionId, session.remoteAddress, session.protocol,
            session.userName, file, ruleName, accessAllowed));
    }
}
