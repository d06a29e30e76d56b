package com.melratra.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

import sun.net.ftp.FtpClient;

/**
 * Wraps the JDK's internal sun.net.ftp.FtpClient. After a failed call, lastFtpErrorNumber and
 * lastFtpErrorMessage hold the server's reply.
 */
public class Ftp 
{
  private FtpClient ftpClient;
  private boolean connected = false;
  public String lastFtpErrorMessage="";
  public int lastFtpErrorNumber=0;
  public boolean trace=false;

  // Ftp Constructor
  public Ftp(String server, String user, String password, boolean traceon) throws IOException 
  {
    trace = traceon;
    try
    {
    	ftpClient = FtpClient.create(server);
    	ftpClient.login(user, password.toCharArray());
    }
    catch (Exception e)
    {
    	// Parses the server's login reply before rethrowing, and connected stays false. A failed
    	// connect leaves no client, so there is no reply to parse.
    	splitFtpError();
    	if (trace)System.out.println  ("Error #"+lastFtpErrorNumber+": "+lastFtpErrorMessage);
    	try { ftpClient.close(); } catch (Exception e2) {}
    	throw  (e instanceof IOException) ? (IOException) e : new IOException(e.getMessage());
    }
    connected = true;
  }

  // finalizers --------------------------------------------------------------
  protected void finalize() throws Throwable {
    // Releases the connection if the caller never called close(). close() does nothing once
    // connected is false.
    close();
  }

  public boolean GetFile
  (
    String source,
    String dest
  )
  throws Exception
  {
    if (!connected)
      throw new Exception("Not connected");

    InputStream is = null;
    FileOutputStream os = null;
    try 
    {
      // Tell the ftpClient to use binary transfer.
      ftpClient.setBinaryType();

      // the FtpClient get method starts the server data transfer.
      is = ftpClient.getFileStream(source);
      byte[] bytes = new byte[1024];

      File file_out = new File(dest);

      //open the file stream
      os = new FileOutputStream(file_out);

      //now read from the server file and write to the local file
      int c;
      while ( (c = is.read(bytes)) != -1) 
      {
        os.write(bytes, 0, c);
      }

      os.close();
      is.close();
      // Reads the server's end-of-transfer reply: a refused transfer throws here.
      ftpClient.completePending();

    }catch (Exception e)
    {
      // A failed download closes its streams too, so that the server ends the transfer.
      if (os != null) try { os.close(); } catch (IOException e2) {}
      if (is != null) try { is.close(); } catch (IOException e2) {}
    	if (trace)System.out.println(e.getMessage());
      	if(connected)
      	{
			splitFtpError();
			if (trace)System.out.println  ("Error #"+lastFtpErrorNumber+": "+lastFtpErrorMessage);
      	}
      throw e;
    }

    return true;

  }

  public boolean PutFile
  (
    String source,
    String dest
  )
  throws Exception
  {
  	if (!connected) throw new Exception("Not connected");

    OutputStream out = null;
    FileInputStream in = null;
    try 
    {
      // Tell the ftpClient to use binary transfer.
      ftpClient.setBinaryType();

      // the FtpClient put method starts the server data transfer.
      out = ftpClient.putFileStream(dest);
      BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
      in = new FileInputStream(source);
      BufferedInputStream bufferedInputStream = new BufferedInputStream(in);

      int b = -1;
      while ((b = bufferedInputStream.read()) != -1) {
        bufferedOutputStream.write(b);
      }

      bufferedInputStream.close();
      // Closing the wrapped data stream flushes it and ends the transfer on the server, whose
      // reply is then read: a refused transfer throws here.
      bufferedOutputStream.close();
      ftpClient.completePending();

    } catch (Exception e)
    {
      // A failed upload closes its streams too, so that the server ends the transfer.
      if (in != null) try { in.close(); } catch (IOException e2) {}
      if (out != null) try { out.close(); } catch (IOException e2) {}
    	if (trace)System.out.println( e.getMessage());
      	if(connected)
      	{
			splitFtpError();
			if (trace) System.out.println( "Error #"+lastFtpErrorNumber+": "+lastFtpErrorMessage);
      	}
      throw e;
    }

    return true;

  }

