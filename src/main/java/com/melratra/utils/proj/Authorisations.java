/*
 * Holds one authorisations row: a contact id, an area name, and four integer values named Cre,
 * Rea, Upd and Del. Contactid starts at -1, which isValid and AuthorisationsManager treat as no id
 * yet, so save then draws one from a sequence.
 */
package com.melratra.utils.proj;

import com.melratra.data.BuObject;
import com.melratra.utils.StringTools;

public class Authorisations extends BuObject
{
  private static final String _tablename = "authorisations";

  //table fields within BuObject
  private int Contactid = -1;
  private String Area;
  /**
   * These four start at 0; AuthorisationsManager writes a value of -1 in any of them as SQL NULL.
   */
  private int Cre;
  private int Rea;
  private int Upd;
  private int Del;

  public Authorisations()
  {
  }

  /**
   * Assigns all values as given; the area skips the trimming done by setArea.
   */
  public Authorisations(int contactid, String area, int cre, int rea, int upd, int del)
  {
    this.Contactid = contactid;
    this.Area = area;
    this.Cre = cre;
    this.Rea = rea;
    this.Upd = upd;
    this.Del = del;
  }

  /**
   * Needs a contact id other than -1 and a non-empty area; Cre, Rea, Upd and Del are not checked.
   */
  public boolean isValid()
  {
    if (this.Contactid == -1)
      return false;

    if (this.Area == null || this.Area.length() == 0)
      return false;


    return true;

  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer("");
    sb.append(Contactid).append(";");
    sb.append(Area).append(";");
    sb.append(Cre).append(";");
    sb.append(Rea).append(";");
    sb.append(Upd).append(";");
    sb.append(Del).append(";");

    return sb.toString();
  }

  public String tableName()
  {
	  return Authorisations._tablename;
  }

  //get-set
  
  public void setContactid(int x)
  {
    Contactid = x;
  }

  public int getContactid()
  {
    return Contactid;
  }


  public void setArea(String x)
  {
    x = (x == null ? null : x.trim());
    Area = StringTools.maxStr(x,10);
  }

  public String getArea()
  {
    return Area;
  }

  public void setCre(int x)
  {
    Cre = x;
  }

  public int getCre()
  {
    return Cre;
  }

  public void setRea(int x)
  {
    Rea = x;
  }

  public int getRea()
  {
    return Rea;
  }

  public void setUpd(int x)
  {
    Upd = x;
  }

  public int getUpd()
  {
    return Upd;
  }

  public void setDel(int x)
  {
    Del = x;
  }

  public int getDel()
  {
    return Del;
  }

}
