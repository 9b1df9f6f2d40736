package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.ChecksumBuilder;
import com.elrorio.inet.managedtransfer.DropZone;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneWebState;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.Pair;
import com.elrorio.util.StringTools;

import javax.servlet.http.HttpServletRequest;

public class DropZoneSession {
	private static final String pairAttribute = decodeString(decodeChars(""));
	private static final String sessionKeyFormat = decodeString(decodeChars(""));
	private static final String sessionNameFormat = decodeString(decodeChars(""));
	private static final int hashLength = 8;
	private static final String encodingKey = decodeString(decodeChars(""));
	public static int generationCount = 0;

	public static String sessionHash(String targetName, String uploadPath) {
        // Hash both values and keep the first hex digits as a short key
        ChecksumBuilder checksum = new ChecksumBuilder();
        byte[] ks = checksum.transform(
            StringTools.encode(targetName, encodingKey)
        );
        checksum.update(ks);
        checksum.update(
            StringTools.encode(uploadPath, encodingKey)
        );
        byte[] d = checksum.digest();
        String result = HexFormat.formatData(d, "");
        result = result.substring(0, hashLength);
        return result;
    }
	
	public static String sessionKey(String targetName, String uploadPath) {
		return String.format(sessionNameFormat, sessionHash(targetName, uploadPath));
	}

    public static DropZone getDropZone(HttpServletRequest request) {
		Pair<DropZoneWebState, DropZone> mBriefcase = getPair(request);
		return mBriefcase != null ? mBriefcase.second : null;
	}
    
    public static void setState(DropZoneWebState state, DropZone zone, HttpServletRequest request) {
		storePair(new Pair<DropZoneWebState, DropZone>(state, zone), request);
	}
    
    public static DropZoneWebState getWebState(HttpServletRequest request) {
    	Pair<DropZoneWebState, DropZone> mBriefcase = getPair(request);
		return mBriefcase != null ? mBriefcase.first : null;
	}
    
    public static String getSessionId(HttpServletRequest request) {
		DropZoneWebState state = getWebState(request);
		return state != null ? state.getSessionId() : null;
	}
	
    public static String getUploadPath(HttpServletRequest request) {
		DropZoneWebState state = getWebState(request);
		return state != null ? state.getUploadPath() : null;
	}
	
    public static String getFormName(HttpServletRequest request) {
		DropZoneWebState state = getWebState(request);
		return state != null ? state.getFormName() : null;
	}
	
    public static String getTarget(HttpServletRequest request) {
		DropZoneWebState state = getWebState(request);
		return state != null ? state.getTarget() : null;
	}
	
    public static void clearFormData(HttpServletRequest request) {
        String sessionId = getSessionId(request);
        request.getSession().removeAttribute(String.format(sessionKeyFormat, sessionId));
    }

    public static FormData getFormData(HttpServletRequest request) {
        String sessionId = getSessionId(request);
        Assert.notNull(sessionId);
        return (FormData) request.getSession().getAttribute(String.format(sessionKeyFormat, sessionId));
    }
    
    public static void setFormData(FormData data, HttpServletRequest request) {
        String sessionId = getSessionId(request);
        Assert.notNull(sessionId);
        request.getSession().setAttribute(String.format(sessionKeyFormat, sessionId), data);
    }
	
	private static void storePair(Pair<DropZoneWebState, DropZone> pair, HttpServletRequest request) {
    	request.setAttribute(pairAttribute, pair);
    }
    
    @SuppressWarnings("unchecked")
    private static Pair<DropZoneWebState, DropZone> getPair(HttpServletRequest request) {
    	return (Pair<DropZoneWebState, DropZone>) request.getAttribute(pairAttribute);
    }
    
	private DropZoneSession() {
	}

	private static char[] decodeChars(String val) {
		char[] chars = val.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 69);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 104 : i % 5 == 1 ? 89 : i % 5 == 2 ? 16 : i % 5 == 3 ? 47 : 69));
		}
		return new String(chars).intern();
	}
}
