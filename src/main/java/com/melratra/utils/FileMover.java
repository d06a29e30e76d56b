package com.melratra.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileMover {
	
	public static void main(String[] args) throws Exception {
		System.out.println("FileMover test");
		List li = FileMover.getFileListing("C:/htdocs","*.jsp");
		for(int i=0; i< li.size(); i++) {
			System.out.println("File: " + li.get(i));
		}
		System.out.println("FileCopy test");
		FileMover.fileCopy("C:/htdocs","C:/htdocs2","*.jsp");		
	}
	
	public static void fileCopy(String startDir, String destDir, String pattern) throws FileNotFoundException, IOException {
		validateDirectory(startDir);
		if (destDir == null) throw new IllegalArgumentException("Destination Directory should not be null.");
		// The destination is created first, so the check below fails only when it could not be
		// made or cannot be read.
		FileTools.safeMkdirs(destDir);
		validateDirectory(destDir);
		
		List filesToCopy = FileMover.getFileListing(startDir,pattern);
		String currentDestFile = null;
		String currentDestDir = null;
		for(int i=0; i< filesToCopy.size(); i++) {
			// Listed paths are absolute, so the length of startDir's absolute path is cut from each
			// and the rest is appended to destDir. With startDir C:/htdocs (C:\htdocs, 9 chars),
			// destDir C:/htdocs2 and file C:\htdocs\a\x.jsp, the target is C:/htdocs2\a\x.jsp. Its
			// directory is the text before the last platform separator (File.separator), C:/htdocs2\a.
			String tmp = ((String)filesToCopy.get(i)).substring(new File(startDir).getAbsolutePath().length()); //element
			currentDestFile = destDir + tmp;  //dest file and dir
			//get destination directory only
			currentDestDir = currentDestFile.substring(0,currentDestFile.lastIndexOf(File.separator));
			FileTools.safeMkdirs(currentDestDir); //creates any dirs needed
			FileTools.FileCopy((String)filesToCopy.get(i),currentDestFile);
		}
	}
	
	public static List getFileListing(String startDir) throws FileNotFoundException {
		File aStartingDir = validateDirectory(startDir);

		List result = new ArrayList();
		File[] filesAndDirs = aStartingDir.listFiles();
		List filesDirs = Arrays.asList(filesAndDirs);
		Iterator filesIter = filesDirs.iterator();
		File file = null;
		while ( filesIter.hasNext() ) {
			file = (File)filesIter.next();
			// Anything that is not a regular file is treated as a directory and descended into.
			if ( !file.isFile() ) {
				//must be a directory
				//recursive call!
				List deeperList = getFileListing( file.getPath() );
				result.addAll( deeperList );
			}
			else {
				result.add( file.getAbsolutePath() );
			}
		}
		// Every level sorts its own list and the caller sorts again after merging, so the result
		// is in String order of full paths.
		Collections.sort(result);
		return result;
	}
	
	public static List getFileListing(String startDir, String pattern) throws FileNotFoundException {
		File aStartingDir = validateDirectory(startDir);
		if (pattern == null) return getFileListing(startDir);

		List result = new ArrayList();
		// The pattern is uppercased once here, and the recursive call receives it already
		// uppercased. File names are uppercased too, so matching ignores case. Directory names are
		// never matched, so every subdirectory is searched.
		pattern = pattern.toUpperCase();
		File[] filesAndDirs = aStartingDir.listFiles();
		List filesDirs = Arrays.asList(filesAndDirs);
		Iterator filesIter = filesDirs.iterator();
		File file = null;
		while ( filesIter.hasNext() ) {
			file = (File)filesIter.next();
			if ( !file.isFile() ) {
				//must be a directory
				//recursive call!
				List deeperList = getFileListing( file.getPath(), pattern );
				result.addAll( deeperList );
			}
			else {
				if (StringTools.match(pattern, file.getName().toUpperCase())) //ignore case
					result.add( file.getAbsolutePath() );
			}
		}
		Collections.sort(result);
		return result;
	}	
	
	/**
	 * The checks run in this order: null, existence, directory, readable. Only a missing directory
	 * raises FileNotFoundException.
	 */
	private static File validateDirectory (String dir) throws FileNotFoundException {
		if ( dir == null ) {
			throw new IllegalArgumentException("Directory should not be null.");
		}
		File fDir = new File(dir);
		if (!fDir.exists()) {
			throw new FileNotFoundException("Directory does not exist: " + dir);
		}
		if ( !fDir.isDirectory() ) {
			throw new IllegalArgumentException("Is not a directory: " + dir);
		}
		if ( !fDir.canRead() ) {
			throw new IllegalArgumentException("Directory cannot be read: " + dir);
		}
		return fDir;
	}
}
