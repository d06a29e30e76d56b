/*
 * Holds a JDBC Connection for the operations declared by IObjectManager; the constructor rejects a
 * null or closed connection, so every instance starts out with an open one stored in conn.
 */
package com.melratra.data.manager;

import com.melratra.data.BuAssociation;
import com.melratra.data.BuException;
import com.melratra.data.BuObject;

import java.sql.Connection;
import java.sql.SQLException;

public class ObjectManager implements IObjectManager {
//-----------------------------------------------------------------------------
// Specific constructors

  public ObjectManager (Connection newConn) throws BuException,SQLException {

    // Null is tested first so isClosed is never called on null; a missing or closed connection
    // fails as BuException, while isClosed itself may still throw SQLException.
    if (newConn==null || newConn.isClosed())
      throw new BuException ("Invalid connnection") ;
    conn = newConn ;
  }

//-----------------------------------------------------------------------------
//  Getters / setters

  public BuObject load (int mcId) throws BuException,SQLException {
    return null;
  }


  public void save (BuObject object) throws BuException,SQLException {
  }


  public void delete (int id) throws BuException,SQLException {
  }


  public BuAssociation loadList (int nodeId) throws BuException,SQLException {
    return null;
  }

//-----------------------------------------------------------------------------
// Attributes

  protected Connection conn = null ;
}
