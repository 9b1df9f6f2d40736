package com.elrorio.inet.mft.subsystems.gui.domain.logging.file;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.CardSelectorPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.RegistryListener;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateServiceListener;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateServiceTask;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableListener;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePicker;
import com.elrorio.util.Assert;

import java.awt.Component;

public class FileLogPresenter implements RegistryListener, LogPresenter, FileLogCallback, VariableListener, UpdateServiceListener {

    private static final String[] messages = {xorToString(xorChars("")), xorToString(xorChars(""))};

    private final FileLogView view;
    private final CardSelectorPanel listener;
    private final FileLogDialogs dialogs;
    private final VariablePicker variables;
    private final UpdateServiceTask servicePanel;

    private String serviceName;
    private String registryKey;
    private ServiceDescriptor descriptor;

    public static FileLogPresenter create(Component parent, FileLogView view, CardSelectorPanel listener) {
        return new FileLogPresenter(
                view,
                listener,
                new FileLogDialogs(parent),
                VariablePicker.create(parent),
                UpdateServiceTask.create(parent)
        );
    }

    public FileLogPresenter(FileLogView view, CardSelectorPanel listener, FileLogDialogs dialogs, VariablePicker variables, UpdateServiceTask servicePanel) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(dialogs);
        this.dialogs = dialogs;
        Assert.notNull(variables);
        this.variables = variables;
        Assert.notNull(servicePanel);
        this.servicePanel = servicePanel;
    }

    public void onRegistered(String serviceName, String registryKey) {
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        Assert.notNull(registryKey);
        this.registryKey = registryKey;
        loadDescriptor();
        populateView();
        view.setPresenter(this);
    }

    public void browse() {
        dialogs.browse(this);
    }

    public void showError() {
        variables.show(this, messages);
    }

    public void apply() {
        try {
            validateInput();
            FileLogServiceDescriptor newDescriptor = createDescriptor();
            servicePanel.launch(this, serviceName, descriptor, newDescriptor);
        } catch (InvalidInputException expected) {
            dialogs.showError(this);
        }
    }

    public void reload() {
        populateView();
    }

    public void onVariableSelected(VariablePicker chooser, String stringToReplace) {
        view.showStatus(SubstitutionFactory.identity(stringToReplace));
    }

    public void onPickerClosed(VariablePicker chooser) {
    }

    public void setDirectory(String directory) {
        view.setDirectory(directory);
    }

    public void onDismiss() {
    }

    public void onReset() {
    }

    public void onOpen(UpdateServiceTask caller) {
        descriptor = createDescriptor();
        saveDescriptor();
    }

    public void onClose(UpdateServiceTask caller) {
    }

    private void populateView() {
        if (descriptor instanceof FileLogServiceDescriptor){
            FileLogServiceDescriptor fileDescriptor = (FileLogServiceDescriptor) descriptor;
            view.setDirectory(fileDescriptor.getDirectory());
            view.setStrategyName(fileDescriptor.getStrategyName());
            view.setFileSize(fileDescriptor.getFileSize());
            listener.selectPage(view);
        }
    }

    private FileLogServiceDescriptor createDescriptor() {
        return new FileLogServiceDescriptor(view.getDirectory(), view.getStrategyName(), view.getFileSize());
    }

    private void loadDescriptor() {
        descriptor = (ServiceDescriptor) Registry.get(registryKey);
    }

    private void saveDescriptor() {
        Registry.set(registryKey, descriptor);
    }

    private void validateInput() throws InvalidInputException {
        checkDirectory();
    }

    private void checkDirectory() throws InvalidInputException {
        if (view.getDirectory().length() == 0){
            throw new InvalidInputException(null);
        }
    }

    // Decodes the XOR-encoded string constants.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1f;
        return chars;
    }

    private static String xorToString(char[] chars){
        for (int i = 0, len = chars.length; i < len; i++) {
            final int cycle = i % 5;
            final int k = (cycle==0) ? 0x45 : (cycle==1) ? 0x18 : (cycle==2) ? 0x6e : (cycle==3) ? 0x51 : 0x1f;
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }

}
