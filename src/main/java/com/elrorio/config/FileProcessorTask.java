package com.elrorio.config;

import java.io.File;
import java.util.Vector;

import org.apache.tools.ant.Task;

public class FileProcessorTask extends Task {
	private String  inputFile;
	private String  classpath;
	private String  mainClass;
	private String  sourceDir;
	private boolean recursive;
	private String  outputFile;
	private String  logFile;
	private boolean failOnError = true;

	private static final String[] encodedStrings = {
		decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
    };

	public void execute() {
    	if (inputFile == null) {
    		throw new RuntimeException(encodedStrings[8]);
    	}
    	if (!new File(inputFile).exists()) {
    		throw new RuntimeException(encodedStrings[7] + inputFile + encodedStrings[10]);
    	}

        Vector args = new Vector();
        args.add(encodedStrings[11]);
        args.add(inputFile);

        if (classpath != null) {
	    	args.add(encodedStrings[2]);
	    	args.add(classpath);
    	}

    	if (mainClass != null) {
	    	args.add(encodedStrings[9]);
	    	args.add(mainClass);
    	}

        if (sourceDir != null) {
            args.add(encodedStrings[6]);
            args.add(sourceDir);
        }

        if (recursive) {
        	args.add(encodedStrings[3]);
            args.add(encodedStrings[5]);
        }

        if (outputFile != null) {
        	args.add(encodedStrings[1]);
	    	args.add(outputFile);
    	}

        if (logFile != null) {
        	args.add(encodedStrings[4]);
	    	args.add(logFile);
		}

		String[] strArgs = new String[args.size()];
		for (int i = 0; i < strArgs.length; i++) {
			strArgs[i] = ((String) args.get(i));
    	}

		try {
			com.elrorio.config.ConfigLoader.main(strArgs);
		}
		catch (Exception e) {
        	throw new RuntimeException(e.getMessage());
        }
    }

	/**
	 * Getter for a property named <code>inputFile</code>.
	 *
	 * @return a value of the <code>String</code> object that the <code>inputFile</code> property represents.
	 * @see #setInputFile(String)
	 */
	public String getInputFile() {
		return inputFile;
	}

	/**
	 * Specifies value for the <code>inputFile</code> property.
	 *
	 * @param aValue a value for the <code>inputFile</code> property.
	 * @see #getInputFile()
	 */
	public void setInputFile(String aValue) {
		inputFile = aValue;
	}

	public boolean isFailOnError() {
		return failOnError;
	}

	public String getClasspath() {
		return classpath;
	}

	public String getOutputFile() {
		return outputFile;
	}

	public String getLogFile() {
		return logFile;
	}

	public String getSourceDir() {
		return sourceDir;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public String getMainClass() {
		return mainClass;
	}

	public void setFailOnError(boolean aValue) {
		failOnError = aValue;
	}

	public void setClasspath(String aValue) {
		classpath = aValue;
	}

	public void setOutputFile(String aValue) {
		outputFile = aValue;
	}

	public void setLogFile(String aValue) {
		logFile = aValue;
	}

	public void setSourceDir(String aValue) {
		sourceDir = aValue;
	}

	public void setRecursive(boolean aValue) {
		recursive = aValue;
	}

	public void setMainClass(String aValue) {
		mainClass = aValue;
	}

    public static void main(String[] args) {
        FileProcessorTask task = new FileProcessorTask();
        task.setInputFile(encodedStrings[0]);
        task.execute();
    }

	private static char[] toXorChars(String chars) {
	    char[] result = chars.toCharArray();
	    if (result.length < 2) {
	        result[0] ^= 'R';
	    }
	    return result;
	}

    private static String decodeStrings(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= getXorChar(i);
        }
        return new String(chars).intern();
    }

	private static int getXorChar(int i) {
        switch (i % 5) {
            case 1:
              return '\u005f';
            case 2:
              return '\u0076';
            case 3:
              return '\u002e';
            case 4:
              return '\u0052';
            default:
              return '\u0021';
        }
    }
}
