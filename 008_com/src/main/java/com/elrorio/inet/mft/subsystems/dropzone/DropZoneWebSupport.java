/*
 * Gives drop-zone web pages per-request and per-session state. bindContext stores a
 * DropZoneContext/DropZone pair as a request attribute, and the getters unpack it, returning null
 * when nothing is bound. Form data lives in the HTTP session under a key built from the bound
 * context's id, so it outlasts the request. getFormData and setFormData assert a non-null id, so a
 * context must be bound first. computeToken derives a short MD5-based hex token.
 */
package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.Md5Digest;
import com.elrorio.inet.filetransfer.DropZone;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneContext;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.Pair;
import com.elrorio.util.StringTools;

import javax.servlet.http.HttpServletRequest;

public class DropZoneWebSupport {

    /**
     * All four string constants are built at class load by passing toXorChars output through
     * decodeString.
     */
    private static final String encodingKey = decodeString(toXorChars(""));

    private static final String sessionKeyFormat=decodeString(toXorChars(""));
    private static final String contextAttributeName=decodeString(toXorChars(""));

    private static final String tokenFormat=decodeString(toXorChars(""));
    private static final int tokenLength=8;

    public static int counter;

    /**
     * Hashes the MD5 digest of k1's encoded bytes followed by k2's encoded bytes, hex-formats the
     * result and keeps the first tokenLength characters. With 8 characters, that is 4 of MD5's 16
     * bytes, or 32 bits.
     */
    public static String computeToken(String k1,String k2){
        Md5Digest md5=new Md5Digest();
        md5.update(md5.digest(StringTools.encode(k1,encodingKey)));
        md5.update(StringTools.encode(k2,encodingKey));
        return HexFormat.formatData(md5.digest(),"").substring(0,tokenLength);
    }

    /**
     * The session key is tokenFormat with the computed token substituted.
     */
    public static String buildSessionKey(String k1,String k2){
        return String.format(tokenFormat,computeToken(k1,k2));
    }

    public static DropZone getDropZone(HttpServletRequest request) {
        Pair<DropZoneContext,DropZone> pair=getContextPair(request);
        return pair!=null?pair.second:null;
    }

    /**
     * The pair is held as a request attribute, so it is visible only to code handling this same
     * request.
     */
    public static void bindContext(DropZoneContext context,DropZone dz,HttpServletRequest request){
        setContextPair(new Pair<DropZoneContext, DropZone>(context,dz),request);
    }

    public static DropZoneContext getContext(HttpServletRequest request){
        Pair<DropZoneContext,DropZone> pair=getContextPair(request);
        return pair!=null?pair.first:null;
    }
    
    public static String getContextId(HttpServletRequest request) {
        DropZoneContext ctx=getContext(request);
        return ctx!=null?ctx.getId():null;
    }

    public static String getContextName(HttpServletRequest request) {
        DropZoneContext ctx=getContext(request);
        return ctx!=null?ctx.getName():null;
    }

    public static String getContextPath(HttpServletRequest request) {
        DropZoneContext ctx=getContext(request);
        return ctx!=null?ctx.getPath():null;
    }

    public static String getContextOwner(HttpServletRequest request) {
        DropZoneContext ctx=getContext(request);
        return ctx!=null?ctx.getOwner():null;
    }

    /**
     * Unlike getFormData and setFormData, this does not assert that a context id is present.
     */
    public static void clearFormData(HttpServletRequest request) {
        String cid=getContextId(request);
        request.getSession().removeAttribute(String.format(sessionKeyFormat,cid));
    }

    /**
     * The session key is formatted from the context id, so each drop-zone context keeps its own
     * form data within one session.
     */
    public static FormData getFormData(HttpServletRequest request) {
        String cid=getContextId(request);
        Assert.notNull(cid);
        return (FormData)request.getSession().getAttribute(String.format(sessionKeyFormat,cid));
    }

    public static void setFormData(FormData formData,HttpServletRequest request) {
        String cid=getContextId(request);
        Assert.notNull(cid);
        request.getSession().setAttribute(String.format(sessionKeyFormat,cid),formData);
    }

    private static void setContextPair(Pair<DropZoneContext, DropZone> pair,HttpServletRequest request){
        request.setAttribute(contextAttributeName,pair);
    }

    private static Pair<DropZoneContext,DropZone> getContextPair(HttpServletRequest request){
        return (Pair<DropZoneContext,DropZone>)request.getAttribute(contextAttributeName);
    }

    /**
     * There are no instances; every member is static.
     */
    private DropZoneWebSupport() {

    }

    /**
     * A single-character input has its first element XORed once more before decodeString runs.
     */
    private static char[] toXorChars(String plain){
        char[] xorChars=plain.toCharArray();
        if(xorChars.length<2)
            xorChars[0]^=24;
        return xorChars;
    }

    /**
     * Each character is XORed with one of five fixed values chosen by its position modulo 5. For
     * example, position 7 uses the same value as position 2. The array is modified in place, and
     * the resulting string is interned.
     */
    private static String decodeString(final char[] xorChars) {
        int len=xorChars.length;
        for(int i=0;i<len;i++){
            char xorChar=xorChars[i];
            switch(i%5){
                case 0: xorChar^=70; break;
                case 1: xorChar^=20; break;
                case 2: xorChar^=105; break;
                case 3: xorChar^=106; break;
                default : xorChar^=24;
            }
            xorChars[i]=xorChar;
        }
        return new String(xorChars).intern();
    }

}
