/*
 * Reads and writes auth_area rows on the ObjectManager connection and turns each row into an
 * AuthArea. load and list_internal map columns through loadFromResultset, so values read back pass
 * the same trimming setters as values set by hand. save tries an UPDATE keyed on the area name and
 * falls back to an INSERT when no row matched. The list and count search methods build identical
 * WHERE text, so a page of results and its total agree.
 */
package com.melratra.utils.proj;

import com.melratra.data.BuException;
import com.melratra.data.BuObject;
import com.melratra.data.manager.ObjectManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

public class AuthAreaManager extends ObjectManager
{

  public AuthAreaManager(Connection conn) throws BuException,SQLException
  {
    super(conn);
  }

  /**
   * Returns the area whose AREA_NAME equals the argument exactly, or null when the argument is
   * null or no row matches; only the first fetched row is used.
   */
  public BuObject load(String l_areaName) throws BuException,SQLException
  {
    if (l_areaName == null)
      return null;

    String SQLselect=null;
    PreparedStatement stmtSelect=null;
    ResultSet rs=null;
    AuthArea bo = new AuthArea();

    SQLselect = "SELECT "+
           "AREA_NAME, DESCRIPTION "+
           " FROM auth_area "+
           " WHERE AREA_NAME = ?";

    stmtSelect = conn.prepareStatement(SQLselect);
    stmtSelect.setString(1, l_areaName);
    rs=stmtSelect.executeQuery();
    if (rs.next())
    {
      loadFromResultset(rs, bo);
    }
    else
    {
      bo = null;
    }
    // Close errors are ignored so the loaded object is still returned.
    try { rs.close(); } catch (Exception ex) {}
    try { stmtSelect.close(); } catch (Exception ex) {}

    return bo;
  }

  /**
   * Removes the row with this exact name; a null name does nothing, and a name with no row deletes
   * nothing without raising an error.
   */
  public void delete(String l_areaName) throws BuException,SQLException
  {
    if (l_areaName == null)
      return;
    PreparedStatement stmtSelect=null;
    String sqlDelete = "DELETE auth_area WHERE AREA_NAME = ?";
    stmtSelect = conn.prepareStatement(sqlDelete);
    stmtSelect.setString(1, l_areaName);
    stmtSelect.executeUpdate();
    stmtSelect.close();
    return;
  }

  /**
   * Copies both columns through the AuthArea setters, so stored values are trimmed on load;
   * callers must have moved the cursor onto a row first.
   */
  private void loadFromResultset(ResultSet rs, AuthArea bo)
    throws BuException, SQLException
  {
    bo.setAreaName(rs.getString("AREA_NAME"));
    bo.setDescription(rs.getString("DESCRIPTION"));
  }


  // ---------------------------------- MODULE DATABASE HANDLING -----------------------------------
    public void save(AuthArea bo) throws BuException, SQLException
    {
      PreparedStatement pstmtInsert = null;
      PreparedStatement pstmtUpdate = null;

      String SQLupdate = null;
      String SQLinsert = null;
      int countUpdate = 0;


      if (bo == null)
        return;

      SQLupdate =
        "UPDATE auth_area SET " +
        "AREA_NAME = ?, "+
        "DESCRIPTION = ? "+
        "WHERE AREA_NAME = ? ";

      SQLinsert =
         "INSERT into auth_area ("+
         "AREA_NAME, "+
         "DESCRIPTION)"+
         "VALUES (?, ?) ";


      // Validation runs before any statement is prepared, so an object with an empty name or
      // description never reaches the database and the caller gets a BuException.
      if (bo.isValid()==false)
        throw new BuException("Invalid BuObject");


      // An existing area is updated; the insert runs only when no row has this name.
      pstmtUpdate = conn.prepareStatement(SQLupdate);
      pstmtUpdate.setString(1, bo.getAreaName());
      pstmtUpdate.setString(2, bo.getDescription());
      // Parameter 3 is the WHERE key and equals parameter 1, so the row keeps its name and only
      // DESCRIPTION actually changes.
      pstmtUpdate.setString(3, bo.getAreaName());
      try {
        countUpdate = pstmtUpdate.executeUpdate();
      } finally {
        // A failure while closing is caught so it does not replace the executeUpdate result or its
        // exception.
        try {
          pstmtUpdate.close();
        } catch (SQLException sqle) {
          pstmtUpdate = null;
        }
      }
      // Any matched row means the area existed, so the insert is skipped; only 0 updated rows
      // leads on to the INSERT.
      if (countUpdate > 0)
        return;

      pstmtInsert = conn.prepareStatement(SQLinsert);
      if (bo.getAreaName()!=null)
        pstmtInsert.setString(1, bo.getAreaName());
      else
        pstmtInsert.setNull(1, Types.VARCHAR);

      if (bo.getDescription()!=null)
        pstmtInsert.setString(2, bo.getDescription());
      else
        pstmtInsert.setNull(2, Types.VARCHAR);

      try {
        pstmtInsert.executeUpdate();
      } finally {
        try {
          pstmtInsert.close();
        } catch (SQLException sqle) {
          pstmtInsert = null;
        }
      }
    } //save

