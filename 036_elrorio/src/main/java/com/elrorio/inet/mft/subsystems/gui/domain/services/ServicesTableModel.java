package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.OftpServiceDescriptor;
import com.elrorio.inet.mft.TftpServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;

import javax.swing.table.AbstractTableModel;

class ServicesTableModel extends AbstractTableModel {

    private static final String[] labels;

    // XOR-decodes the obfuscated message keys
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] ss = new String[13];
        for (int m = 0; m < encoded.length; m++) {
            char[] ca = encoded[m].toCharArray();
            int length = ca.length;
            for (int i = 0; length > i; i++) {
                int cx = ca[i];
                ca[i] = (char) (cx ^ (
                        i % 5 == 0 ? 'I' :
                        i % 5 == 1 ? '8' :
                        i % 5 == 2 ? 'G' :
                        i % 5 == 3 ? '\u0006' :
                        'M'));
            }
            ss[m] = new String(ca).intern();
        }
        labels = ss;
    }

    private final ServicesView view;

    private ServicesTableModel(ServicesView view) {
        this.view = view;
    }

    @Override public int getRowCount() {
        return view.services.size();
    }

    @Override public int getColumnCount() {
        return 5;
    }

    @Override public String getColumnName(int column) {
        return view.messages.getString(labels[2] + column);
    }

    @Override public Object getValueAt(int row, int column) {
        ServiceDescriptor descriptor = view.services.get(row);
        switch (column) {
            case 0: return getTypeText(descriptor);
            case 1: return getHostText(descriptor);
            case 2: return getPortText(descriptor);
            case 3: return getKeyAliasText(descriptor);
            case 4: return getAuthTypeText(descriptor);
            default: throw new IndexOutOfBoundsException(labels[12] + column);
        }
    }

    private String getTypeText(ServiceDescriptor descriptor) {
        if (descriptor instanceof AftpServiceDescriptor)
            return view.messages.getString(labels[8]);
        else if (descriptor instanceof AS2ServiceDescriptor)
            return view.messages.getString(labels[10]);
        else if (descriptor instanceof FtpServiceDescriptor)
            return view.messages.format(labels[9], ((FtpServiceDescriptor) descriptor).getType());
        else if (descriptor instanceof HttpServiceDescriptor)
            return view.messages.getString(labels[4]);
        else if (descriptor instanceof OftpServiceDescriptor)
            return view.messages.getString(labels[5]);
        else if (descriptor instanceof SftpServiceDescriptor)
            return view.messages.getString(labels[7]);
        else if (descriptor instanceof TftpServiceDescriptor)
            return view.messages.getString(labels[6]);
        else if (descriptor instanceof WebDavServiceDescriptor)
            return view.messages.getString(labels[3]);
        return "";
    }

    private String getHostText(ServiceDescriptor descriptor) {
        if (descriptor instanceof AftpServiceDescriptor)
            return ((AftpServiceDescriptor) descriptor).getAddress().getHost();
        else if (descriptor instanceof AS2ServiceDescriptor) {
            AS2ServiceDescriptor as2 = (AS2ServiceDescriptor) descriptor;
            return describeAddress(as2.isHttpAccessEnabled(), as2.isHttpsAccessEnabled());
        } else if (descriptor instanceof FtpServiceDescriptor) {
            return ((FtpServiceDescriptor) descriptor).getHost();
        } else if (descriptor instanceof HttpServiceDescriptor) {
            HttpServiceDescriptor http = (HttpServiceDescriptor) descriptor;
            return describeAddress(http.getHttpAllowed(), http.getHttpsAllowed());
        } else if (descriptor instanceof OftpServiceDescriptor)
            return ((OftpServiceDescriptor) descriptor).getAddress().getHost();
        else if (descriptor instanceof SftpServiceDescriptor)
            return ((SftpServiceDescriptor) descriptor).getHost();
        else if (descriptor instanceof TftpServiceDescriptor)
            return ((TftpServiceDescriptor) descriptor).getAddress().getHost();
        else if (descriptor instanceof WebDavServiceDescriptor) {
            WebDavServiceDescriptor webDav = (WebDavServiceDescriptor) descriptor;
            return describeAddress(webDav.getHttpAllowed(), webDav.getHttpsAllowed());
        }
        return "";
    }

    private String getPortText(ServiceDescriptor descriptor) {
        if (descriptor instanceof AftpServiceDescriptor)
            return Integer.toString(((AftpServiceDescriptor) descriptor).getAddress().getPort());
        else if (descriptor instanceof AS2ServiceDescriptor) {
            AS2ServiceDescriptor as2 = (AS2ServiceDescriptor) descriptor;
            return describePort(as2.isHttpAccessEnabled(), as2.isHttpsAccessEnabled());
        } else if (descriptor instanceof FtpServiceDescriptor) {
            return Integer.toString(((FtpServiceDescriptor) descriptor).getPort());
        } else if (descriptor instanceof HttpServiceDescriptor) {
            HttpServiceDescriptor http = (HttpServiceDescriptor) descriptor;
            return describePort(http.getHttpAllowed(), http.getHttpsAllowed());
        } else if (descriptor instanceof OftpServiceDescriptor)
            return Integer.toString(((OftpServiceDescriptor) descriptor).getAddress().getPort());
        else if (descriptor instanceof SftpServiceDescriptor)
            return Integer.toString(((SftpServiceDescriptor) descriptor).getPort());
        else if (descriptor instanceof TftpServiceDescriptor)
            return Integer.toString(((TftpServiceDescriptor) descriptor).getAddress().getPort());
        else if (descriptor instanceof WebDavServiceDescriptor) {
            WebDavServiceDescriptor webDav = (WebDavServiceDescriptor) descriptor;
            return describePort(webDav.getHttpAllowed(), webDav.getHttpsAllowed());
        }
        return "";
    }

    private String getKeyAliasText(ServiceDescriptor descriptor) {
        if (descriptor instanceof AftpServiceDescriptor)
            return ((AftpServiceDescriptor) descriptor).getKeyAlias();
        else if (descriptor instanceof FtpServiceDescriptor)
            return ((FtpServiceDescriptor) descriptor).getKeyAlias();
        else if (descriptor instanceof OftpServiceDescriptor)
            return ((OftpServiceDescriptor) descriptor).getKeyAlias();
        else if (descriptor instanceof SftpServiceDescriptor)
            return ((SftpServiceDescriptor) descriptor).getKeyAlias();
        return "";
    }

    private String getAuthTypeText(ServiceDescriptor descriptor) {
        if (descriptor instanceof SftpServiceDescriptor)
            return view.messages.format(labels[11], ((SftpServiceDescriptor) descriptor).getAuthenticationType());
        return "";
    }

    private String describeAddress(boolean httpEnabled, boolean httpsEnabled) {
        String naText = view.messages.getString(labels[0]);
        WebConfiguration webConf = view.server.getWebService().getConfiguration();
        String httpAddress = (webConf.getHttpEnabled()) ? webConf.getHttpAddress() : naText;
        String httpsAddress = (webConf.getHttpsEnabled()) ? webConf.getHttpsAddress() : naText;
        return view.messages.format(labels[1],
                        httpEnabled ? httpAddress : naText,
                        httpsEnabled ? httpsAddress : naText
        );
    }

    private String describePort(boolean httpEnabled, boolean httpsEnabled) {
        String naText = view.messages.getString(labels[0]);
        WebConfiguration webConf = view.server.getWebService().getConfiguration();
        String httpPort = (webConf.getHttpEnabled()) ? Integer.toString(webConf.getHttpPort()) : naText;
        String httpsPort = (webConf.getHttpsEnabled()) ? Integer.toString(webConf.getHttpsPort()) : naText;
        return view.messages.format(labels[1],
                        httpEnabled ? httpPort : naText,
                        httpsEnabled ? httpsPort : naText
        );
    }
}
