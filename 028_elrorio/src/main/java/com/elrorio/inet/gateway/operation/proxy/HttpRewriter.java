package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.HttpHeaderField;
import com.elrorio.inet.HttpHeaders;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.gateway.domain.AdditionalHttpHeader;
import com.elrorio.inet.gateway.domain.Direction;
import com.elrorio.inet.gateway.domain.RegexpRewriteRule;
import com.elrorio.inet.gateway.domain.Variable;
import com.elrorio.util.CodecEntry;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Preconditions;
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

public class HttpRewriter {
    private static final String forwardedHeaderName;
    private static final String charsetParam;
    private final Map<String, ResolvedHost> gatewayHosts = new ConcurrentHashMap<>();
    private final Map<String, ResolvedHost> serverHosts = new ConcurrentHashMap<>();

    private final String natHost;
    private String natHostAddress;
    private String natHostName;
    private final List<RegexpRewriteRule> rewriteRules;
    private final AdditionalHttpHeader[] additionalHeaders;

    public HttpRewriter(HttpData httpData) {
        natHost = httpData.getNatHost();
        rewriteRules = new ArrayList<>();
        resolveNatHost();
        loadRules(httpData.getRegexpRewriteRules(), httpData.getRewriteRules());
        additionalHeaders = httpData.getAdditionalHeaders() != null ? httpData.getAdditionalHeaders() : new AdditionalHttpHeader[0];
    }

    public HttpRequest rewriteRequest(HttpRequest httpRequest, TransportAddress clientAddress, TransportAddress gatewayAddress, TransportAddress serverAddress) {
        Variable[] vars = buildVariables(clientAddress, gatewayAddress, serverAddress);
        String uri = rewriteValue(httpRequest.uri, Direction.CLIENT_SERVER, RegexpRewriteRule.Scope.REQUEST_URI, null, vars);
        HttpHeaders headers = rewriteRequestHeaders(httpRequest.headers, vars, clientAddress, gatewayAddress);
        addAdditionalHeaders(headers, vars, Direction.CLIENT_SERVER);
        return new HttpRequest(httpRequest.method, uri, headers, httpRequest.body, httpRequest.trailers);
    }

    public HttpResponse rewriteResponse(HttpResponse httpResponse, TransportAddress clientAddress, TransportAddress gatewayAddress, TransportAddress serverAddress) throws Exception {
        Variable[] vars = buildVariables(clientAddress, gatewayAddress, serverAddress);
        HttpHeaders headers = rewriteResponseHeaders(httpResponse.headers, vars);
        HttpData.getKeyBytes();
        addAdditionalHeaders(headers, vars, Direction.SERVER_CLIENT);
        InputStream body = rewriteBody(headers, httpResponse.body, vars);
        HttpResponse newResponse = new HttpResponse(httpResponse.version, httpResponse.statusCode, httpResponse.reasonPhrase, headers, body, httpResponse.trailers);
        if (Preconditions.current() != null) {
            HttpData.setKeyBytes(new int[1]);
        }
        return newResponse;
    }

    private void resolveNatHost() {
        try {
            InetAddress inetAddress = InetAddress.getByName(this.natHost);
            this.natHostAddress = inetAddress.getHostAddress();
            this.natHostName = inetAddress.getHostName();
        } catch (Exception e) {
            this.natHostAddress = this.natHost;
            this.natHostName = this.natHost;
        }
    }

    private void loadRules(RegexpRewriteRule[] gatewayRules, String[] operationRuleNames) {
        int[] keys = HttpData.getKeyBytes();
        int nameCount = operationRuleNames.length;
        int nameIndex = 0;

        outer:
        while (true) {
            int matched = nameIndex;
            while (matched < nameCount) {
                String ruleName = operationRuleNames[nameIndex];
                int ruleCount = gatewayRules.length;
                int ruleIndex = 0;
                while (true) {
                    if (ruleIndex < ruleCount) {
                        RegexpRewriteRule gatewayRule = gatewayRules[ruleIndex];
                        matched = gatewayRule.getName().equals(ruleName) ? 1 : 0;
                        if (keys == null) {
                            break;
                        }
                        if (matched != 0) {
                            this.rewriteRules.add(gatewayRule);
                        }
                        ruleIndex++;
                        if (keys != null) {
                            continue;
                        }
                    }
                    nameIndex++;
                    if (keys == null) {
                        return;
                    }
                    continue outer;
                }
            }
            return;
        }
    }

