/*
 * Customizes a number spinner on an installer form. It swaps in a NumberEditor with the pattern
 * "0", so values show as whole numbers without grouping separators, keeps the spinner's earlier
 * preferred size, and sets an 11-point plain Arial font.
 */
import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JSpinner;

public class I4jScript_Internal_81 extends Script {

    private void eval(Context context, FormComponent component, FormEnvironment env, JSpinner spinner) throws Exception {
     
     JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spinner, "0");
     // keep the size the spinner had before its editor is replaced
     Dimension d = spinner.getPreferredSize();
     spinner.setEditor(editor);
     // Setting the minimum size as well stops layouts from shrinking the spinner below the size it
     // had before the editor swap.
     spinner.setPreferredSize(d);
     spinner.setMinimumSize(d);
    
     
     
         Font f = new Font("Arial", Font.PLAIN, 11);
         spinner.setFont(f);
         
    }

    protected Object evaluate(Object[] args) throws Exception {
        Context context = (Context) args[0];
        FormComponent component = (FormComponent) args[1];
        FormEnvironment env = (FormEnvironment) args[2];
        JSpinner spinner = (JSpinner) args[3];
        eval(context, component, env, spinner);
        return null;
    }
}
