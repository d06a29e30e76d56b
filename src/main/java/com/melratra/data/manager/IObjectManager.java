/*
 * Persistence contract keyed by integer id: load, save or delete one BuObject, or load a
 * BuAssociation list; each may throw BuException or SQLException.
 */
package com.melratra.data.manager;

import com.melratra.data.BuAssociation;
import com.melratra.data.BuException;
import com.melratra.data.BuObject;

import java.sql.SQLException;

public interface IObjectManager {

  BuObject load (int id) throws BuException, SQLException ;

  void save    (BuObject object) throws BuException, SQLException ;

  void delete  (int id) throws BuException, SQLException ;

  BuAssociation loadList (int id) throws BuException, SQLException ;

}
