package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class TestTradingPartnerTask
    extends BackgroundTask
    implements DetailedErrorDialog.Listener {

    //
    // Fields
    //
    private final ManagerErrorDialog errorView;
    private TestTradingPartnerListener listener;
    private TradingPartner partner;
    private static final String managerKey = decode(prepare(""));

    //
    // Construction
    //
    public TestTradingPartnerTask(
        BackgroundTaskView view,
        ManagerErrorDialog errorView) {
        super(view);

        Assert.notNull(errorView);
        this.errorView = errorView;
    }

    //
    // DetailedErrorDialog.Listener implementation
    //
    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.testCancelled(this);
    }

    //
    // API
    //
    public void begin(TestTradingPartnerListener listener, TradingPartner partner) {
        Assert.notNull(listener);
        this.listener = listener;

        Assert.notNull(partner);
        this.partner = partner;

        start();
    }

    //
    // BackgroundTask overrides
    //
    @Override
    protected void run() throws Exception {
        Manager m = (Manager)Registry.get(managerKey);
        m.testTradingPartner(partner);
    }

    @Override
    protected void taskCompleted() {
        listener.testCompleted(this, partner);
    }

    @Override
    protected void taskCancelled() {
        listener.testCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorView.showError(e);
        errorView.show(this);
    }

    //
    // String constant decoding
    //
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // Reverses the XOR scrambling of a string constant
    private static String decode(char[] chars) {
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            switch ( i % 5 ) {
            case 0:
                key = 32;
                break;
            case 1:
                key = 64;
                break;
            case 2:
                key = 31;
                break;
            case 3:
                key = 78;
                break;
            default:
                key = 79;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
