/*
 * Carries one bug or feature report in memory: the url and functionality it concerns, a
 * description and two severity values. It also records who created it, who it was assigned to and
 * who closed it, with the matching dates and comments. Nothing here reads or writes storage and no
 * setter checks its input; each field has a plain getter and setter.
 */
package com.melratra.utils.proj;

import java.util.Date;

public class BugReport
{

  /**
   * The int fields start at -1 and the reference fields at null until their setters are called;
   * the class enforces no other range.
   */
  private int bugid = -1;
  private String url = null;
  private String functionality = null;
  private String description = null;
  /**
   * Bug and feature severity are two separate numbers, each -1 until set.
   */
  private int severity_bug = -1;
  private int severity_feature = -1;
    
  /**
   * Creator, assignee and closer each carry a name, an id and an email stored independently, so an
   * id can be set without the matching name or email.
   */
  private String createdby_name = null;
  private int createdby_id = -1;
  private String createdby_email = null;
  /**
   * java.util.Date is mutable, and the setters store the reference they receive. Changing that
   * Date object later therefore changes this report's value, and the getters hand out the same
   * object.
   */
  private Date createdon = null;
  
  private String assignedto_name = null;
  private int assignedto_id = -1;
  private String assignedto_email = null;
  private Date assignedon = null;
  private String assigned_comment = null;
  
  /**
   * A single int, -1 before setStatus is called; this class defines no status codes.
   */
  private int status = -1;
  
  private Date closedon = null;
  
  private String closedby_name = null;
  private int closedby_id = -1;
  private String closedby_email = null;
  private String closed_comment = null;

  public BugReport()
  {
    // Calls only Object's constructor; the field initialisers above supply every starting value.
    super();
  }

  /* GETTER/SETTER auto-generated */
  public String getAssigned_comment()
  {
    return assigned_comment;
  }
  public Date getAssignedon()
  {
    return assignedon;
  }
  public String getAssignedto_email()
  {
    return assignedto_email;
  }
  public int getAssignedto_id()
  {
    return assignedto_id;
  }
  public String getAssignedto_name()
  {
    return assignedto_name;
  }
  public int getBugid()
  {
    return bugid;
  }
  public String getClosed_comment()
  {
    return closed_comment;
  }
  public String getClosedby_email()
  {
    return closedby_email;
  }
  public int getClosedby_id()
  {
    return closedby_id;
  }
  public String getClosedby_name()
  {
    return closedby_name;
  }
  public Date getClosedon()
  {
    return closedon;
  }
  public String getCreatedby_email()
  {
    return createdby_email;
  }
  public int getCreatedby_id()
  {
    return createdby_id;
  }
  public Date getCreatedon()
  {
    return createdon;
  }
  public int getSeverity_bug()
  {
    return severity_bug;
  }
  public int getSeverity_feature()
  {
    return severity_feature;
  }
  public int getStatus()
  {
    return status;
  }
  public String getUrl()
  {
    return url;
  }
  public void setAssigned_comment(String assigned_comment)
  {
    this.assigned_comment = assigned_comment;
  }
  public void setAssignedon(Date assignedon)
  {
    this.assignedon = assignedon;
  }
  public void setAssignedto_email(String assignedto_email)
  {
    this.assignedto_email = assignedto_email;
  }
  public void setAssignedto_id(int assignedto_id)
  {
    this.assignedto_id = assignedto_id;
  }
  public void setAssignedto_name(String assignedto_name)
  {
    this.assignedto_name = assignedto_name;
  }
  public void setBugid(int bugid)
  {
    this.bugid = bugid;
  }
  public void setClosed_comment(String closed_comment)
  {
    this.closed_comment = closed_comment;
  }
  public void setClosedby_email(String closedby_email)
  {
    this.closedby_email = closedby_email;
  }
  public void setClosedby_id(int closedby_id)
  {
    this.closedby_id = closedby_id;
  }
  public void setClosedby_name(String closedby_name)
  {
    this.closedby_name = closedby_name;
  }
  public void setClosedon(Date closedon)
  {
    this.closedon = closedon;
  }
  public void setCreatedby_email(String createdby_email)
  {
    this.createdby_email = createdby_email;
  }
  public void setCreatedby_id(int createdby_id)
  {
    this.createdby_id = createdby_id;
  }
  public void setCreatedon(Date createdon)
  {
    this.createdon = createdon;
  }
  public void setSeverity_bug(int severity_bug)
  {
    this.severity_bug = severity_bug;
  }
  public void setSeverity_feature(int severity_feature)
  {
    this.severity_feature = severity_feature;
  }
  public void setStatus(int status)
  {
    this.status = status;
  }
  public void setUrl(String url)
  {
    this.url = url;
  }
  /* END GETTER/SETTER /auto-generated */

  public String getDescription()
  {
    return description;
  }
  public String getFunctionality()
  {
    return functionality;
  }
  /**
   * Stored exactly as given, with no trimming or length handling, unlike the setters of AuthArea.
   */
  public void setDescription(String description)
  {
    this.description = description;
  }
  public void setFunctionality(String functionality)
  {
    this.functionality = functionality;
  }
  public String getCreatedby_name()
  {
    return createdby_name;
  }
  public void setCreatedby_name(String createdby_name)
  {
    this.createdby_name = createdby_name;
  }
}
