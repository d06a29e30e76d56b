package com.melratra.utils.xls;

import com.melratra.utils.StringTools;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 *utils for transforming <=> EXCEL and DB
 *depends on Apache POI (HSSF)
 * <br>
 * implement business-sl like :
 * get mdata from db
 * stored it in memory as multipledata, ie like List{ Hashtable {} } 
 * write to a XLS
 * fmt exists for usual types like Timestamp / numeric /date /string
 *Implements: db<=>mdata<=>xls(HSSF)
 */

public class DBTools {
 /**
  * This is a public, non-final default, used whenever the caller passes maxrows of 0 or less.
  */
 public static int MAXROWS = 60000;
 
  /**
   * runs sql and puts the result into a new workbook, on sheet sheetName ("Data" if null)
   * first row holds the column names, at most maxrows data rows (MAXROWS if maxrows<=0)
   * date and timestamp columns get a date format
   */
  
  public static HSSFWorkbook getMDataFromDB_XLS (Connection conn,String sql, int maxrows,String sheetName) throws Exception {
  	if (sheetName==null) sheetName="Data";
  	if (maxrows<=0) maxrows=MAXROWS;
    Statement stmt=conn.createStatement(); 
    List fieldsTypes=new ArrayList(); 
    HSSFWorkbook wb=new HSSFWorkbook();
	HSSFSheet sheet=wb.createSheet(sheetName);
	//date format for timestamp/date cells
	HSSFDataFormat format=wb.createDataFormat();
	HSSFCellStyle dateStyle=wb.createCellStyle();
	dateStyle.setDataFormat(format.getFormat("d/mm/yyyy h:mm:ss"));
	//bold titles
	HSSFFont font=wb.createFont();
	font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
	HSSFCellStyle titleStyle=wb.createCellStyle();
	titleStyle.setFont(font);
	
    ResultSet rs=null;
    int count=0;
    try {
    	//title row
        HSSFRow row=sheet.createRow(0);
		rs=stmt.executeQuery(sql);
		ResultSetMetaData rsm=rs.getMetaData();
		for (int i=1;i<=rsm.getColumnCount();i++) {
			// Column types are read once from the metadata and reused for every row. Index i in
			// this list maps to JDBC column i+1 and to cell i-1 in the title row.
			fieldsTypes.add(new Integer(rsm.getColumnType(i)));
			HSSFCell cell=row.createCell((short) (i-1));
			cell.setCellValue(rsm.getColumnName(i));
			cell.setCellStyle(titleStyle);
		} 
	    //data rows
		while (rs.next()) {
			count++;
			row=sheet.createRow(count);
			for (int i=0;i<fieldsTypes.size();i++) {
				HSSFCell cell=row.createCell((short)i);
				Integer datatype=(Integer)fieldsTypes.get(i);
	    		switch (datatype.intValue()) {	
   					 case Types.DATE://91
   					 case Types.TIMESTAMP://93
	    			 // A NULL date leaves the cell without a value, but it still gets dateStyle.
	    			 if (rs.getTimestamp(i+1)!=null){
   				 	  cell.setCellValue(rs.getTimestamp(i+1));
   			 	     }
	                 cell.setCellStyle(dateStyle);
	                 break;
	                case Types.TINYINT:
	    			case Types.BIGINT : 
	    			case Types.DECIMAL: 
	    			case Types.INTEGER:
	    			case Types.FLOAT: 
	    			case Types.DOUBLE: 
	    			case Types.REAL:
	                case Types.SMALLINT	: 
	    			case Types.NUMERIC:		{  // numerics: null values leave the cell empty
	    				 // The null check uses getString because JDBC getDouble returns 0 for SQL
	    				 // NULL. Without it, NULL values would show as 0 instead of an empty cell.
	    				 if (rs.getString(i+1)!=null) {
	    				     cell.setCellValue(rs.getDouble(i+1));
	    				 }
	                     break;	
	                     }
	    		default:
	    		 cell.setCellValue(StringTools.nullFree(rs.getString(i+1)));
	    		}
	    	}//fields
			// maxrows is at least 1 here, because values of 0 or less were replaced by MAXROWS.
			// The check runs after the row is written, so maxrows=3 gives exactly 3 data rows.
			if (maxrows!=0 && count>(maxrows-1)) break;
		}//rows
    }	 	  	
    finally {
    	    // If executeQuery fails, rs is still null here. The empty catch swallows that case
    	    // along with any real close error.
    	    try { rs.close();} catch (Exception e1) {} 
    	    try { stmt.close(); stmt=null;} catch (Exception e1) {} 
    }
    return wb;
  }
  
