/*
 * A Vector of business objects that also carries its own integer id, where -1 is the default
 * meaning no id has been set, which makes isValid return false.
 */
package com.melratra.data;

import java.util.Vector;

public class BuAssociation extends Vector implements IBuObject {
//-----------------------------------------------------------------------------
// Specific constructors

  public BuAssociation () {super() ;}

  public BuAssociation (Vector createV) {super (createV) ;}

  public BuAssociation (int createId) {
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

  /**
   * Scans the elements in order, casting each to BuObject; it returns true at the first element
   * whose id equals idToTest, false for an empty list, and a non-BuObject element throws
   * ClassCastException.
   */
  public boolean getIsIdAvailable(int idToTest) {
    for (int i=0; i<this.size(); i++)
      if (((BuObject)(this.get(i))).getId()==idToTest)
        return true;
    return false;
  }

}
