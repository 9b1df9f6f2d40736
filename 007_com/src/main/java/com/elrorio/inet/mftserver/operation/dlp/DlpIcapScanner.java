package com.elrorio.inet.mftserver.operation.dlp;

import com.elrorio.inet.StandardHeader;
import com.elrorio.inet.IcapResponse;
import com.elrorio.inet.HeaderList;
import com.elrorio.inet.IcapClient;
import com.elrorio.inet.HeaderParser;
import com.elrorio.inet.HeaderField;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mftserver.operation.ContentInspector;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.KeyedVirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.DefaultExpressionCompiler;
import com.elrorio.util.ExpressionCompiler;
import com.elrorio.util.log.SingleHandlerLogger;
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
 * 通过 ICAP 协议将文件送往 DLP 引擎进行内容扫描的组件。
 * 包含 ICAP 客户端连接配置管理、测试连接、以及按 DLP 规则检查传输文件等核心逻辑。
 */
public class DlpIcapScanner {

    // 用于编译文件名规则表达式
    private static final ExpressionCompiler expressionCompiler = new DefaultExpressionCompiler(2);

    private final String dlpName;
    private AtomicReference<DlpIcapConfiguration> configuration;

    /**
     * @param dlpName 查找规则和发布事件时使用的名称
     * @param configuration ICAP 服务端的 IP 端口以及响应策略配置
     */
    public DlpIcapScanner(String dlpName, DlpIcapConfiguration configuration) {
        Parameters.assertNotNull(dlpName);
        this.dlpName = dlpName;

        Parameters.assertNotNull(configuration);
        this.configuration = new AtomicReference<>(configuration);
    }

    public DlpIcapConfiguration getConfiguration() {
        return configuration.get();
    }

    public void setConfiguration(DlpIcapConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration.set(configuration);
    }

    /**
     * 测试与 ICAP 服务端的连通性。
     * @param configuration 要测试的 ICAP 配置
     */
    public void testConnection(DlpIcapConfiguration configuration) throws DlpException {
        try(IcapClient client = IcapClient.create(
                new SocketConnector(new ConnectionDescriptor(configuration.getServerAddress(),
                        configuration.getConnectionTimeoutMillis())),
                ConnectionProtector.NULL, Logger.getLogger(UUID.randomUUID().toString()))) {
            client.connect();
        } catch (Exception e) {
            throw DlpException.wrap(e);
        }
    }

    /**
     * 对指定的本地虚拟文件跑一次安全检查扫描。
     *
     * @param file 包装好的虚拟文件（内容和元数据）
     * @param session 客户端会话信息
     * @param permissions 相关的安全规则集合
     * @param auth 用于检查文件内容的组件
     * @param context 审计广播上下文
     * @return 扫描结果
     */
    public DlpScanResult scan(
            VirtualFile file,
            TransferSession session,
            PermissionsFact permissions,
            ContentInspector auth,
            EventContext context)
            throws DlpException {
        
        try {
            if (file instanceof KeyedVirtualFile) {
                KeyedVirtualFile keyed = (KeyedVirtualFile) file;
                DataLossPrevention dlp = keyed.getDataLossPrevention();
                
                if (!dlp.isEnabled()) {
                    return DlpScanResult.allowed();
                }

                if(dlp.getIcapAccess() != null) {
                    return scanWithIcap(keyed, dlp.getIcapAccess(), session, context);
                }

                return scanEntries(keyed, session, permissions, auth, context);
            }
            return DlpScanResult.allowed();
        } catch (Exception e) {
            throw DlpException.wrap(e);
        }
    }

