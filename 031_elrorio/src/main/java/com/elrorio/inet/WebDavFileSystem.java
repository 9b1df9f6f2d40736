package com.elrorio.inet;

import com.github.sardine.DavResource;
import com.github.sardine.impl.SardineException;
import com.elrorio.AbstractService;
import com.elrorio.Preconditions;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class 	WebDavFileSystem

  			extends		AbstractService<Void>

  			implements	RemoteFileSystem
{

	  		private final		String				host;
	  		private final		int					port;
	  		final			SSLContext			sslContext;
	  		private final		String				username;
	  		private final		String				password;
	  		private final		String				basePath;
	  		final			int					bufferSize;
	  		private			SecureSardineClient	client;
	  		
	  		private volatile	boolean				cancelled;
	  
	
  			public WebDavFileSystem(String host, int port, SSLContext sslContext, String username, String password, String basePath, int bufferSize)
  			{
  					Preconditions.checkNotNull((Object) host);
	    			this.host =			host;
	    			this.port =			port;
	    			this.sslContext =	sslContext;
	    			this.username =		username;
	    			this.password =		password;
	    			final			String				trimmed = basePath.startsWith("") ? basePath.substring(1) : basePath;
	    			this.basePath =		trimmed.endsWith("") ? trimmed.substring(0, trimmed.length() - 1) : trimmed;
	    			this.bufferSize =	bufferSize;
    		}
  	

				@Override
  	public 		PathInfo 			getLogger(String path)
  				throws				WrappedException
  	{
  				PathInfo er;
			 		try
			 		{
			 			String url =		buildUrl(path);
			        	List<DavResource> resources =		client.list(url, 0);

			        	if		(resources.isEmpty())
			                	throw new	ProtocolException5();

			          	er =		toPathInfo(resources.get(0));
			  		}
			  		
			  		catch 	(Exception ex)
			  		{
			      		throw 	translateException(ex);
			  		}
			  		return		er;
	}
  

		@Override
  	public 		void 				makeDirectory(String path)
  				throws 				WrappedException
  	{
	        		try
	        		{
	            		String url =		buildUrl(path);
	            		client.createDirectory(url);
	        		}
	        	
	        		catch 	(Exception ex)
	        		{
	        	    		throw translateException(ex);
	        		}
  	}
  	
  		
   		@Override
  	public 		List<PathInfo> 		list(String path)
  				throws 				WrappedException
  	{
  			List<PathInfo> er;
				try
		        {
          			String url =	buildUrl(path);
          			PathInfo pi =	getLogger(path);
          			List<DavResource> resources =					client.list(url);
          			List<PathInfo> files =		new ArrayList<PathInfo>(resources.size());

          			for		(DavResource r : resources)
          			{
          				PathInfo file =		toPathInfo(r);
          				
                 		if		(!pi.name.equals(file.name))
                 				files.add(file);
              		}
            		er =		files;
          		}
     
		        catch 	(Exception ex)
		        {
		            throw translateException(ex);
		        }
		        return		er;
	}
  
  
		@Override
  	public 		void 				rename(String from, String to)
  				throws 				WrappedException
  	{
	    		try
	    		{
	        			String s =	buildUrl(from);
	        			String d =	buildUrl(to);
	        			client.move(s, d);
	    		}
	    		
	    		catch 	(Exception ex)
	    		{
	        			throw translateException(ex);
	    		}
  	}
  

		@Override
		public  void 				delete(String path)
				throws 				WrappedException
	{
    			try
    			{
						String url =	buildUrl(path);
						client.delete(url);
    			}
    			
    			catch 	(Exception e)
    			{
						throw	translateException(e);
    			}
	}
	
	 	@Override
  	public 		void 				download(String remote, long pos, OutputStream out, Ticker listener)
  				throws 				WrappedException
  	{
        		cancelled =		false;
        	
			    try
			    {
	            	String url =	buildUrl(remote);
	
	            	try 	(InputStream in = client.get(url))
	            	{
                		byte[] buffer =		new byte[bufferSize];
                		long total =		0;
                		
                		while 	(!cancelled)
                		{
                    			int read =	in.read(buffer);

                    			if 	(read == -1)
                            			break;

                    			out.write(buffer, 0, read);

                    			total +=			read;
                    			listener.tick(total);
						}
            		}

                	out.flush();
        		}
        		
        		catch 	(Exception e)
        		{
            			throw translateException(e);
        		}
  	}
  	
  	
	 	@Override
  	public 		void						upload(InputStream in, String remote, long pos, Ticker listener)
  				throws 						WrappedException
  	{
        		cancelled =		false;
        		
		        try
		        {
		            String url =				buildUrl(remote);
		            client.put(url, new CountingInputStream(this, in, listener, null), null, false);
		        }
		        
		        catch 	(Exception e)
		        {
		            throw	translateException(e);
		        }
  	}
  
	  
	 	@Override
	public 		void 	disconnect()
	{
			cancelled =		true;
	}
  
  
  				@Override
	protected 	void 	actualStart()
				throws	Exception
	{
        			client =		new SecureSardineClient(this, username, password);
        			client.enablePreemptiveAuthentication(host);
        			
        			try
        			{
        						getLogger("");
          			}
        			catch (Exception e)
        			{
        						shutdownClient();
        						throw e;
        			}
	}

	
  				@Override
  	protected 	void 	actualStop()
  	{
  				shutdownClient();
  	}
	
	
	  	private 	void 	shutdownClient()
	  	{
		        	try
		        	{
		        			client.shutdown();
		        	}
		         
		        	catch (Exception ignored)
		        	{
		        	}
	  }
	
	
  	private 	String 	 buildUrl(String path)
    			throws 	Exception
  	{
  			String hostname =	port > 0 ? String.format(strings[3], host, port) : host;
        	String p =			path.startsWith("") ? path.substring(1) : path;
        	String encodedPath =	
        						String.format(strings[6], basePath, URLEncoder.encode(p, StandardCharsets.UTF_8.name()).replaceAll(strings[1], strings[5]));

        	return String.format(strings[4], sslContext != null ? strings[0] : strings[2], hostname, encodedPath);
    }

	  	private 	PathInfo			toPathInfo(DavResource r)
		{
				String path =		r.getPath().substring(basePath.length() + 1);
				path =				!"".equals(path) && path.endsWith("") ? path.substring(0, path.length() - 1) : path;
		 		String name =		"".equals(path) ? "" : r.getName();
		
		        FileType type =		r.isDirectory() ? FileType.DIRECTORY : FileType.FILE;
		        long size =			(type == FileType.FILE) ? r.getContentLength() : 0;
		        long lastModified =	r.getModified().getTime();
		
		        return new PathInfo(path, name, type, size, lastModified);
		  }
		
		  	private 	WrappedException 	translateException(Exception e)
		    {
		        		if		(e instanceof SardineException && ((SardineException) e).getStatusCode() == 404)
	                		return new ProtocolException5();
		
		        		return	WrappedException.wrap(e);
		    }
	 
	   			private											static char[] xorChars(String input) {
										    char[] output = input.toCharArray();
										    if (output.length < 2) {
										        output[0] ^= 55;
										    }
										    return output;
										}

	   			// XOR-decodes a string constant with a repeating five-value key
	   			private											static String decodeString(char[] encoded) {
										    char[] data = encoded;
										    for (int i = 0, length = data.length; i < length; i++) {
										        final char key;
										        switch (i % 5) {
										            case 0: {
										                key = 35;
										                break;
										            }
										            case 1: {
										                key = 127;
										                break;
										            }
										            case 2: {
										                key = 127;
										                break;
										            }
										            case 3: {
										                key = 68;
										                break;
										            }
										            default: {
										                key = 55;
										                break;
										            }
										        }
										        data[i] = (char) (data[i] ^ key);
										    }
										    return new String(data).intern();
										}
	     private static final String[] strings = {		decodeString(xorChars("")),	decodeString(xorChars("")),	decodeString(xorChars("")),	decodeString(xorChars("")),	decodeString(xorChars("")),	decodeString(xorChars("")),	decodeString(xorChars("")) };
}
