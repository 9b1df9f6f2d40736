package com.elrorio.inet;

public class FileProgressEvent extends DispatchableEvent {
	public static final int TYPE_FILE = 0;
	public static final int TYPE_DIRECTORY = 1;
	private long start;
	private long end;
	private long offset;
	private String name;
	private String path;
	private String label;
	private int status;
	
	public FileProgressEvent(Object source, String name, String path, int status, long start, long offset, long end) {
		super(source);
		this.name = name;
		this.path = path;
		this.status = status;
		this.start = start;
		this.offset = offset;
		this.end = end;
	}
	
	public FileProgressEvent(Object source, String name, String path, String label, int status, long start, long offset, long end) {
		super(source);
		this.name = name;
		this.path = path;
		this.label = label;
		this.status = status;
		this.start = start;
		this.offset = offset;
		this.end = end;
	}
	
	public String getLabel() {
		return label;
	}
	
	public long getOffset() {
		return offset;
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPath() {
		return path;
	}
	
	public long getStart() {
		return start;
	}
	
	public long getEnd() {
		return end;
	}

	@Override
	public void dispatchTo(ClientEventListener listener) {
		if (listener != null) {
			listener.onFileRename(this);
		}
	}
}
