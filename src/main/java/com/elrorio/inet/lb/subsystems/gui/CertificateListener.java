package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.keystore.CertificateRecord;

public interface CertificateListener {

	void onAdd(CertificateListPanel list);

	void onRemove(CertificateListPanel list);

	void onAccept(CertificateListPanel list, String alias, CertificateRecord
		certificate);

	void onReject(CertificateListPanel list, String alias,
			CertificateRecord certificate);

}
