package com.elrorio.inet.mft.transport.web.accounts.ipaccess;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.transfer.MaskIPAccessVerifier;
import com.elrorio.inet.transfer.MaskIPAccessVerifier$IPMask;
import com.elrorio.inet.transfer.MaskIPAccessVerifier$WildcardIPMask;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.NoContentView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.IPAccessVerifier$NullVerifier;
import com.elrorio.util.event.AbstractEvent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ManageIpAccessHandler
        extends AccountMessageHandler
        implements AddIpAccessMsg$Handler, EditIpAccessMsg$Handler, DeleteIpAccessMsg$Handler {

    private static final String[] strings = new String[]{
            decode(maskToChars("")),
            decode(maskToChars("")),
            decode(maskToChars("")),
            decode(maskToChars("")),
            decode(maskToChars("")),
            decode(maskToChars("")),
            decode(maskToChars("")),
            decode(maskToChars("")),
            decode(maskToChars("")),
            decode(maskToChars(""))
    };

    public void handle(SessionCreatedEvent bindingContext) {
        int state = EditIpAccessMsg.state;
        SessionContext sessionContext = (SessionContext) bindingContext.getSession();
        sessionContext.setAttribute(strings[9], AddIpAccessMsg.class);
        sessionContext.bind(AddIpAccessMsg.class,this);

        sessionContext.setAttribute(strings[8], EditIpAccessMsg.class);
        sessionContext.bind(EditIpAccessMsg.class,this);

        sessionContext.setAttribute(strings[7], DeleteIpAccessMsg.class);
        sessionContext.bind(DeleteIpAccessMsg.class,this);
        if (AbstractEvent.state != 0) {
            state++;
            EditIpAccessMsg.state = state;
        }
    }


    public void handle(AddIpAccessMsg msg) {
        ResponseResult result = msg.getResult();
        if (isSave(msg)) {
            msg.validate(new Validator());
            if (result.isSuccess()) {
                add(getManagedAccount(msg), msg.getMask());
            }
        }
        View view;
        if (isCancel(msg) || (isSave(msg) && result.isSuccess())) {
            view = new RedirectView(strings[1]);
            if (EditIpAccessMsg.state != 0) {
                view = createAddView(msg);
            }
        } else {
            view = createAddView(msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(EditIpAccessMsg msg) {
        int state = EditIpAccessMsg.state;
        ResponseResult result = msg.getResult();
        String mask = msg.getMask();
        if (isSave(msg)) {
            msg.validate(new Validator());
            if (result.isSuccess()) {
                edit(getManagedAccount(msg), mask, msg.getNewMask());
            }
        }
        View view;
        if (isCancel(msg) || (isSave(msg) && result.isSuccess())) {
            view = new RedirectView(strings[1]);
            if (state != 0) {
                int eventState = AbstractEvent.state;
                eventState++;
                AbstractEvent.state = eventState;
                view = createEditView(msg, mask);
            }
        } else {
            view = createEditView(msg, mask);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(DeleteIpAccessMsg msg) {
        ResponseResult result = msg.getResult();
        msg.validate(new Validator());
        View view;
        if (result.isSuccess()) {
            delete(getManagedAccount(msg), msg.getMasks());
            view = new NoContentView();
            if (EditIpAccessMsg.state == 0) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }
        view = new RedirectView(strings[4]);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    protected void add(Account managedAccount, String mask) {
        List<MaskIPAccessVerifier$IPMask> masks = new LinkedList<MaskIPAccessVerifier$IPMask>(getIpAccessMasks(managedAccount));
        masks.add(new MaskIPAccessVerifier$WildcardIPMask(mask));
        managedAccount.setIpAccessVerifier(new MaskIPAccessVerifier(masks));
    }

    protected void edit(Account managedAccount, String mask, String newMask) {
        int state = EditIpAccessMsg.state;
        List<MaskIPAccessVerifier$IPMask> masks = new LinkedList<MaskIPAccessVerifier$IPMask>(getIpAccessMasks(managedAccount));
        for (int i = 0; i < masks.size(); i++) {
            if (masks.get(i).getMask().equals(mask)) {
                masks.set(i, new MaskIPAccessVerifier$WildcardIPMask(newMask));
                if (state == 0) {
                    break;
                }
            }
            if (state != 0) {
                break;
            }
        }
        managedAccount.setIpAccessVerifier(new MaskIPAccessVerifier(masks));
    }

    protected void delete(Account managedAccount, String... masks) {
        int state = EditIpAccessMsg.state;
        List<MaskIPAccessVerifier$IPMask> ipMasks = new LinkedList<MaskIPAccessVerifier$IPMask>(getIpAccessMasks(managedAccount));
        for (String mask : masks) {
            for (Iterator<MaskIPAccessVerifier$IPMask> iterator = ipMasks.iterator(); iterator.hasNext();) {
                if (iterator.next().getMask().equals(mask)) {
                    iterator.remove();
                    break;
                }
            }
            if (state != 0) {
                break;
            }
        }
        managedAccount.setIpAccessVerifier(ipMasks.isEmpty() ? new IPAccessVerifier$NullVerifier() : new MaskIPAccessVerifier(ipMasks));
    }

    private View createAddView(AddIpAccessMsg msg) {
        View view = new JstlView(strings[0]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        return view;
    }

    private View createEditView(EditIpAccessMsg msg, String mask) {
        View view = new JstlView(strings[5]);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(strings[6], mask);
        return view;
    }

    private boolean isCancel(WebMsg msg) {
        return isFormSubmission(strings[2], msg);
    }

    private boolean isSave(WebMsg msg) {
        return isFormSubmission(strings[3], msg);
    }

    private static char[] maskToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
