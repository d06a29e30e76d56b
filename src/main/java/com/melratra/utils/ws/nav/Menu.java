/*
 * Loads menu definitions from a properties file into a lazily created singleton, keyed by section
 * id. The constructor takes the logger and the main configuration from AppMain, whose
 * menu.configfile property names the menu file. loadMenus reads a comma-separated lists property
 * of section numbers. For each section it turns entries numbered 1 to 499 that have a level into
 * MenuItems, kept in file-index order. getList then returns a section's list by its id string.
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

public class Menu {

  private static Properties config = null;
  private static Logger logger = null;

  private static Menu instance = null;

  private static List list = new ArrayList();
  private static Hashtable lists = new Hashtable();

  /**
  * Constructor
  */
  private Menu() throws Exception{
    logger = AppMain.getInstance().getLogger("Menu");
    config = AppMain.getInstance().getProperties();

    loadMenus();
  }

  /**
   * Loads (or reloads) menu configuration from properties file.
   */
  public void loadMenus(){
    String propertiesFilename = null;
    Properties configMenu = null;
    StringTokenizer st = null;

    try{
      propertiesFilename = config.getProperty("menu.configfile");
      // Cleared before loading, so a failed load or reload leaves no menus and no items of the last
      // section.
      lists.clear();
      list = new ArrayList();

      // Load menu configuration
      FileInputStream fin = null;
      try{
        logger.info("Get config file");
        configMenu = new Properties();
        fin = new FileInputStream(propertiesFilename);
        configMenu.load(fin);
        fin.close();
      }catch(Exception e){
        // If opening the file failed, fin is null and this close throws, which is swallowed.
        try{ fin.close(); }catch(Exception e2){}
        logger.debug("Config file not found: "+propertiesFilename);
        throw new Exception("Config file not found: "+propertiesFilename);
      }

      logger.info("List of sections: " + configMenu.getProperty("lists"));
      // A missing lists property makes the tokenizer throw, which the outer catch logs, leaving no
      // menus.
      st = new StringTokenizer(configMenu.getProperty("lists"), ",");
      int li = 0;
      String tmp = "";
      MenuItem menuItem = null;
      while (st.hasMoreTokens()){
        // Tokens are not trimmed, so a value like "1, 2" fails on " 2" and stops the load after
        // section 1.
        li = Integer.parseInt(st.nextToken());
        logger.info("Loading section: " + li);
        // Parse configuration in propertiesFilename
        for (int i=1; i < 500; i++){
          menuItem = new MenuItem();
          tmp = configMenu.getProperty(li+"."+i+".level");
          if (tmp != null){
            menuItem.setLevel(Integer.parseInt(tmp.trim()));
            tmp = configMenu.getProperty(li+"."+i+".id");
            // Default id: section 2, item 3 gives 2*10+3 = 23.
            if (tmp == null) tmp = "" + ((li*10) + i);
            menuItem.setId(Integer.parseInt(tmp));
            tmp = configMenu.getProperty(li+"."+i+".key");
            menuItem.setKey(tmp);
            tmp = configMenu.getProperty(li+"."+i+".url");
            menuItem.setUrl(tmp);
            tmp = configMenu.getProperty(li+"."+i+".imgleft");
            menuItem.setImgLeft(tmp);
            tmp = configMenu.getProperty(li+"."+i+".imgright");
            menuItem.setImgRight(tmp);
            list.add(menuItem);
            logger.info("Added menu item: " +
                menuItem.getId() + "-" + menuItem.getKey() + "-" + menuItem.getLevel()
                );
          }
        }
        // Keyed by the canonical number, so a section written "03" in the file is retrieved with
        // "3".
        lists.put(Integer.toString(li), list);
        list = new ArrayList();
      }

    }catch(Exception e){
      // Every failure is only logged at debug level, so the caller cannot tell that a load failed.
      logger.debug("ERROR loading menu configuration:", e);
    }
  }

  /**
   * Returns singletone instance
   */
  public static synchronized Menu getInstance() throws Exception{
    // If construction throws, instance stays null and the next call tries again.
    if (instance == null) instance = new Menu();
    return instance;
  }

  /**
  * Reload configuration
  * since an instance is already running, we only need to call load again
  */
  public synchronized void reload(){
    loadMenus();
  }

  // Returns the menu list of the given section id
  public List getList(String key){
    if (key == null) return null;
    List li = (List)lists.get(key);
    return li;
  }

}
