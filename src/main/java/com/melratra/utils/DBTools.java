/*
 * Runs SQL text on a caller-supplied JDBC Connection and turns the results into simple Java
 * structures: a single int, one row as a column-name map, a list or id-keyed map of such rows, or
 * quoted CSV lines held in memory, written to a stream or written to a file. Each method creates
 * its own Statement and closes it and its ResultSet in a finally block, swallowing close errors,
 * while the Connection stays open and belongs to the caller. Row values pass through
 * StringTools.nullFree, and CSV date columns go through DateTools.formatDBDate.
 */
package com.melratra.utils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DBTools {
			
	/**
	 * Returns column 1 of the first row as an int, or -1 when the query yields no rows; an SQL
	 * NULL there reads as 0 under the JDBC getInt rule, and any later rows are ignored.
	 */
	public static int getCountFromDB(Connection conn, String sql) throws Exception {
		Statement stmt = conn.createStatement();
		int count = -1;
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery(sql);
			if (rs.next()) {
				count =	rs.getInt(1);
			}
		}
		finally {
			// If executeQuery threw, rs is still null and this close fails; the empty catch keeps
			// that from replacing the exception already propagating.
			try {
				rs.close();
			}
			catch (Exception ex) {}
			try {
				stmt.close();
			}
			catch (Exception ex) {}
		}
		return count;   
	}
	
	/**
	 * Reads only the first row into a map from column name to value; an empty result gives an
	 * empty map, and columns sharing a name overwrite each other, the later one winning.
	 */
	public static Hashtable getDataFromDB(Connection conn, String sql ) throws Exception {
		Statement stmt = conn.createStatement();
		List fieldsNames = new ArrayList();
		Hashtable data = new Hashtable();
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery(sql);
			ResultSetMetaData rsm = rs.getMetaData();
			for(int i = 1;i <= rsm.getColumnCount(); i++) {
				 fieldsNames.add(rsm.getColumnName(i));
			}		
			if (rs.next()) {
				for(int i = 0; i < fieldsNames.size(); i++) {
					data.put(fieldsNames.get(i), StringTools.nullFree(rs.getString(i+1)));
				}
			}
			return data;
		}
		finally {
			try {
				rs.close();
			}
			catch (Exception ex) {}
			try {
				stmt.close();
			}
			catch (Exception ex) {}
		}
	}
	
	public static List getMDataFromDB(Connection conn, String sql) throws Exception {
		return getMDataFromDB(conn,sql,0);
	}
	
	public static Hashtable getHMDataFromDB(Connection conn, String sql, String idField) throws Exception {
		return getHMDataFromDB(conn,sql, idField, 0);
	}
	
	/**
	 * Collects every row as its own map, in result order. The limit is checked after a row is
	 * added, so maxrows 3 stops once count reaches 3 (3 > 2), 0 reads everything, and a negative
	 * maxrows stops after the first row.
	 */
	public static List getMDataFromDB(Connection conn, String sql, int maxrows ) throws Exception {
		Statement stmt = conn.createStatement();
		List result = new ArrayList();
		List fieldsNames = new ArrayList();
		Hashtable data = null;
		ResultSet rs = null;
		int count = 0;
		try {
			rs = stmt.executeQuery(sql);
			ResultSetMetaData rsm = rs.getMetaData();
			for(int i = 1;i <= rsm.getColumnCount(); i++) {
				 fieldsNames.add(rsm.getColumnName(i));
			}		
			while (rs.next()) {
				data = new Hashtable ();
				for(int i = 0; i < fieldsNames.size(); i++) {
					data.put(fieldsNames.get(i), StringTools.nullFree(rs.getString(i+1)));
				}
				result.add(data);
				count++;
				if (maxrows != 0 && count > maxrows -1 ) break;
			}
			return result;
		}
		finally {
			try {
				rs.close();
			}
			catch (Exception ex) {}
			try {
				stmt.close();
			}
			catch (Exception ex) {}
		}
	}		
	
	/**
	 * Works like the list form but keys each row map by the getString value of idField, which must
	 * name a result column. A repeated id throws and aborts the whole read, and a NULL id makes
	 * Hashtable.put throw NullPointerException.
	 */
	public static Hashtable getHMDataFromDB(Connection conn, String sql, String idField, int maxrows) throws Exception {
		Statement stmt = conn.createStatement();
		Hashtable result = new Hashtable ();
		List fieldsNames = new ArrayList();
		Hashtable data = null;
		ResultSet rs = null;
		int count = 0;
		try {
			rs = stmt.executeQuery(sql);
			ResultSetMetaData rsm = rs.getMetaData();
			for(int i = 1;i <= rsm.getColumnCount(); i++) {
				 fieldsNames.add(rsm.getColumnName(i));
			}		
			while (rs.next()) {
				data = new Hashtable ();
				for(int i = 0; i < fieldsNames.size(); i++) {
					data.put(fieldsNames.get(i), StringTools.nullFree(rs.getString(i+1)));
				}
				// put returns the map already stored under this id, so a non-null return means the
				// id was seen before.
				if (result.put(rs.getString(idField), data) != null)
					throw new Exception("ID " + idField + " is not unique");
				count++;
				if (maxrows != 0 && count > maxrows -1 ) break;
			}
			return result;
		}
		finally {
			try {
				rs.close();
			}
			catch (Exception ex) {}
			try {
				stmt.close();
			}
			catch (Exception ex) {}
		}
	}		
	
	/**
	 * Builds CSV lines in memory, one String per row with no line ending; every field is wrapped
	 * in double quotes and fields are joined by commas, and the header line holds the quoted
	 * column names.
	 */
	public static List getMDataFromDB_CSV(Connection conn, String sql, boolean withTitle, int maxrows) throws Exception {
		Statement stmt = conn.createStatement();
		List result = new ArrayList();
		List fieldsTypes = new ArrayList();
		StringBuffer sb = new StringBuffer();
		ResultSet rs = null;
		int count = 0;
		try {
			rs = stmt.executeQuery(sql);
			ResultSetMetaData rsm = rs.getMetaData();
			for(int i = 1;i <= rsm.getColumnCount(); i++) {
				// Types are recorded because the row loop chooses date formatting by column type,
				// not by name.
				fieldsTypes.add(new Integer(rsm.getColumnType(i)) );
				sb.append("\"")
					.append(rsm.getColumnName(i))
					.append("\"");
				if (i != rsm.getColumnCount()) sb.append(",");
			}		
			
			if (withTitle) result.add(sb.toString()); //title
			
			while (rs.next()) {
				// The buffer still holds the header text, so it is cleared before each row.
				sb.setLength(0);
				for(int i = 0; i < fieldsTypes.size(); i++) {
					Integer datatype = (Integer) fieldsTypes.get(i);
					// DATE and TIMESTAMP columns are read as text in yyyy-MM-dd HH:mm:ss and
					// reformatted. Text that does not match that layout becomes an empty field.
					if ( datatype.intValue() == Types.DATE || datatype.intValue() == Types.TIMESTAMP ) {
						sb.append("\"")
							.append(DateTools.formatDBDate(StringTools.nullFree(rs.getString(i+1)),"dd/MM/yyyy HH:mm:ss"))
							.append("\"");
					}
					else {
						// Quotes inside a value go through StringTools.replace with the doubled
						// form, the CSV way to keep a quote inside a quoted field.
						sb.append("\"")
							.append(StringTools.replace("\"", "\"\"",StringTools.nullFree(rs.getString(i+1))) )
							.append("\"");
					}
					if (i != fieldsTypes.size()-1) sb.append(",");
				}
				result.add(sb.toString());
				count++;
				if (maxrows != 0 && count > maxrows -1 ) break;
			}
			return result;
		}
		finally {
			try {
				rs.close();
			}
			catch (Exception ex) {}
			try {
				stmt.close();
			}
			catch (Exception ex) {}
		}
	}	
			
	/**
	 * Runs a statement that returns no result set and returns the affected-row count reported by
	 * executeUpdate.
	 */
	public static int updateDB(Connection conn, String sql) throws Exception {
		Statement stmt = conn.createStatement();
		int count = -1;
		try {
			count = stmt.executeUpdate(sql);
		}
		finally {
			try {
				stmt.close();
			}
			catch (Exception ex) {}
		}
		return count;
	}
	
	/**
	 * Creates or overwrites filename with the CSV built by the stream writer and returns the same
	 * name unchanged.
	 */
	public static String getMDataFromDB_CSV_ToFile(Connection conn, String sql, boolean withTitle, int maxrows, String filename) throws Exception {
		BufferedOutputStream msgOutput = null;
		try {
			msgOutput = new BufferedOutputStream(new FileOutputStream(filename));
			getMDataFromDB_CSV_ToStream(conn,sql,withTitle,maxrows,msgOutput);
			// Closing the buffered stream also flushes it: a failure here means a truncated
			// file, so it is thrown.
			msgOutput.close();
		}
		finally {
			try {
				// after an earlier failure; a second close of a closed stream does nothing
				msgOutput.close();
			}
			catch (Exception ex) {}
		}
		return filename;		
	}
	
	/**
	 * Uses the same layout as getMDataFromDB_CSV, but each line ends with \n and is written to os
	 * as soon as it is built, so rows are not kept in memory. The stream is neither flushed nor
	 * closed here; the caller owns it.
	 */
	public static void getMDataFromDB_CSV_ToStream(Connection conn, String sql, boolean withTitle, int maxrows, OutputStream os) throws Exception {
		Statement stmt = conn.createStatement();
		List fieldsTypes = new ArrayList();
		StringBuffer sb = new StringBuffer();
		ResultSet rs = null;
		int count = 0;
		try {
			rs = stmt.executeQuery(sql);
			ResultSetMetaData rsm = rs.getMetaData();
			for(int i = 1;i <= rsm.getColumnCount(); i++) {
				fieldsTypes.add(new Integer(rsm.getColumnType(i)) );
				sb.append("\"")
					.append(rsm.getColumnName(i))
					.append("\"");
				if (i != rsm.getColumnCount()) sb.append(",");
			}		

			if (withTitle) {
				sb.append("\n");
				// getBytes uses the platform default charset, so the encoding of non-ASCII text
				// follows the JVM default.
				os.write(sb.toString().getBytes()); //title
			}
			
			while (rs.next()) {
				sb.setLength(0);
				for(int i = 0; i < fieldsTypes.size(); i++) {
					Integer datatype = (Integer) fieldsTypes.get(i);
					if ( datatype.intValue() == Types.DATE || datatype.intValue() == Types.TIMESTAMP ) {
						sb.append("\"")
							.append(DateTools.formatDBDate(StringTools.nullFree(rs.getString(i+1)),"dd/MM/yyyy HH:mm:ss"))
							.append("\"");
					}
					else {
						sb.append("\"")
							.append(StringTools.replace("\"", "\"\"",StringTools.nullFree(rs.getString(i+1))) )
							.append("\"");
					}
					if (i != fieldsTypes.size()-1) sb.append(",");
				}
				sb.append("\n");
				os.write(sb.toString().getBytes());
				count++;
				if (maxrows != 0 && count > maxrows -1 ) break;
			}
		}
		finally {
			try {
				rs.close();
			}
			catch (Exception ex) {}
			try {
				stmt.close();
			}
			catch (Exception ex) {}
		}
	}		
}
