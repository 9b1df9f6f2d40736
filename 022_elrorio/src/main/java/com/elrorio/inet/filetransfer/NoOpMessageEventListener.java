package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ReceiptInfo;
import com.elrorio.inet.RequestInfo;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.util.net.TransportAddress;

final class NoOpMessageEventListener implements MessageEventListener {

	@Override
	public void onMessageSent(RequestInfo request,
							  TransportAddress sourceAddress, TransportAddress substituteAddress,
							  String recipientCertificateId,
							  String senderCertificateId,
							  String groupId) {}

	@Override
	public void onMessageReceived(RequestInfo request,
								  TransportAddress sourceAddress, TransportAddress substituteAddress,
								  String recipientCertificateId,
								  String senderCertificateId,
								  String groupId) {}

	@Override
	public void onTransferStarted(ReceiptInfo response,
								  TransportAddress sourceAddress, TransportAddress substituteAddress,
								  String recipientCertificateId, String senderCertificateId) {}


	@Override
	public void onTransferCompleted(ReceiptInfo response,
									TransportAddress sourceAddress, TransportAddress substituteAddress,
									String recipientCertificateId, String senderCertificateId) {}

	@Override
	public void onMessageFailed(RequestInfo request,
								TransportAddress sourceAddress, TransportAddress substituteAddress,
								String recipientCertificateId, String senderCertificateId,
								String groupId) {}

	@Override
	public void onMessageCancelled(RequestInfo request,
								   TransportAddress sourceAddress, TransportAddress substituteAddress,
								   String recipientCertificateId,
								   String senderCertificateId,
								   String groupId) {}

	@Override
	public void onTransferFailed(ReceiptInfo response,
								 TransportAddress sourceAddress, TransportAddress substituteAddress,
								 String recipientCertificateId,
								 String senderCertificateId) {}

	@Override
	public void onTransferAborted(ReceiptInfo response,
								  TransportAddress sourceAddress, TransportAddress substituteAddress,
								  String recipientCertificateId,
								  String senderCertificateId) {}

	@Override
	public void onMessageStatus(RequestInfo messageInfo, MessageDirection messageDirection, MessageStatus messageStatus) {}

}
