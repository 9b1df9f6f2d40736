package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.MessageProcessor;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.managedtransfer.FileListRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.AbstractMessageHandler;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

import java.util.Arrays;
import java.util.HashSet;

public class TagSaveMessageHandler extends AbstractMessageHandler implements TagSaveEventHandler {


    private static final String[] messageKeys = {
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars(""))
    };


    public TagSaveMessageHandler(RemoteFileSystem _fileSystem) {
        super(_fileSystem);
    }

    public void handle(PayloadEvent _event) {
        MessageProcessor processor = _event.getPayload();
        processor.setAttribute(messageKeys[9], TagSaveMsg.class);
        processor.bind(TagSaveMsg.class, this);
    }

    public void handleSave(TagSaveMsg _msg) {
        int counter = TagCloud.counter;
        ResponseResult result = _msg.getResult();
        new TagSaveValidator().validate(_msg, result);
        if (isValidSubmission(_msg) && result.isSuccess()) {
            saveKeywords(getOperationContext(_msg.getContextKey()), _msg.getPageName(), new DefaultTagTokenizer().split(_msg.getKeywords()), result);
        }
        View view;
        if (isValidSubmission(_msg) && result.isSuccess()) {
            view = buildSuccessView(_msg);
            if (counter != 0) {
                view = buildResultView(_msg, result);
            }
        } else {
            view = buildResultView(_msg, result);
        }

        view.render(_msg.getRequest(), _msg.getResponse());
        _msg.setHandled();
        if (AbstractEvent.flag) {
            counter++;
            TagCloud.counter = counter;
        }
    }

    private void saveKeywords(TransferSession _session, String _pageName, String[] _keywords, ResponseResult _result) {
        try {
            operationService.restrictTo(_session, _pageName, new HashSet(Arrays.asList(_keywords)));
            _result.setSuccessKey(messageKeys[6], _keywords.length);
        } catch (VfsException e) {
            _result.setErrorKey(messageKeys[5], _keywords.length);
        }
    }

    private View buildResultView(TagSaveMsg _msg, ResponseResult _result) {
        View view = new JstlView(messageKeys[2]);
        view.addObject(messageKeys[4], _msg.getPageName());
        view.addObject(messageKeys[1], hashOf(_msg.getPageName()));
        view.addObject(messageKeys[3], loadTagString(_msg));
        view.addObject(_result);
        return view;
    }

    private View buildSuccessView(TagSaveMsg _msg) {
        View result = new JstlView(messageKeys[7]);
        result.addObject(messageKeys[8], _msg.getResult());
        return result;
    }

    private String loadTagString(TagSaveMsg _msg) {
        try {
            TransferSession session =  getOperationContext(_msg.getContextKey());
            VirtualFile page = operationService.resolveFile(session, _msg.getPageName());
            String[] result = fetchPageTags(session.account, page, _msg.getRequestContext());
            return new DefaultTagTokenizer().join(result);
        } catch (Exception e) {
            logger.warning(messageKeys[0] + _msg.getPageName());
        }
        return "";
    }

    private String[] fetchPageTags(Account _account, VirtualFile _page, RequestContext _requestContext) throws Request.RequestException {
        String domain = _requestContext.getDomainContext().getName();
        return _requestContext.postApplicationRequest(new FileListRequest(domain, _account, _page)).getFiles();
    }

    private boolean isValidSubmission(TagSaveMsg _msg) {
        String pageName = _msg.getPageName();
        String checksum = _msg.getChecksum();
        return _msg.getRequestContext().isPostMethod() &&
                pageName != null && checksum != null && checksum.equals(hashOf(pageName));
    }


    private String hashOf(String _msg) {
        return _msg != null ? new MD5(_msg).getHash() : null;
    }

    private static char[] toObfuscatedChars(String _string) {
        char[] chars = _string.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x59);
        return chars;
    }

    private static String decodeChars(char[] _chars) {
        char[] result = _chars;
        for (int i = 0, max = result.length; i < max; i++) {
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 18 :
                    i % 5 == 1 ? 62 :
                            i % 5 == 2 ? 69 :
                                    i % 5 == 3 ? 47 : 89));
        }
        return new String(result).intern();
    }
}
