package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class StoreTradingPartnerTask
    extends BackgroundTask
    implements DetailedErrorDialog.Listener {

    //
    // Fields
    //
    private final DetailedManagerErrorDialog errorView;
    private StoreTradingPartnerListener listener;
    private String partnerName;
    private TradingPartner partner;
    private static final String managerKey = decode(prepare(""));

    //
    // Construction
    //
    public StoreTradingPartnerTask(
        BackgroundTaskView view,
        DetailedManagerErrorDialog errorView) {
        super(view);

        Assert.notNull(errorView);
        this.errorView = errorView;
    }

    //
    // DetailedErrorDialog.Listener implementation
    //
    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.storeCancelled(this);
    }

    //
    // API
    //
    public void begin(StoreTradingPartnerListener listener, String partnerName, TradingPartner partner) {
        Assert.notNull(listener);
        this.listener = listener;

        Assert.notNull(partnerName);
        this.partnerName = partnerName;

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
        m.storeTradingPartner(partnerName, partner);
    }

    @Override
    protected void taskCompleted() {
        listener.storeCompleted(this, partner);
    }

    @Override
    protected void taskCancelled() {
        listener.storeCancelled(this);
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
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // Reverses the XOR scrambling of a string constant
    private static String decode(char[] chars) {
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            switch ( i % 5 ) {
            case 0:
                key = 29;
                break;
            case 1:
                key = 27;
                break;
            case 2:
                key = 102;
                break;
            case 3:
                key = 42;
                break;
            default:
                key = 55;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
