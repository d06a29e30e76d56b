package com.melratra.data;

/**
 * A single business object keyed by an integer id. An id of -1 means no id has been set,
 * which is what isValid() tests, as in BuAssociation.
 */
public class BuObject implements IBuObject {
//-----------------------------------------------------------------------------
// Specific constructors

  public BuObject () {super() ;}

  public BuObject (int createId) {
    id = createId ;
  }

  /**
   * Tells whether the business value is valid (an id has been set).
   */
  public boolean isValid() {return id!=-1 ;}

//-----------------------------------------------------------------------------
// Attributes

  protected int id = -1;

//-----------------------------------------------------------------------------
//  Getters / Setters

  public int getId() {return id ;}

  public void setId(int newId) {id = newId;}

}
