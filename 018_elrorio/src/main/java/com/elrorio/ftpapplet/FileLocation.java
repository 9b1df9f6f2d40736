package com.elrorio.ftpapplet;

import java.io.File;

public class FileLocation {
	private File file = null;
	private String path = null;
	public FileLocation(){
		
	}
	
	public FileLocation(File file, String path){
		this.file = file;
		this.path = path;
	}
	
	public void setFile(File file){
		this.file = file;
	}
	
	public File getFile(){
		return this.file;
	}
	
	public void setPath(String path){
		this.path = path;
	}
	
	public String getPath(){
		return this.path;
	}

    public String getDisplayPath(){
        if(getPath().equals("/")){
            return "";
        }
        else {
            return getPath();
        }
    }
}
