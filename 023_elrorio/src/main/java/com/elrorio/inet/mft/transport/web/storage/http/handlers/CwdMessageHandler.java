package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CdupMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CwdMsg;
import com.elrorio.inet.vfs.DirectoryChangedEvent;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileNotFoundException;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

public class CwdMessageHandler extends AbstractMessageHandler implements CwdMsg.Handler {

    private static final String ERROR_EMPTY_DIR = reveal(toMaskedChars(""));
    private static final String ERROR_ACCESS_DENIED = reveal(toMaskedChars(""));
    private static final String ERROR_IO = reveal(toMaskedChars(""));

    private static final String[] encodedStrings = new String[0x02];
    static {
        encodedStrings[0x00] = reveal(toMaskedChars(""));
        encodedStrings[0x01] = reveal(toMaskedChars(""));
    }

    public void handle(ItemEvent2 event) {
        Session connection = event.getItem();

        connection.setAttribute(encodedStrings[0x00], CwdMsg.class);
        connection.bind(CwdMsg.class, this);

        connection.setAttribute(encodedStrings[0x01], CdupMsg.class);
        connection.bind(CdupMsg.class, this);
    }

    public void handle(CwdMsg message) {
        Session connection = message.getConnection();
        String path = message.getPath();
        ResponseResult result = message.getResult();
        if(StringTools.isValidString(path)) {
            changeDirectory(connection, path, result);
            if(breakLoops) {
                result.setErrorKey(ERROR_EMPTY_DIR);
            }
        } else {
            result.setErrorKey(ERROR_EMPTY_DIR);
        }
        createListView(message).render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    private void changeDirectory(Session connection, String path, ResponseResult result) {
        try {
            VirtualFileSystem vfs = getVFS(connection);
            VfsFile targetDir = vfs.getFile(path);
            VfsFile currentDir = vfs.getCurrentDirectory();
            checkOperationPermission(vfs, targetDir);
            checkListOperationPermission(connection, targetDir);
            vfs.setCurrentDirectory(targetDir.getPath());
            new DirectoryChangedEvent(connection, getAccount(connection), currentDir, targetDir, true).fire();
        } catch (PermissionException e) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (SecurityException e) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Throwable e) {
            result.setErrorKey(ERROR_IO);
        }
    }

    private void checkOperationPermission(VirtualFileSystem vfs, VfsFile targetDir) throws VirtualFileNotFoundException {
    }

    private static char[] toMaskedChars(String str) {
		char[] charArray = str.toCharArray();
		int lengthLessOne = 0;
		if(charArray.length < (lengthLessOne + 2)) charArray[lengthLessOne] = (char)( charArray[lengthLessOne] ^ 0x11);
		return charArray;
	}

	// Unmasks the characters with a repeating five-key XOR
	private static String reveal(char[] maskedChars) {
		char[] maskKeyArray = maskedChars;
		int upperBound = maskKeyArray.length;
		for(int lowerBound = 0; lowerBound < upperBound; lowerBound++) {
			char maskKey = maskKeyArray[lowerBound];
			switch(lowerBound % 5) {
			case 0: maskKey = ((char)(maskKey ^ 72 - 14));
			break;
			case 1: maskKey = ((char)(maskKey ^ 103 + -3));
			break;
			case 2: maskKey = ((char)(maskKey ^ 40 / 5 + 40));
			break;
			case 3: maskKey = ((char)(maskKey ^ -6 + 31));
			break;
			default:
				maskKey = ((char)(maskKey ^ 16 / 16 + 16));
			}
			maskKeyArray[lowerBound] = maskKey;
		}
		return new String(maskKeyArray).intern();
	}
}
