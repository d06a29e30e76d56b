/*
 * Holds one auth_area row as an area name and a description. The setters trim each value and pass
 * it through StringTools.maxStr, and isValid decides whether AuthAreaManager.save will write it.
 */
package com.melratra.utils.proj;

import com.melratra.data.BuObject;
import com.melratra.utils.StringTools;

public class AuthArea extends BuObject
{
  private static final String _tablename = "auth_area";

  //table fields within BuObject
  private String AreaName;
  private String Description;

  public AuthArea()
  {
  }

  /**
   * Unlike the setters, assigns both values as given, without trimming or StringTools.maxStr.
   */
  public AuthArea(String areaName, String description)
  {
    this.AreaName = areaName;
    this.Description = description;
  }

  /**
   * True only when both fields are non-null and non-empty; AuthAreaManager.save throws a
   * BuException when this is false.
   */
  public boolean isValid()
  {
    if (this.AreaName == null || this.AreaName.length() == 0)
      return false;

    if (this.Description == null || this.Description.length() == 0)
      return false;


    return true;

  }

  /**
   * Each field is followed by a semicolon, and a null field prints as the text null, e.g.
   * "ADMIN;null;".
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer("");
    sb.append(AreaName).append(";");
    sb.append(Description).append(";");

    return sb.toString();
  }

  public String tableName()
  {
	  return AuthArea._tablename;
  }

  //get-set

  public void setAreaName(String x)
  {
    x = (x == null ? null : x.trim());
    AreaName = StringTools.maxStr(x,10);
  }

  public String getAreaName()
  {
    return AreaName;
  }

  public void setDescription(String x)
  {
    x = (x == null ? null : x.trim());
    Description = StringTools.maxStr(x,50);
  }

  public String getDescription()
  {
    return Description;
  }



}
