/*
 * Mirrors the selection state of installation component "49" onto a checkbox. evaluate casts the
 * four arguments and calls eval, which reads the component state once and applies it to the box.
 */
import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

import javax.swing.JCheckBox;

public class I4jScript_Internal_24 extends Script {

  private void eval(Context context, FormComponent formComponent, FormEnvironment formEnvironment, JCheckBox checkBox) throws Exception {
    boolean currentValue = context.getInstallationComponentById("49").isSelected();
    checkBox.setSelected(currentValue);
    // Visibility follows the same value, so the box is shown checked when the component is
    // selected and hidden and unchecked otherwise.
    checkBox.setVisible(currentValue);
  }

  @Override
  protected Object evaluate(Object[] arguments) throws Exception {
    eval((Context) arguments[0], (FormComponent) arguments[1], (FormEnvironment) arguments[2], (JCheckBox) arguments[3]);
    return null;
  }
}
