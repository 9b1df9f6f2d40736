package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 *
 * Provides a mechanism to prompt users to choose files.
 */
public class FileChooserDialog
{
    private final Component parent;
    private final Resources resources;
    private File lastDirectory;

    /**
     * Create a new FileChooserDialog. Dialogs produced
     * by this instance will be parented to the given Component.
     * @param parent the parent component of any dialog windows.
     *
     */
    public FileChooserDialog( Component parent )
    {
        this.parent = parent;
        this.resources = new Resources( strings[ 4 ] );
    }

    /**
     * Open a file chooser, and notify listener with chosen file.
     * @param listener the listener to be notified when done.
     */
    public void chooseFile( InputDialogListener listener )
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle( resources.getString( strings[2] ) );
        fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );

        if ( lastDirectory != null )
        {
            fileChooser.setCurrentDirectory( lastDirectory );
        }

        final boolean hi = AdministratorPanel.skipFlag;
        int returnVal = fileChooser.showOpenDialog( parent );

        if ( returnVal == JFileChooser.APPROVE_OPTION )
        {
            File file = fileChooser.getSelectedFile();

            lastDirectory = file.getParentFile();

            listener.onSubmit( file.getAbsolutePath() );

            if ( !hi )
            {
                return;
            }
        }

        listener.onCancel();
    }

    /**
     * Show an error message.
     * @param listener the listener to be notified of when done.
     */
    public void showOpenError( InputDialogListener listener )
    {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString( strings[1] ),
            resources.getString( strings[0] ),
            JOptionPane.ERROR_MESSAGE );

        listener.onClose();
    }


    /**
     * Show an error message.
     * @param listener the listener to be notified of when done.
     */
    public void showImportError( InputDialogListener listener )
    {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString( strings[3] ),
            resources.getString( strings[0] ),
            JOptionPane.ERROR_MESSAGE );

        listener.onClose();
    }
    private static final String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    // First stage of the string table decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // Second stage: XOR with a five-byte repeating key.
    private static String decode(char[] ch) {
        for (int i = 0, len = ch.length; i < len; i++) {
            ch[i] ^= switch (i % 5) {
                case 0 -> 0x3B;
                case 1 -> 0x5D;
                case 2 -> 0x43;
                case 3 -> 0x3C;
                default -> 0x51;
            };
        }
        return new String(ch).intern();
    }

}
