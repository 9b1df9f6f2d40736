package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.resources.RemoteFile;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.vfs.PathNotFoundException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.StringTools;

class DocumentValidator implements Validator {

	private static final String[] messageKeys = new String[]{
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
	};

	public void validate(WebMsg msg, ResponseResult result) {
		boolean stopEarly = GetDocumentViewerMessage.stopEarly;
		if (msg instanceof ConvertDocumentMessage) {
			validate((ConvertDocumentMessage) msg, result);
			if (!stopEarly) return;
		}
		if (msg instanceof GetDocumentMessage) {
			validate((GetDocumentMessage) msg, result);
			if (!stopEarly) return;
		}
		if (msg instanceof GetDocumentViewerMessage) {
			validate((GetDocumentViewerMessage) msg, result);
			if (!stopEarly) return;
		}
		throw new IllegalArgumentException();
	}

	public void validate(GetDocumentViewerMessage msg, ResponseResult result) {
		String filename = msg.getFilename();
		VirtualFile file = resolveFile(filename, msg.getConnection());
		if (isRemote(file)) {
			result.setErrorKey(messageKeys[4]);
			return;
		}
		if (!isValid(file)) {
			result.setErrorKey(messageKeys[3]);
			return;
		}
	}

	public void validate(GetDocumentMessage msg, ResponseResult result) {
		String logicalName = msg.getLogicalName();
		if (!StringTools.isValidString(logicalName)) result.setText(messageKeys[0], false);
	}

	public void validate(ConvertDocumentMessage msg, ResponseResult result) {
		RequestContext context = msg.getRequestContext();
		if (!context.isPostMethod()) {
			result.setText(messageKeys[1], false);
			return;
		}

		String filename = msg.getFilename();
		VirtualFile file = resolveFile(filename, msg.getConnection());
		if (!isValid(file)) {
			result.setText(messageKeys[0], false);
			return;
		}
	}

	private boolean isValid(VirtualFile file) {
		return !isRemote(file) && file != null && file.exists() && !file.isDirectory();
	}

	private boolean isRemote(VirtualFile file) {
		return file instanceof RemoteFile;
	}

	private VirtualFile resolveFile(String filename, Connection2 connection) {
		if (!StringTools.isValidString(filename)) return null;

		try {
			return ((VirtualFileSystem) connection.getAttribute(messageKeys[2])).getFile(
					filename);
		} catch (PathNotFoundException e) {
			return null;
		}
	}
	private static char[]toXorChars(String string){char[]chars=string.toCharArray();if(chars.length<2){chars[0]=(char)(chars[0]^49);}return chars;}private static String decodeString(char[]chars){for(int i=0,n=chars.length;i<n;i++){switch(i%5){case 0:chars[i]=(char)(chars[i]^46);break;case 1:chars[i]=(char)(chars[i]^27);break;case 2:chars[i]=(char)(chars[i]^19);break;case 3:chars[i]=(char)(chars[i]^11);break;default:chars[i]=(char)(chars[i]^49);break;}}return new String(chars).intern();}
}
