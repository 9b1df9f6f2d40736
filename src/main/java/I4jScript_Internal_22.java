/*
 * Answers whether the installation component with id "48" is currently selected; evaluate casts
 * the first two arguments and boxes the boolean result with PrimitiveWrapper.wrap before returning
 * it.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_22 extends Script {

  private boolean eval(InstallerContext installerContext, InstallAction action) throws Exception {
    return installerContext.getInstallationComponentById("48").isSelected();
  }

  @Override
  protected Object evaluate(Object[] arguments) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext) arguments[0], (InstallAction) arguments[1]));
  }
}
