-- Setup of the stand-in database: HSQLDB in Oracle syntax mode stands in for Oracle, which cannot
-- be had here. Run it first on a new database (jdbc:hsqldb:mem:NAME;sql.syntax_ora=true, user SA).
-- The library finds its tables with DatabaseMetaData.getTables(catalog, userName, NAME), that is
-- in the schema named after the user, as on Oracle: so SA gets a schema of its own name.
CREATE SCHEMA SA AUTHORIZATION DBA;
ALTER USER SA SET INITIAL SCHEMA SA;
SET SCHEMA SA;

-- HSQLDB rejects the USING INDEX of BugReportManager's primary-key DDL, so its table and sequence
-- are made here; on Oracle BugReportManager still creates them itself.
CREATE TABLE ai_bugreport(bugid NUMBER(9,0) NOT NULL PRIMARY KEY, url VARCHAR2(250),
  functionality VARCHAR2(500), description VARCHAR2(2000), severity_bug NUMBER(1,0),
  severity_feature NUMBER(1,0), createdby_name VARCHAR2(200), createdby_id NUMBER(9,0),
  createdby_email VARCHAR2(80), createdon DATE, assignedto_name VARCHAR2(200),
  assignedto_id NUMBER(9,0), assignedto_email VARCHAR2(80), assignedon DATE,
  status NUMBER(1,0) DEFAULT 1, closedon DATE, closedby_name VARCHAR2(200),
  closedby_id NUMBER(9,0), closedby_email VARCHAR2(80), assigned_comment VARCHAR2(2000),
  closed_comment VARCHAR2(2000));
CREATE SEQUENCE ai_bugreport_seq INCREMENT BY 1 START WITH 10;
