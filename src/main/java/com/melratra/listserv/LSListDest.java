package com.melratra.listserv;

import com.melratra.utils.StringTools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Destination list for a listserv job. It is built either from an SQL statement (DB) or from lines
 * added one by one (TXT).
 */
public class LSListDest {
  // type of list: FROM_DB, FROM_TXT
  static final int LISTFROM_UNKNOWN = 1;
  public static final int LISTFROM_DB      = 1;
  public static final int LISTFROM_TXT     = 2;
  int type         = LISTFROM_DB;

  // Info for DB
  String sqlStatement = null;
  String emailFieldName = null;

  // Info for TXT
  String[] fields = null;
  List destList = new ArrayList();

  // internal
  int numDest = 0;

public LSListDest(int newType) {
  type = newType;
}
/**
 * Returns a string contained in excentric parenthesis
 * to be added to the mail object for listserv.
 *
 * @Return java.lang.String
 */
public String getContent(){
  StringBuffer body = new StringBuffer();

  body.append("//TO DD *\n");
  if(type==LISTFROM_DB){
    body.append(sqlStatement+"\n");
  }else if(type==LISTFROM_TXT){
    Iterator it = destList.iterator();
    while(it.hasNext()){
      // Each stored line already ends with a newline, so lines are joined with no separator.
      body.append((String)it.next());
    }
  }
  body.append("\n/*\n");

  return body.toString();
}
/**
 * Does basic data integrity control.
 * NOT ERROR EXPLODING CONTROL
 * @param conn Connection to DB in order to do some checking
 * @Exception com.melratra.listserv.LSException:
 */
public void check(Connection conn) throws LSException
{
  // These checks only require that the data for the current mode is present.
  if(type==LISTFROM_DB && (sqlStatement==null || sqlStatement.length()==0))
    throw new LSException("Missing 'SQL statement' in LSListDest");
  if(type==LISTFROM_TXT && (fields==null || fields.length==0))
    throw new LSException("Missing 'fields' in LSListDest");
  if(type==LISTFROM_TXT && (destList==null || destList.size()==0))
    throw new LSException("Missing 'destList' in LSListDest");

  if(conn!=null && type==LISTFROM_DB){
    // oblige qd conn not null un truc du genre -> //TO DD *,EOF
    // continue...
  }

}
/**
 * @return int
 */
public int getType() {
  return type;
}

/**
 * @param i
 */
public void setType(int i) {
  type = i;
}

/**
 * @return int
 */
public int getNumDest() {
  return numDest;
}

/**
 * Returns the dbField.
 * @return String
 */
public String getDBEmailFieldName() {
  return emailFieldName;
}

/**
 * Sets the dbField.
 * @param dbEmailField The dbField to set
 */
public void setDBEmailFieldName(String dbEmailField) {
  this.emailFieldName = dbEmailField;
}

/**
 * Returns the sqlStatement.
 * @return String
 */
public String getDBSqlStatement() {
  return sqlStatement;
}

/**
 * Sets the sqlStatement.
 * @param sqlStatement The sqlStatement to set
 */
public void setDBSqlStatement(String sqlStatement) {
  this.sqlStatement = sqlStatement;
}

/**
 * Sets the fields from a '|'-separated string.
 * @param str The field names
 */
public void setTXTFields(String str) {
  // Call this before addTXTLine, which counts values against these fields.
  fields = StringTools.splitStr(str, '|');
}
/**
 * Takes a mail and its '|'-separated values and adds them to the destList.
 * @param mail The destination address
 * @param values The values matching the fields
 */
public void addTXTLine(String mail, String values) throws LSException {
  if(mail == null)
    throw new LSException("Missing 'email'");
  if(values == null)
    throw new LSException("Missing 'values'");
  String[] aValues = StringTools.splitStr(values, '|');
  // The value count must equal the field count. For example, four fields need four values such as
  // "a|b|c|d".
  if(aValues.length != fields.length)
    throw new LSException("Too many or too few values");
  StringBuffer line = new StringBuffer();
  line.append("*XDFN");
  int i=0;
  String tmp = null;
  // Each pair is written as NAME="value" after "*XDFN". The 90-character test uses the length of
  // the whole buffer, not the current line, so once the buffer passes 90, every later pair starts
  // its own "*XDFN" line. Example: "*XDFN" (5) + FIRSTNAME (18) + LASTNAME (18) + DESTID (13)
  // makes 54, and a long COMMENT then wraps.
  for(i=0; i<fields.length; i++){
    tmp = " " + fields[i] + "=\"" + aValues[i] + "\"";
    if(line.length() + tmp.length() > 90) line.append("\n*XDFN");
    line.append(tmp);
  }
  // The address sits on its own line after the variable lines, and the entry ends with a newline.
  line.append("\n").append(mail).append("\n");
  destList.add(line.toString());
  // numDest counts TXT lines only; size() returns it in TXT mode.
  numDest++;
}

public int size(Connection conn) throws LSException {

  if(getType()==LISTFROM_DB){
    Statement stmt = null;
    ResultSet rs = null;
    StringBuffer sql = new StringBuffer("");
    try{
      // Turns the statement into a row count by replacing the text between the first SELECT and
      // the first FROM, matched case-insensitively. Example: "SELECT EMAIL, FIRSTNAME FROM USERS"
      // becomes "SELECT count(*)  FROM USERS".
      sql = new StringBuffer(getDBSqlStatement());
      // replace the selected columns by count(*)
      String sqlUpper = getDBSqlStatement().toUpperCase();
      int startPos = sqlUpper.indexOf("SELECT") + 6;
      int endPos   = sqlUpper.indexOf("FROM") - 1;
      sql.replace(startPos, endPos, " count(*) ");
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sql.toString());
      if(rs.next()) return rs.getInt(1);
    }catch(Exception e){
      // Any failure, including a null statement or connection, is rethrown with the rewritten SQL.
      throw new LSException("Cannot retrieve the number of items in DB: "+e.getMessage() + "\nSQL: " + sql.toString());
    }finally{
      // Either may still be null if the query never ran; the empty catches absorb that.
      try{rs.close();}catch(Exception e){}
      try{stmt.close();}catch(Exception e){}
    }
    // A count query that returns no row reports zero.
    return 0;
  }else if(getType()==LISTFROM_TXT){
    return getNumDest();
  }

