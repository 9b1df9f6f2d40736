/**
 * Form script that sets a check box from the variable manager.installed; evaluate casts four
 * arguments for eval and returns null.
 */
public class I4jScript_Internal_132 extends com.install4j.runtime.installer.helper.Script {
    private void eval(com.install4j.api.context.InstallerContext context, com.install4j.api.formcomponents.FormComponent component, com.install4j.api.formcomponents.FormEnvironment env, javax.swing.JCheckBox checkBox) throws java.lang.Exception {boolean v = context.getBooleanVariable("manager.installed");
// One value drives both states, so the box is either checked and shown or unchecked and hidden.
checkBox.setSelected(v);
checkBox.setVisible(v);}
    protected Object evaluate(Object args[]) throws java.lang.Exception {
        eval((com.install4j.api.context.InstallerContext) args[0], (com.install4j.api.formcomponents.FormComponent) args[1], (com.install4j.api.formcomponents.FormEnvironment) args[2], (javax.swing.JCheckBox) args[3]);
        return null;
    }
}
