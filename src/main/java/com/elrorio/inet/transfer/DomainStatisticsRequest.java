package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

import java.util.List;

public class DomainStatisticsRequest implements Request<DomainStatisticsRequestHandler> {

	private final String name;
	private DomainStatistics domainStatistics;
	private Long uploadsQuota;
	private Long currentUploads;
	private Long downloadsQuota;
	private Long currentDownloads;
	private Long transfersQuota;
	private Long currentTransfers;

	private List<ConnectionStatistics> connectionStatistics;
	private static final String[] labels = new String[]{ decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars(""))
	};


	public DomainStatisticsRequest(String name) {
		Assert.notNull(name);
		this.name = name;
	}

	public boolean accept(DomainStatisticsRequestHandler requestHandler, EventContext context) throws RequestException {
		requestHandler.handle(this, context);
		return false;
	}

	public void onNotHandled() throws RequestException {
	}

	public String getName() {
		return name;
	}

	public DomainStatistics getDomainStatistics() {
		if (domainStatistics != null) {
			domainStatistics.setUploadsQuota(uploadsQuota);
			domainStatistics.setCurrentUploads(currentUploads);
			domainStatistics.setDownloadsQuota(downloadsQuota);
			domainStatistics.setCurrentDownloads(currentDownloads);
			domainStatistics.setTransfersQuota(transfersQuota);
			domainStatistics.setCurrentTransfers(currentTransfers);
			domainStatistics.setConnectionStatistics(connectionStatistics);
		}
		return domainStatistics;
	}

	public void setDomainStatistics(DomainStatistics domainStatistics) {
		Assert.notNull(domainStatistics);
		this.domainStatistics = domainStatistics;
	}

	public void setUploads(long uploadsQuota, long currentUploads) {
		this.uploadsQuota = uploadsQuota;
		this.currentUploads = currentUploads;
	}

	public void setDownloads(long downloadsQuota, long currentDownloads) {
		this.downloadsQuota = downloadsQuota;
		this.currentDownloads = currentDownloads;
	}

	public void setTransfers(long transfersQuota, long currentTransfers) {
		this.transfersQuota = transfersQuota;
		this.currentTransfers = currentTransfers;
	}

	public void setConnectionStatistics(List<ConnectionStatistics> connectionStatistics) {
		this.connectionStatistics = connectionStatistics;
	}

	@Override
	public String toString() {
        boolean counting = AbstractEvent.counting;
		String str = labels[6] + name + '\'' +
						  labels[3] + domainStatistics +
						  labels[2] + uploadsQuota +
						  labels[8] + currentUploads +
						  labels[4] + downloadsQuota +
						  labels[1] + currentDownloads +
						  labels[0] + transfersQuota +
						  labels[5] + currentTransfers +
						  labels[7] + connectionStatistics +
						  '}';
        // Bumps the shared event counter when counting is on.
        if (counting) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
        return str;
    }

  // Decodes the obfuscated label strings.
  private static char[] decodeChars(String encoded) {		char[] encodedChars = encoded.toCharArray();		if (encodedChars.length < 2)		{		encodedChars[0] ^= 'r';				}return encodedChars;}
	private static String decodeString(char[] encodedChars) {		int[] keys = {68, 126, 37, 54, 114};		for (int i = 0, max = encodedChars.length; i < max; i++)		{		encodedChars[i] = (char)(encodedChars[i] ^ keys[i % 5]);		}		return new String(encodedChars).intern();		}

}
