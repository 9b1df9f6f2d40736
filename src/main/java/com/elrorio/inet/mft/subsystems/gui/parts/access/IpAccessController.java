package com.elrorio.inet.mft.subsystems.gui.parts.access;

import com.elrorio.inet.filetransfer.MaskIPAccessVerifier;
import com.elrorio.inet.filetransfer.MaskIPAccessVerifier.IPMask;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.util.Assert;

import java.util.LinkedList;
import java.util.List;

public class IpAccessController
        implements AccessListListener,
        MaskDialogListener, DialogResultListener {

    private final AccessListPanel view;
    private final IpMaskDialog editor;
    private final AccessDialogs dialogs;

    private List<IPMask> masks;
    private boolean editing;

    public IpAccessController(AccessListPanel view, IpMaskDialog editor, AccessDialogs dialogs) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(editor);
        this.editor = editor;
        Assert.notNull(dialogs);
        this.dialogs = dialogs;
    }

    public void setVerifier(IPAccessVerifier verifier) {
        loadMasks(verifier);
        view.setMasks(masks);
        view.setListener(this);
    }

    public IPAccessVerifier buildVerifier() {
        return masks.isEmpty()?
                new IPAccessVerifier.NullVerifier():
                new MaskIPAccessVerifier(masks);
    }

    public void onAdd(AccessListPanel panel) {

        editing = false;
        editor.clearText();
        editor.show(this);
    }

    public void onEdit(AccessListPanel panel, int index) {
        IPMask mask = masks.get(index);
        populateEditor(mask);
        editing = true;

        editor.show(this);
    }

    public void onDelete(AccessListPanel panel, int index) {
        MaskIPAccessVerifier.IPMask mask =
                masks.get(index);
        dialogs.confirmDelete(this, mask);
    }

    public void onOk(IpMaskDialog dialog) {

        if (editing) {
            applyEdit();
            if (AccessListPanel.sharedFlag == 0) return;
        }

        applyAdd();
    }

    public void onCancel(IpMaskDialog dialog) {
        dialog.close();
    }

    public void onError(AccessDialogs source) {

    }

    public void onConfirmed(AccessDialogs source) {
        int index = view.getSelectedIndex();
        masks.remove(index);
        view.setMasks(masks);
    }

    public void onDeclined(AccessDialogs source) {

    }

    private void loadMasks(IPAccessVerifier verifier) {
        masks = verifier instanceof MaskIPAccessVerifier?
                new LinkedList<>(((MaskIPAccessVerifier) verifier).getAllowedMasks()) :
                new LinkedList<>();
    }

    private void populateEditor(IPMask mask) {
        editor.clearText();
        editor.setText(mask.getMask());
    }

    private void applyEdit() {

        try {

            validateInput();
            editor.close();

            int index = view.getSelectedIndex();
            IPMask mask = createMask();
            masks.set(index, mask);
            view.setMasks(masks);

        } catch (EmptyMaskException ex) {

            dialogs.showError(this);
        }
    }

    private void applyAdd() {

        try {

            validateInput();
            editor.close();

            IPMask mask = createMask();
            masks.add(mask);
            view.setMasks(masks);
        } catch (EmptyMaskException ex) {

            dialogs.showError(this);
        }
    }

    private void validateInput()
            throws EmptyMaskException {

        if (editor.getText().length() == 0) {
            throw new EmptyMaskException(null);
        }
    }

    private IPMask createMask() {
        return new MaskIPAccessVerifier.WildcardIPMask(
                editor.getText());
    }
}
