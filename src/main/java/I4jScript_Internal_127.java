/**
 * Condition script yielding the installer variable manager.installed; evaluate unpacks its
 * arguments for eval.
 */
public class I4jScript_Internal_127 extends com.install4j.runtime.installer.helper.Script {
    private boolean eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws java.lang.Exception {return context.getBooleanVariable("manager.installed");}
    protected Object evaluate(Object args[]) throws java.lang.Exception {
        // args must hold the context at index 0 and the action at 1, or the casts throw; the
        // action goes unused.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) args[0], (com.install4j.api.actions.InstallAction) args[1]));
    }
}
