/*
 * Copies HTTP request parameters into a JavaBean-style object by reflection: each public method
 * whose name starts with "set" is matched to the request parameter named by the rest of the method
 * name in lower case, and is called with that value converted to the setter's single parameter
 * type. getParameters scans the methods declared on the bean's own class, while
 * getGeneratedParameters scans those declared on its direct superclass but still calls them on the
 * same bean. Only String, int, boolean and double setters are filled; a value that cannot be
 * converted leaves the setter uncalled rather than failing.
 */
package com.melratra.utils.beans;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;

public class FormtoBean
{

    public FormtoBean()
    {
    }

    /**
     * Any exception thrown by an invoked setter, or by reflection access, propagates to the
     * caller; parse failures do not.
     */
    public static void getParameters(HttpServletRequest request, Object pBean)throws Exception
    {
        Class mBeanClass = pBean.getClass();
        // getDeclaredMethods returns only methods declared directly on this class, so inherited
        // setters are not filled here.
        Method mMethodSet[] = mBeanClass.getDeclaredMethods();
        String property = null;
        for(int i = 0; i < mMethodSet.length; i++)
        {
            if(!mMethodSet[i].getName().startsWith("set") || !Modifier.isPublic(mMethodSet[i].getModifiers()))
            {
                continue;
            }
            // For setUserName the property is "UserName", and the parameter read is "username".
            property = mMethodSet[i].getName().substring(3);
            // A method named exactly "set" gives an empty property and is skipped, as is any
            // setter whose parameter is absent from the request.
            if(property == null || property.length() <= 0 || request.getParameter(property.toLowerCase()) == null)
            {
                continue;
            }
            Class mPar[] = mMethodSet[i].getParameterTypes();
            // Overloads with zero or several arguments are ignored; only single-argument setters
            // can take one request value.
            if(mPar.length != 1)
            {
                continue;
            }
            // String values are trimmed before being set, so "  abc " becomes "abc".
            if(mPar[0].getName().equals("java.lang.String"))
            {
                Object mVal[] = {
                    request.getParameter(property.toLowerCase()).trim()
                };
                mMethodSet[i].invoke(pBean, mVal);
                continue;
            }
            if(mPar[0].getName().equals("int"))
            {
                int Val = -1;
                // The flag, rather than the -1 default, marks success, because -1 is itself a
                // valid input value.
                boolean parsed = false;
                try
                {
                    // The value is not trimmed here, so " 5" throws NumberFormatException and the
                    // setter is simply not called.
                    Val = Integer.parseInt(request.getParameter(property.toLowerCase()));
                    parsed = true;
                }
                catch(Exception ignored) { }
                if(parsed)
                {
                    Object mVal[] = {
                        new Integer(Val)
                    };
                    mMethodSet[i].invoke(pBean, mVal);
                }
                continue;
            }
            if(mPar[0].getName().equals("boolean"))
            {
                // The match ignores case: "1" or "TRUE" gives true, "0" or "False" gives false,
                // and anything else, such as "yes", leaves mVal null and skips the setter.
                Boolean mVal = null;
                if(request.getParameter(property.toLowerCase()).toLowerCase().equals("1"))
                {
                    mVal = new Boolean(true);
                }
                if(request.getParameter(property.toLowerCase()).toLowerCase().equals("true"))
                {
                    mVal = new Boolean(true);
                }
                if(request.getParameter(property.toLowerCase()).toLowerCase().equals("0"))
                {
                    mVal = new Boolean(false);
                }
                if(request.getParameter(property.toLowerCase()).toLowerCase().equals("false"))
                {
                    mVal = new Boolean(false);
                }
                if(mVal != null)
                {
                    Object valObj[] = {
                        mVal
                    };
                    mMethodSet[i].invoke(pBean, valObj);
                }
                continue;
            }
            // Setters of any other type, including Integer or long, are skipped.
            if(!mPar[0].getName().equals("double"))
            {
                continue;
            }
            double Val = -1D;
            boolean parsed = false;
            try
            {
                // Unlike the int branch, Double.parseDouble tolerates surrounding whitespace, so "
                // 2.5" sets 2.5.
                Val = Double.parseDouble(request.getParameter(property.toLowerCase()));
                parsed = true;
            }
            catch(Exception ignored) { }
            if(parsed)
            {
                Object mVal[] = {
                    new Double(Val)
                };
                mMethodSet[i].invoke(pBean, mVal);
            }
        }

    }

    public static void getGeneratedParameters(HttpServletRequest request, Object pBean)throws Exception
    {
        Class mBeanClass = pBean.getClass();
        // The methods come from the direct superclass only, and are invoked on pBean, which works
        // because pBean is an instance of that superclass; if pBean's class is Object itself,
        // getSuperclass returns null and this throws NullPointerException.
        Method mMethodSet[] = mBeanClass.getSuperclass().getDeclaredMethods();
        String property = null;
        for(int i = 0; i < mMethodSet.length; i++)
        {
            if(!mMethodSet[i].getName().startsWith("set") || !Modifier.isPublic(mMethodSet[i].getModifiers()))
            {
                continue;
            }
            property = mMethodSet[i].getName().substring(3);
            // Parameter names follow the same lower-cased rule as in getParameters.
            if(property == null || property.length() <= 0 || request.getParameter(property.toLowerCase()) == null)
            {
                continue;
            }
            Class mPar[] = mMethodSet[i].getParameterTypes();
            if(mPar.length != 1)
            {
                continue;
            }
            // From here on each type is converted exactly as in getParameters.
            if(mPar[0].getName().equals("java.lang.String"))
            {
                Object mVal[] = {
                    request.getParameter(property.toLowerCase()).trim()
                };
                mMethodSet[i].invoke(pBean, mVal);
                continue;
            }
            if(mPar[0].getName().equals("int"))
            {
                int Val = -1;
                boolean parsed = false;
                try
                {
                    Val = Integer.parseInt(request.getParameter(property.toLowerCase()));
                    parsed = true;
                }
                catch(Exception ignored) { }
                if(parsed)
                {
                    Object mVal[] = {
                        new Integer(Val)
                    };
                    mMethodSet[i].invoke(pBean, mVal);
                }
                continue;
            }
            if(mPar[0].getName().equals("boolean"))
            {
                Boolean mVal = null;
                // Each parameter lookup repeats the request call; the last matching test wins,
                // though the four strings cannot match together.
                if(request.getParameter(property.toLowerCase()).toLowerCase().equals("1"))
                {
                    mVal = new Boolean(true);
                }
                if(request.getParameter(property.toLowerCase()).toLowerCase().equals("true"))
                {
                    mVal = new Boolean(true);
                }
                if(request.getParameter(property.toLowerCase()).toLowerCase().equals("0"))
                {
                    mVal = new Boolean(false);
                }
                if(request.getParameter(property.toLowerCase()).toLowerCase().equals("false"))
                {
                    mVal = new Boolean(false);
                }
                if(mVal != null)
                {
                    Object valObj[] = {
                        mVal
                    };
                    mMethodSet[i].invoke(pBean, valObj);
                }
                continue;
            }
            if(!mPar[0].getName().equals("double"))
            {
                continue;
            }
            double Val = -1D;
            boolean parsed = false;
            try
            {
                // A failed parse keeps parsed false, so the double setter is skipped.
                Val = Double.parseDouble(request.getParameter(property.toLowerCase()));
                parsed = true;
            }
            catch(Exception ignored) { }
            if(parsed)
            {
                Object mVal[] = {
                    new Double(Val)
                };
                mMethodSet[i].invoke(pBean, mVal);
            }
        }
    }
}
