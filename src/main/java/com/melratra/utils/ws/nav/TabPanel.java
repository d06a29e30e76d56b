/*
 * Builds, once per application, a table of tab-panel item lists read from a separate properties
 * file whose path comes from the application settings. The constructor fetches the logger and
 * settings from AppMain and then calls loadPanels, so getInstance hands out an already loaded
 * object. loadPanels reads the comma-separated section numbers under "lists" and turns each
 * numbered item of each section into a TabPanelItem. It stores each section's items under the
 * section number as a string. reload rebuilds the same static table, and getList reads from it.
 */
package com.melratra.utils.ws.nav;

import com.melratra.utils.ws.AppMain;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Singleton that loads the tab panel sections and their items from the
 * properties file named by the "tabpanel.configfile" setting, and holds
 * one item list per section.
 */

public class TabPanel {

  private static Properties config = null;
  private static Logger logger = null;
  private static TabPanel instance = null;
  private static List list = new ArrayList();
  private static Hashtable lists = new Hashtable();

  private TabPanel() throws Exception {
    logger = AppMain.getInstance().getLogger("TabPanel");
    config = AppMain.getInstance().getProperties();
    loadPanels();
  }


  public void loadPanels()
  {
      String propertiesFilename = null;
      Properties configPanel = null;
      StringTokenizer st = null;

      try {

          propertiesFilename = config.getProperty("tabpanel.configfile");

	      // Clearing first means a load that fails part-way leaves only the sections stored before
	      // the failure.
	      lists.clear();
	      list = new ArrayList();

	      FileInputStream fin = null;
	      try {
	    	logger.info("Get config file");
	        // Load panel config
      	    configPanel = new Properties();
      	    fin = new FileInputStream(propertiesFilename);
      	    configPanel.load(fin);
      	    fin.close();
	      }
	      catch (Exception e) {
	        // If the stream was never opened, this close fails too and is silently ignored, so
	        // only the "not found" exception leaves this block.
	        try { fin.close(); } catch (Exception e2) {}
            logger.debug("Config file not found: "+propertiesFilename);
	      	throw new Exception("Config file not found: "+propertiesFilename);
	      }

	      logger.info("List of sections: "+configPanel.getProperty("lists"));

		  // A missing "lists" key makes the tokenizer throw, which the outer catch logs, leaving
		  // the table empty.
		  st = new StringTokenizer(configPanel.getProperty("lists"), ",");

		  int li = 0;
		  String tmp = "";
		  TabPanelItem tabPanelItem = null;

		  while (st.hasMoreTokens()) {
			  // Tokens are not trimmed, so "1, 2" fails on " 2" and stops loading there.
			  li = Integer.parseInt(st.nextToken());
			  logger.info("Loading section: "+li);

			  // Items are probed as 1 to 499; gaps are allowed because an index without a level
			  // key is skipped.
			  for (int i=1; i<500; i++)
			  {
				  tabPanelItem = new TabPanelItem();

				  //getting the node Level
  				  tmp = configPanel.getProperty(li+"."+i+".level");
      		      if (tmp != null)
      		      {
      		    	tabPanelItem.setLevel(Integer.parseInt(tmp));

      		    	//getting the Id
      		    	tmp = configPanel.getProperty(li+"."+i+".id");
      		    	if (tmp == null)
      		    	{
      		    		// Default id is section times ten plus index: section 2, item 3 gives
      		    		// 2*10+3 = 23.
      		    		tmp = li*10+i +"";
      		    	}
      		    	tabPanelItem.setId(Integer.parseInt(tmp));

      		    	//getting the clientId
      		    	tmp = configPanel.getProperty(li+"."+i+".clientid");
      		    	if (tmp != null)
      		    	{
      		    		tabPanelItem.setClientId(Integer.parseInt(tmp));
      		    	}

					//getting message key
					tmp = configPanel.getProperty(li+"."+i+".key");
					tabPanelItem.setKey(tmp);
						 
					//getting url
					tmp = configPanel.getProperty(li+"."+i+".url");
					tabPanelItem.setUrl(tmp);
					 
					//getting images for current panel 
					tmp = configPanel.getProperty(li+".imgbg");
				    tabPanelItem.setImgBg(tmp);
				    
					tmp = configPanel.getProperty(li+".imgbg_s");
				    tabPanelItem.setImgBg_s(tmp);

					tmp = configPanel.getProperty(li+".imgleft");
				    tabPanelItem.setImgLeft(tmp);

					tmp = configPanel.getProperty(li+".imgleft_s");
				    tabPanelItem.setImgLeft_s(tmp);

					tmp = configPanel.getProperty(li+".imgright");
				    tabPanelItem.setImgRight(tmp);

					tmp = configPanel.getProperty(li+".imgright_s");
				    tabPanelItem.setImgRight_s(tmp);

					tmp = configPanel.getProperty(li+".imgjunctionleft");
				    tabPanelItem.setImgJunctionLeft(tmp);

					tmp = configPanel.getProperty(li+".imgjunctionright");
				    tabPanelItem.setImgJunctionRight(tmp);

					tmp = configPanel.getProperty(li+".imgjunction");
				    tabPanelItem.setImgJunction(tmp);					

					list.add(tabPanelItem);

					logger.info("Added tabpanel item: "+tabPanelItem.getId()+"-"+tabPanelItem.getKey()+"-"+tabPanelItem.getLevel());
      		      }
			  } 
			  //add the list to the collection, keyed by section number
			  lists.put(Integer.toString(li), list);
			  // A fresh list keeps the next section from adding into the one just stored.
			  list = new ArrayList();
		  }
      }
      catch (Exception e) {
    	  logger.debug("ERROR "+e.getMessage());
      }
  }

  /**
   * If the constructor throws, instance stays null and the next call tries again.
   */
  public static synchronized TabPanel getInstance() throws Exception {

    if (instance == null) {

      instance = new TabPanel();
    }

    return instance;
  }

  // reload panels
  public synchronized void reload() {
    loadPanels();
  }

  public List getList(String key)
  {
	  // Hashtable rejects null keys, so null is answered directly; unknown keys also yield null.
	  if (key == null)
		  return null;
		  
	  List li = (List) lists.get(key);
	  
	  return li;
  }
}
