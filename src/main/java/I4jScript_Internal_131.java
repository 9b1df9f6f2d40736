/**
 * Condition script that is true only when manager.started holds and the run is not unattended;
 * evaluate feeds its arguments to eval.
 */
public class I4jScript_Internal_131 extends com.install4j.runtime.installer.helper.Script {
    /**
     * For example, manager.started true in an unattended run yields false.
     */
    private boolean eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws java.lang.Exception {if (context.getBooleanVariable("manager.started") && !context.isUnattended()) return true; return false;}
    protected Object evaluate(Object args[]) throws java.lang.Exception {
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) args[0], (com.install4j.api.actions.InstallAction) args[1]));
    }
}