    /**
     * 通过 ICAP 将文件发送到外部服务器进行检查。
     */
    private DlpScanResult scanWithIcap(
            VirtualFile file,
            DataLossPrevention.Access access,
            TransferSession session,
            EventContext context)
            throws Exception {
        
        boolean isAllowed = isAccessAllowed(access, session);
        DlpIcapConfiguration configuration = getConfiguration();
        Logger sessionLogger = StringUtils.isNotBlank(configuration.getDebugFile())
                ? createDebugLogger(configuration)
                : Logger.getLogger(UUID.randomUUID().toString());
        try(IcapClient client = IcapClient.create(
                new SocketConnector(new ConnectionDescriptor(configuration.getServerAddress(),
                            configuration.getConnectionTimeoutMillis())),
                    ConnectionProtector.NULL, sessionLogger)) {
            client.connect();
            try (InputStream stream = file.openInputStream(0L)) {
                String uri = buildRequestUri(configuration);
                HeaderList headers = buildHeaders(configuration);

                IcapResponse response;
                if (DlpIcapConfiguration.Method.REQUEST_MODIFICATION == configuration.getMethod()) {
                    response = client.requestModification(uri, headers, null, stream);
                } else {
                    response = client.responseModification(
                            uri, headers, null, null, stream);
                }

                sessionLogger.log(Level.INFO, response.toString());

                if (response.head != null) {
                    if (String.valueOf(response.head.statusCode).matches(configuration.getStatusViolationRegexp())) {
                        postRuleMatched(file, strings[0], false, session, context);
                        return isAllowed ? DlpScanResult.allowed()
                            : DlpScanResult.denied(String.format(strings[5],
                                    response.head.reason,
                                    response.head.statusCode,
                                    configuration.getStatusViolationRegexp()));
                    }

                    if (StringUtils.isNotBlank(configuration.getHeadersViolationRegexp())) {
                        for (HeaderField header : response.head.headers) {
                            if (header.value.matches(configuration.getHeadersViolationRegexp())) {
                                postRuleMatched(file, strings[7], false, session, context);
                                return isAllowed ? DlpScanResult.allowed()
                                    : DlpScanResult.denied(String.format(strings[2],
                                            header.name,
                                            header.value,
                                            configuration.getHeadersViolationRegexp()));
                            }
                        }
                    }
                }

                if (StringUtils.isNotBlank(configuration.getBodyViolationRegexp())) {
                    String response1 = IoUtils.readAll(new InputStreamReader(response.body, StandardCharsets.UTF_8));
                    if (response1.matches(configuration.getBodyViolationRegexp())) {
                        sessionLogger.log(Level.WARNING, response1);
                        postRuleMatched(file, strings[7], false, session, context);
                        return isAllowed ? DlpScanResult.allowed()
                            : DlpScanResult.denied(String.format(strings[3], configuration.getBodyViolationRegexp()));
                    }
                }

            }
            return DlpScanResult.allowed();
        } finally {
            closeLogger(sessionLogger);
        }
    }

    /**
     * 逐一按已启用条目的 DLP 规则检查文件名或文件内容。
     */
    private DlpScanResult scanEntries(
            KeyedVirtualFile file, TransferSession session, PermissionsFact permissions, ContentInspector auth, EventContext context)
            throws Exception {
        for (DataLossPrevention.Entry entry : file.getDataLossPrevention().getEntries()) {
            if (!entry.isEnabled()) {
                continue;
            }

            DlpRule rule = findRule(entry, permissions);
            if (rule == null) {
                continue;
            }

            DlpScanResult result = evaluateRule(rule, file, entry.getAccess(), session, auth, context);
            if(result.status != SizeFact.ACCESS_ALLOWED) {
                return result;
            }
        }
        return DlpScanResult.allowed();
    }

    private String buildRequestUri(DlpIcapConfiguration configuration) {
        String path = configuration.getPath();
        if (path.startsWith(strings[1])) {
            return path;
        }
        return String.format(strings[4],
            configuration.getServerAddress().getHost(),
            configuration.getServerAddress().getPort(),
                path.startsWith("") ? path : "" + path);
    }

