package com.elrorio.inet.mftserver.operation.dlp;

import com.elrorio.inet.HeaderField;
import com.elrorio.inet.HeaderLine;
import com.elrorio.inet.IcapHeader;
import com.elrorio.inet.HeaderParser;
import com.elrorio.inet.IcapHeaders;
import com.elrorio.inet.ClientRequest;
import com.elrorio.inet.IcapClient;
import com.elrorio.inet.IcapResponse;
import com.elrorio.inet.EmbeddedRequest;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mftserver.operation.ContentMatcher;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.DlpFile;
import com.elrorio.inet.vfs.Mount;
import com.elrorio.util.EventContext;
import com.elrorio.util.ExpressionCache;
import com.elrorio.util.ExpressionCompiler;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.util.log.FileLogger;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.socket.SocketConnector;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DlpIcapScanner {

    private static final ExpressionCompiler expressionCompiler;

    private static final String[] lookupStrings;

    static {
        String[] strings = new String[12];
        int count = 0;
        // Encoded data is a sequence of chunks, each preceded by its length; the first length is given separately
        String encoded = "";
        int chunkLength = '\u0004';
        int mask = 1;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 122;
                        break;
                    case 1:
                        key = 29;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 50;
                        break;
                    case 4:
                        key = 49;
                        break;
                    case 5:
                        key = 119;
                        break;
                    default:
                        key = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
            }
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encoded.length()) {
                chunkLength = encoded.charAt(position);
                position++;
            } else if (mask == 1) {
                // continue with the second encoded segment
                encoded = "";
                chunkLength = '\u0007';
                mask = 27;
                position = 0;
            } else {
                break;
            }
        }
        lookupStrings = strings;
        expressionCompiler = new ExpressionCache(2);
    }

    private final String ownerName;
    private final AtomicReference<DlpIcapConfiguration> configuration;

    public DlpIcapScanner(String ownerName, DlpIcapConfiguration configuration) {
        Parameters.assertNotNull(ownerName);
        this.ownerName = ownerName;

        Parameters.assertNotNull(configuration);
        this.configuration = new AtomicReference<>(configuration);
    }

    public DlpIcapConfiguration getConfiguration() {
        return this.configuration.get();
    }

    public void setConfiguration(DlpIcapConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration.set(configuration);
    }

    public void testConnection(DlpIcapConfiguration configuration) throws DlpIcapException {
        try {
            try (IcapClient icapClient = IcapClient.create(new SocketConnector(new ConnectionDescriptor(configuration.getServerAddress(),
                                                                                                        configuration.getConnectionTimeoutMillis())),
                                                           ConnectionProtector.NULL,
                                                           Logger.getLogger(UUID.randomUUID().toString()))) {
                icapClient.connect();
            }
        } catch (Exception e) {
            throw DlpIcapException.wrap(e);
        }
    }

    public ScanResult scan(Mount<?> file, OperationContext context, RuleRepository repository, ContentMatcher matcher, EventContext eventContext)
            throws DlpIcapException {
        try {
            if (file instanceof DlpFile) {
                DlpFile dlpFile = (DlpFile)file;
                DataLossPrevention dataLossPrevention = dlpFile.getDataLossPrevention();
                if (!dataLossPrevention.isEnabled()) {
                    return ScanResult.allowed();
                }
                if (dataLossPrevention.getIcapAccess() != null) {
                    return this.scanWithIcap(dlpFile, dataLossPrevention.getIcapAccess(), context, eventContext);
                }
                return this.scanEntries(dlpFile, context, repository, matcher, eventContext);
            }
            return ScanResult.allowed();
        } catch (Exception e) {
            throw DlpIcapException.wrap(e);
        }
    }

    private ScanResult scanWithIcap(Mount<?> file, DataLossPrevention.Access icapAccess, OperationContext context, EventContext eventContext)
            throws Exception {
        // Whether a matched file is still let through
        boolean accessAllowed = this.allowsAccess(icapAccess, context);


        DlpIcapConfiguration configuration = this.getConfiguration();
        boolean debugLogging = StringUtils.isNotEmpty(configuration.getDebugFile());
        Logger debugLog;
        debugLog = debugLogging ? createDebugLogger(configuration) : Logger.getLogger(UUID.randomUUID().toString());
        try {
            try (IcapClient icapClient = IcapClient.create(new SocketConnector(new ConnectionDescriptor(configuration.getServerAddress(),
                                                                                                        configuration.getConnectionTimeoutMillis())),
                                                           ConnectionProtector.NULL,
                                                           debugLog)) {
                icapClient.connect();
                try (InputStream fileStream = file.openInputStream(0L)) {
                    String path = this.buildRequestPath(configuration);
                    IcapHeaders requestHeaders = this.buildHeaders(configuration);

                    IcapHeaders embeddedHeaders = new IcapHeaders();
                    HeaderField.CONTENT_LENGTH.set(embeddedHeaders, file.getSize());

                    IcapResponse response = configuration.getMethod() == DlpIcapConfiguration.Method.REQUEST_MODIFICATION
                                            ? icapClient.reqmod(path,
                                                                requestHeaders,
                                                                new EmbeddedRequest(file.getName(),
                                                                                    lookupStrings[8],
                                                                                    embeddedHeaders.toArray(),
                                                                                    new NullInputStream()),
                                                                fileStream)
                                            : icapClient.respmod(path,
                                                                 requestHeaders,
                                                                 null,
                                                                 new ClientRequest(lookupStrings[11],
                                                                                   200,
                                                                                   lookupStrings[5],
                                                                                   embeddedHeaders.toArray(),
                                                                                   new NullInputStream()),
                                                                 fileStream);
                    debugLog.log(Level.INFO, response.toString());
                    boolean matched = response.embeddedReply != null && String.valueOf(response.embeddedReply.statusCode).matches(configuration.getStatusViolationRegexp());
                    if (matched) {
                        this.postRuleMatch(file, lookupStrings[1], false, context, eventContext);
                        return accessAllowed
                               ? ScanResult.allowed()
                               : ScanResult.icapViolation(String.format(lookupStrings[2],
                                                                        response.embeddedReply.reasonPhrase,
                                                                        response.embeddedReply.statusCode,
                                                                        configuration.getStatusViolationRegexp()));
                    }

                    if (response.embeddedReply != null && StringUtils.isNotEmpty(configuration.getHeadersViolationRegexp())) {
                        matched = false;
                        for (HeaderLine headerLine : response.embeddedReply.headers) {
                            matched = headerLine.value.matches(configuration.getHeadersViolationRegexp());
                            if (matched) {
                                this.postRuleMatch(file, lookupStrings[0], false, context, eventContext);
                                return accessAllowed
                                       ? ScanResult.allowed()
                                       : ScanResult.icapViolation(String.format(lookupStrings[3],
                                                                                headerLine.name,
                                                                                headerLine.value,
                                                                                configuration.getHeadersViolationRegexp()));
                            }
                        }
                    }

                    matched = StringUtils.isNotEmpty(configuration.getBodyViolationRegexp());
                    if (matched) {
                        String body = IoUtils.readAll(new InputStreamReader(response.bodyStream, StandardCharsets.UTF_8));
                        matched = body.matches(configuration.getBodyViolationRegexp());
                        if (matched) {
                            debugLog.log(Level.WARNING, body);
                            this.postRuleMatch(file, lookupStrings[0], false, context, eventContext);
                            return accessAllowed
                                   ? ScanResult.allowed()
                                   : ScanResult.icapViolation(String.format(lookupStrings[9],
                                                                            configuration.getBodyViolationRegexp()));
                        }
                    }

                    return ScanResult.allowed();
                }
            }
        } finally {
            closeLogger(debugLog);
        }
    }

    private ScanResult scanEntries(DlpFile dlpFile, OperationContext context, RuleRepository repository, ContentMatcher matcher, EventContext eventContext) throws Exception {
        int b3 = DlpIcapConfiguration.controlFlag();
        for (DataLossPrevention.Entry entry : dlpFile.getDataLossPrevention().getEntries()) {
            if (entry.isEnabled()) {
                DlpRule dlpRule = this.resolveRule(entry, repository);
                if (dlpRule == null) {
                    continue;
                }
                ScanResult result = this.evaluateRule(dlpRule, dlpFile, entry.getAccess(), context, matcher, eventContext);
                if (result.status != AccessStatus.ACCESS_ALLOWED) {
                    return result;
                }
            }
            if (b3 != 0) {
                break;
            }
        }
        return ScanResult.allowed();
    }

    private String buildRequestPath(DlpIcapConfiguration configuration) {
        String path = configuration.getPath();
        if (!path.startsWith(lookupStrings[10])) {
            path = String.format(lookupStrings[7], configuration.getServerAddress().getHost(), configuration.getServerAddress().getPort(), path.startsWith("") ? path : "" + path);
        }
        return path;
    }

    private IcapHeaders buildHeaders(DlpIcapConfiguration configuration) throws Exception {
        IcapHeaders headers = StringUtils.isNotEmpty(configuration.getHeadersFile()) ? this.readHeadersFile(configuration) : new IcapHeaders();
        if (IcapHeader.HOST.of(headers) == null) {
            IcapHeader.HOST.set(headers, String.format(lookupStrings[4], configuration.getServerAddress().getHost(), configuration.getServerAddress().getPort()));
        }
        if (IcapHeader.ALLOW.of(headers) == null) {
            IcapHeader.ALLOW.set(headers, lookupStrings[6]);
        }
        return headers;
    }

    private IcapHeaders readHeadersFile(DlpIcapConfiguration configuration) throws Exception {
        try (InputStream inputStream = Files.newInputStream(Paths.get(configuration.getHeadersFile()))) {
            return new IcapHeaders(HeaderParser.parse(inputStream));
        }
    }

    private Logger createDebugLogger(DlpIcapConfiguration configuration) {
        try {
            Path filePath = Paths.get(configuration.getDebugFile());
            if (Files.notExists(filePath.getParent())) {
                Files.createDirectories(filePath.getParent());
            }
            return FileLogger.create(filePath, Level.FINEST);
        } catch (Exception e) {
            return Logger.getLogger(UUID.randomUUID().toString());
        }
    }

    private void closeLogger(Logger logger) {
        if (logger instanceof FileLogger) {
            ((FileLogger)logger).close();
        }
    }

    private DlpRule resolveRule(DataLossPrevention.Entry entry, RuleRepository repository) {
        try {
            return repository.findRule(this.ownerName, entry.getRuleName());
        } catch (Exception e) {
            return null;
        }
    }

    private ScanResult evaluateRule(DlpRule rule, Mount<?> file, DataLossPrevention.Access entryAccess, OperationContext context, ContentMatcher matcher, EventContext eventContext) throws Exception {
        boolean access = allowsAccess(entryAccess, context);
        if (rule.getScope() == DlpRule.Scope.FILE_NAME && matchesFileName(file, rule)) {
            postRuleMatch(file, rule.getName(), access, context, eventContext);
            return access ? ScanResult.allowed() : ScanResult.ruleViolation(rule.getName());
        }

        if (rule.getScope() == DlpRule.Scope.FILE_CONTENTS) {
            // Contents that cannot be matched give a separate result, whatever the access setting
            if (!file.isFile() || !matcher.canMatch(this.ownerName, context.username, file)) {
                return ScanResult.notScanned();
            }
            if (matchesContents(file, rule, context, matcher)) {
                postRuleMatch(file, rule.getName(), access, context, eventContext);
                return access ? ScanResult.allowed() : ScanResult.ruleViolation(rule.getName());
            }
        }

        return ScanResult.allowed();
    }

    private boolean matchesFileName(Mount<?> file, DlpRule rule) throws Exception {
        return expressionCompiler.compile(rule.getExpression()).matches(file.getName());
    }

    private boolean matchesContents(Mount<?> file, DlpRule rule, OperationContext context, ContentMatcher matcher) throws Exception {
        return matcher.matches(this.ownerName, context.username, file.getPath(), rule.getExpression());
    }

    private boolean allowsAccess(DataLossPrevention.Access access, OperationContext context) {
        return access == DataLossPrevention.Access.ALLOW_ALL ||
               (access == DataLossPrevention.Access.DENY_AD_HOC && !context.adHoc);
    }

    private void postRuleMatch(Mount<?> file, String ruleName, boolean access, OperationContext context, EventContext eventContext) {
        DlpRuleMatchedEvent event = new DlpRuleMatchedEvent(this.ownerName, context.sessionId, context.clientAddress, context.connectionId, context.username, file, ruleName, access);
        eventContext.post(event);
    }
}
