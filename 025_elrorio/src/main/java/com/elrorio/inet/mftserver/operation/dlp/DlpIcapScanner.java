package com.elrorio.inet.mftserver.operation.dlp;

import com.elrorio.inet.HeaderKey;
import com.elrorio.inet.IcapClient;
import com.elrorio.inet.IcapResponse;
import com.elrorio.inet.HttpHeaders2;
import com.elrorio.inet.Header2;
import com.elrorio.inet.IcapHeaders;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mftserver.operation.ContentRuleMatcher;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.DlpAwareItem;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.RegexCompiler;
import com.elrorio.util.PatternCompiler;
import com.elrorio.util.log.SwappableLogger;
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

public class DlpIcapScanner {

    private static final PatternCompiler expressionCompiler;

    private final String siteName;
    private AtomicReference<DlpIcapConfiguration> configurationRef;
    private static final String[] messages;

    public DlpIcapScanner(String siteName, DlpIcapConfiguration configuration) {
        Parameters.assertNotNull(siteName);
        this.siteName = siteName;

        Parameters.assertNotNull(configuration);
        this.configurationRef = new AtomicReference<>(configuration);
    }

    public DlpIcapConfiguration getConfiguration() {
        return configurationRef.get();
    }

    public void setConfiguration(DlpIcapConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        configurationRef.set(configuration);
    }

    public void testConnection(DlpIcapConfiguration configuration) throws DlpIcapException {
        try {
            IcapClient icapClient = IcapClient.create(new SocketConnector(new ConnectionDescriptor(configuration.getServerAddress(), configuration.getConnectionTimeoutMillis())), ConnectionProtector.NULL, Logger.getLogger(UUID.randomUUID().toString()));
            Throwable primaryFailure = null;

            try {
                icapClient.connect();
            } catch (Throwable failure) {
                primaryFailure = failure;
                throw failure;
            } finally {
                if (icapClient != null) {
                    if (primaryFailure != null) {
                        try {
                            icapClient.close();
                        } catch (Throwable closeFailure) {
                            primaryFailure.addSuppressed(closeFailure);
                        }
                    } else {
                        icapClient.close();
                    }
                }

            }
        } catch (Exception e) {
            throw DlpIcapException.wrap(e);
        }
    }

    public AccessDecision scan(VirtualFile virtualFile, FileOperation operation, DlpRuleStore dlpRuleStore, ContentRuleMatcher contentRuleMatcher, EventContext eventContext) throws DlpIcapException {
        try {
            if (virtualFile instanceof DlpAwareItem) {
                DlpAwareItem dlpAwareItem = (DlpAwareItem) virtualFile;
                DataLossPrevention dlp = dlpAwareItem.getDataLossPrevention();
                if (!dlp.isEnabled()) {
                    return AccessDecision.allowed();
                } else {
                    DataLossPrevention.Access icapAccess = dlp.getIcapAccess();
                    if (icapAccess != null) {
                        return this.scanIcap(dlpAwareItem, icapAccess, operation, eventContext);
                    } else {
                        return this.scanEntries(dlpAwareItem, operation, dlpRuleStore, contentRuleMatcher, eventContext);
                    }
                }
            } else {
                return AccessDecision.allowed();
            }
        } catch (Exception e) {
            throw DlpIcapException.wrap(e);
        }
    }

