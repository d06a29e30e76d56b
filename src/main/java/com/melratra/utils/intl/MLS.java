package com.melratra.utils.intl;

import com.melratra.utils.StringTools;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Implementation of MLS class, using MLSS engine
 * This engine is designed to support multi-language sites, with
 * 		the Str coming from a preset DB.
 */
public class MLS
{

	/**
	 * Separator betw. different keys parts (in tblStr).
	 */
	private static final String sep = ".-.";
	private static Hashtable instances = new Hashtable();
	private static MLSS mlss = null;
	private String curLg = null;
	private String curPage = null;
	
	/**
	 * Get instance of MLS for the given language and page names
	 * @param lg	Language name: 2-char string
	 * @param page	Page name: String
	 * @param pconfig config to use
	 * @return MLS object
	 * @throws Exception in case of error
	 */
	public synchronized static MLS getInstance(String lg, String page, Properties pconfig) throws Exception
	{
		// A null language falls back to "FR", and the code is upper-cased so that "fr" and "FR"
		// share one cached instance.
		if (lg == null) { lg = "FR"; }
		lg = lg.toUpperCase();
		if (page == null) { page = ""; }
		// The cache key is language, separator and page, e.g. "FR.-.HOME". Entries are only ever
		// added here, so there is one instance per pair for the life of the class.
		String key = lg+sep+page;
		MLS instance = null;
		instance = (MLS)instances.get(key);
		if (instance == null)
		{
			instance = new MLS(lg, page, pconfig);
			instances.put(key, instance);
		}
		return instance;
	}

	/**
	 * Construct new instance of MLS for given language and page name. Use MLSS singleton engine
	 * to link with pages names.
	 * @param lg language code
	 * @param page name of page
	 * @param pconfig config to use
	 * @throws Exception in case of error
	 */
	private MLS(String lg, String page, Properties pconfig) throws Exception
	{
		// Every new instance re-fetches the shared MLSS engine into the static field. pconfig only
		// matters when that engine is first created.
		mlss = MLSS.getInstance(pconfig);
		curLg = lg;
		curPage = page;
	}
	
	/**
	 * Get the current language.
	 * @return	language code as a string
	 */
	public String getLg()
	{
		return curLg;
	}

	/**
	 * Get the current page name.
	 * @return	page name as a string
	 */
	public String getPage()
	{
		return curPage;
	}

	/**
	 * Method getStr.
	 * Get the Str value for given id, or the default
	 *		value if not existent.
	 * @param id	String id of sought-after Str
	 * @param defVal	Default value if Str not found for the given id
	 * @return Str value for id in the given context of connection and page name,
	 *		or default value if none found in DB
	 */
	public String getStr(String id, String defVal)
	{
		return getStr(id, defVal, null);
	}
	/**
	 * Method getStr.
	 * Get the Str value for given id, or the default
	 *		value if not existent.
	 * @param id	String id of sought-after Str
	 * @param defVal	Default value if Str not found for the given id
	 * @param params    Parameters substituted to '{n}' in value
	 * @return Str value for id in the given context of connection and page name,
	 *		or default value if none found in DB
	 */
	public String getStr(String id, String defVal, String[] params)
	{	
		// Any engine failure is logged and yields defVal.
		try
		{
			return mlss.getStr(curLg, curPage, id, defVal, params);
		}
		catch(Exception e)
		{
			System.err.println("Error trying to get id '"+id+"': "+e.getMessage());
		}
		return defVal;
	}
	
	/**
	 * Method getStrJS().
	 * Get the Str value for given id, or the default
	 *		value if not existent. Take care of special chars to
	 *		display it in JavaScript string (" -> \", ' -> \').
	 * @param id	String id of sought-after Str
	 * @param defVal	Default value if Str not found for the given id
	 * @return Str value for id in the given context of connection and page name,
	 *		or default value if none found in DB
	 */
	public String getStrJS(String id, String defVal)
	{
		return getStrJS(id, defVal, null);
	}
	
	/**
	 * Method getStrJS()
	 * Get the Str value for given id, or the default value if not existent.
	 * Take care of special chars to display it in JavaScript string (" -> \", ' -> \')
	 * @param id id of sought-after Str
	 * @param defVal Default value if Str not found for the given id
	 * @param params Parameters substituted to '{n}' in value
	 * @return Str value for id in the given context of connection and page name, or default value if none found in DB
	 */
	public String getStrJS(String id, String defVal, String[] params)
	{
		try
		{
		// Single quotes are escaped before double quotes. Neither replacement adds the other
		// character, so the order does not change the result. For example, It's "x" becomes It\'s
		// \"x\".
		return StringTools.replace("\"", "\\\"", StringTools.replace("'", "\\'", mlss.getStr(curLg, curPage, id, defVal, params)));
		}
		catch(Exception e)
		{
			System.err.println("Error trying to get id '"+id+"': "+e.getMessage());
		}
		return StringTools.replace("\"", "\\\"", StringTools.replace("'", "\\'", defVal));
	}

	/**
	 * Method getUrl.
	 * Transform a url so it can handle multi-language (in the parameter list)
	 * @return Transformed url
	 */
	public String getUrl(String url)
	{
		try
		{
			Properties prop = mlss.config;
			// With MLSS.url set to "true", the language goes into the path: "/ml/home.jsp" becomes
			// "/fr/home.jsp". Otherwise it is added as a parameter: "a.jsp" gives "a.jsp?lg=FR",
			// and "a.jsp?x=1" gives "a.jsp?x=1&lg=FR".
			if ((prop != null) && (StringTools.nullFree(prop.getProperty("MLSS.url")).equals("true")))
			{
				url = StringTools.replace("/ml/", "/"+curLg.toLowerCase()+"/", url);
			}
			else
			{
				if (url.indexOf("?") != -1)
				{
					url += "&lg="+curLg.toUpperCase();
				}
				else
				{
					url += "?lg="+curLg.toUpperCase();
				}
			}
		}
		catch(Exception e)
		{
			// On failure the url is returned with whatever change had already been applied.
			System.err.println("Error trying to ML url '"+url+"': "+e.getMessage());
		}
		return url;
	}
	
	/**
	 * Main method for testing purposes.
	 * @param argv
	 */
	public static void main(String[] argv)
	{
		try
		{
			MLS mls = MLS.getInstance("FR", "TEST", null);
			String str = mls.getStr("totobeauchapeau", "toto a un beau chapeau");
			System.out.println("Str: "+str);			
			System.out.println("Str: "+str);			
			System.out.println("Str: "+str);			
		}
		catch(Exception e)
		{
			System.err.println("Erreur: "+e.getMessage());
		}
	}

}
