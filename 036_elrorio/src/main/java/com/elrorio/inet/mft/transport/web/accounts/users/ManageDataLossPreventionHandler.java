package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.NoContentView;
import com.elrorio.inet.vfs.DataLossPrevention;

import java.util.Collections;
import java.util.List;

public class ManageDataLossPreventionHandler extends AccountMessageHandler implements
        AddDlpEntryMsg.Handler,
        EditDlpEntryMsg.Handler,
        DeleteDlpEntryMsg.Handler,
        OrderDlpEntryMsg.Handler,
        DataLossPreventionMsg.Handler {

    @Override
    public void handle(WebMessage msg) {
        ConnectionOwner owner = msg.getOwner();
        owner.registerMessage(STRINGS[5], AddDlpEntryMsg.class);
        owner.registerHandler(AddDlpEntryMsg.class, this);
        owner.registerMessage(STRINGS[6], EditDlpEntryMsg.class);
        owner.registerHandler(EditDlpEntryMsg.class, this);
        owner.registerMessage(STRINGS[4], DeleteDlpEntryMsg.class);
        owner.registerHandler(DeleteDlpEntryMsg.class, this);
        owner.registerMessage(STRINGS[2], OrderDlpEntryMsg.class);
        owner.registerHandler(OrderDlpEntryMsg.class, this);
        owner.registerMessage(STRINGS[3], DataLossPreventionMsg.class);
        owner.registerHandler(DataLossPreventionMsg.class, this);
    }

    @Override
    public void handle(AddDlpEntryMsg msg) {
        ResponseResult result = msg.getResult();
        if (isSave(msg)) {
            ViewHelper helper = getHelper(msg);
            if (msg.isValid(new VirtualPathValidator<>(helper))) {
                addEntry(newEntry(msg), helper);
            }
        }

        View view = isSave(msg) && result.isSuccess() ? createAddSuccessView(msg) : createAddFormView(msg);
        view.render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
    }

    @Override
    public void handle(EditDlpEntryMsg msg) {
        ResponseResult result = msg.getResult();
        if (isSave(msg)) {
            ViewHelper helper = getHelper(msg);
            if (msg.isValid(new VirtualPathValidator<>(helper))) {
                DataLossPrevention.Entry entry = newEntry(msg);
                editEntry(msg.getEntryId(), entry, helper);
            }
        }

        View view = isSave(msg) && result.isSuccess() ? createEditSuccessView(msg) : createEditFormView(msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(DeleteDlpEntryMsg msg) {
        ViewHelper helper = getHelper(msg);
        if (msg.isValid(new VirtualPathValidator<>(helper))) {
            deleteEntries(msg.getEntryIds(), helper);
        }

        createDlpSettingsView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(OrderDlpEntryMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = getHelper(msg);
        if (msg.isValid(new VirtualPathValidator<>(helper))) {
            orderEntries(msg.getEntryIdsOrder(), helper);
        }

        View view = result.isSuccess() ? new NoContentView() : createDlpSettingsView(msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(DataLossPreventionMsg msg) {
        ViewHelper helper = getHelper(msg);
        View view;
        if (isCancel(msg)) {
            helper.setDlpEntries(null);
            view = createDlpSettingsView(msg);
        } else {
            view = createDlpSettingsView(msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }


    private void addEntry(DataLossPrevention.Entry entry, ViewHelper helper) {
        helper.getDlpEntries().add(entry);
    }

    private void editEntry(String entryId, DataLossPrevention.Entry entry, ViewHelper helper) {
        List<DataLossPrevention.Entry> dlpEntries = helper.getDlpEntries();

        DataLossPrevention.Entry oldValue = helper.findDlpEntry(entryId, dlpEntries);
        int index = dlpEntries.indexOf(oldValue);
        if (index != -1) {
            dlpEntries.set(index, entry);
        }
    }

    private void deleteEntries(String[] entries, ViewHelper helper) {
        List<DataLossPrevention.Entry> dlpEntries = helper.getDlpEntries();
        for (String entryId : entries) {
            DataLossPrevention.Entry entry = helper.findDlpEntry(entryId, dlpEntries);
            dlpEntries.remove(entry);
        }
    }

    private void orderEntries(String[] entryIdOrder, ViewHelper helper) {
        List<DataLossPrevention.Entry> dlpEntries = helper.getDlpEntries();

        for (int i = 0; i < entryIdOrder.length; i++) {
            String entryId = entryIdOrder[i];
            DataLossPrevention.Entry entry = helper.findDlpEntry(entryId, dlpEntries);
            int index = dlpEntries.indexOf(entry);
            if (index != i)
                Collections.swap(dlpEntries, i, index);
        }
    }


    private DataLossPrevention.Entry newEntry(AddDlpEntryMsg msg) {
        return new DataLossPrevention.Entry(msg.getRule(), DataLossPrevention.Access.valueOf(msg.getAccess()), msg.isEnabled());
    }

    private ViewHelper getHelper(BaseVirtualPathMsg msg) {
        ViewHelper helper = new ViewHelper(msg.getRequestContext(), getAccount(msg.getOwner()));
        helper.setUserId(msg.getUserId());
        helper.setResourceId(msg.getPathId());

        return helper;
    }

    private View createDlpSettingsView(BaseVirtualPathMsg msg) {
        return createFormView(STRINGS[9], msg);
    }

    private View createAddFormView(BaseVirtualPathMsg msg) {
        return createFormView(STRINGS[7], msg);
    }

    private View createAddSuccessView(BaseVirtualPathMsg msg) {
        return createFormSuccessView(msg);
    }

    private View createEditFormView(BaseVirtualPathMsg msg) {
        return createFormView(STRINGS[8], msg);
    }

    private View createEditSuccessView(BaseUserMsg msg) {
        return createFormSuccessView(msg);
    }

    private View createFormView(String viewName, BaseVirtualPathMsg msg) {
        View view = new JstlView(viewName);
        view.addObject(msg.getResult());
        view.addObject(STRINGS[0], getHelper(msg));
        return view;
    }

    private View createFormSuccessView(BaseUserMsg msg) {
        return new JstlView(STRINGS[11]).addObject(msg.getResult());
    }

    private boolean isCancel(BaseUserMsg msg) {
        return isFormSubmission(STRINGS[10], msg);
    }

    private boolean isSave(BaseUserMsg msg) {
        return isFormSubmission(STRINGS[1], msg);
    }

    // Decodes an XOR-masked string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
}