    private AccessDecision scanIcap(VirtualFile virtualFile, DataLossPrevention.Access icapAccess, FileOperation operation, EventContext eventContext) throws Exception {
        boolean accessAllowed = this.isAccessAllowed(icapAccess, operation);
        DlpIcapConfiguration configuration = getConfiguration();
        Logger usageLog = StringUtils.isNotEmpty(configuration.getDebugFile()) ? createDebugLogger(configuration) : Logger.getLogger(UUID.randomUUID().toString());
        try {
            IcapClient icapClient = IcapClient.create(new SocketConnector(new ConnectionDescriptor(configuration.getServerAddress(), configuration.getConnectionTimeoutMillis())), ConnectionProtector.NULL, usageLog);
            Throwable clientFailure = null;

            AccessDecision result;
            try {
                icapClient.connect();
                InputStream inputStream = virtualFile.openInputStream(0L);
                Throwable streamFailure = null;

                try {
                    String path = this.buildIcapPath(configuration);
                    IcapHeaders headers = this.buildHeaders(configuration);
                    IcapResponse response;
                    if (DlpIcapConfiguration.Method.REQUEST_MODIFICATION == configuration.getMethod()) {
                        response = icapClient.requestModification(path, headers, null, inputStream);
                    } else {
                        response = icapClient.responseModification(path, headers, null, null, inputStream);
                    }

                    usageLog.log(Level.INFO, response.toString());
                    if (response.responsePart != null) {
                        if (String.valueOf(response.responsePart.statusCode).matches(configuration.getStatusViolationRegexp())) {
                            this.postRuleMatched(virtualFile, messages[7], false, operation, eventContext);
                            return accessAllowed ? AccessDecision.allowed() : AccessDecision.deniedByIcap(String.format(messages[5], response.responsePart.statusText, response.responsePart.statusCode, configuration.getStatusViolationRegexp()));
                        }

                        if (StringUtils.isNotEmpty(configuration.getHeadersViolationRegexp())) {
                            Iterator headerIterator = response.responsePart.headers.iterator();

                            while (headerIterator.hasNext()) {
                                Header2 header2 = (Header2) headerIterator.next();
                                if (header2.value.matches(configuration.getHeadersViolationRegexp())) {
                                    this.postRuleMatched(virtualFile, messages[3], false, operation, eventContext);
                                    return accessAllowed ? AccessDecision.allowed() : AccessDecision.deniedByIcap(String.format(messages[4], header2.name, header2.value, configuration.getHeadersViolationRegexp()));
                                }
                            }
                        }
                    }

                    if (StringUtils.isNotEmpty(configuration.getBodyViolationRegexp())) {
                        String bodyContent = StreamUtils.readFully(new InputStreamReader(response.body, StandardCharsets.UTF_8));
                        if (bodyContent.matches(configuration.getBodyViolationRegexp())) {
                            usageLog.log(Level.WARNING, bodyContent);
                            this.postRuleMatched(virtualFile, messages[3], false, operation, eventContext);
                            return accessAllowed ? AccessDecision.allowed() : AccessDecision.deniedByIcap(String.format(messages[0], configuration.getBodyViolationRegexp()));
                        }
                    }

                    result = AccessDecision.allowed();
                } catch (Throwable failure) {
                    streamFailure = failure;
                    throw failure;
                } finally {
                    if (inputStream != null) {
                        if (streamFailure != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable closeFailure) {
                                streamFailure.addSuppressed(closeFailure);
                            }
                        } else {
                            inputStream.close();
                        }
                    }

                }
            } catch (Throwable failure) {
                clientFailure = failure;
                throw failure;
            } finally {
                if (icapClient != null) {
                    if (clientFailure != null) {
                        try {
                            icapClient.close();
                        } catch (Throwable closeFailure) {
                            clientFailure.addSuppressed(closeFailure);
                        }
                    } else {
                        icapClient.close();
                    }
                }

            }

            return result;
        } finally {
            closeLogger(usageLog);
        }
    }

    private AccessDecision scanEntries(DlpAwareItem dlpAwareItem, FileOperation operation, DlpRuleStore dlpRuleStore, ContentRuleMatcher contentRuleMatcher, EventContext eventContext) throws Exception {
        for (DataLossPrevention.Entry entry : dlpAwareItem.getDataLossPrevention().getEntries()) {
            if (!entry.isEnabled()) {
                continue;
            }

            DlpRule dlpRule = this.findRule(entry, dlpRuleStore);
            if (dlpRule == null) {
                continue;
            }

            AccessDecision result = this.evaluateRule(dlpRule, dlpAwareItem, entry.getAccess(), operation, contentRuleMatcher, eventContext);
            if (result.outcome != AccessOutcome.ACCESS_ALLOWED) {
                return result;
            }
        }

        return AccessDecision.allowed();
    }

    private String buildIcapPath(DlpIcapConfiguration configuration) {
        String path = configuration.getPath();
        if (path.startsWith(messages[6])) {
            return path;
        } else {
            String address = configuration.getServerAddress().getHost();
            int port = configuration.getServerAddress().getPort();
            String prefix = path.startsWith("") ? path : "" + path;
            return String.format(messages[2], address, port, prefix);
        }
    }

    private IcapHeaders buildHeaders(DlpIcapConfiguration configuration) throws Exception {
        IcapHeaders headers = StringUtils.isNotEmpty(configuration.getHeadersFile()) ? this.loadHeadersFile(configuration) : new IcapHeaders();
        if (HeaderKey.HOST.of(headers) == null) {
            HeaderKey.HOST.set(headers, configuration.getServerAddress().getHost());
        }

        if (HeaderKey.ALLOW.of(headers) == null) {
            HeaderKey.ALLOW.set(headers, messages[1]);
        }

        return headers;
    }

    private IcapHeaders loadHeadersFile(DlpIcapConfiguration configuration) throws Exception {
        InputStream inputStream = Files.newInputStream(Paths.get(configuration.getHeadersFile()));
        Throwable primaryFailure = null;

        IcapHeaders headers;
        try {
            Header2[] parsedHeaders = HttpHeaders2.readHeaders(inputStream);
            headers = new IcapHeaders(parsedHeaders);
        } catch (Throwable failure) {
            primaryFailure = failure;
            throw failure;
        } finally {
            if (inputStream != null) {
                if (primaryFailure != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeFailure) {
                        primaryFailure.addSuppressed(closeFailure);
                    }
                } else {
                    inputStream.close();
                }
            }

        }

        return headers;
    }

    private Logger createDebugLogger(DlpIcapConfiguration configuration) {
        try {
            Path path = Paths.get(configuration.getDebugFile());
            if (Files.notExists(path.getParent())) {
                Files.createDirectories(path.getParent());
            }
            return SwappableLogger.createPathLogger(path, Level.FINEST);
        } catch (Exception e) {
            return Logger.getLogger(UUID.randomUUID().toString());
        }
    }

    private void closeLogger(Logger logger) {
        if (logger instanceof SwappableLogger) {
            ((SwappableLogger) logger).closeOutput();
        }
    }

    private DlpRule findRule(DataLossPrevention.Entry entry, DlpRuleStore dlRuleStore) {
        try {
            return dlRuleStore.getRule(this.siteName, entry.getRuleName());
        } catch (Exception e) {
            return null;
        }
    }

    private AccessDecision evaluateRule(DlpRule dlRule, VirtualFile virtualFile, DataLossPrevention.Access access, FileOperation operation, ContentRuleMatcher contentRuleMatcher, EventContext eventContext) throws Exception {
        boolean accessAllowed = this.isAccessAllowed(access, operation);
        if (dlRule.getScope() == DlpRule.Scope.FILE_NAME && this.matchesFileName(virtualFile, dlRule)) {
            this.postRuleMatched(virtualFile, dlRule.getName(), accessAllowed, operation, eventContext);
            return accessAllowed ? AccessDecision.allowed() : AccessDecision.deniedByRule(dlRule.getName());
        } else if (dlRule.getScope() == DlpRule.Scope.FILE_CONTENTS) {
            if (!virtualFile.isFile() || !contentRuleMatcher.isIndexed(this.siteName, operation.userName, virtualFile)) {
                return AccessDecision.fileNotIndexed();
            } else if (this.matchesContents(virtualFile, dlRule, operation, contentRuleMatcher)) {
                this.postRuleMatched(virtualFile, dlRule.getName(), accessAllowed, operation, eventContext);
                return accessAllowed ? AccessDecision.allowed() : AccessDecision.deniedByRule(dlRule.getName());
            } else {
                return AccessDecision.allowed();
            }
        } else {
            return AccessDecision.allowed();
        }
    }

    private boolean matchesFileName(VirtualFile virtualFile, DlpRule dlRule) throws Exception {
        return expressionCompiler.compile(dlRule.getExpression()).matches(virtualFile.getName());
    }

    private boolean matchesContents(VirtualFile virtualFile, DlpRule dlRule, FileOperation operation, ContentRuleMatcher contentRuleMatcher) throws Exception {
        return contentRuleMatcher.matches(this.siteName, operation.userName, virtualFile.getPath(), dlRule.getExpression());
    }

    private boolean isAccessAllowed(DataLossPrevention.Access access, FileOperation operation) {
        return access == DataLossPrevention.Access.ALLOW_ALL || access == DataLossPrevention.Access.DENY_AD_HOC && !operation.adHoc;
    }

    private void postRuleMatched(VirtualFile virtualFile, String ruleName, boolean overrideRequired, FileOperation operation, EventContext eventContext) {
        eventContext.post(new DlpRuleMatchedEvent(this.siteName, operation.sessionId, operation.remoteAddress, operation.protocol, operation.userName, virtualFile, ruleName, overrideRequired));
    }

    // Decodes the message table and creates the expression compiler.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '3';
        int position = -1;
        outer:
        while (true) {
            int key = 45;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int limit = chars.length;
                int charIndex = 0;
                int chunkKey = key;
                boolean checkDone = limit > 1;
                while (true) {
                    if (checkDone) {
                        if (limit <= charIndex) {
                            String value = new String(chars).intern();
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    messages = decoded;
                                    expressionCompiler = new RegexCompiler(2);
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0007';
                                    position = -1;
                                    break;
                            }
                            key = 92;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int mask = chunkKey;
                    int targetIndex = charIndex;
                    while (true) {
                        char current = chars[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 58;
                                break;
                            case 1:
                                salt = 66;
                                break;
                            case 2:
                                salt = 65;
                                break;
                            case 3:
                                salt = 33;
                                break;
                            case 4:
                                salt = 125;
                                break;
                            case 5:
                                salt = 13;
                                break;
                            default:
                                salt = 47;
                                break;
                        }
                        chars[targetIndex] = (char) (current ^ (mask ^ salt));
                        charIndex++;
                        if (chunkKey != 0) {
                            checkDone = true;
                            break;
                        }
                        mask = chunkKey;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }
}