    private HeaderList buildHeaders(DlpIcapConfiguration configuration)
            throws Exception {
        HeaderList headers;

        if (StringUtils.isNotBlank(configuration.getHeadersFile())) {
            headers = readHeadersFile(configuration);
        } else {
            headers = new HeaderList();
        }

        if (StandardHeader.HOST.of(headers) == null) {
            StandardHeader.HOST.set(headers, configuration.getServerAddress().getHost());
        }

        if (StandardHeader.ALLOW.of(headers) == null) {
            StandardHeader.ALLOW.set(headers, strings[6]);
        }

        return headers;
    }

    private HeaderList readHeadersFile(DlpIcapConfiguration configuration) throws Exception {
        try (InputStream stream = Files.newInputStream(Paths.get(configuration.getHeadersFile()))) {
            return new HeaderList(HeaderParser.parse(stream));
        }
    }

    private Logger createDebugLogger(DlpIcapConfiguration configuration) {
        try {
            Path sessionFile = Paths.get(configuration.getDebugFile());
            if (Files.notExists(sessionFile.getParent())) {
                Files.createDirectories(sessionFile.getParent());
            }
            return SingleHandlerLogger.forPath(sessionFile, Level.FINEST);
        } catch (Exception e) {
            return Logger.getLogger(UUID.randomUUID().toString());
        }
    }

    private void closeLogger(Logger logger) {
        if (logger instanceof SingleHandlerLogger) {
            ((SingleHandlerLogger) logger).closeStream();
        }
    }

    private DlpRule findRule(DataLossPrevention.Entry entry, PermissionsFact permissions) {
        try {
            return permissions.getRule(dlpName, entry.getRuleName());
        } catch (Exception e) {
            return null;
        }
    }

    private DlpScanResult evaluateRule(
            DlpRule rule,
            VirtualFile file,
            DataLossPrevention.Access access,
            TransferSession session,
            ContentInspector auth,
            EventContext context)
            throws Exception {
        boolean isAllowed = isAccessAllowed(access, session);

        if (rule.getScope() == DlpRule.Scope.FILE_NAME) {
            if (matchesFileName(file, rule)) {
                postRuleMatched(file, rule.getName(), isAllowed, session, context);
                return isAllowed ? DlpScanResult.allowed() : DlpScanResult.deniedByRule(rule.getName());
            }
        } else if (rule.getScope() == DlpRule.Scope.FILE_CONTENTS) {
            // 内容无法检查时直接返回对应结果
            if (!file.isFile() || !auth.isInspectable(dlpName, session.account, file)) {
                return DlpScanResult.notInspected();
            }
            if (matchesContents(file, rule, session, auth)) {
                postRuleMatched(file, rule.getName(), isAllowed, session, context);
                return isAllowed ? DlpScanResult.allowed() : DlpScanResult.deniedByRule(rule.getName());
            }
        }

        return DlpScanResult.allowed();
    }

    private boolean matchesFileName(VirtualFile file, DlpRule rule) throws Exception {
        return expressionCompiler.compile(rule.getExpression()).matches(file.getName());
    }

    private boolean matchesContents(
            VirtualFile file,
            DlpRule rule,
            TransferSession session,
            ContentInspector auth)
            throws Exception {
        return auth.matches(dlpName, session.account, file.getPath(), rule.getExpression());
    }

    private boolean isAccessAllowed(DataLossPrevention.Access access, TransferSession session) {
        return access == DataLossPrevention.Access.ALLOW_ALL
                || access == DataLossPrevention.Access.DENY_AD_HOC && !session.secure;
    }

    private void postRuleMatched(
            VirtualFile file, String ruleName, boolean isAllowed, TransferSession session, EventContext context) {
        context.post(
                new DlpRuleMatchedEvent(
                        dlpName,
                        session.localAddress,
                        session.remoteAddress,
                        session.sessionId,
                        session.account,
                        file,
                        ruleName,
                        isAllowed));
    }

    /* ================= 内部引用常量 ================= */
    private static final String[] strings;

    // 解码字符串表
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0004';
        int key = 17;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0003';
            key = 26;
            position = -1;
            lastBlock = true;
        }
        strings = decoded;
    }
}