  // Any other type value counts as an empty list.
  return 0;
}

//-----------------------------------------------------------------------------

public static void main(String[] args) throws LSException {
  LSListDest listDest = new LSListDest(LISTFROM_TXT);
  listDest.setTXTFields("FIRSTNAME|LASTNAME|DESTID|COMMENT");
  listDest.addTXTLine("alice@mailer.example", "Alice|Dupont|001|"+
  "fgdhfsghfsvfds fdsfdssgfs fdsgfdjsg fjsdfdsfhsdg "+
  "hsdfg sdhg fdsgf sdg fdjsg fjdsgfjdsg fjdsgfjsdfsdfhsd "+
  "hfgsdhf dsf sdf sdfgsd fgsdj fgsdj gfsd sdj fsd "
  );
  listDest.addTXTLine("bob@mailer.example", "Bob|Martin|002|"+
  "hb hdxfdhf dshgf dshgf sdj gsdds gdsjgsdhg hjj gfdhssghhg shggh"
  );
  listDest.addTXTLine("carol@mailer.example", "Carol|Lambert|003|"+
  "jkdfhsdjg hsdfgsdfghsdfghsfjghsjdfhgsdf hkjdfshg  gsdg sgsdgh sg gh hg hg jk h"
  );
  System.out.println(listDest.getContent());
  System.out.println("=====================");

  listDest = new LSListDest(LISTFROM_DB);
  listDest.setDBEmailFieldName("EMAIL");
  listDest.setDBSqlStatement("SELECT EMAIL, FIRSTNAME, LASTNAME, MEMBERCODE DESTID, COMMENT \n"+
    "FROM USERS \n"+
    "WHERE STATUS=1"
  );
  System.out.println(listDest.getContent());
}
}
