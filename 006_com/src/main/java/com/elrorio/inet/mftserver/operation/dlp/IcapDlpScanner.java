package com.elrorio.inet.mftserver.operation.dlp;

import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.RequestHeader;
import com.elrorio.inet.RawRequest;
import com.elrorio.inet.RawResponse;
import com.elrorio.inet.HeaderCodec;
import com.elrorio.inet.Header2;
import com.elrorio.inet.HttpHeaders2;
import com.elrorio.inet.IcapClient;
import com.elrorio.inet.IcapResponse;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mftserver.operation.SearchingServiceOperations;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextUtil;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.PredicateFactory;
import com.elrorio.util.RegexMatcherFactory;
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

/**
 * DLP file inspector.
 * Checks files either through an external ICAP server or against the configured DLP rules.
 */
public class IcapDlpScanner {

    private static final PredicateFactory expressionCompiler;

    private final String ownerName;
    private final AtomicReference<DlpIcapConfiguration> configurationRef;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[12];
        int count = unpackStrings("", '\u0007', 68, strings, 0);
        unpackStrings("", '\b', 78, strings, count);
        STRINGS = strings;
        expressionCompiler = new RegexMatcherFactory(2);
    }

    /**
     * Splits a packed block into its chunks and decodes each one into the target array.
     * The first chunk length is given; every following chunk is preceded by its length.
     */
    private static int unpackStrings(String packed, char firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[count++] = decodeString(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decodeString(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public IcapDlpScanner(String ownerName, DlpIcapConfiguration icapDlpConfiguration) {
        Parameters.assertNotNull(ownerName);
        this.ownerName = ownerName;
        Parameters.assertNotNull(icapDlpConfiguration);
        this.configurationRef = new AtomicReference<>(icapDlpConfiguration);
    }

    public DlpIcapConfiguration getConfiguration() {
        return configurationRef.get();
    }

    public void setConfiguration(DlpIcapConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configurationRef.set(configuration);
    }

    /**
     * Tests connection to ICAP server using the provided configuration.
     *
     * @param configuration the ICAP configuration to test
     * @throws DlpException if unable to connect to the ICAP server
     */
    public void testConnection(DlpIcapConfiguration configuration) throws DlpException {
        try (IcapClient client = IcapClient.create(
                new SocketConnector(new ConnectionDescriptor(configuration.getServerAddress(), configuration.getConnectionTimeoutMillis())),
                ConnectionProtector.NULL,
                Logger.getLogger(UUID.randomUUID().toString())
        )) {
            client.connect();
        } catch (Exception de) {
            throw DlpException.wrap(de);
        }
    }

    /**
     * Inspects a file for DLP violations.
     *
     * @param virtualFile the file to inspect
     * @param session     the current user session
     * @param ruleStore   the rule storage for evaluating rules
     * @param operations  search operations for content-based rule evaluation
     * @param eventContext event context for posting events
     * @return inspection result indicating whether access should be allowed or denied
     * @throws DlpException if the inspection fails
     */
    public DlpInspectionResult inspect(VirtualFile<?> virtualFile,
                                          UserSession session,
                                          DlpRuleStore ruleStore,
                                          SearchingServiceOperations operations,
                                          EventContext eventContext) throws DlpException {
        try {
            if (!(virtualFile instanceof LocalFile)) {
                return DlpInspectionResult.allowed();
            }

            LocalFile localFile = (LocalFile) virtualFile;
            DataLossPrevention dlpRules = localFile.getDataLossPrevention();

            if (!dlpRules.isEnabled()) {
                return DlpInspectionResult.allowed();
            }

            // Check if ICAP is configured for this file
            DataLossPrevention.Access icapAccess = dlpRules.getIcapAccess();
            if (icapAccess != null) {
                return inspectViaIcap(localFile, icapAccess, session, eventContext);
            }

            // Fallback to rule-based inspection using entries
            return inspectEntries(localFile, session, ruleStore, operations, eventContext);
        } catch (Exception de) {
            throw DlpException.wrap(de);
        }
    }

    /**
     * Inspects file content via an external ICAP server.
     * Sends file content to the ICAP endpoint and checks response for violations.
     */
    private DlpInspectionResult inspectViaIcap(VirtualFile<?> virtualFile,
                                              DataLossPrevention.Access icapAccess,
                                              UserSession session,
                                              EventContext eventContext) throws Exception {
        boolean allowed = isAccessAllowed(icapAccess, session);
        DlpIcapConfiguration configuration = getConfiguration();

        Logger logger = TextUtil.isNotEmpty(configuration.getDebugFile())
                ? createDebugLogger(configuration)
                : Logger.getLogger(UUID.randomUUID().toString());

        try (
                IcapClient client = IcapClient.create(
                        new SocketConnector(new ConnectionDescriptor(configuration.getServerAddress(), configuration.getConnectionTimeoutMillis())),
                        ConnectionProtector.NULL,
                        logger
                )
        ) {
            client.connect();

            try (InputStream inputStream = virtualFile.openInputStream(0L)) {
                String serviceUrl = buildServiceUrl(configuration);

                HttpHeaders2 request = buildRequestHeaders(configuration);
                HttpHeaders2 response = new HttpHeaders2();
                HttpHeader.CONTENT_LENGTH.set(response, virtualFile.getSize());

                IcapResponse icapResponse;
                if (DlpIcapConfiguration.Method.REQUEST_MODIFICATION.equals(configuration.getMethod())) {
                    //request mode:
                    RawRequest httpRequest = new RawRequest(
                            virtualFile.getName(),
                            STRINGS[8],
                            response.toArray(),
                            new NullInputStream()
                    );
                    icapResponse = client.sendRequestModification(serviceUrl, request, httpRequest, inputStream);
                } else {
                    //response mode:
                    RawResponse httpResponse = new RawResponse(
                            STRINGS[10],
                            200,
                            STRINGS[3],
                            response.toArray(),
                            new NullInputStream()
                    );
                    icapResponse = client.sendResponseModification(serviceUrl, request, null, httpResponse, inputStream);
                }

                logger.log(Level.INFO, CharTranslator.translate(icapResponse.toString()));

                if (null != icapResponse.httpResponse) {
                    String status = String.valueOf(icapResponse.httpResponse.statusCode);
                    //check http status:
                    if (status.matches(configuration.getStatusViolationRegexp())) {
                        postRuleMatchedEvent(virtualFile, STRINGS[1], false, session, eventContext);
                        if (allowed) {
                            return DlpInspectionResult.allowed();
                        }
                        return DlpInspectionResult.denied(String.format(STRINGS[11], icapResponse.httpResponse.reasonPhrase, Integer.valueOf(icapResponse.httpResponse.statusCode), configuration.getStatusViolationRegexp()));
                    }
                    //check http headers:
                    if (TextUtil.isNotEmpty(configuration.getHeadersViolationRegexp())) {
                        for (Header2 header : icapResponse.httpResponse.headers) {
                            if (header.value.matches(configuration.getHeadersViolationRegexp())) {
                                postRuleMatchedEvent(virtualFile, STRINGS[7], false, session, eventContext);
                                if (allowed) {
                                    return DlpInspectionResult.allowed();
                                }
                                return DlpInspectionResult.denied(String.format(STRINGS[4], header.name, header.value, configuration.getHeadersViolationRegexp()));
                            }
                        }
                    }
                }

                //check contents:
                if (TextUtil.isNotEmpty(configuration.getBodyViolationRegexp())) {
                    String body = StreamUtils.toString(new InputStreamReader(icapResponse.body, StandardCharsets.UTF_8));
                    if (body.matches(configuration.getBodyViolationRegexp())) {
                        logger.log(Level.WARNING, body);
                        postRuleMatchedEvent(virtualFile, STRINGS[7], false, session, eventContext);
                        if (allowed) {
                            return DlpInspectionResult.allowed();
                        }
                        return DlpInspectionResult.denied(String.format(STRINGS[5], configuration.getBodyViolationRegexp()));
                    }
                }
            }
        } finally {
            closeLogger(logger);
        }

        return DlpInspectionResult.allowed();
    }

    /**
     * Inspects a file against the DLP rules referenced by its enabled entries.
     */
    private DlpInspectionResult inspectEntries(LocalFile localFile,
                                              UserSession session,
                                              DlpRuleStore ruleStore,
                                              SearchingServiceOperations operations,
                                              EventContext eventContext) throws Exception {
        DataLossPrevention dlpRules = localFile.getDataLossPrevention();

        for (DataLossPrevention.Entry entry : dlpRules.getEntries()) {
            if (!entry.isEnabled()) {
                continue;
            }

            // Find the referenced rule
            DlpRule rule = findRule(entry, ruleStore);
            if (rule == null) {
                continue;
            }

            // Evaluate the rule against the file
            DlpInspectionResult inspectionResult = evaluateRule(rule, localFile, entry.getAccess(), session, operations, eventContext);
            if (inspectionResult.decision != AccessDecision.ACCESS_ALLOWED) {
                return inspectionResult;
            }
        }

        return DlpInspectionResult.allowed();
    }

    private String buildServiceUrl(DlpIcapConfiguration configuration) {
        String path = configuration.getPath();
        if (path.startsWith(STRINGS[0])) {
            return path;
        } else {
            return String.format(STRINGS[2], configuration.getServerAddress().getHost(), configuration.getServerAddress().getPort(), path.startsWith("") ? path : "" + path);
        }
    }

    private HttpHeaders2 buildRequestHeaders(DlpIcapConfiguration configuration) throws Exception {
        HttpHeaders2 request = TextUtil.isNotEmpty(configuration.getHeadersFile())
                ? loadHeadersFile(configuration)
                : new HttpHeaders2();
        if (RequestHeader.HOST.of(request) == null) {
            RequestHeader.HOST.set(request, String.format(STRINGS[6], configuration.getServerAddress().getHost(), configuration.getServerAddress().getPort()));
        }
        if (RequestHeader.ALLOW.of(request) == null) {
            RequestHeader.ALLOW.set(request, STRINGS[9]);
        }
        return request;
    }

    private HttpHeaders2 loadHeadersFile(DlpIcapConfiguration configuration) throws Exception {
        try (InputStream inputStream = Files.newInputStream(Paths.get(configuration.getHeadersFile()))) {
            return new HttpHeaders2(HeaderCodec.readHeaders(inputStream));
        }
    }

    private Logger createDebugLogger(DlpIcapConfiguration configuration) {
        try {
            Path logFile = Paths.get(configuration.getDebugFile());
            if (Files.notExists(logFile.getParent())) {
                Files.createDirectories(logFile.getParent());
            }
            return FileLogger.create(logFile, Level.FINEST);
        } catch (Exception e) {
            return Logger.getLogger(UUID.randomUUID().toString());
        }
    }

    private void closeLogger(Logger logger) {
        if (logger instanceof FileLogger) {
            ((FileLogger) logger).close();
        }
    }

    /**
     * Finds a DLP rule by name from the rule store.
     *
     * @param entry     the DLP entry containing the rule name
     * @param ruleStore the rule store
     * @return the rule, or null if it cannot be obtained
     */
    private DlpRule findRule(DataLossPrevention.Entry entry, DlpRuleStore ruleStore) {
        try {
            return ruleStore.getRule(ownerName, entry.getRuleName());
        } catch (Exception de) {
            return null;
        }
    }

    /**
     * Evaluates a DLP rule against a file.
     *
     * @param rule      the DLP rule to evaluate
     * @param virtualFile the file to check
     * @param access    the access level from the entry
     * @param session   the user session
     * @param operations search operations for content rules
     * @param eventContext event context for posting events
     * @return inspection result indicating whether access should be allowed or denied
     */
    private DlpInspectionResult evaluateRule(DlpRule rule,
                                            VirtualFile<?> virtualFile,
                                            DataLossPrevention.Access access,
                                            UserSession session,
                                            SearchingServiceOperations operations,
                                            EventContext eventContext) throws Exception {
        boolean allowed = isAccessAllowed(access, session);

        // Check file name rules
        if (rule.getScope() == DlpRule.Scope.FILE_NAME && matchesFileNameRule(virtualFile, rule)) {
            postRuleMatchedEvent(virtualFile, rule.getName(), allowed, session, eventContext);
            if (!allowed) {
                return DlpInspectionResult.deniedByRule(rule.getName());
            }
            return DlpInspectionResult.allowed();
        }

        // Check content rules; files that cannot be searched are reported as not scanned
        if (rule.getScope() == DlpRule.Scope.FILE_CONTENTS) {
            if (!virtualFile.isFile() || !operations.isSearchAllowed(ownerName, session.userName, virtualFile)) {
                return DlpInspectionResult.notScanned();
            }
            if (matchesContentRule(virtualFile, rule, session, operations)) {
                postRuleMatchedEvent(virtualFile, rule.getName(), allowed, session, eventContext);
                if (!allowed) {
                    return DlpInspectionResult.deniedByRule(rule.getName());
                }
                return DlpInspectionResult.allowed();
            }
        }

        return DlpInspectionResult.allowed();
    }

    /**
     * Checks if a file name matches a rule's expression.
     */
    private boolean matchesFileNameRule(VirtualFile<?> virtualFile, DlpRule rule) throws Exception {
        return expressionCompiler.create(rule.getExpression()).matches(virtualFile.getName());
    }

    /**
     * Checks if file contents match a rule's expression.
     */
    private boolean matchesContentRule(VirtualFile<?> virtualFile, DlpRule rule,
                                       UserSession session,
                                       SearchingServiceOperations operations) throws Exception {
        return operations.checkSearchAccess(ownerName, session.userName, virtualFile.getPath(), rule.getExpression());
    }

    /**
     * Determines if access is allowed based on the access setting and session properties.
     */
    private boolean isAccessAllowed(DataLossPrevention.Access access, UserSession session) {
        return access == DataLossPrevention.Access.ALLOW_ALL
                || access == DataLossPrevention.Access.DENY_AD_HOC && !session.adHoc;
    }

    /**
     * Posts a DLP rule matched event.
     */
    private void postRuleMatchedEvent(VirtualFile<?> virtualFile,
                                      String ruleName,
                                      boolean allowed,
                                      UserSession session,
                                      EventContext eventContext) {
        eventContext.post(new DlpRuleMatchedEvent(
                ownerName,
                session.sessionId,
                session.protocol,
                session.clientAddress,
                session.userName,
                virtualFile,
                ruleName,
                allowed
        ));
    }
}
