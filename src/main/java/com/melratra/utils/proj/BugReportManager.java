/*
 * Stores bug reports and feature requests in an Oracle table ai_bugreport over JDBC and maps its
 * rows to and from BugReport objects. Each constructor first gets a connection, either passed in
 * or taken from AppMain, and then runs dbCheckTable, which creates the table, key and sequence
 * when the table is absent. Reads go through list_internal or load into loadFromResultset, and
 * writes go through save into setToStatement, all on the shared connection field. The count and
 * list helpers supply fixed where and order clauses, in which status 1 marks an open report and 0
 * a closed one.
 */
package com.melratra.utils.proj;

import com.melratra.utils.ws.AppMain;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class BugReportManager  {
	/**
	 * loadFromResultset reads columns by name, so the order here does not have to match the other
	 * statements.
	 */
	private String SQLselect = "SELECT bugid, url, functionality, description, severity_bug, severity_feature, createdby_name, createdby_id, createdby_email,"
			+ "createdon, assignedto_name, assignedto_id, assignedto_email,"
			+ "assignedon, status, closedon, closedby_name, closedby_id,"
			+ "closedby_email, assigned_comment, closed_comment "
			+ "FROM ai_bugreport ";

	/**
	 * Placeholders 1 to 21 follow setToStatement's indices; save binds the 22nd, the where bugid,
	 * to the same id, so bugid is rewritten with its own value.
	 */
	private String SQLupdate = "update ai_bugreport set "
			+ " bugid=?, url=?, functionality=?, description=?, severity_bug=?, severity_feature=?, createdby_name=?, createdby_id=?, createdby_email=?,"
			+ "createdon=?, assignedto_name=?, assignedto_id=?, assignedto_email=?,"
			+ "assignedon=?, status=?, closedon=?, closedby_name=?, closedby_id=?,"
			+ "closedby_email=?, assigned_comment=?, closed_comment=? "
			+ "where bugid=?";

	/**
	 * The 21 placeholders are bound by setToStatement in this column order, so adding a column
	 * means changing this string, SQLupdate and setToStatement together.
	 */
	private String SQLinsert = "insert into ai_bugreport ("
			+ " bugid, url, functionality, description, severity_bug, severity_feature, createdby_name, createdby_id, createdby_email,"
			+ "createdon, assignedto_name, assignedto_id, assignedto_email,"
			+ "assignedon, status, closedon, closedby_name, closedby_id,"
			+ "closedby_email, assigned_comment, closed_comment)"
			+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	private String SQLdelete = "delete from ai_bugreport where bugid=?";

	/**
	 * save reads one value from this sequence for every insert, and that value becomes the new
	 * report's id.
	 */
	String SQLselectID = "SELECT ai_bugreport_SEQ.NEXTVAL FROM DUAL ";

	/**
	 * Run by dbCheckTable only when the table is missing; status defaults to 1, the open state
	 * used by the count and list helpers.
	 */
	private String SQLtblBugReportCreate = "CREATE TABLE ai_bugreport("
			+ "bugid NUMBER(9,0) NOT NULL,"
			+ "url VARCHAR2(250),"
			+ "functionality VARCHAR2(500), "
			+ "description VARCHAR2(2000),"
			+ "severity_bug NUMBER(1,0), "
			+ "severity_feature NUMBER(1,0),"
			+ "createdby_name VARCHAR2(200), "
			+ "createdby_id NUMBER(9,0),"
			+ "createdby_email VARCHAR2(80), "
			+ "createdon DATE,"
			+ "assignedto_name VARCHAR2(200), "
			+ "assignedto_id NUMBER(9,0),"
			+ "assignedto_email VARCHAR2(80), "
			+ "assignedon DATE,"
			+ "status NUMBER(1,0) DEFAULT 1, "
			+ "closedon DATE,"
			+ "closedby_name VARCHAR2(200), "
			+ "closedby_id NUMBER(9,0),"
			+ "closedby_email VARCHAR2(80), "
			+ "assigned_comment VARCHAR2(2000),"
			+ "closed_comment VARCHAR2(2000))";

	/**
	 * Ids from this sequence start at 10 and stop at the largest value that fits NUMBER(9,0).
	 */
	private String SQLseqCreate = "CREATE SEQUENCE ai_bugreport_seq INCREMENT BY 1 START WITH 10 MINVALUE 1 MAXVALUE 999999999 NOCYCLE NOORDER CACHE 20";

	private String SQLtblBugReportCreateKey = "ALTER TABLE ai_bugreport ADD CONSTRAINT ai_bugreport_pk PRIMARY KEY (bugid) USING INDEX";

	/**
	 * Shared by every query; set once by a constructor and replaced only by dbOpenConnection.
	 */
	private java.sql.Connection con = null;

	private String dbServer;

	private String dbUser;

	private String dbPwd;

	private Properties config = null;

	/**
	 * Shows should we close the connection
	 */
	private boolean myOwnDBConnection = false;

	/** logger * */
	protected Logger logger = null;

	/**
	 * Method which return all objects with order by and where criteria
	 * 
	 * @param offset
	 *            =0, numrows=0 to get all objects
	 */
	public Vector list_internal(int offset, int numrows, String whereClause,
			String orderClause) throws java.sql.SQLException {
		// Paging is done on the client: every matching row is fetched and rows are skipped until
		// the running index passes offset. With offset 20 and numrows 10, rows 1 to 20 are
		// skipped, rows 21 to 30 are added, and the loop stops when it reaches row 31. numrows 0
		// means no limit, and an offset of 0 or less skips nothing.
		Vector list = new Vector();
		String select;
		java.sql.Statement stmtSelect = null;
		java.sql.ResultSet rs = null;
		BugReport bo = null;

		select = SQLselect;
		// Both clauses are pasted into the SQL text as given, so callers must pass valid SQL
		// fragments.
		if (whereClause != null && whereClause.length() > 0) {
			select = new StringBuffer(select).append(" WHERE ").append(
					whereClause).toString();
		}

		if (orderClause != null && orderClause.length() > 0) {
			select = new StringBuffer(select).append(" ORDER BY ").append(
					orderClause).toString();
		}

		stmtSelect = con.createStatement();
		rs = stmtSelect.executeQuery(select);
		int i = 1;
		int numr = 0;
		while (rs.next()) {
			// The limit is checked before a row is added, so the loop reads one row past the last
			// one it keeps.
			if (numrows != 0 && numr >= numrows) {
				break;
			}
			if (i > offset) {
				bo = new BugReport();
				loadFromResultset(bo, rs);
				list.add(bo);
				numr++;
			}
			i++;
		}

		// Errors while closing are ignored so that the list already built is still returned.
		try {
			rs.close();
		} catch (Exception e) {
		}
		try {
			stmtSelect.close();
		} catch (Exception ex) {
		}
		return list;

	}

	/**
	 * Method for retrieving information about Bug report.
	 * 
	 * @param id
	 *            Primary key for bug
	 */
	public BugReport load(int id) throws java.sql.SQLException {
		// -1 is the "no id" value used by setToStatement, so it returns null without a query;
		// every other id, 0 included, is looked up.
		if (id == -1) {
			return null;
		}

		java.sql.Statement stmtSelect = null;
		java.sql.ResultSet rs = null;
		BugReport bo = new BugReport();

		stmtSelect = con.createStatement();
		rs = stmtSelect.executeQuery(new StringBuffer(SQLselect).append(" where bugid=").append(id).toString());

		if (rs.next()) {
			this.loadFromResultset(bo, rs);
		} else {
			// A missing row is not an error: it is logged and the caller gets null.
			logger.debug("BugReport " + id + " not found!");
			bo = null;
		}
		try {
			rs.close();
		} catch (Exception ex) {
		}
		try {
			stmtSelect.close();
		} catch (Exception ex) {
		}
		return bo;
	}

	/**
	 * Decapsulates ResultSet and put values in Bug Report
	 */
	private void loadFromResultset(BugReport bo, ResultSet rs) throws java.sql.SQLException {
		// getInt returns 0 for a NULL column, so NULL ids and status load as 0. A NULL severity
		// loads as the -1 that setToStatement writes back as NULL. Dates keep their time of day.
		bo.setBugid(rs.getInt("bugid"));
		bo.setUrl(rs.getString("url"));
		bo.setFunctionality(rs.getString("functionality"));
		bo.setDescription(rs.getString("description"));
		bo.setSeverity_bug(rs.getInt("severity_bug"));
		// wasNull refers to the column read last, so it must follow its getInt directly.
		if (rs.wasNull()) bo.setSeverity_bug(-1);
		bo.setSeverity_feature(rs.getInt("severity_feature"));
		if (rs.wasNull()) bo.setSeverity_feature(-1);

		bo.setCreatedby_id(rs.getInt("createdby_id"));
		bo.setCreatedby_email(rs.getString("createdby_email"));
		bo.setCreatedby_name(rs.getString("createdby_name"));
		bo.setCreatedon(rs.getTimestamp("createdon"));

		bo.setAssignedto_id(rs.getInt("assignedto_id"));
		bo.setAssignedto_email(rs.getString("assignedto_email"));
		bo.setAssignedto_name(rs.getString("assignedto_name"));
		bo.setAssignedon(rs.getTimestamp("assignedon"));
		bo.setAssigned_comment(rs.getString("assigned_comment"));

		bo.setStatus(rs.getInt("status"));
		bo.setClosedon(rs.getTimestamp("closedon"));

		bo.setClosedby_id(rs.getInt("closedby_id"));
		bo.setClosedby_name(rs.getString("closedby_name"));
		bo.setClosedby_email(rs.getString("closedby_email"));
		bo.setClosed_comment(rs.getString("closed_comment"));
	}

	/**
	 * Decapsulates Bug Report and put values in Statement
	 */
	private void setToStatement(BugReport bo, java.sql.PreparedStatement pstmt) throws java.sql.SQLException {
		// For int fields -1 is written as NULL and for objects null is, the reverse of
		// loadFromResultset's mapping; an id loaded from NULL as 0 is therefore written back as 0.
		if (bo.getBugid() != -1) {
			pstmt.setInt(1, bo.getBugid());
		} else {
			pstmt.setNull(1, java.sql.Types.INTEGER);
		}
		if (bo.getUrl() != null) {
			pstmt.setString(2, bo.getUrl());
		} else {
			pstmt.setNull(2, java.sql.Types.VARCHAR);
		}
		if (bo.getFunctionality() != null) {
			pstmt.setString(3, bo.getFunctionality());
		} else {
			pstmt.setNull(3, java.sql.Types.VARCHAR);
		}
		if (bo.getDescription() != null) {
			pstmt.setString(4, bo.getDescription());
		} else {
			pstmt.setNull(4, java.sql.Types.VARCHAR);
		}
		if (bo.getSeverity_bug() != -1) {
			pstmt.setInt(5, bo.getSeverity_bug());
		} else {
			pstmt.setNull(5, java.sql.Types.INTEGER);
		}
		if (bo.getSeverity_feature() != -1) {
			pstmt.setInt(6, bo.getSeverity_feature());
		} else {
			pstmt.setNull(6, java.sql.Types.INTEGER);
		}

		if (bo.getCreatedby_name() != null) {
			pstmt.setString(7, bo.getCreatedby_name());
		} else {
			pstmt.setNull(7, java.sql.Types.VARCHAR);
		}
		if (bo.getCreatedby_id() != -1) {
			pstmt.setInt(8, bo.getCreatedby_id());
		} else {
			pstmt.setNull(8, java.sql.Types.INTEGER);
		}
		if (bo.getCreatedby_email() != null) {
			pstmt.setString(9, bo.getCreatedby_email());
		} else {
			pstmt.setNull(9, java.sql.Types.VARCHAR);
		}
		if (bo.getCreatedon() != null) {
			// Dates are bound as Timestamps so the time of day is kept in the DATE column.
			pstmt.setTimestamp(10, new Timestamp(bo.getCreatedon().getTime()));
		} else {
			pstmt.setNull(10, java.sql.Types.DATE);
		}

		if (bo.getAssignedto_name() != null) {
			pstmt.setString(11, bo.getAssignedto_name());
		} else {
			pstmt.setNull(11, java.sql.Types.VARCHAR);
		}
		if (bo.getAssignedto_id() != -1) {
			pstmt.setInt(12, bo.getAssignedto_id());
		} else {
			pstmt.setNull(12, java.sql.Types.INTEGER);
		}
		if (bo.getAssignedto_email() != null) {
			pstmt.setString(13, bo.getAssignedto_email());
		} else {
			pstmt.setNull(13, java.sql.Types.VARCHAR);
		}
		if (bo.getAssignedon() != null) {
			pstmt.setTimestamp(14, new Timestamp(bo.getAssignedon().getTime()));
		} else {
			pstmt.setNull(14, java.sql.Types.DATE);
		}

		if (bo.getStatus() != -1) {
			pstmt.setInt(15, bo.getStatus());
		} else {
			pstmt.setNull(15, java.sql.Types.INTEGER);
		}
		if (bo.getClosedon() != null) {
			pstmt.setTimestamp(16, new Timestamp(bo.getClosedon().getTime()));
		} else {
			pstmt.setNull(16, java.sql.Types.DATE);
		}

		if (bo.getClosedby_name() != null) {
			pstmt.setString(17, bo.getClosedby_name());
		} else {
			pstmt.setNull(17, java.sql.Types.VARCHAR);
		}
		if (bo.getClosedby_id() != -1) {
			pstmt.setInt(18, bo.getClosedby_id());
		} else {
			pstmt.setNull(18, java.sql.Types.INTEGER);
		}
		if (bo.getClosedby_email() != null) {
			pstmt.setString(19, bo.getClosedby_email());
		} else {
			pstmt.setNull(19, java.sql.Types.VARCHAR);
		}
		if (bo.getAssigned_comment() != null) {
			pstmt.setString(20, bo.getAssigned_comment());
		} else {
			pstmt.setNull(20, java.sql.Types.VARCHAR);
		}
		if (bo.getClosed_comment() != null) {
			pstmt.setString(21, bo.getClosed_comment());
		} else {
			pstmt.setNull(21, java.sql.Types.VARCHAR);
		}
	}

	/**
	 * Method return count of bug reports matching the where clause
	 */
	private int countBugReports_internal(String whereClause) throws Exception {
		int numRow = 0;
		// This local string shadows the SQLselect field, which stays unchanged.
		String SQLselect = null;
		java.sql.Statement stmtSelect = null;
		java.sql.ResultSet rs = null;

		SQLselect = "SELECT count(*) FROM ai_bugreport ";
		if (whereClause != null && whereClause.length() > 0) {
			SQLselect = new StringBuffer(SQLselect).append(" WHERE ").append(
					whereClause).toString();
		}
		stmtSelect = con.createStatement();
		rs = stmtSelect.executeQuery(SQLselect);

		// count(*) returns one row; numRow stays 0 only if none comes back.
		if (rs.next()) {
			numRow = rs.getInt(1);
		}
		rs.close();
		stmtSelect.close();
		return numRow;
	}

	/**
	 * Method return count of all opened reports
	 */
	public int countOpenedReports() throws Exception {
		// Open reports are those with status 1.
		return countBugReports_internal("status=1");
	}

	/**
	 * Method return count of all closed reports
	 */
	public int countClosedReports() throws Exception {
		return countBugReports_internal("status=0");
	}

	/**
	 * Method return count of all opened bugs
	 */
	public int countOpenedBugReports() throws Exception {
		// Bugs and feature requests are told apart by which severity column is non-null; a row
		// with both set is counted by both methods.
		return countBugReports_internal("severity_bug is not null and status=1");
	}

	/**
	 * Method return count of all opened feature requests
	 */
	public int countOpenedFeatureReports() throws Exception {
		return countBugReports_internal("severity_feature is not null and status=1");
	}

	/**
	 * Method return list of all bug reports
	 */
	public Vector listAll() throws java.sql.SQLException {
		// Offset 0 and numrows 0 with no clauses return every row in the database's own order.
		return list_internal(0, 0, null, null);
	}

	/**
	 * Method return all opened reports, newest first
	 */
	public Vector listAllOpenedByDate(int offset, int numrows)
			throws java.sql.SQLException {
		return list_internal(offset, numrows, "status=1",
				"createdon desc");
	}

	/**
	 * Method return all opened bugs ordered by severity
	 */
	public Vector listAllOpenedBugsBySeverity(int offset, int numrows)
			throws java.sql.SQLException {
		// Ascending order puts the lowest severity number first.
		return list_internal(offset, numrows,
				"severity_bug is not null and status=1",
				"severity_bug asc");
	}

	/**
	 * Method return all opened feature requests ordered by severity
	 */
	public Vector listAllOpenedFeatureBySeverity(int offset, int numrows)
			throws java.sql.SQLException {
		return list_internal(offset, numrows,
				"severity_feature is not null and status=1",
				"severity_feature asc");
	}

	/**
	 * Method return all closed bugs
	 */
	public Vector listAllClosedByDate(int offset, int numrows)
			throws java.sql.SQLException {
		// Newest closure first; rows with NULL closedon sort where Oracle places NULLs for
		// descending order.
		return list_internal(offset, numrows, "status=0",
				"closedon desc");
	}

	/**
	 * Save bugreport to database
	 */
	public void save(BugReport bo) throws java.sql.SQLException {
		java.sql.PreparedStatement pstmt = null;
		java.sql.Statement stmtNextVal = null;
		java.sql.ResultSet rsNextVal = null;
		int countUpdate = 0;

		// A null report is ignored without touching the database.
		if (bo == null) {
			return;
		}
		// An id of 0 or less counts as a new report: creation time is set to now and status is
		// forced to open (1) before any write.
		if (bo.getBugid() <= 0) {
			bo.setCreatedon(new Date());
			bo.setStatus(1);
		}
		// Closing a stored report stamps closedon once; a report that already has a closedon keeps
		// it.
		if (bo.getBugid() > 0 && bo.getStatus() == 0
				&& bo.getClosedon() == null) {
			bo.setClosedon(new Date());
		}
		// An update is tried for every id except -1, so id 0 also reaches the update, which
		// matches no row unless one has bugid 0.
		if (bo.getBugid() != -1) {
			pstmt = con.prepareStatement(SQLupdate);
			setToStatement(bo, pstmt);
			pstmt.setInt(22, bo.getBugid());
			try {
				countUpdate = pstmt.executeUpdate();
			} finally {
				try {
					pstmt.close();
				} catch (SQLException sqle) {
					pstmt = null;
				}
			}
		}

		// Nothing updated: take a new id from the sequence and insert
		if (countUpdate == 0) {
			stmtNextVal = con.createStatement();
			rsNextVal = stmtNextVal.executeQuery(SQLselectID);
			rsNextVal.next();
			bo.setBugid(rsNextVal.getInt(1));
			rsNextVal.close();
			stmtNextVal.close();
			pstmt = con.prepareStatement(SQLinsert);
			setToStatement(bo, pstmt);
			try {
				pstmt.executeUpdate();
			} finally {
				try {
					pstmt.close();
				} catch (SQLException sqle) {
					pstmt = null;
				}
			}
		}
	}


	/**
	 * Open connection to DB
	 */
	private void dbOpenConnection() throws Exception {
		// Any earlier connection is closed before it is replaced, and the new one is marked as
		// owned so dbCloseConnection will close it.
		if (con != null) {
			try {
				con.close();
			} catch (Exception e) {
			}
		}
		AppMain appMain = AppMain.getInstance();
		if (appMain == null) {
			throw new Exception("Cannot get instance of AppMain");
		}
		con = appMain.getDBConnection();
		myOwnDBConnection = true;
		System.out.println("BUGREPORTMANAGER: Got DB connection from WS.");
	}

	private void dbCheckTable() throws Exception {
		logger.debug("dbCheckTable start");
		// Oracle keeps unquoted names in uppercase, hence the uppercase table name searched in the
		// current user's schema.
		DatabaseMetaData meta = con.getMetaData();
		ResultSet res = meta.getTables(con.getCatalog(), meta.getUserName()
				.trim(), "AI_BUGREPORT", null);

		// Table, primary key and sequence are created in this order and only when the table is
		// missing; an existing table without the sequence is left as it is.
		if (!res.next()) {
			java.sql.Statement stmt = con.createStatement();
			logger.debug("dbCheckTable before table create");
			stmt.execute(SQLtblBugReportCreate);
			logger.debug("dbCheckTable after table create");
			stmt.execute(SQLtblBugReportCreateKey);
			stmt.execute(SQLseqCreate);
			stmt.close();
			System.err.println("BUGREPORTMANAGER: Table ai_bugreport did not exist. Created it.");
		}
		res.close();
		logger.debug("dbCheckTable done");
	}


	/**
	 * Standard constructor
	 */
	public BugReportManager() throws Exception {
		// This constructor always opens its own connection and so always owns it.
		logger = AppMain.getInstance().getLogger("BugReportManager");
		dbOpenConnection();
		dbCheckTable();
	}

	/**
	 * A connection passed in is not marked as owned and is never closed here; null falls back to
	 * opening one from AppMain.
	 */
	public BugReportManager(java.sql.Connection con) throws Exception {
		logger = AppMain.getInstance().getLogger("BugReportManager");
		if (con == null) {
			dbOpenConnection();
		} else {
			this.con = con;
		}
		dbCheckTable();
	}

	/**
	 * Closes DB connection
	 */
	private void dbCloseConnection() throws Exception {
		// Only a connection this class opened itself is closed; close errors are ignored.
		if (myOwnDBConnection && con != null) {
			try {
				con.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The garbage collector calls this at an unspecified time, and it is where this class closes
	 * its own connection.
	 */
	public void finalize() {
		System.out.println("BUGREPORTMANAGER: Excecute finalize");
		try {
			dbCloseConnection();
		} catch (Exception e) {
		}
	}

	public static void main(String[] args) {
	}
}
