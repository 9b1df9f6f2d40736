/**
 * Ties a form check box to the boolean variable "manager.installed": evaluate unpacks its argument
 * array and calls eval, which both ticks and shows the box when that variable is true.
 */
public class I4jScript_Internal_96 extends com.install4j.runtime.installer.helper.Script {

    private void eval(com.install4j.api.context.Context context, com.install4j.api.formcomponents.FormComponent component, com.install4j.api.formcomponents.FormEnvironment formEnvironment, javax.swing.JCheckBox checkBox) throws Exception {
        boolean managerInstalled = context.getBooleanVariable("manager.installed");
        checkBox.setSelected(managerInstalled);
        // Because both calls use one value, the box is never visible while unticked.
        checkBox.setVisible(managerInstalled);
    }

    protected Object evaluate(Object[] o) throws Exception {
        // Expects context, form component, form environment and check box, in that order; any
        // other type at an index throws ClassCastException.
        eval((com.install4j.api.context.Context)o[0], (com.install4j.api.formcomponents.FormComponent)o[1], (com.install4j.api.formcomponents.FormEnvironment)o[2], (javax.swing.JCheckBox)o[3]);
        return null;
    }

}
