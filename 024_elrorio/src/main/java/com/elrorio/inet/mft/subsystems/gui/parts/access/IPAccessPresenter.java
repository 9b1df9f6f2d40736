package com.elrorio.inet.mft.subsystems.gui.parts.access;

import com.elrorio.inet.transfer.MaskIPAccessVerifier;
import com.elrorio.inet.transfer.MaskIPAccessVerifier$IPMask;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.util.Assert;

import java.util.LinkedList;
import java.util.List;

public class IPAccessPresenter implements AccessListListener, AccessEditorListener, AccessPromptCallback {
    private final AccessListPanel view;
    private final MaskEditDialog editor;
    private final AccessDialogs dialogs;
    private List<IPMask> masks;
    private boolean editing;

    public IPAccessPresenter(AccessListPanel view, MaskEditDialog editor, AccessDialogs dialogs) {
        Assert.notNull(view);
        this.view = view;

        Assert.notNull(editor);
        this.editor = editor;

        Assert.notNull(dialogs);
        this.dialogs = dialogs;
    }

    public void load(IPAccessVerifier verifier) {
        loadMasks(verifier);
        this.view.setMasks(this.masks);
        this.view.setListener(this);
    }

    public IPAccessVerifier buildVerifier() {
        return this.masks.isEmpty() ? new IPAccessVerifier.NullVerifier() : new MaskIPAccessVerifier(this.masks);
    }

    public void onAdd(AccessListPanel source) {
        this.editing = false;
        this.editor.clearText();
        this.editor.showDialog(this);
    }

    public void onEdit(AccessListPanel source, int row) {
        IPMask mask = this.masks.get(row);
        showMask(mask);
        this.editing = true;
        this.editor.showDialog(this);
    }

    public void onDelete(AccessListPanel source, int row) {
        IPMask mask = this.masks.get(row);
        this.dialogs.confirmDelete(this, mask);
    }

    public void onSave(MaskEditDialog source) {
        if (this.editing) {
            saveEdit();
        } else {
            addMask();
        }
    }

    public void onCancel(MaskEditDialog source) {
        source.hideDialog();
    }

    public void onWarningAck(AccessDialogs source) {
    }

    public void onDeleteConfirmed(AccessDialogs source) {
        int row = this.view.getSelectedIndex();
        this.masks.remove(row);
        this.view.setMasks(this.masks);
    }

    public void onDeleteDeclined(AccessDialogs source) {
    }

    private void loadMasks(IPAccessVerifier verifier) {
        this.masks = (verifier instanceof MaskIPAccessVerifier) ? new LinkedList(((MaskIPAccessVerifier) verifier).getAllowedMasks()) : new LinkedList();
    }

    private void showMask(IPMask mask) {
        this.editor.clearText();
        this.editor.setText(mask.getMask());
    }

    private void saveEdit() {
        try {
            validateInput();
            this.editor.hideDialog();
            int index = this.view.getSelectedIndex();
            IPMask mask = createMask();
            this.masks.set(index, mask);
            this.view.setMasks(this.masks);
        } catch (InvalidMaskException e) {
            this.dialogs.showError(this);
        }
    }

    private void addMask() {
        try {
            validateInput();
            this.editor.hideDialog();
            IPMask mask = createMask();
            this.masks.add(mask);
            this.view.setMasks(this.masks);
        } catch (InvalidMaskException e) {
            this.dialogs.showError(this);
        }
    }

    private void validateInput() throws InvalidMaskException {
        if (this.editor.getText().length() == 0) {
            throw new InvalidMaskException();
        }
    }

    private IPMask createMask() {
        return new MaskIPAccessVerifier.WildcardIPMask(this.editor.getText());
    }
}
