package com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration;

import com.elrorio.util.Localizer;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * <p>{@link PathChooser} is helper that displays
 * {@link javax.swing.JFileChooser JFileChooser} and returns selected
 * directory path to {@link DirectorySelectorCallback}. In case when user cancels
 * selection, the callback is notified of the cancellation instead.</p>
 *
 */
public class PathChooser {

    private final Component owner;
    private final Localizer bundle;
    private File currentDirectory;

    public PathChooser(Component owner) {
        this.owner = owner;
        bundle = new Localizer(s[1]);
    }

    public void chooseFile(DirectorySelectorCallback callback) {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(bundle.getString(s[0]));
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (currentDirectory != null) {
            fc.setCurrentDirectory(currentDirectory);
        }
        if (fc.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
            currentDirectory = fc.getSelectedFile();
            callback.showMessage(currentDirectory.getAbsolutePath());
        } else {
            callback.onClose();
        }
    }

    private static final String[] s;

    static {
        s = new String[2];
        String S = "";
        char[] c = S.toCharArray();
        for (int i = 0, L = c.length, m = 5; L > i; i++) {
            char C = c[i];
            switch (i % m) {
                case 0:
                    C ^= 'o';
                break;
                case 1:
                    C ^= '.';
                break;
                case 2:
                    C ^= '<';
                break;
                case 3:
                    C ^= 'p';
                break;
                default:
                    C ^= 6;
            }
            c[i] = C;
        }
        s[0] = new String(c).intern();
        S = "";
        c = S.toCharArray();
        for (int i = 0, L = c.length, m = 5; L > i; i++) {
            char C = c[i];
            switch (i % m) {
                case 0:
                    C ^= 'o';
                break;
                case 1:
                    C ^= '.';
                break;
                case 2:
                    C ^= '<';
                break;
                case 3:
                    C ^= 'p';
                break;
                default:
                    C ^= 6;
            }
            c[i] = C;
        }
        s[1] = new String(c).intern();
    }
}
