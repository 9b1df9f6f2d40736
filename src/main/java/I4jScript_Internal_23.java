/*
 * Yields true only when the installer variable "executeLauncherAction" reads true and the
 * installer is not running unattended; evaluate casts the two arguments and boxes the result with
 * PrimitiveWrapper.wrap.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_23 extends Script {

  private boolean eval(InstallerContext installerContext, InstallAction action) throws Exception {
    // An unattended run gives false whatever the variable holds.
    if (installerContext.getBooleanVariable("executeLauncherAction") && !installerContext.isUnattended()) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected Object evaluate(Object[] arguments) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext) arguments[0], (InstallAction) arguments[1]));
  }
}