    private Variable[] buildVariables(TransportAddress clientAddress, TransportAddress gatewayAddress, TransportAddress serverAddress) {
        ResolvedHost gateway = this.gatewayHostFor(gatewayAddress);
        ResolvedHost server = this.serverHostFor(serverAddress);
        return new Variable[]{new Variable(Variable.Type.SERVER_IP, server.hostAddress), new Variable(Variable.Type.SERVER_HOSTNAME, server.hostName), new Variable(Variable.Type.SERVER_PORT, serverAddress.getPort()), new Variable(Variable.Type.CLIENT_IP, clientAddress.getHost()), new Variable(Variable.Type.CLIENT_PORT, clientAddress.getPort()), new Variable(Variable.Type.GATEWAY_OUTER_IP, gateway.hostAddress), new Variable(Variable.Type.GATEWAY_OUTER_HOSTNAME, gateway.hostName), new Variable(Variable.Type.GATEWAY_IP, gatewayAddress.getHost()), new Variable(Variable.Type.GATEWAY_PORT, gatewayAddress.getPort())};
    }

    private String rewriteValue(String value, Direction direction, RegexpRewriteRule.Scope scope, String contentType, Variable[] vars) {
        int[] keys = HttpData.getKeyBytes();
        Iterator iterator = this.rewriteRules.iterator();

        while(iterator.hasNext()) {
            RegexpRewriteRule rule = (RegexpRewriteRule)iterator.next();
            if (!rule.covers(direction, scope, contentType)) {
                continue;
            }

            String newValue = rule.apply(value, vars);
            if (rule.isIgnoringSubsequentRulesRequired() && !value.equals(newValue)) {
                return newValue;
            }

            value = newValue;
            if (keys == null) {
                break;
            }
        }

        return value;
    }

    private HttpHeaders rewriteRequestHeaders(HttpHeaders headers, Variable[] vars, TransportAddress clientAddress, TransportAddress gatewayAddress) {
        HttpHeaders result = new HttpHeaders();
        boolean hostFound = false;
        int[] keys = HttpData.getKeyBytes();
        Iterator iterator = headers.iterator();
        boolean isHost;

        while(true) {
            if (iterator.hasNext()) {
                HttpHeader header = (HttpHeader)iterator.next();
                isHost = literals[5].equalsIgnoreCase(header.name);
                if (keys == null) {
                    break;
                }

                String newValue;
                if (isHost) {
                    newValue = String.format(literals[4], header.value, gatewayAddress.getHost());
                    hostFound = true;
                    if (keys == null) {
                        newValue = this.rewriteValue(header.value, Direction.CLIENT_SERVER, RegexpRewriteRule.Scope.HEADERS, null, vars);
                    }
                } else {
                    newValue = this.rewriteValue(header.value, Direction.CLIENT_SERVER, RegexpRewriteRule.Scope.HEADERS, null, vars);
                }

                result.add(new HttpHeader(header.name, newValue));
                if (keys != null) {
                    continue;
                }
            }

            isHost = hostFound;
            break;
        }

        if (!isHost) {
            result.add(new HttpHeader(literals[0], String.format(literals[1], clientAddress.getHost(), gatewayAddress.getHost())));
        }

        return result;
    }

    private HttpHeaders rewriteResponseHeaders(HttpHeaders headers, Variable[] vars) {
        HttpHeaders result = new HttpHeaders();
        int[] keys = HttpData.getKeyBytes();
        Iterator iterator = headers.iterator();

        while(iterator.hasNext()) {
            HttpHeader header = (HttpHeader)iterator.next();
            String newValue = this.rewriteValue(header.value, Direction.SERVER_CLIENT, RegexpRewriteRule.Scope.HEADERS, null, vars);
            HttpHeaders added = result.add(new HttpHeader(header.name, newValue));
            if (keys == null) {
                return added;
            }
        }

        return result;
    }

    private void addAdditionalHeaders(HttpHeaders headers, Variable[] vars, Direction direction) {
        AdditionalHttpHeader[] configuredHeaders = this.additionalHeaders;
        int[] keys = HttpData.getKeyBytes();
        int headerCount = configuredHeaders.length;

        for(int headerIndex = 0; headerIndex < headerCount; ++headerIndex) {
            AdditionalHttpHeader additionalHeader = configuredHeaders[headerIndex];
            Direction ruleDirection = additionalHeader.getDirection();
            if (ruleDirection.covers(direction)) {
                String value = additionalHeader.getHeaderValue();
                int varCount = vars.length;

                for(int varIndex = 0; varIndex < varCount; ++varIndex) {
                    Variable var = vars[varIndex];
                    value = value.replace(String.format(literals[2], var.type.name), var.value.toString());
                    if (keys == null) {
                        return;
                    }
                }

                String name = additionalHeader.getHeaderName();
                headers.add(new HttpHeader(name, value));
            }

            if (keys == null) {
                break;
            }
        }

    }

