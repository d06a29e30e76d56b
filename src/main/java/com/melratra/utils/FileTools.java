/*
 * Static helpers that read, write, copy, compress, list and delete files and directories, plus
 * BackwardsFileInputStream, which yields a file's bytes from last to first. The tail methods wrap
 * that stream in a decoding reader, so they reach the end of a large file without reading its
 * start, then undo the reversal line by line. FileCopy is the copy step under RenameByCopy,
 * DirCopy and DirCopyRecursive, and list_Files supplies the names that cleanAllFiles ages out. The
 * class keeps no static state.
 */
package com.melratra.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

public class FileTools
{
	/**
	 * Serves a file's bytes in reverse order, reading it from the end in blocks of buffer.length
	 * (4096) bytes through a RandomAccessFile, so only one block is held at a time.
	 */
	public static class BackwardsFileInputStream extends InputStream
	{
		/**
		 * A null, missing, non-regular or unreadable file returns without opening anything: raf
		 * stays null and currentPositionInFile stays 0, so read() reports end of stream at once
		 * and close() does nothing.
		 */
		public BackwardsFileInputStream(File file) throws IOException
		{
			if (file == null || (!file.exists()) || (!file.isFile()) || (!file.canRead())) return;
			raf = new RandomAccessFile(file, "r");
			currentPositionInFile = raf.length();
			currentPositionInBuffer = 0; // will cause read on first read() invocation.
		}

		public int read() throws IOException
		{
			// currentPositionInFile counts the bytes not yet returned, so 0 means the file's first
			// byte has been served.
			if (currentPositionInFile <= 0) return -1; // we are done, we are at the beginning of the file
			
			// check if we must reuse the current buffer
			if (--currentPositionInBuffer >= 0)
			{
				--currentPositionInFile;
				// Masking turns the signed byte into 0..255, so a 0xFF byte is not mistaken for
				// the -1 end marker.
				return buffer[currentPositionInBuffer] & 0xFF;
			}
		
			// past this point, we must read data from disk
			currentPositionInBuffer = buffer.length;
			// The next block ends where the last one began. For a 5000-byte file the first refill
			// reads bytes 904..4999 and returns byte 4999 from buffer[4095]; the second gets
			// startOfBlock -3192, so it reads only the 904 bytes 0..903.
			long startOfBlock = currentPositionInFile - buffer.length;
			if (startOfBlock < 0L)
			{
				currentPositionInBuffer = buffer.length + (int) startOfBlock;
				startOfBlock = 0L;
			}
			raf.seek(startOfBlock);
			// currentPositionInBuffer now holds the count just loaded, so the recursive call's
			// pre-decrement lands on the last byte loaded; it recurses only once, as the block is
			// never empty while currentPositionInFile is above 0.
			raf.readFully(buffer, 0, currentPositionInBuffer);
		
			// simple recurse, to avoid code duplication.
			return read();
		}

		public void close() throws IOException
		{
			if (raf != null) raf.close();
		}
		
		// members
		private final byte[] buffer = new byte[4096];
		/**
		 * Null when the constructor rejected the file.
		 */
		private RandomAccessFile raf;
		private long currentPositionInFile;
		/**
		 * Index one past the next byte to return from buffer; 0 forces a disk read.
		 */
		private int currentPositionInBuffer;
	}

	/**
	 * read a generic text file
	 */
	public static String readFile(String filename) throws Exception
	{
		BufferedReader in=null;
		try
		{
			StringBuffer buf = new StringBuffer(9000);	

			// Only a name starting with "http:", in any case, is opened as a URL; any other string
			// is a file path decoded in the platform default charset.
			if (filename.toLowerCase().startsWith("http:"))
			{
				URL url=new URL(filename);
				in=new BufferedReader(new InputStreamReader(url.openStream()));
			}			
			else in=new BufferedReader(new FileReader(filename));

		    String tmp=in.readLine();
		    while (tmp!=null)
		    {
		        // Each line gets "\n", so "\r\n" endings become "\n" and a last line without a
		        // terminator gains one.
		        buf.append(tmp+"\n");
		        tmp=in.readLine();
		    }
		    in.close();

            return buf.toString();
        
        } catch (Exception e)
        {
            // in is still null if opening failed, and that exception is swallowed here. The
            // rethrow keeps only the message, so callers see a plain Exception whatever the cause.
            try { in.close(); } catch (Exception e2) {}
            throw new Exception("Error loading template "+filename+": "+e.getMessage());
        }       
	}

