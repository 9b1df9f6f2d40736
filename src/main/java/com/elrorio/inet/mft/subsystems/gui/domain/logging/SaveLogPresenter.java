package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.awt.Component;
import java.io.File;

public class SaveLogPresenter implements DialogListener, ChooserListener {

    private final FilePathDialog dialog;
    private final LogFileChooser fileChooser;
    private String content;
    private static final String encoding = decodeChars(toXorChars(""));

    public static SaveLogPresenter create(Component parent) {

        FilePathDialog dialog = new FilePathDialog(parent);
        return new SaveLogPresenter(dialog, new LogFileChooser(dialog.getDialog()));
    }

    public SaveLogPresenter(FilePathDialog dialog, LogFileChooser fileChooser) {

        Assert.notNull(dialog);
        this.dialog = dialog;

        Assert.notNull(fileChooser);
        this.fileChooser = fileChooser;
    }

    public void showWithContent(String content) {

        Assert.notNull(content);
        this.content = content;

        dialog.clearPath();
        dialog.show(this);
    }

    public void onBrowse(FilePathDialog source) {

        fileChooser.chooseFile(this);
    }

    public void onOk(FilePathDialog source) {

        try {

            validatePath();
            saveContent();
            dialog.close();
        } catch (ValidationException e) {

            fileChooser.notifyEmpty(this);
        } catch (Exception e) {

            fileChooser.reportError(this, e);
        }
    }

    public void onCancel(FilePathDialog source) {

        dialog.close();
        content = null;
    }

    public void onFileSelected(String path) {
        dialog.setPath(path);
    }

    public void onCancelled() {
    }

    public void onDismissed() {
    }

    private void validatePath() throws ValidationException {
        if (dialog.getPath().length() == 0) throw new ValidationException(null);
    }

    private void saveContent() throws Exception {

        IOTools.writeFile(content.getBytes(SaveLogPresenter.encoding), new File(dialog.getPath()));
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 57);
        return chars;
    }

    private static String decodeChars(char[] chars) {
        char[] chars2 = chars;
        for (int i = 0, len = chars2.length; i < len; i++) {
            chars2[i] = (char) ((int) chars2[i] ^ (
                    (i % 5) == 0 ? 101 :
                            ((i % 5) == 1 ? 92 :
                                    ((i % 5) == 2 ? 121 :
                                            ((i % 5) == 3 ? 6 : 57)))));
        }
        return new String(chars2).intern();
    }

}