    /**
     * Appends the optional WHERE and ORDER BY text as given, then pages on the client: rows up to
     * offset are read and skipped, and at most numrows objects are collected, 0 meaning no limit.
     * Example: offset 10, numrows 5 skips rows 1 to 10 (i runs 1 to 10) and returns rows 11 to 15.
     */
    public Vector list_internal(int offset, int numrows, String whereClause, String orderClause)
                    throws BuException,SQLException
    {
      Vector list = new Vector();

      String SQLselect=null;
      Statement stmtSelect=null;
      ResultSet rs=null;
      AuthArea bo = null;

      SQLselect = "SELECT "+
          "AREA_NAME, DESCRIPTION "+
          " FROM auth_area ";

      if (whereClause!=null && whereClause.length()>0)
        SQLselect = SQLselect + " WHERE "+whereClause;
      if (orderClause!=null && orderClause.length()>0)
        SQLselect = SQLselect + " ORDER BY "+orderClause;

      stmtSelect = conn.createStatement();
      rs=stmtSelect.executeQuery(SQLselect);
      int i=1;
      int numr=0;
      // The limit is tested after rs.next(), so once numr reaches numrows the loop stops without
      // adding the row just fetched.
      while (rs.next() && (numrows==0 || numr<numrows))
      {
        if (i>offset)
        {
          bo = new AuthArea();
          loadFromResultset(rs, bo);
          list.add(bo);
          numr++;
        }
        i++;
      }
      try { rs.close(); } catch (Exception ex) {}
      try { stmtSelect.close(); } catch (Exception ex) {}

      return list;
    } //list_internal

    public Vector list_All(int offset, int numrows)
      throws BuException, SQLException
    {
      // Every area, sorted by AREA_NAME.
      return list_internal(offset, numrows, null, "AREA_NAME");
    } //list_All

    /**
     * Case-insensitive substring match on AREA_NAME, sorted by name; a null name gives the pattern
     * '%%', which matches every non-null name.
     */
    public Vector list_SearchLikeName(int offset, int numrows,
                                      String name) throws Exception
    {
      // quotes are doubled so the name stays inside the SQL literal
      return list_internal(offset,numrows,
                           "upper(AREA_NAME) like '%"+(name==null?"":name.toUpperCase().replace("'", "''"))+"%'",
                           "AREA_NAME");
    } //list_SearchLikeName


  /***********************************************************************
   *                 count_internal
   ***********************************************************************/
  private int count_internal(String whereClause) throws Exception
  {
    int numRow=0;

    String SQLselect=null;
    Statement stmtSelect=null;
    ResultSet rs=null;

    // Uses the same WHERE rule as list_internal, so the count equals the number of rows
    // list_internal would page through for that filter.
    SQLselect = "SELECT count(*) FROM auth_area ";
    if (whereClause!=null && whereClause.length()>0)
      SQLselect = SQLselect + " WHERE "+whereClause;
    stmtSelect = conn.createStatement();
    rs=stmtSelect.executeQuery(SQLselect);
    if (rs.next())
      numRow = rs.getInt(1);

    // These closes are not wrapped in try blocks, so a close error reaches the caller as the
    // method's exception.
    rs.close();
    stmtSelect.close();

    return numRow;
  }


  /***********************************************************************
   *                 count_All
   ***********************************************************************/
  public int count_All()
    throws Exception
  {
    // Counts every row in auth_area.
    return count_internal(null);
  }


  /***********************************************************************
   *                 count_SearchLikeName
   ***********************************************************************/
  public int count_SearchLikeName(String name)
    throws Exception
  {
    // Same filter as list_SearchLikeName, so count and list agree. Example: "o'neil" becomes
    // upper(AREA_NAME) like '%O''NEIL%'.
    return count_internal("upper(AREA_NAME) like '%"+(name==null?"":name.toUpperCase().replace("'", "''"))+"%'");
  }
  
  /***********************************************************************
   *                 deleteAll
   ***********************************************************************/
  public void deleteAll() throws Exception
  {
    PreparedStatement stmtSelect=null;
    
    // No filter and no parameters: every auth_area row is removed.
    String sqlDelete = "DELETE auth_area";
    stmtSelect = conn.prepareStatement(sqlDelete);
    stmtSelect.executeUpdate();
    stmtSelect.close();
  }//deleteAll

} // AuthAreaManager
