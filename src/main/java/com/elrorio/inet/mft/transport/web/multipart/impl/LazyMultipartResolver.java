/*
 * Resolves multipart requests lazily: resolveMultipart does not parse the body but wraps the
 * request in a LazyMultipartRequest together with this resolver. The upload size, temp directory
 * and header encoding settings, and the isMultipart check, pass straight through to a
 * CommonsMultipartResolver built in the constructor. Cleanup sends lazy wrappers to their own
 * cleanup and any other request to that delegate.
 */
package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartResolver;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

public class LazyMultipartResolver implements MultipartResolver {

    public static final String ERROR_ATTRIBUTE = decode("");

    /**
     * Delegate that receives every setting; assigned once in the constructor.
     */
    final MultipartResolver resolver;

    public LazyMultipartResolver() {
        this.resolver = new CommonsMultipartResolver();
    }

    public void setMaxUploadSize(long pMaxUploadSize) {
        resolver.setMaxUploadSize(pMaxUploadSize);
    }

    public void setUploadTempDir(File pUploadTempDir) {
        resolver.setUploadTempDir(pUploadTempDir);
    }

    public void setHeaderEncoding(String pHeaderEncoding) {
        resolver.setHeaderEncoding(pHeaderEncoding);
    }

    public boolean isMultipart(HttpServletRequest pRequest) {
        return resolver.isMultipart(pRequest);
    }

    public MultipartHttpServletRequest resolveMultipart(HttpServletRequest pRequest) {
        // No request body is read in this method; the wrapper gets this resolver and the raw
        // request.
        return new LazyMultipartRequest(this, pRequest);
    }

    public void cleanupMultipart(MultipartHttpServletRequest pRequest) {
        // Lazy wrappers clean themselves up, so only other request types reach the delegate.
        if (pRequest instanceof LazyMultipartRequest) {
            LazyMultipartRequest request = (LazyMultipartRequest) pRequest;
            request.cleanup();
        } else {
            resolver.cleanupMultipart(pRequest);
        }
    }

    // Decodes an obfuscated string constant.
    private static String decode(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4B;
        }
        for (int i = 0, c = chars.length; i < c; i++) {
            // The key depends on the position modulo 5; index 7 gives 7 % 5 = 2, so that character
            // is XORed with 0x5B.
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x7f;
                    break;
                case 1:
                    chars[i] ^= 0x3;
                    break;
                case 2:
                    chars[i] ^= 0x5B;
                    break;
                case 3:
                    chars[i] ^= 0x73;
                    break;
                default:
                    chars[i] ^= 0x4B;
                    break;
            }
        }
        // Interning makes equal results share one canonical String instance.
        return new String(chars).intern();
    }

}