    private InputStream rewriteBody(HttpHeaders headers, InputStream body, Variable[] vars) throws Exception {
        String contentEncoding = (String)HttpHeaderField.CONTENT_ENCODING.of(headers);

        try {
            if (!this.isEncodingSupported(contentEncoding)) {
                return body;
            }
        } catch (Exception e) {
            throw asException(e);
        }

        String contentType = (String)HttpHeaderField.CONTENT_TYPE.of(headers);

        try {
            if (!CodecEntry.isNotEmpty(contentType)) {
                return body;
            }
        } catch (Exception e) {
            throw asException(e);
        }

        String mediaType = this.toMediaType(contentType);

        try {
            if (!this.hasContentRules(mediaType)) {
                return body;
            }
        } catch (Exception e) {
            throw asException(e);
        }

        Charset charset = this.parseCharset(contentType);
        String value = this.decodeBody(body, contentEncoding, charset);
        String newValue = this.rewriteValue(value, Direction.SERVER_CLIENT, RegexpRewriteRule.Scope.CONTENT, mediaType, vars);
        ByteArrayInputStream newBody = this.encodeBody(newValue, contentEncoding, charset);

        try {
            if (HttpHeaderField.CONTENT_LENGTH.of(headers) != null) {
                HttpHeaderField.CONTENT_LENGTH.set(headers, newBody.available());
            }

            return newBody;
        } catch (Exception e) {
            throw asException(e);
        }
    }

    private boolean hasContentRules(String mediaType) {
        int[] keys = HttpData.getKeyBytes();
        Iterator iterator = this.rewriteRules.iterator();

        while (iterator.hasNext()) {
            RegexpRewriteRule rule = (RegexpRewriteRule)iterator.next();
            boolean covers = rule.covers(Direction.SERVER_CLIENT, RegexpRewriteRule.Scope.CONTENT, mediaType);
            if (keys == null) {
                return covers;
            }

            if (covers) {
                return true;
            }
        }

        return false;
    }

    private boolean isEncodingSupported(String encoding) {
        if (encoding == null || literals[3].equals(encoding) || literals[6].equals(encoding)) {
            return true;
        }

        return false;
    }

    private String toMediaType(String contentType) {
        int pos = contentType.indexOf(';');
        return pos > 0 ? contentType.substring(0, pos).toLowerCase() : contentType.toLowerCase();
    }

    private Charset parseCharset(String contentType) {
        int pos = contentType.indexOf(literals[7]);

        try {
            if (pos == -1) {
                return StandardCharsets.UTF_8;
            }
        } catch (Exception e) {
            throw e;
        }

        int end = contentType.indexOf("", pos + literals[8].length());
        String charsetName = contentType.substring(pos + literals[8].length(), end != -1 ? end : contentType.length());

        try {
            return Charset.forName(charsetName);
        } catch (Exception e) {
            return StandardCharsets.UTF_8;
        }
    }

    private String decodeBody(InputStream body, String contentEncoding, Charset charset) throws Exception {
        if (contentEncoding != null) {
            body = new GZIPInputStream(body);
        }

        return StreamUtils.toString(body, charset);
    }

    private ByteArrayInputStream encodeBody(String content, String contentEncoding, Charset charset) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Object out;
        try {
            out = contentEncoding != null ? new GZIPOutputStream(baos) : baos;
        } catch (Exception e) {
            throw asException(e);
        }

        ((OutputStream)out).write(content.getBytes(charset));
        ((OutputStream)out).flush();
        ((OutputStream)out).close();
        return new ByteArrayInputStream(baos.getBuf(), 0, baos.getCount());
    }

    private ResolvedHost gatewayHostFor(TransportAddress gatewayAddress) {
        String address = gatewayAddress.getHost();
        ResolvedHost resolved = this.gatewayHosts.get(address);
        if (resolved == null) {
            resolved = CodecEntry.isNotEmpty(this.natHost) ? new ResolvedHost(this.natHostAddress, this.natHostName, null) : ResolvedHost.resolve(gatewayAddress);
            this.gatewayHosts.put(address, resolved);
        }

        return resolved;
    }

    private ResolvedHost serverHostFor(TransportAddress serverAddress) {
        String address = serverAddress.getHost();
        ResolvedHost resolved = this.serverHosts.get(address);
        if (resolved == null) {
            resolved = ResolvedHost.resolve(serverAddress);
            this.serverHosts.put(address, resolved);
        }

        return resolved;
    }

    private static final String[] literals;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 31;
        boolean lastPart = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[index] ^= key ^ mask;
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\t';
            position = -1;
            key = 116;
            lastPart = true;
        }

        literals = decoded;
        forwardedHeaderName = literals[0];
        charsetParam = literals[8];
    }

    private static Exception asException(Exception t) {
        return t;
    }
}