    /**
   *get db thru jdbc filtered by sql as excel sheet inject to outputStream
   */
  
  public static void getMDataFromDB_XLS_ToStream(Connection conn,String sql,int maxrows, String sheetName,OutputStream os) throws Exception {
  	// The whole sheet is built in memory before any byte reaches os. The stream is not closed
  	// here, so the caller keeps ownership of it.
  	HSSFWorkbook wb=getMDataFromDB_XLS(conn,sql,maxrows,sheetName);
  	wb.write(os);
  }//get mdata fm db.excel
  
  /**
   *get db thru jdbc filtered by sql as excel sheet and put in filename, also return filename
   */
  
  public static String getMDataFromDB_XLS_ToFile(Connection conn,String sql,int maxrows,String sheetName,String filename) throws Exception {
    BufferedOutputStream msgOutput=null;
    try {
	  msgOutput=new BufferedOutputStream(new FileOutputStream(filename));
	  getMDataFromDB_XLS_ToStream(conn,sql,maxrows,sheetName,msgOutput);
	  // close also flushes the buffer: a failure here means a truncated file, so it is thrown
	  msgOutput.close();
	} finally {
	  // after an earlier failure; a second close of a closed stream does nothing
	  try {msgOutput.close();} catch (Exception e) {}	
	}
	return filename;
  }

  /**
   *reads the excel file at filename and passes the workbook to putXLS_To_DB
   * @param conn - valid conn
   * @param filename 
   * @return int result of putXLS_To_DB (the number of rows inserted)
   */
    
  public static int putXLS_To_DB(Connection conn,String table,String filename) throws Exception {
  	  HSSFWorkbook wb=new HSSFWorkbook(new FileInputStream(filename));
  	  return putXLS_To_DB(conn,table, wb);
  }//put xls 2 db fm filename
  
  
    /**
   * inserts each data row of the first sheet of wb into table, columns named by the header row
   * (as getMDataFromXLS reads them), values as parameters; an empty cell is inserted as null
   * @param conn - valid conn
   * @return int the number of rows inserted
   */
  
  public static int putXLS_To_DB(Connection conn,String table,HSSFWorkbook wb) throws Exception {
    List rows=getMDataFromXLS(wb,0);
    if (rows.size()==0) return 0;
    List fieldsNames=new ArrayList(((Hashtable)rows.get(0)).keySet());
    StringBuffer sql=new StringBuffer("insert into ").append(table).append(" (");
    StringBuffer values=new StringBuffer(") values (");
    for (int i=0;i<fieldsNames.size();i++) {
      sql.append(i>0?",":"").append(fieldsNames.get(i));
      values.append(i>0?",?":"?");
    }
    PreparedStatement pstmt=conn.prepareStatement(sql.append(values).append(")").toString());
    int count=0;
    try {
      for (int r=0;r<rows.size();r++) {
        Hashtable data=(Hashtable)rows.get(r);
        for (int i=0;i<fieldsNames.size();i++) {
          String value=(String)data.get(fieldsNames.get(i));
          if (value.length()==0) pstmt.setNull(i+1,Types.VARCHAR);
          else pstmt.setString(i+1,value);
        }
        count+=pstmt.executeUpdate();
      }
    }
    finally {
      try { pstmt.close();} catch (Exception e1) {}
    }
    return count;
  }//put xls 2 db
  
  
  /**
   *get xls thru filename as list of hashtables of fields
   * (keys are the upper-cased names of the first row)
   */
  
  public static List getMDataFromXLS(String filename,int maxrows) throws Exception {
    HSSFWorkbook wb=new HSSFWorkbook(new FileInputStream(filename));
	return getMDataFromXLS(wb, maxrows);
  }
  
  /**
  *get xls thru filename as list of hashtables of fields
  * charset is not used
  */
  
