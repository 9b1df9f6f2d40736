package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.Header;
import com.elrorio.inet.Cipher2;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.gateway.domain.RegexpRewriteRule;
import com.elrorio.inet.gateway.domain.Variable;
import com.elrorio.util.TextUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.net.TransportAddress;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ProxyRewriter {

    private static final String GZIP_ENCODING;

    private static final String HOST_HEADER_NAME;

    private static final String FORWARDED_FOR_HEADER;

    private static final String REFERER_HEADER_NAME;

    private static final String TEXT_CONTENT_TYPE;

    private static final String CHARSET_PARAM;

    private static final String[] REWRITABLE_TYPES;

    private static final int BUFFER_SIZE = 4096;

    private final Map<String, HostEndpoint> gatewayHostCache = new ConcurrentHashMap<String, HostEndpoint>();

    private final Map<String, HostEndpoint> serverHostCache = new ConcurrentHashMap<String, HostEndpoint>();

    private final String natHost;
    private List<RegexpRewriteRule> applicableRules;
    private String hostAddress;
    private String hostName;

    private static final String[] CONSTANTS;

    // Decodes the string table: each encoded blob is a run of length-prefixed segments,
    // every character XOR-ed with the blob key and a rotating seven-value mask.
    static {
        String[] table = new String[15];
        int count = 0;
        String[] blobs = {"", ""};
        char[] firstLengths = {'\u000f', '\b'};
        int[] keys = {56, 103};
        int[] mask = {79, 123, 99, 7, 64, 86, 93};
        for (int blob = 0; blob < blobs.length; blob++) {
            String data = blobs[blob];
            int length = data.length();
            int segmentLength = firstLengths[blob];
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + segmentLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (chars[index] ^ (keys[blob] ^ mask[index % 7]));
                }
                table[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= length) {
                    break;
                }
                segmentLength = data.charAt(position);
            }
        }
        CONSTANTS = table;
        REFERER_HEADER_NAME = CONSTANTS[13];
        FORWARDED_FOR_HEADER = CONSTANTS[0];
        CHARSET_PARAM = CONSTANTS[14];
        GZIP_ENCODING = CONSTANTS[1];
        HOST_HEADER_NAME = CONSTANTS[2];
        TEXT_CONTENT_TYPE = CONSTANTS[8];
        REWRITABLE_TYPES = new String[]{CONSTANTS[9], CONSTANTS[11], CONSTANTS[7]};
    }


    public ProxyRewriter(HttpData data) {
        natHost = data.getNatHost();
        resolveNatHost();
        selectRules(data.getRegexpRewriteRules(), data.getRewriteRules());
    }


    public HttpRequest rewriteRequest(HttpRequest request, TransportAddress clientAddress, TransportAddress gatewayAddress, TransportAddress serverAddress) {
        Variable[] variables = createVariables(clientAddress, gatewayAddress, serverAddress);
        String requestURI = applyRules(request.requestURI, RegexpRewriteRule.Scope.REQUEST_URI, RegexpRewriteRule.Direction.CLIENT_SERVER, variables);
        Cipher2 requestHeaders = rewriteRequestHeaders(request.headers, variables, clientAddress, gatewayAddress);

        return new HttpRequest(request.method, requestURI, requestHeaders, request.content, request.originalContentLength);
    }

    public HttpResponse rewriteResponse(HttpResponse response, TransportAddress clientAddress, TransportAddress gatewayAddress, TransportAddress serverAddress) throws Exception {
        Variable[] variables = createVariables(clientAddress, gatewayAddress, serverAddress);
        Cipher2 responseHeaders = rewriteResponseHeaders(response.headers, variables);
        InputStream content = response.content;
        Preconditions[] sharedState = HttpData.getSharedState();
        Cipher2 trailers = response.trailers;
        
        if (hasContentRules()) {
            content = rewriteBody(responseHeaders, content, variables);
        }

        try {
            HttpResponse rewritten = new HttpResponse(response.httpVersion,
                    response.code,
                    response.reason,
                    responseHeaders,
                    content,
                    trailers);
            if (Preconditions.isDisabled()) {
                HttpData.setSharedState(new Preconditions[2]);
            }

            return rewritten;
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private void selectRules(RegexpRewriteRule[] regexpRules, String[] rules) {
        applicableRules = new ArrayList<RegexpRewriteRule>();
        Preconditions[] sharedState = HttpData.getSharedState();
        String[] ruleNames = rules;
        Preconditions[] state = sharedState;
        int ruleCount = rules.length;

        for(int ruleIndex = 0; ruleIndex < ruleCount; ++ruleIndex) {
            String rule = ruleNames[ruleIndex];
            RegexpRewriteRule[] candidates = regexpRules;
            int candidateCount = regexpRules.length;

            for(int candidateIndex = 0; candidateIndex < candidateCount; ++candidateIndex) {
                RegexpRewriteRule candidate = candidates[candidateIndex];
                boolean match = candidate.getName().equals(rule);
                if (state != null) {
                    return;
                }

                if (match) {
                    applicableRules.add(candidate);
                }

                if (state != null) {
                    break;
                }
            }

            if (state != null) {
                break;
            }
        }

    }

    private void resolveNatHost() {
        try {
            InetAddress resolved = InetAddress.getByName(natHost);
            hostAddress = resolved.getHostAddress();
            hostName = resolved.getHostName();
        } catch (Exception ex) {
            hostAddress = natHost;
            hostName = natHost;
        }

    }

    private Variable[] createVariables(TransportAddress clientAddress, TransportAddress gatewayAddress, TransportAddress serverAddress) {
        HostEndpoint gatewayHostEndpoint = resolveGatewayHost(gatewayAddress);
        HostEndpoint serverHostEndpoint = resolveServerHost(serverAddress);
        return new Variable[]{
                new Variable(Variable.Type.SERVER_IP, serverHostEndpoint.address),
                new Variable(Variable.Type.SERVER_HOSTNAME, serverHostEndpoint.host),
                new Variable(Variable.Type.SERVER_PORT, serverAddress.getPort()),
                new Variable(Variable.Type.CLIENT_IP, clientAddress.getHost()),
                new Variable(Variable.Type.CLIENT_PORT, clientAddress.getPort()),
                new Variable(Variable.Type.GATEWAY_OUTER_IP, gatewayHostEndpoint.address),
                new Variable(Variable.Type.GATEWAY_OUTER_HOSTNAME, gatewayHostEndpoint.host),
                new Variable(Variable.Type.GATEWAY_IP, gatewayAddress.getHost()),
                new Variable(Variable.Type.GATEWAY_PORT, gatewayAddress.getPort())
        };
    }

    private boolean hasContentRules() {
        Preconditions[] sharedState = HttpData.getSharedState();
        boolean result = false;
        Iterator iterator = applicableRules.iterator();

        boolean covers;
        do {
            if (!iterator.hasNext()) {
                return result;
            }

            RegexpRewriteRule rule = (RegexpRewriteRule)iterator.next();
            covers = rule.covers(RegexpRewriteRule.Scope.CONTENT, RegexpRewriteRule.Direction.SERVER_CLIENT);
            if (sharedState != null) {
                return covers;
            }

            if (covers) {
                return true;
            }
        } while(sharedState == null);

        return covers;
    }

    private String applyRules(String text, RegexpRewriteRule.Scope scope, RegexpRewriteRule.Direction direction, Variable[] variables) {
        Preconditions[] sharedState = HttpData.getSharedState();
        String result = text;
        Iterator iterator = applicableRules.iterator();

        while(true) {
            RegexpRewriteRule rule;
            do  {
                if (!iterator.hasNext()) {
                    return result;
                }

                rule = (RegexpRewriteRule) iterator.next();
            } while(!rule.covers(scope, direction));

            text = rule.apply(result, variables);
            if (rule.isIgnoringSubsequentRulesRequired() && !result.equals(text)) {
                return text;
            }

            result = text;
            if (sharedState != null) {
                return result;
            }
        }
    }

    private Cipher2 rewriteRequestHeaders(Cipher2 requestHeaders, Variable[] variables, TransportAddress clientAddress, TransportAddress gatewayAddress) {
        Cipher2 rewrittenHeader = new Cipher2();
        Preconditions[] sharedState = HttpData.getSharedState();
        boolean forwardHeaderPresent = false;

        boolean xForwardedForHeader;
        Iterator iterator = requestHeaders.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Header header = (Header)iterator.next();
                String headerValue = applyRules(header.value, RegexpRewriteRule.Scope.HEADERS, RegexpRewriteRule.Direction.CLIENT_SERVER, variables);
                xForwardedForHeader = CONSTANTS[10].equalsIgnoreCase(header.name);
                if (sharedState != null) {
                    break;
                }

                if (xForwardedForHeader) {
                    headerValue = String.format(CONSTANTS[6], headerValue, gatewayAddress.getHost());
                    forwardHeaderPresent = true;
                }

                rewrittenHeader.add(new Header(header.name, headerValue));
                continue;
            }

            xForwardedForHeader = forwardHeaderPresent;
            break;
        }

        if (!xForwardedForHeader) {
            rewrittenHeader.add(new Header(FORWARDED_FOR_HEADER, String.format(CONSTANTS[3], clientAddress.getHost(), gatewayAddress.getHost())));
        }

        return rewrittenHeader;
    }

    private Cipher2 rewriteResponseHeaders(Cipher2 responseHeaders, Variable[] variables) {
        Cipher2 rewrittenHeader = new Cipher2();
        Preconditions[] sharedState = HttpData.getSharedState();
        Iterator iterator = responseHeaders.iterator();

        while(iterator.hasNext()) {
            Header header = (Header)iterator.next();
            String headerValue = applyRules(header.value, RegexpRewriteRule.Scope.HEADERS, RegexpRewriteRule.Direction.SERVER_CLIENT, variables);
            if (sharedState != null) {
                return rewrittenHeader;
            }

            rewrittenHeader.add(new Header(header.name, headerValue));
            if (sharedState != null) {
                break;
            }
        }

        return rewrittenHeader;
    }

    private InputStream rewriteBody(Cipher2 responseHeaders, InputStream in, Variable[] variables) throws Exception {
        String contentEncoding = (String) HttpHeader.CONTENT_ENCODING.of(responseHeaders);
        try {
            if (!isRewritableEncoding(contentEncoding)) {
                return in;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        String contentType = (String) HttpHeader.CONTENT_TYPE.of(responseHeaders);
        try {
            if (!isRewritableContentType(contentType)) {
                return in;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        Charset charset = parseCharset(contentType);
        String content = readBody(in, contentEncoding, charset);

        content = applyRules(content, RegexpRewriteRule.Scope.CONTENT, RegexpRewriteRule.Direction.SERVER_CLIENT, variables);
        ByteArrayInputStream out = encodeBody(content, contentEncoding, charset);

        try {
            if (HttpHeader.CONTENT_LENGTH.of(responseHeaders) != null) {
                HttpHeader.CONTENT_LENGTH.set(responseHeaders, out.available());
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        return out;
    }

    private boolean isRewritableEncoding(String contentEncoding) {
        return contentEncoding == null || (CONSTANTS[5].equals(contentEncoding) || CONSTANTS[12].equals(contentEncoding));
    }


    private Charset parseCharset(String contentType)
    {
        try
        {
            int charsetMarker_tokenStart = contentType.indexOf(CONSTANTS[4]);
            
            try
            {
                if (charsetMarker_tokenStart == -1)
                {
                    return StandardCharsets.UTF_8;
                }
            }
            catch (Exception e)
            {
                throw wrapException(e);
            }
            
            int charset_tokenEnd = contentType.indexOf("", charsetMarker_tokenStart + CONSTANTS[14].length());
            int start = charsetMarker_tokenStart + CONSTANTS[14].length();
            int end = charset_tokenEnd != -1 ? charset_tokenEnd : contentType.length();
            String charset = contentType.substring(start, end);

            try {
                return Charset.forName(charset);
            } catch (Exception e) {
                return StandardCharsets.UTF_8;
            }
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    private boolean isRewritableContentType(String contentType) {
        return contentType != null && ArrayUtils.contains(REWRITABLE_TYPES, contentType);
    }

    private String readBody(InputStream in, String contentEncoding, Charset charset) throws Exception {
        if (contentEncoding != null) {
            in = new GZIPInputStream(in);
        }

        return IoUtils.readString(in, charset);
    }

    private ByteArrayInputStream encodeBody(String body, String contentEncoding, Charset charset) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        Object out;
        try {
            OutputStream stream = contentEncoding != null ? new GZIPOutputStream(buffer) : buffer;
            out = stream;
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        ((OutputStream)out).write(body.getBytes(charset));
        ((OutputStream)out).close();
        return new ByteArrayInputStream(buffer.buffer(), 0, buffer.position());
    }

    private HostEndpoint resolveGatewayHost(TransportAddress gatewayAddress) {
        String gatewayHost = gatewayAddress.getHost();
        HostEndpoint endpoint = gatewayHostCache.get(gatewayHost);
        if (endpoint == null) {
            if (TextUtils.isNotBlank(natHost)) {
                endpoint = new HostEndpoint(hostAddress, hostName, null);
            } else {
                endpoint = HostEndpoint.create(gatewayAddress);
            }

            gatewayHostCache.put(gatewayHost, endpoint);
        }

        return endpoint;
    }

    private HostEndpoint resolveServerHost(TransportAddress serverAddress) {
        String serverHost = serverAddress.getHost();
        HostEndpoint endpoint = serverHostCache.get(serverHost);
        if (endpoint == null) {
            endpoint = HostEndpoint.create(serverAddress);
            serverHostCache.put(serverHost, endpoint);
        }

        return endpoint;
    }

    private static Exception wrapException(Exception ex) {
        return ex;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
