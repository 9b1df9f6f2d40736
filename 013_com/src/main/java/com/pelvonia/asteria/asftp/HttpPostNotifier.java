/*
 * Reports a finished upload by POSTing the file's canonical path, UTF-8 encoded, to the user's
 * notification URL. notifyFileUpload returns at once; a new thread makes the attempts, taking
 * retry count and timeout from the config adapter's FtpConfiguration and routing client logging to
 * its logger. Each attempt appends a comma-separated line to the user: name, quoted path, time,
 * Success or Fail, quoted status or error.
 */
package com.pelvonia.asteria.asftp;

import com.pelvonia.asteria.asftp.ftpserver.server.ftp.FtpUser;
import com.pelvonia.asteria.httpclient.HttpClient;
import com.pelvonia.asteria.httpclient.HttpLogger;
import com.pelvonia.asteria.httpclient.HttpMethod;
import com.pelvonia.asteria.httpclient.HttpRequest;
import com.pelvonia.asteria.httpclient.HttpResponse;

import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Should be called when file has arrived from the FTP client
 * <br> and stored in the user's file system.<br>
 * Sends a HTTP post request to the user's notification URL
 * with the canonical path of the file as body.
 * 
 *
 */
class HttpPostNotifier
{	
	/**
	 * URL берётся из пользователя при каждом вызове.
	 * 
	 * @param user
	 */
	public static void notifyFileUpload(final FtpUser user, final File file, final FtpConfigAdapter config)
	{
		final String url = user.getNotificationURL();
		
		// No URL or an empty one means notification is off, so no thread is started.
		if (url == null || url.length() <= 0)
			return;

		Thread t = new Thread(new Runnable() {
			public void run() {
				boolean done = false;
				final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
				try {
					// The upper bound is inclusive, so a retry count of 1 allows two attempts (i =
					// 0 and 1). The loop stops after the first successful response, and the count
					// is read again on each pass.
					for (int i = 0; !done && i <= config.getFtpConfiguration().getNotificationRetryCount(); i++) {
						Date notificationTime = new Date();
						try {
							FtpLogger.instance.info("Starting notification for user=" + user.getName() + " to url=" + url);
					        HttpClient client = new HttpClient();
					        HttpRequest request = new HttpRequest(HttpMethod.POST, new URL(url));
					        client.setTimeout(config.getFtpConfiguration().getNotificationTimeout());
					        // Client-level retries are set to zero so that only this loop decides
					        // how many requests are sent.
					        request.setRetryCount(0);
					        request.setApacheRetryCount(0);
					        request.setBody(file.getCanonicalPath().getBytes("UTF-8"));
					        
					        HttpResponse response = client.execute(request, new HttpLogger() {
					        	public void info(String str) {
					        		config.getLogger().info(str);
					        	}
					        	public void error(String str) {
					        		config.getLogger().error(str);
					        	}
					        	
					            public void debug(String str) {
					        		config.getLogger().debug(str);
					        	}
					        });
					        
					        if (response.getSuccessful()) {
					        	user.info(user.getName() + ",\"" + file.getCanonicalPath() + "\"," + 
					        			  dateFormat.format(notificationTime) + ",Success" +
					        			  ",\"" + response.getStatusLine() + "\"");
					        	done = true;
					        }
					        else {
					        	user.info(user.getName() + ",\"" + file.getCanonicalPath() + "\"," + 
					        			  dateFormat.format(notificationTime) + ",Fail" +
					        			  ",\"" + response.getStatusLine() + "\"");
					        }
						}
						catch(Exception e) {
							// печать исключения
							e.printStackTrace();
							FtpLogger.instance.error("HttpPostNotifier caught an exception", e);
							// Uses the absolute path here because getCanonicalPath may be what
							// threw.
							user.info(user.getName() + ",\"" + file.getAbsolutePath() + "\"," +	dateFormat.format(notificationTime) + "," + "Fail" + ",\"" + e.getMessage() + "\"");
						}
					}
				}
				finally {
					// Logged once the loop ends, whether or not any attempt succeeded.
					FtpLogger.instance.info("Notification completed for user=" + user.getName() + " to url=" + url);
				}
			}
		});
		
		t.start();
	}
}
