/*
 * Handles tag assignments for one file. handle binds the handler to TagMessage, and onTagMessage
 * does the work. It validates the target name, then checks that the request is a POST whose hash
 * equals the MD5 of the target path. If so, it splits the tags and stores them through
 * operationService. It then renders either a result view or the tag-editing view, which reloads
 * the file's tags with an application request. The static counters in TagCloud and AbstractEvent
 * are read and written as shared state.
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.filetransfer.AccountPathsRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.AbstractMessageHandler;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

import java.util.Arrays;
import java.util.HashSet;

public class TagMessageHandler extends AbstractMessageHandler implements TagMessageListener {
	
	private static final String[] strings = { decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), };
	
	public TagMessageHandler(VirtualFileStore store) {
		super(store);
	}

    public void handle(SourceEvent e) {
       ConnectionContext context = e.getSource();
       context.setAttribute(strings[0], TagMessage.class);
       context.bind(TagMessage.class, this);
    }
	
	/**
	 * The local counter snapshots TagCloud.counter at entry and is written back only at the end.
	 */
	public void onTagMessage(TagMessage request) {
		int counter = TagCloud.counter;
		
		ResponseResult response = request.getResult();

		new TagNameValidator().validate(request, response);
		View view;
		if (isAuthorized(request) && response.isSuccess()) {
            ClientSession s = getOperationContext(request.getSessionKey());
            String[] tags = new DefaultTagSerializer().split(request.getTags());
            // The tags are placed in a HashSet before filterPaths, so duplicates collapse, but the
            // count passed to the message key is tags.length. For example, three tags with one
            // repeat reach filterPaths as two entries but report 3.
            storeTags(s, request.getTargetName(), tags, response);
		}
		// The success flag is read again here, after storeTags has set its success or error key,
		// so the outcome of storing decides the view.
		if (isAuthorized(request) && response.isSuccess()) {
			view = buildResultView(request);
			
			// If TagCloud.counter was nonzero at entry, the tag view replaces the result view even
			// on success.
			if (counter != 0){
				view = buildTagView(request, response);
			}
		} else {
			view = buildTagView(request, response);
		}
        
        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
		// TagCloud.counter is incremented only when AbstractEvent.counter is nonzero.
		if (AbstractEvent.counter != 0){
			counter++;
			TagCloud.counter = counter;
		}
    }

    private void storeTags(ClientSession session, String path, String[] tags, ResponseResult response) {
        try {
            // Only VfsException is turned into an error key, carrying the same tag count. Any
            // other exception propagates out of onTagMessage.
            operationService.filterPaths(session, path, new HashSet(Arrays.asList(tags)));
            response.setSuccessKey(strings[2], tags.length);
        } catch (VfsException e) {
            response.setErrorKey(strings[1], tags.length);
        }
    }

    /**
     * The view carries the target name, its MD5 digest, the current tag summary and the response.
     * The digest is the same value isAuthorized compares against the posted hash.
     */
    private View buildTagView(TagMessage request, ResponseResult response) {
        View view = new JstlView(strings[6]);
        view.addObject(strings[9], request.getTargetName());
        view.addObject(strings[8], md5Hash(request.getTargetName()));
        view.addObject(strings[7], getTagSummary(request));
        view.addObject(response);
        return view;
    }

    private View buildResultView(TagMessage request) {
        JstlView v = new JstlView(strings[3]);
        v.addObject(strings[4], request.getResult());
        return v;
    }

    /**
     * Any failure while resolving the session, the file or its tags is logged with the target
     * name, and an empty string is returned so the view still renders.
     */
    private String getTagSummary(TagMessage request) {
        try {
            ClientSession session = getOperationContext(request.getSessionKey());
            VirtualFile file = operationService.getFile(session, request.getTargetName());
            String[] tags = fetchTags(session.account, file, request.getRequestContext());
            return new DefaultTagSerializer().join(tags);
        } catch (Exception e) {
            logger.warning(strings[5] + request.getTargetName());
        }
        return "";
    }

    /**
     * The requester is named by the domain context, and the tag list comes back as the paths of
     * the application's reply.
     */
    private String[] fetchTags(Account account, VirtualFile target, RequestContext context) throws Request.RequestException {
        String requester = context.getDomainContext().getName();
        AccountPathsRequest tags = new AccountPathsRequest(requester, account, target);
        return context.postApplicationRequest(tags).getPaths();
    }

    /**
     * A GET, a missing path or hash, or a hash that differs from MD5(path) all return false, which
     * sends the request to the tag view without storing.
     */
    private boolean isAuthorized(TagMessage request) {
        String path = request.getTargetName();
        String hash = request.getHash();
        return request.getRequestContext().isPostMethod() &&
                path != null && hash != null &&
                hash.equals(md5Hash(path)) ;
    }

    /**
     * Returns null for a null path instead of hashing it.
     */
    private String md5Hash(String path) {
        return path != null
                ? new MD5(path).getHash()
                : null;
    }
    
    private static char[] xorChars(String s) {
		char[] buffer = s.toCharArray();
		if (buffer.length < 2) buffer[0] = (char) (buffer[0] ^ 0x3b);
		return buffer;
	}
	
	/**
	 * Uses the same five-key XOR scheme by index modulo 5 as the other handler, with its own keys,
	 * and overwrites the array in place.
	 */
	private static String decodeString(char[] s) {
		for (int i = 0; i < s.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 127;
				break;
			case 1:
				key = 72;
				break;
			case 2:
				key = 68;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 59;
				break;
			}
			s[i] = (char) (s[i] ^ key);
		}
		return new String(s).intern();
	}


}
