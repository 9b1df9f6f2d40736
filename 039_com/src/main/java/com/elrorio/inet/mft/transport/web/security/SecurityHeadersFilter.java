package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.BeanMarker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@BeanMarker
public class SecurityHeadersFilter implements Filter {

    public static final String FRAME_OPTIONS_PARAM;
    public static final String CONTENT_TYPE_OPTIONS;
    public static final String PRAGMA_PARAM;
    public static final String CACHE_CONTROL_PARAM;
    public static final String XSS_PROTECTION_PARAM;
    public static final String EXCLUDES_PARAM;
    public static final String DEFAULT_CACHE_CONTROL;
    public static final String DEFAULT_PRAGMA;
    public static final String DEFAULT_FRAME_OPTIONS;
    public static final String DEFAULT_CONTENT_TYPE_OPTIONS;
    public static final String DEFAULT_XSS_PROTECTION;
    public static final String DISABLED_PARAMETER;
    private static final String CACHE_CONTROL_HEADER;
    private static final String PRAGMA_HEADER;
    private static final String FRAME_OPTIONS_HEADER;
    private static final String CONTENT_TYPE_OPTIONS_HEADER;
    private static final String XSS_PROTECTION_HEADER;


    private String cacheControl;
    private String pragma;
    private String frameOptions;
    private String contentTypeOptions;
    private String xssProtection;
    private List<Pattern> excludes;


    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

        cacheControl = getInitParameter(strings[0], filterConfig, strings[2]);
        // Pragma is only read while Cache-Control is enabled
        pragma = cacheControl != null ? getInitParameter(strings[30], filterConfig, strings[13]) : null;
        frameOptions = getInitParameter(strings[17], filterConfig, strings[7]);
        contentTypeOptions = getInitParameter(strings[20], filterConfig, strings[25]);
        xssProtection = getInitParameter(strings[12], filterConfig, strings[19]);

        excludes = Collections.synchronizedList(new ArrayList<>());
        StringTokenizer tokenizer = new StringTokenizer(getInitParameter(strings[6], filterConfig, ""));
        while (tokenizer.hasMoreTokens()){
            try {
                Pattern e = Pattern.compile(tokenizer.nextToken());
                excludes.add(e);
            } catch (PatternSyntaxException ex) {
                throw new UnavailableException(strings[11] + ex.getMessage());
            }
        }
    }

    @Override
    public void destroy() {
        this.cacheControl = null;
        this.pragma = null;
        this.frameOptions = null;
        this.contentTypeOptions = null;
        this.xssProtection = null;
        this.excludes.clear();
        this.excludes = null;
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest httpServletRequest = (HttpServletRequest)servletRequest;
        HttpServletResponse httpServletResponse = (HttpServletResponse)servletResponse;

        if(this.exclude(httpServletRequest)) {
            filterChain.doFilter(servletRequest, servletResponse);
        } else {
            setSecurityHeader(strings[34], cacheControl, httpServletResponse);
            setSecurityHeader(strings[9], pragma, httpServletResponse);
            setSecurityHeader(strings[21], frameOptions, httpServletResponse);
            setSecurityHeader(strings[33], contentTypeOptions, httpServletResponse);
            setSecurityHeader(strings[31], xssProtection, httpServletResponse);

            filterChain.doFilter(httpServletRequest, httpServletResponse);
        }
    }

    private boolean exclude(HttpServletRequest httpServletRequest) {
        String path = new UrlPathHelper().lookupPathForRequest(httpServletRequest);
        Iterator iterator = this.excludes.iterator();

        while(iterator.hasNext()) {
            Pattern exclude = (Pattern)iterator.next();
            if(exclude.matcher(path).matches()) {
                return true;
            }
        }

        return false;
    }

    private void setSecurityHeader(String headerName, String headerValue, HttpServletResponse httpServletResponse) {
        if(headerValue != null && !headerValue.isEmpty()) {
            httpServletResponse.setHeader(headerName, headerValue);
        }
    }

    private String getInitParameter(String paramName, FilterConfig filterConfig, String defaultValue) throws UnavailableException {
        String paramValue = filterConfig.getInitParameter(paramName);

        return strings[26].equalsIgnoreCase(paramValue) ? null : (paramValue != null ? paramValue : defaultValue);
    }

    private static final String[] strings;
    static {

        final String[] s = new String[35];
        int i = 0;

       // Two encoded batches of length-prefixed chunks, each chunk XOR-decoded with a 7-entry key
       String sx="";
       int j=sx.length();
       char c=13;
       int k=-1;
       boolean secondBatch=false;
       while(true){
           k++;
           char[]chars=sx.substring(k,k+c).toCharArray();
           int x=0;
           do{
               chars[x]^=(100^(x%7==0?9:(x%7==1?121:(x%7==2?18:(x%7==3?74:(x%7==4?81:(x%7==5?44:80)))))));
               x++;
           }while(x<chars.length);
           s[i++]=new String(chars).intern();
           if((k+=c)<j)
           {
               c=sx.charAt(k);
               continue;
           }
           if(secondBatch){
               break;
           }
           secondBatch=true;
           sx="";
           j=sx.length();
           c=22;
           k=-1;
       }
       strings=s;
    }

    static {
        DEFAULT_PRAGMA = strings[16];
        FRAME_OPTIONS_HEADER = strings[15];
        XSS_PROTECTION_HEADER = strings[29];
        CONTENT_TYPE_OPTIONS = strings[23];
        DEFAULT_XSS_PROTECTION = strings[32];
        PRAGMA_HEADER = strings[8];
        DISABLED_PARAMETER = strings[5];
        CONTENT_TYPE_OPTIONS_HEADER = strings[28];
        EXCLUDES_PARAM = strings[24];
        CACHE_CONTROL_HEADER = strings[4];
        CACHE_CONTROL_PARAM = strings[14];
        DEFAULT_CACHE_CONTROL = strings[27];
        PRAGMA_PARAM = strings[10];
        FRAME_OPTIONS_PARAM = strings[22];
        XSS_PROTECTION_PARAM = strings[18];
        DEFAULT_FRAME_OPTIONS = strings[1];
        DEFAULT_CONTENT_TYPE_OPTIONS = strings[3];
    }
}