  public static List getMDataFromXLS(String filename,String charset,int maxrows) throws Exception {
    HSSFWorkbook wb=new HSSFWorkbook(new FileInputStream(filename));
    return getMDataFromXLS(wb, maxrows);
  }
  
  
  /**
   *get first sheet of wb as list of hashtables of fields
   * (keys are the upper-cased names of the first row, values are strings)
   */
  
  public static List getMDataFromXLS(HSSFWorkbook wb,int maxrows) throws Exception {
    List result=new ArrayList();
    List fieldsNames=new ArrayList();
    Hashtable data=null;
      
         HSSFSheet sheet=wb.getSheetAt(0);
         boolean found=true;
         int count=0;
         HSSFRow row = sheet.getRow(0);
         HSSFCell cell=null;
         //read single row fields names, up to the first empty or non-string cell
         int i=0;
         // Header cells are read left to right and stop at the first missing, non-string or empty
         // cell. Only these columns are read from the data rows. Row 0 must exist.
         while (found) {
           cell=row.getCell((short)i);
           
           if (cell!=null && cell.getCellType()==HSSFCell.CELL_TYPE_STRING) {
               if (cell.getStringCellValue()!=null && cell.getStringCellValue().length()!=0) {
                 // Upper-casing makes the keys independent of header case. Headers that differ
                 // only in case map to the same key, so the later one wins.
                 fieldsNames.add(cell.getStringCellValue().toUpperCase());
                 
               } else found=false;
           } else found=false;
           i++;
         }//fields 
         //feed data
         count=1;
         int numrows=sheet.getLastRowNum()+1;
         while (count<numrows) {
           row=sheet.getRow(count);
           if (row!=null) {
             data=new Hashtable();
             for (i=0;i<fieldsNames.size();i++) {
               cell=row.getCell((short)i);//current cell
               
               // A missing cell is stored as "" so every record holds every header key.
               if (cell==null) {data.put(fieldsNames.get(i),"");}
               else switch (cell.getCellType()) {
                 case HSSFCell.CELL_TYPE_NUMERIC:
                   // Numeric cells become the Java double text, for example 5 gives "5.0".
                   data.put(fieldsNames.get(i),String.valueOf(cell.getNumericCellValue()));
                  break;
                 case HSSFCell.CELL_TYPE_STRING:
                   data.put(fieldsNames.get(i),StringTools.nullFree(cell.getStringCellValue()));
                 break;
                 case HSSFCell.CELL_TYPE_BOOLEAN:
                   data.put(fieldsNames.get(i),String.valueOf(cell.getBooleanCellValue()));
                 break;
                 
                 case HSSFCell.CELL_TYPE_FORMULA:
                 //formulas fall through to default
                 default:
                   
                   // Formula and other cell types are read through getStringCellValue.
                   data.put(fieldsNames.get(i),StringTools.nullFree(cell.getStringCellValue()));
                 break;
               }
             }
             result.add(data);
             // maxrows 0 means no limit. count is the sheet row index, so maxrows=3 stops after
             // row 3, which is at most 3 data rows. Missing rows use up an index but add no entry.
             if (maxrows!=0 && count>(maxrows-1)) break;
           }//non-null row
           count++;
       } //each rows 
      
      return result;
  }
  
  /**
   * test
   */
  public static void main(String[] args) {
  	Connection con=null;
    
    try {
      	Driver driver=(Driver)Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();	
    }
    catch (Exception e) {e.printStackTrace();}
  	
    try {
      HSSFWorkbook wb2=new HSSFWorkbook(new FileInputStream("c:/download/DSS_beta20040329.xls"));
  	  List list=getMDataFromXLS(wb2,3);
  	  Hashtable h=null;
  	  String s=null;
  	  String v=null;
  	  System.out.println("dumping "+(list.size()));
  	  for (int i=0;i<list.size();i++) {
        h=(Hashtable)list.get(i);
        for (Enumeration en=h.keys();en.hasMoreElements();) {
          	s=(String)en.nextElement();
          	v=(String)h.get(s); 
          	System.out.println(s+"="+v);
        }//field(s)
      }//records
    }
    catch (Exception e5) {e5.printStackTrace();}
  }//main
  
  
}//class
