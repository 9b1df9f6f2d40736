package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.IPAccessVerifier;

import java.util.ArrayList;
import java.util.List;

public class ManageIpAccessHandler extends AccountMessageHandler implements AddIpAccessMsg.Handler, EditIpAccessMsg.Handler, DeleteIpAccessMsg.Handler{

    @Override
    public void handle(WebMessage webMessage) {
        ConnectionOwner owner = webMessage.getOwner();
        owner.register(STRINGS[2], AddIpAccessMsg.class);
        owner.addHandler(AddIpAccessMsg.class, this);
        owner.register(STRINGS[4], EditIpAccessMsg.class);
        owner.addHandler(EditIpAccessMsg.class, this);
        owner.register(STRINGS[3], DeleteIpAccessMsg.class);
        owner.addHandler(DeleteIpAccessMsg.class, this);
    }

    @Override
    public void handle(AddIpAccessMsg msg) {
        ResponseResult result = msg.getResult();
        View view;
        if(isSave(msg)) {
            ViewHelper helper = getHelper(msg);
            IpAccessValidator validator = new IpAccessValidator(helper);
            msg.validate(validator, result);
            if (result.isSuccess()) {
                addIpAccess(msg, helper, result);
            }
        }

        if (isCancel(msg) || isSave(msg) && result.isSuccess()) {
            view = createEditUserView(msg);
            if (ViewHelper.controlFlag != 0) {
                view = createAddView(msg);
            }
        } else {
            view = createAddView(msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(EditIpAccessMsg msg) {
        ResponseResult result = msg.getResult();
        View view;
        if(isSave(msg)) {
            ViewHelper helper = getHelper(msg);
            IpAccessValidator<EditIpAccessMsg> validator = new IpAccessValidator<EditIpAccessMsg>(helper);
            msg.validate(validator, result);
            if (result.isSuccess()) {
                editIpAccess(msg, helper, result);
            }
        }

        if (isCancel(msg) || isSave(msg) && result.isSuccess()) {
            view = createEditUserView(msg);
            if (ViewHelper.controlFlag != 0) {
                view = createEditView(msg);
            }
        } else {
            view = createEditView(msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(DeleteIpAccessMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = getHelper(msg);

        IpAccessValidator<DeleteIpAccessMsg> validator = new IpAccessValidator<DeleteIpAccessMsg>(helper);
        msg.validate(validator, result);
        if (result.isSuccess()) {
            delete(msg, helper, result);
        }
        createEditUserView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void addIpAccess(AddIpAccessMsg msg, ViewHelper helper, ResponseResult result) {
        Account u = helper.findUser(msg.getUserId());
        List masks = new ArrayList(helper.getIpAccessMasks(u.getIpAccessVerifier()));
        masks.add(maskFor(msg.getMask(), msg.getReason(), msg.isAllowed()));
        changeAccount(u, new MaskIPAccessVerifier(masks), helper, result);
    }

    private void editIpAccess(EditIpAccessMsg msg, ViewHelper helper, ResponseResult result) {
        Account u = helper.findUser(msg.getUserId());
        List masks = new ArrayList(helper.getIpAccessMasks(u.getIpAccessVerifier()));
        MaskIPAccessVerifier.IPMask existing = helper.findIpAccessMask(u, msg.getMaskId());
        int index = masks.indexOf(existing);
        if (index != -1) {
            masks.set(index, maskFor(msg.getMask(), msg.getReason(), msg.isAllowed()));
            changeAccount(u, new MaskIPAccessVerifier(masks), helper, result);
        }
    }

    private static MaskIPAccessVerifier.IPMask maskFor(String mask, String reason, boolean allowed) {
        MaskIPAccessVerifier.IPMask m;
        if (mask.indexOf('/') > 0) { // cidr
            m = new MaskIPAccessVerifier.CIDRSubNetMask(mask, reason, allowed);
        } else {
            m = new MaskIPAccessVerifier.WildcardIPMask(mask, reason, allowed);
        }
        return m;
    }

    private void delete(DeleteIpAccessMsg msg, ViewHelper helper, ResponseResult result) {
        int flag = ViewHelper.controlFlag;
        Account u = helper.findUser(msg.getUserId());
        List masks = new ArrayList(helper.getIpAccessMasks(u.getIpAccessVerifier()));
        String[] maskIds = msg.getMaskIds();
        for (String maskId : maskIds) {
            masks.remove(helper.findIpAccessMask(u, maskId));
            if (flag != 0) {
                return;
            }
        }
        changeAccount(u, masks.isEmpty() ? new IPAccessVerifier.NullVerifier() : new MaskIPAccessVerifier(masks), helper, result);
    }

    private void changeAccount(Account a, IPAccessVerifier masks, ViewHelper helper, ResponseResult result) {
        a.setIpAccessVerifier(masks);
        helper.storeAccount(a);
        result.setSuccessKey(STRINGS[6]);
    }

    // views

    private ViewHelper getHelper(BaseUserMsg msg) {
        ViewHelper helper = new ViewHelper(msg.getRequestContext(), getAccount(msg.getOwner()));
        helper.setUserId(msg.getUserId());
        return helper;
    }

    private View createEditUserView(BaseUserMsg msg) {
        RedirectView editUserMsg = new RedirectView(STRINGS[0]);
        editUserMsg.addObject(STRINGS[1], msg.getUserId());
        return WebTools.deferResponseResult(editUserMsg, msg.getResult());
    }

    private View createFormView(String view, BaseUserMsg msg) {
        JstlView v = new JstlView(view);
        v.addModel(createLoginInfoModel(msg));
        v.addObject(msg.getResult());
        v.addObject(STRINGS[5], getHelper(msg));
        return v;
    }

    private View createAddView(AddIpAccessMsg msg) {
        return createFormView(STRINGS[7], msg);
    }

    private View createEditView(EditIpAccessMsg msg) {
        return createFormView(STRINGS[8], msg);
    }

    // util
    private boolean isCancel(WebMsg msg) {
        return isFormSubmission(STRINGS[10], msg);
    }

    private boolean isSave(WebMsg msg) {
        return isFormSubmission(STRINGS[9], msg);
    }

    private static final String[] STRINGS;

    // decodes the XOR-encoded string table
    static {
        String[] decoded = new String[11];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextCase = -1;
        outer: while (true) {
            int caseIndex = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 105;
                                break;
                            case 1:
                                key = 107;
                                break;
                            case 2:
                                key = 15;
                                break;
                            case 3:
                                key = 120;
                                break;
                            default:
                                key = 105;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String value = new String(buffer).intern();
                    int at = end;
                    switch (caseIndex) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextCase = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextCase = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            nextCase = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            nextCase = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            nextCase = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            nextCase = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            target = decoded;
                            slot = 8;
                            encoded = "";
                            nextCase = 7;
                            continue outer;
                        case 7:
                            target[slot] = value;
                            target = decoded;
                            slot = 9;
                            encoded = "";
                            nextCase = 8;
                            continue outer;
                        case 8:
                            target[slot] = value;
                            target = decoded;
                            slot = 10;
                            encoded = "";
                            nextCase = 9;
                            continue outer;
                        case 9:
                            target[slot] = value;
                            STRINGS = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextCase = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }
}