  /**
   * Same as PutFile but in ASCII mode, so the server may convert line endings.
   */
  public boolean PutFileAscii
  (
    String source,
    String dest
  )
  throws Exception
  {
	  if (!connected) throw new Exception("Not connected");

    OutputStream out = null;
    FileInputStream in = null;
    try 
    {
      // Tell the ftpClient to use ascii transfer.
      ftpClient.setAsciiType();

      // the FtpClient put method starts the server data transfer.
      out = ftpClient.putFileStream(dest);
      BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
      in = new FileInputStream(source);
      BufferedInputStream bufferedInputStream = new BufferedInputStream(in);

      int b = -1;
      while ((b = bufferedInputStream.read()) != -1) {
        bufferedOutputStream.write(b);
      }

      bufferedInputStream.close();
      bufferedOutputStream.close();
      ftpClient.completePending();

    } catch (Exception e)
    {
      // A failed upload closes its streams too, so that the server ends the transfer.
      if (in != null) try { in.close(); } catch (IOException e2) {}
      if (out != null) try { out.close(); } catch (IOException e2) {}
    	if (trace)System.out.println( e.getMessage());
      	if(connected)
      	{
			splitFtpError();
			if (trace)System.out.println( "Error #"+lastFtpErrorNumber+": "+lastFtpErrorMessage);
      	}
      throw e;
    }

    return true;

  }

  // handle the case of returning a directory list
  public String DirList() throws Exception 
  {
    	if (!connected) throw new Exception("Not connected");

        byte [] b=new byte[8192];
        // The whole listing is held in memory and decoded with the platform default charset.
        InputStream myStream = ftpClient.list(null);
        ByteArrayOutputStream listing = new ByteArrayOutputStream();
        int n;
        while ((n = myStream.read(b)) != -1) listing.write(b, 0, n);
        myStream.close();
        ftpClient.completePending();

    	return new String(listing.toByteArray());
  }

  // handles closing the ftp connections
  public void close() 
  {
    if (connected) 
    {
      try 
      {
        ftpClient.close();
      } catch (Exception e) {
      }
      // Reset even when close() fails, so later calls throw "Not connected".
      connected = false;
    }
  }

  private void splitFtpError()
  {
    String FtpError="";
    try
    {
      FtpError=ftpClient.getLastResponseString();
    }
    catch (Exception e)
    {
      // If no reply can be read, both fields are reset.
      lastFtpErrorMessage="";
      lastFtpErrorNumber=0;
      return;
    }
    // A reply such as "530 Login incorrect." gives number 530 and message "Login incorrect. ",
    // with the tokens joined by single spaces and a trailing space.
    StringTokenizer st = new StringTokenizer(FtpError);

    if (st.hasMoreTokens())
    {
      String num="";
      num = st.nextToken();
      // The first token is taken as the numeric reply code.
      if (num!=null) lastFtpErrorNumber=Integer.parseInt(num);
    }

    lastFtpErrorMessage="";
    while (st.hasMoreTokens()) lastFtpErrorMessage+=(st.nextToken()+" ");
  }

  public boolean chDir
  (
    String dir
  )
  throws Exception
  {
	if (!connected) throw new Exception("Not connected");
	
    try 
    {
      ftpClient.changeDirectory(dir);
      return true;
    } 
    catch (Exception e)
    {
    	if (trace)System.out.println(e.getMessage());
      	if(connected)
      	{
			splitFtpError();
			if (trace)System.out.println ("Error #"+lastFtpErrorNumber+": "+lastFtpErrorMessage);
      	}
      throw e;
    }
  }

  public static void main (String[] args)
  {
    Ftp ftp = null;

    try 
    {
      ftp = new Ftp("172.16.0.16", "anonymous", "guest", true);
      ftp.chDir("/test");
      ftp.PutFile("c:/index.jsp","index.jsp");
    }
    catch (Exception e) 
    {
     System.out.print(e.getMessage());
    } 
    finally 
    {
      if (ftp != null) ftp.close();
    }
  }


}
