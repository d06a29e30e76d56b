-- Tables that the library reads but never creates (Oracle DDL). The tables that it creates itself
-- when missing (mlss, the banner tables, ai_bugreport, ac_log, acx_log) are not repeated here.

-- Users, read by AC_Ctrl.sqlUserLogin and by the AC.origin.<origin>.sqlUserLogin of ACx_Ctrl
CREATE TABLE contact (
  userid      NUMBER(9,0) NOT NULL PRIMARY KEY,
  login       VARCHAR2(50) NOT NULL,
  password    VARCHAR2(50),
  firstname   VARCHAR2(100),
  lastname    VARCHAR2(100),
  greeting    VARCHAR2(20),
  languageid  VARCHAR2(2),
  email       VARCHAR2(80),
  clientid    NUMBER(9,0),
  clientname  VARCHAR2(100));

-- Rights of a contact on an area (AC_Ctrl.sqlUserAuth, AuthorisationsManager): 1 allows, 0 denies
CREATE TABLE authorisations (
  contactid   NUMBER(9,0) NOT NULL,
  area        VARCHAR2(10) NOT NULL,
  cre         NUMBER(1,0),
  rea         NUMBER(1,0),
  upd         NUMBER(1,0),
  del         NUMBER(1,0));

CREATE SEQUENCE authorisationsID1_SEQ INCREMENT BY 1 START WITH 1;

-- Areas (AuthAreaManager)
CREATE TABLE auth_area (
  area_name   VARCHAR2(10) NOT NULL PRIMARY KEY,
  description VARCHAR2(50) NOT NULL);

-- Profiles of a user for an origin, within an optional date range (ACx_Ctrl.login)
CREATE TABLE ac_user_right (
  userid       NUMBER(9,0) NOT NULL,
  origin       VARCHAR2(20) NOT NULL,
  profile_name VARCHAR2(50) NOT NULL,
  fromdate     DATE,
  todate       DATE);

-- Rights that a profile gives on an area (ACx_Ctrl.login)
CREATE TABLE ac_authorisation (
  profile_name VARCHAR2(50) NOT NULL,
  area_name    VARCHAR2(20) NOT NULL,
  right_name   VARCHAR2(20) NOT NULL);
