package com.elrorio.inet;

import com.elrorio.inet.mime.FileMimeBodyPart;
import com.elrorio.inet.mime.MimeBodyPart;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeaders;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.activation.MimetypesFileTypeMap;

public class MultipartMessage extends MailMessage 
{
	/**
	 * Hashtable containing resources (URLs or Files).  These resources 
	 * are keyed by CID (content ID's).
	 */
	private Hashtable resources = new Hashtable();
	   
	/**String containing the "text printable" part of this mime message. */
	private String textPart = "";
	    
	/**String containing the "html printable" part of this mime message. */
	private String htmlPart = "";
	   
	/**boolean indicating that this mime structure is dirty.*/
	private boolean dirty = true;
	    
	
	/**
	 * Constructor for this mime object.
	 * 
	 * @throws MimeException If this <code>MailMessage</code> could not be created.
	 */
	public MultipartMessage() throws MimeException
	{
	   super();
	}
	
	/**
	 * Add a mime body part to this message.
	 * 
	 * @param part The body part to add.
	 * 
	 * @throws MimeException If the part could not be added.
	 */
	@Override
	public void addPart(FileMimeBodyPart part) throws MimeException
	{
	   super.addPart(part,false);
	}
	        
	    
	/**
	 * Set Text part for this mime message.  This is a "non-pretty"
	 * text formatted message.
	 * 
	 * @param message The text for this part.
	 * */
	public void setTextPart(String message)
	{
	   textPart = message;
	}
	    
	/**
	 * Set HTML part for this mime message.
	 * 
	 * @param message The HTML for this part.
	 * */
	public void setHtmlPart(String message)
	{
	   htmlPart = message;
	}
	  
	
	/**
	 * Load an html file into this mime object, replacing the HTML part.
	 * 
	 * @param file The HTML file to load.
	 * 
	 * @throws IOException If the file cannot be read.
	 */
	public void loadHtmlPart(File file) throws IOException
	{
	   byte[] message = readFile(file); 
	   htmlPart = new String(message);  
	}


	/**
	 * Load a text file into this mime object, replacing the Text part.
	 * 
	 * @param file The text file to load.
	 * 
	 * @throws IOException If the file cannot be read.
	 */
	public void loadTextPart(File file) throws IOException
	{
	   byte[] message = readFile(file); 
	   textPart = new String(message);   
	}
	  
	
	/**
	 * Add a resource to the multipart object (URL).
	 * 
	 * @param resource The resource (URL) to add.
	 * @param cid The CID for this resource.
	 */
	public void addResource(URL resource, String cid)
	{
	   resources.put(cid,resource);
	}
	    
	/**
	 * Add a resource to the multipart object (FILE).
	 * 
	 * @param resource The resource (FILE) to add.
	 * @param cid The CID for this resource.
	 */
	public void addResource(File resource, String cid)
	{
	   resources.put(cid, resource);   
	}
	    
	
	/**
	 * Builds the body parts of this message on first use and returns
	 * the encoded message.
	 * 
	 * @return The encoded message.
	 * 
	 * @throws MimeException If an error occurs in outputting this 
	 *         message.
	 */
	@Override
	public byte[] toByteArray() throws MimeException
	{	
		boolean ti = MailMessage.flag;
		
	    if(dirty)
	    {	
	    	//The overall body that will contain the text and HTML parts.
	    	MimeBodyPart body = new MimeBodyPart();
	    	body.setContentType(labels[2]);
		       
	        try
	        {	
	        	//Set Text part for this structure
	        	MimeBodyPart bodypart = new MimeBodyPart();
	        	bodypart.setContentType(labels[4]); 
		        bodypart.addHeaders(
		        	new MimeHeaders(
		        		labels[0],labels[6]));  
		        bodypart.setText(textPart);
		        body.addBodyPart(bodypart);  
		    } 
		    catch(Exception e)
		    { 
		    	System.out.println(e); 
		    }
		    
		    try
		    {	
		    	//Set HTML part for this structure
		    	MimeBodyPart bodypart = new MimeBodyPart();
		    	bodypart.setContentType(labels[5]); 
		    	bodypart.addHeaders(
		    		new MimeHeaders(
		    			labels[0],labels[6])); 
		    	bodypart.setText(htmlPart);
		    	body.addBodyPart(bodypart); 
		    }  
		    catch(Exception e)
		    { 
		    	System.out.println(e); 
		    }  
		    
		    try
		    {
		        Enumeration en = resources.keys();  
		         
		        /*
		        * Iterate through all of the resources 
		        * and add them to this message
		        */
		        while(en.hasMoreElements())
		        {	
		        	String cid = (String)en.nextElement();
		            String type = "";
		            ByteArrayOutputStream fout = 
		            	new ByteArrayOutputStream();
		            
		            InputStream in = null;
		            
		            if(resources.get(cid) instanceof URL)
		            {
		            	URL url = (URL)resources.get(cid);
		                URLConnection conn = url.openConnection();
		                type = conn.getContentType();
		                in = conn.getInputStream();      
		            } 
		            else
		            {
		            	File file = (File)resources.get(cid);
		                in = new FileInputStream(file); 
		                type = new MimetypesFileTypeMap().getContentType(file.getName());
		             }
		            
		            int b = 0;
		            
		            while((b = in.read()) != -1)
		            {
		            	fout.write(b);
		            	if(ti)
		            	{
		            		break;
		            	}
		            }
		                
		            in.close();
		            
		            MimeBodyPart bodypart = new MimeBodyPart();
		            if(type == null)
		            { 
		            	type = labels[1];
		            }
			            
		            bodypart.setContentType(type);
		            bodypart.addHeaderValue(labels[3],"" + cid + "");
		            bodypart.addHeaders(
		            	new MimeHeaders(labels[0],labels[6]));
		            bodypart.setContent(fout.toByteArray());
		            super.addBodyPart(bodypart);  
		            
		            if(ti)
		            {
		            	break;
		            }
		       }
	        }
		    catch(Exception e)
		    { 
		    	e.printStackTrace();
		    }
		    
		    super.addBodyPart(body);
		            
		    dirty = false;
		}
		    
		return super.toByteArray(); 
	}
	   
	
	/**
	 * Helper Method to read the file and convert it
	 * to a byte array
	 * 
	 * @param file The file that needs to be read into memory.
	 * 
	 * @throws IOException If the file cannot be read.
	 */
	private byte[] readFile(File file) throws IOException
	{	
		boolean ti = MailMessage.flag;
		
		FileInputStream in = null;
	    ByteArrayOutputStream fout = null;
	    
	    try 
	    {
	    	in = new FileInputStream(file); 
	        fout = new ByteArrayOutputStream();

	        int b = 0;
	        while((b = in.read()) != -1)
	        {
	        	fout.write(b);
	        	
	        	if(ti)
	        	{
	        		break;
	        	}
	        }
	    }
	    finally
	    {
	    	if(in != null)
	    	{
	    		in.close();
	    	}
	    }
	       
	    return fout.toByteArray();
	}
	
	
	private final static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length < 2)
		{
			chars[0] ^= 94;
		}
		
		return chars;
	}
	
	private final static String decode(char[] chars)
	{
		final int len = chars.length;
		
		char[] result = chars;
		
		for (int i=0; i < len; i++)
		{
			result[i] ^= (char) (i % 5) == 0 ? 77 : (i % 5) == 1 ? 65 : (i % 5) == 2 ? 15 : (i % 5) == 3 ? 113 : 94;
		}
		
		return new String(result).intern();
	}
	
	private final static String[] labels = 
	{
			decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars(""))
	};
}
