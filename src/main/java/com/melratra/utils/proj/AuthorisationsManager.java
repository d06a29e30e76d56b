/*
 * Reads and writes authorisations rows on the ObjectManager connection and turns each row into an
 * Authorisations object through loadFromResultset. save matches an existing row by contact id
 * together with area, while load and delete take only a contact id. save updates when the object
 * already has an id and inserts when nothing was updated. Before that insert, it draws a new id
 * from the authorisationsID1_SEQ sequence if the id is -1. The list and count search methods build
 * the same WHERE text, so results and totals agree.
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

public class AuthorisationsManager extends ObjectManager
{

  public AuthorisationsManager(Connection conn) throws BuException,SQLException
  {
    super(conn);
  }

  /**
   * Returns the first row with this contact id, or null for -1 or no match. The query has no ORDER
   * BY, so when the contact has rows for several areas, the database decides which one comes back.
   */
  public BuObject load(int l_contactid) throws BuException,SQLException
  {
    if (l_contactid == -1)
      return null;

    String SQLselect=null;
    PreparedStatement stmtSelect=null;
    ResultSet rs=null;
    Authorisations bo = new Authorisations();

    SQLselect = "SELECT "+
           "CONTACTID, AREA, CRE, REA, UPD, DEL "+
           " FROM authorisations "+
           " WHERE CONTACTID = ?";

    stmtSelect = conn.prepareStatement(SQLselect);
    stmtSelect.setInt(1, l_contactid);
    rs=stmtSelect.executeQuery();
    if (rs.next())
    {
      loadFromResultset(rs, bo);
    }
    else
    {
      bo = null;
    }
    try { rs.close(); } catch (Exception ex) {}
    try { stmtSelect.close(); } catch (Exception ex) {}

    return bo;
  }

  /**
   * Deletes every row of this contact id across all areas; -1 does nothing.
   */
  public void delete(int l_contactid) throws BuException,SQLException
  {
    if (l_contactid == -1)
      return;
    PreparedStatement stmtSelect=null;
    String sqlDelete = "DELETE authorisations WHERE CONTACTID = ?";
    stmtSelect = conn.prepareStatement(sqlDelete);
    stmtSelect.setInt(1, l_contactid);
    stmtSelect.executeUpdate();
    stmtSelect.close();
    return;
  } //delete

  /**
   * rs.getInt returns 0 for a SQL NULL, so a NULL in CRE, REA, UPD or DEL loads as 0, not as the
   * -1 that save writes as NULL.
   */
  private void loadFromResultset(ResultSet rs, Authorisations bo)
    throws BuException, SQLException
  {
    bo.setContactid(rs.getInt("CONTACTID"));
    bo.setArea(rs.getString("AREA"));
    bo.setCre(rs.getInt("CRE"));
    bo.setRea(rs.getInt("REA"));
    bo.setUpd(rs.getInt("UPD"));
    bo.setDel(rs.getInt("DEL"));
  } // loadFromResultset

  // ---------------------------------- MODULE DATABASE HANDLING -----------------------------------
    public void save(Authorisations bo) throws BuException, SQLException
    {
      PreparedStatement pstmtInsert = null;
      PreparedStatement pstmtUpdate = null;
      Statement stmtNextVal = null;
      ResultSet rsNextVal = null;

      String SQLupdate = null;
      String SQLinsert = null;
      String SQLselectID1 = null;
      int countUpdate = 0;


      if (bo == null)
        return;

      SQLupdate =
        "UPDATE authorisations SET " +
        "CONTACTID = ?, "+
        "AREA = ?, "+
        "CRE = ?, "+
        "REA = ?, "+
        "UPD = ?, "+
        "DEL = ? "+
        "WHERE CONTACTID = ? AND AREA = ? ";

      SQLinsert =
         "INSERT into authorisations ("+
         "CONTACTID, "+
         "AREA, "+
         "CRE, "+
         "REA, "+
         "UPD, "+
         "DEL)"+
         "VALUES (?, ?, ?, ?, ?, ?) ";

      // NEXTVAL from DUAL is Oracle syntax; each run of this query consumes one sequence value.
      SQLselectID1 = "SELECT authorisationsID1_SEQ.NEXTVAL FROM DUAL ";


      // predefined update
      if (bo.getContactid() != -1)
      {
        // Only an object with an id tries the update; with -1, countUpdate stays 0 and control
        // goes straight to the insert. Validating here makes an invalid object with an id fail
        // before any statement runs.
        if (bo.isValid()==false)
          throw new BuException("Invalid BuObject");

        pstmtUpdate = conn.prepareStatement(SQLupdate);
        // The -1 checks turn that value into SQL NULL. For example, Cre set to -1 stores NULL in
        // CRE, while the default 0 stores 0. Inside this branch Contactid is never -1.
        if (bo.getContactid() != -1)
          pstmtUpdate.setInt(1, bo.getContactid());
        else
          pstmtUpdate.setNull(1, Types.INTEGER);

        if (bo.getArea()!=null)
          pstmtUpdate.setString(2, bo.getArea());
        else
          pstmtUpdate.setNull(2, Types.VARCHAR);

        if (bo.getCre() != -1)
          pstmtUpdate.setInt(3, bo.getCre());
        else
          pstmtUpdate.setNull(3, Types.INTEGER);

        if (bo.getRea() != -1)
          pstmtUpdate.setInt(4, bo.getRea());
        else
          pstmtUpdate.setNull(4, Types.INTEGER);

        if (bo.getUpd() != -1)
          pstmtUpdate.setInt(5, bo.getUpd());
        else
          pstmtUpdate.setNull(5, Types.INTEGER);

        if (bo.getDel() != -1)
          pstmtUpdate.setInt(6, bo.getDel());
        else
          pstmtUpdate.setNull(6, Types.INTEGER);

        // The WHERE key is the current id and area, so setting them to the same values leaves the
        // key unchanged and the contact's rows for other areas untouched.
        pstmtUpdate.setInt(7, bo.getContactid());
        pstmtUpdate.setString(8, bo.getArea());
        try {
          countUpdate = pstmtUpdate.executeUpdate();
        } finally {
          try {
            pstmtUpdate.close();
          } catch (SQLException sqle) {
            pstmtUpdate = null;
          }
        }
      }

      // Reached when no id was set, or when no row has this id and area; an object with a known id
      // but a new area is therefore inserted as an extra row for that contact.
      if (countUpdate==0)
      {
        if (bo.getContactid()==-1)
        {
          // The new id is written into bo, so the caller sees it after save returns.
          stmtNextVal = conn.createStatement();
          rsNextVal = stmtNextVal.executeQuery(SQLselectID1);
          // Moves onto the single row that the sequence query returns.
          rsNextVal.next();
          bo.setContactid(rsNextVal.getInt(1));
          rsNextVal.close();
          stmtNextVal.close();
        }

        // Runs after the id is drawn, so a sequence value is used up even when the area then fails
        // the check and BuException is thrown.
        if (bo.isValid()==false)
          throw new BuException("Invalid BuObject");

        pstmtInsert = conn.prepareStatement(SQLinsert);
        if (bo.getContactid() != -1)
          pstmtInsert.setInt(1, bo.getContactid());
        else
          pstmtInsert.setNull(1, Types.INTEGER);

        if (bo.getArea()!=null)
          pstmtInsert.setString(2, bo.getArea());
        else
          pstmtInsert.setNull(2, Types.VARCHAR);

        if (bo.getCre() != -1)
          pstmtInsert.setInt(3, bo.getCre());
        else
          pstmtInsert.setNull(3, Types.INTEGER);

        if (bo.getRea() != -1)
          pstmtInsert.setInt(4, bo.getRea());
        else
          pstmtInsert.setNull(4, Types.INTEGER);

        if (bo.getUpd() != -1)
          pstmtInsert.setInt(5, bo.getUpd());
        else
          pstmtInsert.setNull(5, Types.INTEGER);

        if (bo.getDel() != -1)
          pstmtInsert.setInt(6, bo.getDel());
        else
          pstmtInsert.setNull(6, Types.INTEGER);

        try {
          pstmtInsert.executeUpdate();
        } finally {
          try {
            pstmtInsert.close();
          } catch (SQLException sqle) {
            pstmtInsert = null;
          }
        }
      }
    } //save

    /**
     * Same client-side paging as in AuthAreaManager: rows up to offset are read and skipped, then
     * at most numrows are collected, 0 meaning no limit. Example: offset 0, numrows 2 over three
     * rows returns the first two.
     */
    public Vector list_internal(int offset, int numrows, String whereClause, String orderClause)
                    throws BuException,SQLException
    {
      Vector list = new Vector();

      String SQLselect=null;
      Statement stmtSelect=null;
      ResultSet rs=null;
      Authorisations bo = null;

      SQLselect = "SELECT "+
          "CONTACTID, AREA, CRE, REA, UPD, DEL "+
          " FROM authorisations ";

      if (whereClause!=null && whereClause.length()>0)
        SQLselect = SQLselect + " WHERE "+whereClause;
      if (orderClause!=null && orderClause.length()>0)
        SQLselect = SQLselect + " ORDER BY "+orderClause;

      stmtSelect = conn.createStatement();
      rs=stmtSelect.executeQuery(SQLselect);
      int i=1;
      int numr=0;
      while (rs.next() && (numrows==0 || numr<numrows))
      {
        if (i>offset)
        {
          bo = new Authorisations();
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
      // Sorted by contact id only, so a contact's rows come out together but in no fixed area
      // order.
      return list_internal(offset, numrows, null, "CONTACTID");
    } //list_All

    /**
     * Matches AREA, not a contact name, as a case-insensitive substring, and sorts by AREA.
     */
    public Vector list_SearchLikeName(int offset, int numrows,
                                      String name) throws Exception
    {
      // quotes are doubled so the name stays inside the SQL literal
      return list_internal(offset,numrows,
                           "upper(AREA) like '%"+(name==null?"":name.toUpperCase().replace("'", "''"))+"%'",
                           "AREA");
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

    // Accepts the same optional WHERE text as list_internal.
    SQLselect = "SELECT count(*) FROM authorisations ";
    if (whereClause!=null && whereClause.length()>0)
      SQLselect = SQLselect + " WHERE "+whereClause;
    stmtSelect = conn.createStatement();
    rs=stmtSelect.executeQuery(SQLselect);
    if (rs.next())
      numRow = rs.getInt(1);

    // Unlike list_internal, close errors here reach the caller.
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
    // Counts every authorisations row.
    return count_internal(null);
  }


  /***********************************************************************
   *                 count_SearchLikeName
   ***********************************************************************/
  public int count_SearchLikeName(String name)
    throws Exception
  {
    // Same filter as list_SearchLikeName. Example: "o'neil" becomes upper(AREA) like '%O''NEIL%'.
    return count_internal("upper(AREA) like '%"+(name==null?"":name.toUpperCase().replace("'", "''"))+"%'");
  }
  
  /***********************************************************************
   *                 deleteAll
   ***********************************************************************/
  public void deleteAll() throws Exception
  {
    PreparedStatement stmtSelect=null;
    
    // Empties the whole authorisations table.
    String sqlDelete = "DELETE authorisations";
    stmtSelect = conn.prepareStatement(sqlDelete);
    stmtSelect.executeUpdate();
    stmtSelect.close();
  }//deleteAll

} // AuthorisationsManager
