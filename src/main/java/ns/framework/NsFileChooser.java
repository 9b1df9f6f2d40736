package ns.framework;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class NsFileChooser extends JFileChooser
{

    public NsFileChooser()
    {
        super();
    }

    public NsFileChooser(File lastAccessedDir)
    {
        super(lastAccessedDir);
    }
    
    /**
     * Save mode is recognised by the save dialog type, or by approve button text beginning
     * with "SAVE" in any letter case. Returning without calling super keeps the dialog open
     * for another choice.
     */
    public void approveSelection()
    {
        // In save mode, ask before overwriting an existing file
        String approveText = getApproveButtonText();
        if (getDialogType() == SAVE_DIALOG
                || (approveText != null && approveText.toUpperCase().startsWith("SAVE"))) {
                File file = getSelectedFile();
                if (file != null && file.exists()){
                    boolean chosenYes = JOptionPane.showConfirmDialog(
                       this,
                       file.getPath()
                       + " already exists.\n" 
                       + "Do you want to replace it?",
                       "Save As",
                       JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
                    
                    if (!chosenYes) {
                        return;
                    }
                }  
        }

        super.approveSelection();
    }


    public int showDialog(Component parent, String approveButtonText)
    throws HeadlessException
    {

        // The tooltip repeats the button text.
        setApproveButtonToolTipText(approveButtonText) ;
        
        return super.showDialog(parent, approveButtonText) ;
    }
}
