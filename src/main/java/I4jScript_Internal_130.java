/**
 * Condition script that is true only when server.installed and manager.started both hold; evaluate
 * passes its arguments to eval.
 */
public class I4jScript_Internal_130 extends com.install4j.runtime.installer.helper.Script {
    /**
     * && short-circuits, so manager.started is read only if server.installed is true.
     */
    private boolean eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws java.lang.Exception {if (context.getBooleanVariable("server.installed") && context.getBooleanVariable("manager.started")) return true; return false;}
    protected Object evaluate(Object args[]) throws java.lang.Exception {
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) args[0], (com.install4j.api.actions.InstallAction) args[1]));
    }
}