	public static String tail(File file, int numberOfLinesToRead ) throws IOException
	{
		// ISO-8859-1 maps every byte to one char, so decoding reversed bytes gives exactly the
		// reversed characters.
		return tail(file, "ISO-8859-1", numberOfLinesToRead);
	}

	public static String tail(File file, String charset, int numberOfLinesToRead ) throws IOException
	{
		// An unusable file gives null before the other checks; after it a non-positive count gives
		// "" even when charset is null or empty.
		if ( (file == null) || (!file.exists()) || (!file.isFile()) || (!file.canRead()) ) return null;
		if (numberOfLinesToRead <= 0) return "";
		if ((charset == null) || (charset.length() == 0)) return null;
	    StringBuffer buf = new StringBuffer(9000);	
		String line = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(new BackwardsFileInputStream(file), charset));
		// Lines arrive last line first, each with its characters reversed. Each line is reversed
		// back and inserted at the front with "\n", so the result is in file order. A file ending
		// in a newline yields an empty first line, which counts against numberOfLinesToRead.
		while( (numberOfLinesToRead-- > 0) && ((line = reader.readLine()) != null) )
		{
			// SIMPLE way to reverse a string
			char[] chars = line.toCharArray();
			for( int j=0, k=chars.length-1; j < k; j++, k-- )
			{
				char temp = chars[j];
				chars[j]  = chars[k];
				chars[k]  = temp;
			}
			// With "a\nb\nc\n" and 2 lines the reader yields "" then "c", so the result is
			// "c\n\n".
			buf.insert(0, new String(chars) + "\n");
		}
		reader.close();
		return buf.toString();
	}
	
	public static String tail(File file, String charset, int numberOfLinesToRead, String stringDelim ) throws IOException
	{
		if ( (file == null) || (!file.exists()) || (!file.isFile()) || (!file.canRead()) ) return null;
		if (numberOfLinesToRead <= 0) return "";
		if ((charset == null) || (charset.length() == 0)) return null;
	    StringBuffer buf = new StringBuffer(9000);	
		String line = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(new BackwardsFileInputStream(file), charset));
		// num counts the pieces still wanted across all lines read so far.
		int num=numberOfLinesToRead;
		while( ((line = reader.readLine()) != null) )
		{
			// The delimiter is reversed to match the reversed characters of the line; each kept
			// piece is reversed back before it is inserted at the front.
			String[] tabline=StringTools.splitStr(line, StringTools.reverse(stringDelim));
			if ((tabline==null) || (tabline.length==0)) continue;
			for (int l=0; (l < tabline.length && num>0); l++ , num--)
			{
				// An empty piece adds nothing, and the num++ on the else branch cancels the loop's
				// num-- so it does not count.
				if (tabline[l].length()>0) buf.insert(0,StringTools.reverse(tabline[l])+stringDelim);
				else num++;
			}
			// Stops once enough pieces are kept; otherwise it moves to the previous line, and a
			// file with fewer pieces returns all of them.
			if (num<=0) break;
		}
		reader.close();
		return buf.toString();
	}
	
	/**
	 * Decodes both URLs and files with charset; an unknown charset name throws inside the try and
	 * is rewrapped like any other failure.
	 */
	public static String readFile(String filename, String charset) throws Exception
	{
		BufferedReader in = null;
		try
		{
            StringBuffer buf = new StringBuffer(9000);

            if (filename.toLowerCase().startsWith("http:"))
            {
                URL url = new URL(filename);
                in = new BufferedReader(new InputStreamReader(url.openStream(), charset));
            }
            else
                in = new BufferedReader(new InputStreamReader(new FileInputStream(filename), charset));

            String tmp = in.readLine();
            while (tmp != null)
            {
                buf.append(tmp + "\n");
                tmp = in.readLine();
            }
            in.close();

            return buf.toString();

        } catch (Exception e)
        {
            try { in.close(); } catch (Exception e2) {}
            throw new Exception("Error loading template " + filename + ": " + e.getMessage());
        }
	}

	/**
	 * Creates the directory and any missing parents; the result of mkdirs is not reported, so a
	 * path that exists as a plain file is left as it is.
	 */
	public static void safeMkdirs(String path)
	{
		File f=new File(path);
		if (f.exists() && f.isDirectory()) return;
		else f.mkdirs();
	}

	/**
	 * Deletes children before their directory, since File.delete removes only empty directories;
	 * the first failure returns false and leaves the remaining entries in place.
	 */
	public static boolean deleteDirFull(File dir)
	{
		if (dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			{
				boolean success = deleteDirFull(new File(dir, children[i]));
				if (!success) { return false; }
			}
		}
		// The directory is now empty so delete it
		return dir.delete();
	}

	/**
	 * Writes fileName + ".gz" beside the source and keeps the source; false comes only from a null
	 * or empty name, and I/O failures throw.
	 */
	public static boolean GZipFile(String fileName) throws Exception
	{
		if (fileName==null || fileName.length()==0) return false;
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(fileName+".gz"));
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileName));
		byte[] buff = new byte[1024];
		int c = in.read(buff, 0, 1024);
		while (c != -1)
		{
			out.write(buff, 0, c);
		 	c = in.read(buff, 0, 1024);
		}

		in.close();
		out.close();
		return true;
	}

	/**
	 * Reads fileName + ".gz" and writes, replacing, fileName itself, so callers pass the name
	 * without the suffix.
	 */
	public static boolean GUnZipFile(String fileName) throws Exception
	{
		if (fileName==null || fileName.length()==0) return false;
		GZIPInputStream in = new GZIPInputStream(new FileInputStream(fileName+".gz"));
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));

		byte[] buff = new byte[1024];
		int c = in.read(buff, 0, 1024);
		while (c != -1)
		{
			out.write(buff, 0, c);
		 	c = in.read(buff, 0, 1024);
		}

		in.close();
		out.close();
		return true;
	}

	public static void FileCopy(String source, String target) throws IOException
	{
		BufferedInputStream in=null;
		BufferedOutputStream out=null;
		try
		{
			in = new BufferedInputStream(new FileInputStream(source));
			out = new BufferedOutputStream(new FileOutputStream(target));
			int c;
			while ((c = in.read()) != -1)
			{
			     out.write(c);
			}
		} finally
		{
			// A stream whose open failed is null here and the catch absorbs that; closing out
			// flushes the buffered bytes, so the target is complete only after this block.
			try{in.close(); } catch (Exception e1){}
			try{out.close(); } catch (Exception e2){}
		}

	}
	
	public static void RenameByCopy(String source, String target) throws IOException
	{	
	    // The source is deleted only after FileCopy returns, since a failed copy throws first; the
	    // delete result is ignored, so the source can remain beside the copy.
	    FileTools.FileCopy(source, target);
	    new File(source).delete();
	}

	/**
	 * Copies only the entries directly under source; a source whose list() is null copies nothing,
	 * but the target directory is still created.
	 */
	public static void DirCopy(String source, String target) throws IOException
	{
		safeMkdirs(target);
		File dir = new File(source);
		String[] files = dir.list();
		if (files != null)
		for (int i = 0; i < files.length; i++) FileTools.FileCopy(source+"/"+files[i], target+"/"+files[i]);
	}

	public static void DirCopyRecursive(String source, String target) throws IOException
	{
		safeMkdirs(target);

		File dir = new File(source);
		String[] files = dir.list();
		if (files != null)
		for (int i = 0; i < files.length; i++)
		{
			File file= new File(source+"/"+files[i]);
			if (file.isDirectory())
			{
				safeMkdirs(file.getPath());
				// The recursive call's own safeMkdirs creates the matching target directory, so
				// the tree is rebuilt top down.
				DirCopyRecursive(file.getPath(), target+"/"+file.getName());
			}
			if (file.isFile()) FileTools.FileCopy(source+"/"+files[i], target+"/"+files[i]);

		}

	}

	public static void writeStringInFile(String content, String fileName) throws Exception
	 {
		 BufferedOutputStream msgOutput;
		 // The string is encoded with the platform default charset and replaces any existing file.
		 msgOutput = new BufferedOutputStream(new FileOutputStream(fileName));
		 msgOutput.write(content.getBytes());
		 msgOutput.close();
	}

	/**
	 * write file with charset
	 */
	public static void writeStringInFile(String content, String filename, String charset) throws Exception
	{
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), charset));
		for (int i=0; i<content.length(); i++)
		{
		    out.write(content.charAt(i));
		}
		out.close();
	}
	
	public static void appendStringInFile(String content, String fileName) throws Exception
	 {
		 BufferedOutputStream msgOutput;
		 // The true flag appends to an existing file, or creates it, instead of replacing it.
		 msgOutput = new BufferedOutputStream(new FileOutputStream(fileName,true));
		 msgOutput.write(content.getBytes());
		 msgOutput.close();
	}

	public static void appendStringInFile(String content, String filename, String charset) throws Exception
	{
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename,true), charset));
		for (int i=0; i<content.length(); i++)
		{
		    out.write(content.charAt(i));
		}
		out.close();
	}
	
    public static List list_Files(int offset,int numrows,String dir,String pattern)
    {
	     List li = new ArrayList();
    
	     // A null dir, a null pattern or an unlistable directory gives an empty list.
	     if (dir == null) return li;
         if (pattern==null) return li;
		
	     List tmpList = new ArrayList();
	     // Both pattern and names are upper-cased, so matching ignores case.
	     pattern = pattern.toUpperCase();
	     File fi = new File(dir);	
         String filelist[] = fi.list();
         if (filelist == null) return li;

         for (int i = 0; i < filelist.length; i++)
	     {
		     File fTmp = new File(filelist[i]);
		     if (StringTools.match(pattern, fTmp.getName().toUpperCase()))
		        tmpList.add(filelist[i]);
	     }
	     
		 StringTools.sortStringsIgnoreCase(tmpList);

	     // offset is a zero-based index into the sorted matches: offset 10 and numrows 5 with 12
	     // matches returns those at 10 and 11.
	     int pos = offset;
	     while (pos < tmpList.size() && pos < (offset+numrows))
	     {
		    li.add(tmpList.get(pos));
		    pos++;
	     }		
		
	     return li;
    }

    /**
     * Applies the same filter as list_Files without sorting or paging, giving the total of
     * matches; 0 for null arguments or an unlistable directory.
     */
    public static int count_Files(String dir,String pattern)
    {
         if (dir == null) return 0;
         if (pattern==null) return 0;
	
         List tmpList = new ArrayList();
         pattern = pattern.toUpperCase();
         File fi = new File(dir);	
         String filelist[] = fi.list();
         if (filelist == null) return 0;
        
         for (int i = 0; i < filelist.length; i++)
         {
	         File fTmp = new File(filelist[i]);
	         if (StringTools.match(pattern, fTmp.getName().toUpperCase()))
	            tmpList.add(filelist[i]);
		 }
				
         return tmpList.size();
    }

	public static void FileCopyFromURL(String sourceurl, String target) throws Exception
	{
		URL url=new URL(sourceurl);
		BufferedInputStream in=new BufferedInputStream(url.openStream());
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target));
		int c;
		while ((c = in.read()) != -1)
		{
		     out.write(c);
		}
		
		in.close();
		out.close();
	}
	
	/**
	 * Rewrites an existing properties file in place, keeping its line order: lines are trimmed,
	 * and blank lines and lines with no "=" before any "#" are copied unchanged. A missing file
	 * makes FileReader throw, and nothing is written.
	 */
	public static void saveProperties(Properties config, String propertiesFilename) throws Exception
	{
		  BufferedReader in=null;
		  BufferedWriter out=null;
	
		  Vector vectorFile = new Vector();
		  Hashtable htProperties=new Hashtable();
	
		  try
		  {
			 in = new BufferedReader(new FileReader(propertiesFilename));
			
			 String key=null;
			 String value=null;
			 String tmp = in.readLine();
			 int equalPos=0;
			 int commentPos=0;
			
			 while (tmp != null)
			 {
			    tmp=tmp.trim();
			    if (tmp.length()==0) vectorFile.add(tmp);
			    else
			    {
			       equalPos=tmp.indexOf('=');
			       commentPos=tmp.indexOf('#');
			
			       if ((equalPos>-1) && ((commentPos==-1) || (commentPos>equalPos)))
			       {
				      key=tmp.substring(0,equalPos);
				      value=tmp.substring(equalPos+1);
			
				      // config's value replaces the file's when it differs; either way backslashes
				      // become "/", so an unchanged "path=C:\data" is written "path=C:/data".
				      if (config.getProperty(key)!=null && !config.getProperty(key).equals(value)) value=config.getProperty(key);
					  value=StringTools.replace("\\","/",value);
			
				      vectorFile.add(key+"="+value);
				      // Marks the key as written so the pass over config below does not append it
				      // again.
				      htProperties.put(key,"");
			       } else vectorFile.add(tmp);
			    }
				
			    tmp = in.readLine();
			 }
			 in.close();
			
			 Enumeration enumeration=config.keys();
			 while (enumeration.hasMoreElements())
			 {
				key=(String) enumeration.nextElement();
				// Keys absent from the file are appended after its last line, values unchanged.
				if (!htProperties.containsKey(key)) vectorFile.add(key+"="+config.getProperty(key));
			 }
			
			 out=new BufferedWriter(new FileWriter(propertiesFilename));
			 for (int i=0;i<vectorFile.size();i++)
			 {
				tmp=(String)vectorFile.get(i);
				// Every line is ended with "\r\n" whatever the platform.
				out.write(tmp+"\r\n");
			 }
			 out.close();
		  } finally
		  {
			 try{in.close();} catch(Exception e1){}
			 try{out.close();} catch(Exception e2){}
		  }
	}
	
	public static void cleanAllFiles(String dir, Logger logger, long millis)
	{
		String filename=null;
		File fi=null;
		try
		{
		    if (logger!=null) logger.info("Cleaning uploaded files in "+dir);
		
		    // Only the first 10000 matching names in sorted order are checked.
		    List li=list_Files(0,10000,dir,"*.*");
		    if (li==null) return;
		    ListIterator it=li.listIterator();
		    while (it.hasNext())
		    {
		       filename=(String)it.next();
		       fi=new File(dir+"/"+filename);
		       // A name whose file has vanished has lastModified 0, so it counts as old; the
		       // delete result is not checked, and any failure is logged, never thrown.
		       if ((System.currentTimeMillis()-fi.lastModified()) > millis)
		       {
			       if (logger!=null) logger.info("-- Deleting file because older than "+millis+" millis: "+filename);
			       fi.delete();
		       }
		    }
        } catch(Exception e)
        {
        	if (logger!=null) logger.error("Error in clean dir "+dir,e);
        }		     
	}

	public static void main(String[] args) throws Exception
	{
		// 7776000000 ms is 90 days: 90 × 86,400,000.
		FileTools.cleanAllFiles("c:/tmp/arctic/" , null , 7776000000L);
	}
}
