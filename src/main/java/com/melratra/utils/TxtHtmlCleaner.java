/*
 * Converts text between plain, entity-escaped and search-ready forms. The class's own methods are
 * all static and the class has no fields. The two encoders send each character through a fixed
 * switch table: getEntity for named entities and getNumericEntity for decimal ones.
 * createHtmlEntityWriter applies the named table to text as it is written. The HTML readers,
 * html2txt and html2content, edit a StringBuffer in place: they cut out tags by scanning from '<'
 * to the next '>', then decode a short fixed list of entities through StringTools.personalize,
 * dropping any exception. The search helpers first blank punctuation through luceneCleaner, then
 * split on spaces and rebuild each word around its first apostrophe.
 */
package com.melratra.utils;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.StringTokenizer;

/**
 * Holds only static methods and no fields, so calls do not affect one another. The writer returned
 * by createHtmlEntityWriter is the only object that carries state, namely the writer it wraps.
 */
public class TxtHtmlCleaner {
  /**
   * Builds the named-entity form of s one character at a time through getEntity, so "a<b" comes
   * back as "a&lt;b" and a character with no case is appended unchanged. Null s throws at
   * toCharArray, and an empty string gives "". A character outside the Basic Multilingual Plane
   * arrives as two surrogate chars; neither has a case, so the pair is copied through intact.
   */
  public static String encodeToHTMLEntity(String s) {
    StringBuffer sb = new StringBuffer();
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      sb.append(getEntity(chars[i]));
    }
    return sb.toString();
  }


  /**
   * Same loop as encodeToHTMLEntity, but through getNumericEntity, so "a<b" becomes "a&#60;b".
   * Null throws at toCharArray, and an empty string gives "".
   */
  public static String encodeToNumericEntity(String s) {
    StringBuffer sb = new StringBuffer();
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      sb.append(getNumericEntity(chars[i]));
    }
    return sb.toString();
  }

  /**
   * Maps one char to its named HTML entity, or to a one-character string of the char itself when
   * no case matches. Below 160 only the four codes 34, 38, 60 and 62 have cases, so ASCII letters,
   * digits, the apostrophe and control characters pass through unchanged. Codes 160 through 255
   * are covered without a gap; above that only scattered codes are listed, not in numeric order. A
   * switch matches by value, so order does not matter, but the compiler rejects a repeated label,
   * so each code can appear only once.
   */
  public static String getEntity(char c) {
    switch (c) {
      case 34: {
        return "&quot;";
      }
      case 38: {
        return "&amp;";
      }
      case 60: {
        return "&lt;";
      }
      case 62: {
        return "&gt;";
      }
      case 160: {
	return "&nbsp;";
      }
      case 161: {
	return "&iexcl;";
      }
      case 162: {
	return "&cent;";
      }
      case 163: {
	return "&pound;";
      }
      case 164: {
	return "&curren;";
      }
      case 165: {
	return "&yen;";
      }
      case 166: {
	return "&brvbar;";
      }
      case 167: {
	return "&sect;";
      }
      case 168: {
	return "&uml;";
      }
      case 169: {
	return "&copy;";
      }
      case 170: {
	return "&ordf;";
      }
      case 171: {
	return "&laquo;";
      }
      case 172: {
	return "&not;";
      }
      case 173: {
	return "&shy;";
      }
      case 174: {
	return "&reg;";
      }
      case 175: {
	return "&macr;";
      }
      case 176: {
	return "&deg;";
      }
      case 177: {
	return "&plusmn;";
      }
      case 178: {
	return "&sup2;";
      }
      case 179: {
	return "&sup3;";
      }
      case 180: {
	return "&acute;";
      }
      case 181: {
	return "&micro;";
      }
      case 182: {
	return "&para;";
      }
      case 183: {
	return "&middot;";
      }
      case 184: {
	return "&cedil;";
      }
      case 185: {
	return "&sup1;";
      }
      case 186: {
	return "&ordm;";
      }
      case 187: {
	return "&raquo;";
      }
      case 188: {
	return "&frac14;";
      }
      case 189: {
	return "&frac12;";
      }
      case 190: {
	return "&frac34;";
      }
      case 191: {
	return "&iquest;";
      }
      case 192: {
	return "&Agrave;";
      }
      case 193: {
	return "&Aacute;";
      }
      case 194: {
	return "&Acirc;";
      }
      case 195: {
	return "&Atilde;";
      }
      case 196: {
	return "&Auml;";
      }
      case 197: {
	return "&Aring;";
      }
      case 198: {
	return "&AElig;";
      }
      case 199: {
	return "&Ccedil;";
      }
      case 200: {
	return "&Egrave;";
      }
      case 201: {
	return "&Eacute;";
      }
      case 202: {
	return "&Ecirc;";
      }
      case 203: {
	return "&Euml;";
      }
      case 204: {
	return "&Igrave;";
      }
      case 205: {
	return "&Iacute;";
      }
      case 206: {
	return "&Icirc;";
      }
      case 207: {
	return "&Iuml;";
      }
      case 208: {
	return "&ETH;";
      }
      case 209: {
	return "&Ntilde;";
      }
      case 210: {
	return "&Ograve;";
      }
      case 211: {
	return "&Oacute;";
      }
      case 212: {
	return "&Ocirc;";
      }
      case 213: {
	return "&Otilde;";
      }
      case 214: {
	return "&Ouml;";
      }
      case 215: {
	return "&times;";
      }
      case 216: {
	return "&Oslash;";
      }
      case 217: {
	return "&Ugrave;";
      }
      case 218: {
	return "&Uacute;";
      }
      case 219: {
	return "&Ucirc;";
      }
      case 220: {
	return "&Uuml;";
      }
      case 221: {
	return "&Yacute;";
      }
      case 222: {
	return "&THORN;";
      }
      case 223: {
	return "&szlig;";
      }
      case 224: {
	return "&agrave;";
      }
      case 225: {
	return "&aacute;";
      }
      case 226: {
	return "&acirc;";
      }
      case 227: {
	return "&atilde;";
      }
      case 228: {
	return "&auml;";
      }
      case 229: {
	return "&aring;";
      }
      case 230: {
	return "&aelig;";
      }
      case 231: {
	return "&ccedil;";
      }
      case 232: {
	return "&egrave;";
      }
      case 233: {
	return "&eacute;";
      }
      case 234: {
	return "&ecirc;";
      }
      case 235: {
	return "&euml;";
      }
      case 236: {
	return "&igrave;";
      }
      case 237: {
	return "&iacute;";
      }
      case 238: {
	return "&icirc;";
      }
      case 239: {
	return "&iuml;";
      }
      case 240: {
	return "&eth;";
      }
      case 241: {
	return "&ntilde;";
      }
      case 242: {
	return "&ograve;";
      }
      case 243: {
	return "&oacute;";
      }
      case 244: {
	return "&ocirc;";
      }
      case 245: {
	return "&otilde;";
      }
      case 246: {
	return "&ouml;";
      }
      case 247: {
	return "&divide;";
      }
      case 248: {
	return "&oslash;";
      }
      case 249: {
	return "&ugrave;";
      }
      case 250: {
	return "&uacute;";
      }
      case 251: {
	return "&ucirc;";
      }
      case 252: {
	return "&uuml;";
      }
      case 253: {
	return "&yacute;";
      }
      case 254: {
	return "&thorn;";
      }
      case 255: {
	return "&yuml;";
      }
      case 338: {
	return "&OElig;";
      }
      case 339: {
	return "&oelig;";
      }
      case 352: {
	return "&Scaron;";
      }
      case 353: {
	return "&scaron;";
      }
      case 376: {
	return "&Yuml;";
      }
      case 402: {
	return "&fnof;";
      }
      case 913: {
	return "&Alpha;";
      }
      case 914: {
	return "&Beta;";
      }
      case 915: {
	return "&Gamma;";
      }
      case 916: {
	return "&Delta;";
      }
      case 917: {
	return "&Epsilon;";
      }
      case 918: {
	return "&Zeta;";
      }
      case 919: {
	return "&Eta;";
      }
      case 920: {
	return "&Theta;";
      }
      case 921: {
	return "&Iota;";
      }
      case 922: {
	return "&Kappa;";
      }
      case 923: {
	return "&Lambda;";
      }
      case 924: {
	return "&Mu;";
      }
      case 925: {
	return "&Nu;";
      }
      case 926: {
	return "&Xi;";
      }
      case 927: {
	return "&Omicron;";
      }
      case 928: {
	return "&Pi;";
      }
      case 929: {
	return "&Rho;";
      }
      case 931: {
	return "&Sigma;";
      }
      case 932: {
	return "&Tau;";
      }
      case 933: {
	return "&Upsilon;";
      }
      case 934: {
	return "&Phi;";
      }
      case 935: {
	return "&Chi;";
      }
      case 936: {
	return "&Psi;";
      }
      case 937: {
	return "&Omega;";
      }
      case 945: {
	return "&alpha;";
      }
      case 946: {
	return "&beta;";
      }
      case 947: {
	return "&gamma;";
      }
      case 948: {
	return "&delta;";
      }
      case 949: {
	return "&epsilon;";
      }
      case 950: {
	return "&zeta;";
      }
      case 951: {
	return "&eta;";
      }
      case 952: {
	return "&theta;";
      }
      case 953: {
	return "&iota;";
      }
      case 954: {
	return "&kappa;";
      }
      case 955: {
	return "&lambda;";
      }
      case 956: {
	return "&mu;";
      }
      case 957: {
	return "&nu;";
      }
      case 958: {
	return "&xi;";
      }
      case 959: {
	return "&omicron;";
      }
      case 960: {
	return "&pi;";
      }
      case 961: {
	return "&rho;";
      }
      case 962: {
	return "&sigmaf;";
      }
      case 963: {
	return "&sigma;";
      }
      case 964: {
	return "&tau;";
      }
      case 965: {
	return "&upsilon;";
      }
      case 966: {
	return "&phi;";
      }
      case 967: {
	return "&chi;";
      }
      case 968: {
	return "&psi;";
      }
      case 969: {
	return "&omega;";
      }
      case 977: {
	return "&thetasym;";
      }
      case 978: {
	return "&upsih;";
      }
      case 982: {
	return "&piv;";
      }
      case 8226: {
	return "&bull;";
      }
      case 8230: {
	return "&hellip;";
      }
      case 8242: {
	return "&prime;";
      }
      case 8243: {
	return "&Prime;";
      }
      case 8254: {
	return "&oline;";
      }
      case 8260: {
	return "&frasl;";
      }
      case 8472: {
	return "&weierp;";
      }
      case 8465: {
	return "&image;";
      }
      case 8476: {
	return "&real;";
      }
      case 8482: {
	return "&trade;";
      }
      case 8501: {
	return "&alefsym;";
      }
      case 8592: {
	return "&larr;";
      }
      case 8593: {
	return "&uarr;";
      }
      case 8594: {
	return "&rarr;";
      }
      case 8595: {
	return "&darr;";
      }
      case 8596: {
	return "&harr;";
      }
      case 8629: {
	return "&crarr;";
      }
      case 8656: {
	return "&lArr;";
      }
      case 8657: {
	return "&uArr;";
      }
      case 8658: {
	return "&rArr;";
      }
      case 8659: {
	return "&dArr;";
      }
      case 8660: {
	return "&hArr;";
      }
      case 8704: {
	return "&forall;";
      }
      case 8706: {
	return "&part;";
      }
      case 8707: {
	return "&exist;";
      }
      case 8709: {
	return "&empty;";
      }
      case 8711: {
	return "&nabla;";
      }
      case 8712: {
	return "&isin;";
      }
      case 8713: {
	return "&notin;";
      }
      case 8715: {
	return "&ni;";
      }
      case 8719: {
	return "&prod;";
      }
      case 8721: {
	return "&sum;";
      }
      case 8722: {
	return "&minus;";
      }
      case 8727: {
	return "&lowast;";
      }
      case 8730: {
	return "&radic;";
      }
      case 8733: {
	return "&prop;";
      }
      case 8734: {
	return "&infin;";
      }
      case 8736: {
	return "&ang;";
      }
    case 8743:
    {
        return "&and;";
    }
    case 8744:
    {
        return "&or;";
    }
      case 8745: {
	return "&cap;";
      }
      case 8746: {
	return "&cup;";
      }
      case 8747: {
	return "&int;";
      }
      case 8756: {
	return "&there4;";
      }
      case 8764: {
	return "&sim;";
      }
      case 8773: {
	return "&cong;";
      }
      case 8776: {
	return "&asymp;";
      }
      case 8800: {
	return "&ne;";
      }
      case 8801: {
	return "&equiv;";
      }
      case 8804: {
	return "&le;";
      }
      case 8805: {
	return "&ge;";
      }
      case 8834: {
	return "&sub;";
      }
      case 8835: {
	return "&sup;";
    }
      case 8836: {
	return "&nsub;";
      }
      case 8838: {
	return "&sube;";
      }
      case 8839: {
	return "&supe;";
      }
      case 8853: {
	return "&oplus;";
      }
      case 8855: {
	return "&otimes;";
      }
      case 8869: {
	return "&perp;";
      }
      case 8901: {
	return "&sdot;";
      }
      case 8968: {
	return "&lceil;";
      }
      case 8969: {
	return "&rceil;";
      }
      case 8970: {
	return "&lfloor;";
      }
      case 8971: {
	return "&rfloor;";
      }
      case 9001: {
	return "&lang;";
      }
      case 9002: {
	return "&rang;";
      }
      case 9674: {
	return "&loz;";
      }
      case 9824: {
	return "&spades;";
      }
      case 9827: {
	return "&clubs;";
      }
      case 9829: {
	return "&hearts;";
      }
      case 9830: {
	return "&diams;";
      }
      case 8194: {
	return "&ensp;";
      }
      case 8195: {
	return "&emsp;";
      }
      case 8201: {
	return "&thinsp;";
      }
      case 8204: {
	return "&zwnj;";
      }
      case 8205: {
	return "&zwj;";
      }
      case 8206: {
	return "&lrm;";
      }
      case 8207: {
	return "&rlm;";
      }
      case 8211: {
	return "&ndash;";
      }
      case 8212: {
	return "&mdash;";
      }
      case 8216: {
	return "&lsquo;";
      }
      case 8217: {
	return "&rsquo;";
      }
      case 8218: {
	return "&sbquo;";
      }
      case 8220: {
	return "&ldquo;";
      }
      case 8221: {
	return "&rdquo;";
      }
      case 8222: {
	return "&bdquo;";
      }
      case 8224: {
	return "&dagger;";
      }
      case 8225: {
	return "&Dagger;";
      }
      case 8240: {
	return "&permil;";
      }
      case 8249: {
	return "&lsaquo;";
      }
      case 8250: {
	return "&rsaquo;";
      }
      case 8364: {
	return "&euro;";
      }
      case 710: {
	return "&circ;";
      }
      case 732: {
	return "&tilde;";
    }
    }
    // Reached only when no case returned. String.valueOf keeps the char as a one-character string,
    // so the result is never null and never empty.
    return String.valueOf(c);
  }

  /**
   * Mirrors getEntity's case list, but returns the decimal character reference: "&#", then the
   * case value, then ";". For example, 169 gives "&#169;". Characters with no case come back
   * unchanged from the fallback at the end.
   */
  public static String getNumericEntity(char c) {
    switch (c) {
      case 34: {
        return "&#34;";
      }
      case 38: {
        return "&#38;";
      }
      case 60: {
        return "&#60;";
      }
      case 62: {
        return "&#62;";
      }
      case 160: {
	return "&#160;";
      }
      case 161: {
	return "&#161;";
      }
      case 162: {
	return "&#162;";
      }
      case 163: {
	return "&#163;";
      }
      case 164: {
	return "&#164;";
      }
      case 165: {
	return "&#165;";
      }
      case 166: {
	return "&#166;";
      }
      case 167: {
	return "&#167;";
      }
      case 168: {
	return "&#168;";
      }
      case 169: {
	return "&#169;";
      }
      case 170: {
	return "&#170;";
      }
      case 171: {
	return "&#171;";
      }
      case 172: {
	return "&#172;";
      }
      case 173: {
	return "&#173;";
      }
      case 174: {
	return "&#174;";
      }
      case 175: {
	return "&#175;";
      }
      case 176: {
	return "&#176;";
      }
      case 177: {
	return "&#177;";
      }
      case 178: {
	return "&#178;";
      }
      case 179: {
	return "&#179;";
      }
      case 180: {
	return "&#180;";
      }
      case 181: {
	return "&#181;";
      }
      case 182: {
	return "&#182;";
      }
      case 183: {
	return "&#183;";
      }
      case 184: {
	return "&#184;";
      }
      case 185: {
	return "&#185;";
      }
      case 186: {
	return "&#186;";
      }
      case 187: {
	return "&#187;";
      }
      case 188: {
	return "&#188;";
      }
      case 189: {
	return "&#189;";
      }
      case 190: {
	return "&#190;";
      }
      case 191: {
	return "&#191;";
      }
      case 192: {
	return "&#192;";
      }
      case 193: {
	return "&#193;";
      }
      case 194: {
	return "&#194;";
      }
      case 195: {
	return "&#195;";
      }
      case 196: {
	return "&#196;";
      }
      case 197: {
	return "&#197;";
      }
      case 198: {
	return "&#198;";
      }
      case 199: {
	return "&#199;";
      }
      case 200: {
	return "&#200;";
      }
      case 201: {
	return "&#201;";
      }
      case 202: {
	return "&#202;";
      }
      case 203: {
	return "&#203;";
      }
      case 204: {
	return "&#204;";
      }
      case 205: {
	return "&#205;";
      }
      case 206: {
	return "&#206;";
      }
      case 207: {
	return "&#207;";
      }
      case 208: {
	return "&#208;";
      }
      case 209: {
	return "&#209;";
      }
      case 210: {
	return "&#210;";
      }
      case 211: {
	return "&#211;";
      }
      case 212: {
	return "&#212;";
      }
      case 213: {
	return "&#213;";
      }
      case 214: {
	return "&#214;";
      }
      case 215: {
	return "&#215;";
      }
      case 216: {
	return "&#216;";
      }
      case 217: {
	return "&#217;";
      }
      case 218: {
	return "&#218;";
      }
      case 219: {
	return "&#219;";
      }
      case 220: {
	return "&#220;";
      }
      case 221: {
	return "&#221;";
      }
      case 222: {
	return "&#222;";
      }
      case 223: {
	return "&#223;";
      }
      case 224: {
	return "&#224;";
      }
      case 225: {
	return "&#225;";
      }
      case 226: {
	return "&#226;";
      }
      case 227: {
	return "&#227;";
      }
      case 228: {
	return "&#228;";
      }
      case 229: {
	return "&#229;";
      }
      case 230: {
	return "&#230;";
      }
      case 231: {
	return "&#231;";
      }
      case 232: {
	return "&#232;";
      }
      case 233: {
	return "&#233;";
      }
      case 234: {
	return "&#234;";
      }
      case 235: {
	return "&#235;";
      }
      case 236: {
	return "&#236;";
      }
      case 237: {
	return "&#237;";
      }
      case 238: {
	return "&#238;";
      }
      case 239: {
	return "&#239;";
      }
      case 240: {
	return "&#240;";
      }
      case 241: {
	return "&#241;";
      }
      case 242: {
	return "&#242;";
      }
      case 243: {
	return "&#243;";
      }
      case 244: {
	return "&#244;";
      }
      case 245: {
	return "&#245;";
      }
      case 246: {
	return "&#246;";
      }
      case 247: {
	return "&#247;";
      }
      case 248: {
	return "&#248;";
      }
      case 249: {
	return "&#249;";
      }
      case 250: {
	return "&#250;";
      }
      case 251: {
	return "&#251;";
      }
      case 252: {
	return "&#252;";
      }
      case 253: {
	return "&#253;";
      }
      case 254: {
	return "&#254;";
      }
      case 255: {
	return "&#255;";
      }
      case 338: {
	return "&#338;";
      }
      case 339: {
	return "&#339;";
      }
      case 352: {
	return "&#352;";
      }
      case 353: {
	return "&#353;";
      }
      case 376: {
	return "&#376;";
      }
      case 402: {
	return "&#402;";
      }
      case 913: {
	return "&#913;";
      }
      case 914: {
	return "&#914;";
      }
      case 915: {
	return "&#915;";
      }
      case 916: {
	return "&#916;";
      }
      case 917: {
	return "&#917;";
      }
      case 918: {
	return "&#918;";
      }
      case 919: {
	return "&#919;";
      }
      case 920: {
	return "&#920;";
      }
      case 921: {
	return "&#921;";
      }
      case 922: {
	return "&#922;";
      }
      case 923: {
	return "&#923;";
      }
      case 924: {
	return "&#924;";
      }
      case 925: {
	return "&#925;";
      }
      case 926: {
	return "&#926;";
      }
      case 927: {
	return "&#927;";
      }
      case 928: {
	return "&#928;";
      }
      case 929: {
	return "&#929;";
      }
      case 931: {
	return "&#931;";
      }
      case 932: {
	return "&#932;";
      }
      case 933: {
	return "&#933;";
      }
      case 934: {
	return "&#934;";
      }
      case 935: {
	return "&#935;";
      }
      case 936: {
	return "&#936;";
      }
      case 937: {
	return "&#937;";
      }
      case 945: {
	return "&#945;";
      }
      case 946: {
	return "&#946;";
      }
      case 947: {
	return "&#947;";
      }
      case 948: {
	return "&#948;";
      }
      case 949: {
	return "&#949;";
      }
      case 950: {
	return "&#950;";
      }
      case 951: {
	return "&#951;";
      }
      case 952: {
	return "&#952;";
      }
      case 953: {
	return "&#953;";
      }
      case 954: {
	return "&#954;";
      }
      case 955: {
	return "&#955;";
      }
      case 956: {
	return "&#956;";
      }
      case 957: {
	return "&#957;";
      }
      case 958: {
	return "&#958;";
      }
      case 959: {
	return "&#959;";
      }
      case 960: {
	return "&#960;";
      }
      case 961: {
	return "&#961;";
      }
      case 962: {
	return "&#962;";
      }
      case 963: {
	return "&#963;";
      }
      case 964: {
	return "&#964;";
      }
      case 965: {
	return "&#965;";
      }
      case 966: {
	return "&#966;";
      }
      case 967: {
	return "&#967;";
      }
      case 968: {
	return "&#968;";
      }
      case 969: {
	return "&#969;";
      }
      case 977: {
	return "&#977;";
      }
      case 978: {
	return "&#978;";
      }
      case 982: {
	return "&#982;";
      }
      case 8226: {
	return "&#8226;";
      }
      case 8230: {
	return "&#8230;";
      }
      case 8242: {
	return "&#8242;";
      }
      case 8243: {
	return "&#8243;";
      }
      case 8254: {
	return "&#8254;";
      }
      case 8260: {
	return "&#8260;";
      }
      case 8472: {
	return "&#8472;";
      }
      case 8465: {
	return "&#8465;";
      }
      case 8476: {
	return "&#8476;";
      }
      case 8482: {
	return "&#8482;";
      }
      case 8501: {
	return "&#8501;";
      }
      case 8592: {
	return "&#8592;";
      }
      case 8593: {
	return "&#8593;";
      }
      case 8594: {
	return "&#8594;";
      }
      case 8595: {
	return "&#8595;";
      }
      case 8596: {
	return "&#8596;";
      }
      case 8629: {
	return "&#8629;";
      }
      case 8656: {
	return "&#8656;";
      }
      case 8657: {
	return "&#8657;";
      }
      case 8658: {
	return "&#8658;";
      }
      case 8659: {
	return "&#8659;";
      }
      case 8660: {
	return "&#8660;";
      }
      case 8704: {
	return "&#8704;";
      }
      case 8706: {
	return "&#8706;";
      }
      case 8707: {
	return "&#8707;";
      }
      case 8709: {
	return "&#8709;";
      }
      case 8711: {
	return "&#8711;";
      }
      case 8712: {
	return "&#8712;";
      }
      case 8713: {
	return "&#8713;";
      }
      case 8715: {
	return "&#8715;";
      }
      case 8719: {
	return "&#8719;";
      }
      case 8721: {
	return "&#8721;";
      }
      case 8722: {
	return "&#8722;";
      }
      case 8727: {
	return "&#8727;";
      }
      case 8730: {
	return "&#8730;";
      }
      case 8733: {
	return "&#8733;";
      }
      case 8734: {
	return "&#8734;";
      }
      case 8736: {
	return "&#8736;";
      }
    case 8743:
    {
        return "&#8743;";
    }
    case 8744:
    {
        return "&#8744;";
    }
      case 8745: {
	return "&#8745;";
      }
      case 8746: {
	return "&#8746;";
      }
      case 8747: {
	return "&#8747;";
      }
      case 8756: {
	return "&#8756;";
      }
      case 8764: {
	return "&#8764;";
      }
      case 8773: {
	return "&#8773;";
      }
      case 8776: {
	return "&#8776;";
      }
      case 8800: {
	return "&#8800;";
      }
      case 8801: {
	return "&#8801;";
      }
      case 8804: {
	return "&#8804;";
      }
      case 8805: {
	return "&#8805;";
      }
      case 8834: {
	return "&#8834;";
      }
      case 8835: {
	return "&#8835;";
    }
      case 8836: {
	return "&#8836;";
      }
      case 8838: {
	return "&#8838;";
      }
      case 8839: {
	return "&#8839;";
      }
      case 8853: {
	return "&#8853;";
      }
      case 8855: {
	return "&#8855;";
      }
      case 8869: {
	return "&#8869;";
      }
      case 8901: {
	return "&#8901;";
      }
      case 8968: {
	return "&#8968;";
      }
      case 8969: {
	return "&#8969;";
      }
      case 8970: {
	return "&#8970;";
      }
      case 8971: {
	return "&#8971;";
      }
      case 9001: {
	return "&#9001;";
      }
      case 9002: {
	return "&#9002;";
      }
      case 9674: {
	return "&#9674;";
      }
      case 9824: {
	return "&#9824;";
      }
      case 9827: {
	return "&#9827;";
      }
      case 9829: {
	return "&#9829;";
      }
      case 9830: {
	return "&#9830;";
      }
      case 8194: {
	return "&#8194;";
      }
      case 8195: {
	return "&#8195;";
      }
      case 8201: {
	return "&#8201;";
      }
      case 8204: {
	return "&#8204;";
      }
      case 8205: {
	return "&#8205;";
      }
      case 8206: {
	return "&#8206;";
      }
      case 8207: {
	return "&#8207;";
      }
      case 8211: {
	return "&#8211;";
      }
      case 8212: {
	return "&#8212;";
      }
      case 8216: {
	return "&#8216;";
      }
      case 8217: {
	return "&#8217;";
      }
      case 8218: {
	return "&#8218;";
      }
      case 8220: {
	return "&#8220;";
      }
      case 8221: {
	return "&#8221;";
      }
      case 8222: {
	return "&#8222;";
      }
      case 8224: {
	return "&#8224;";
      }
      case 8225: {
	return "&#8225;";
      }
      case 8240: {
	return "&#8240;";
      }
      case 8249: {
	return "&#8249;";
      }
      case 8250: {
	return "&#8250;";
      }
      case 8364: {
	return "&#8364;";
      }
      case 710: {
	return "&#710;";
      }
      case 732: {
	return "&#732;";
    }
    }
    return String.valueOf(c);
  }

  /**
   * Wraps out so that every character written through the result is first replaced by getEntity's
   * string, so the wrapped writer may receive more characters than were written. java.io.Writer
   * routes its write(String) and write(char[]) methods to the overridden three-argument forms, so
   * those entry points encode too. Closing or flushing the result closes or flushes out.
   */
  public static Writer createHtmlEntityWriter(Writer out) {
    return
    new FilterWriter(out) {
      // Encodes the slice from cbuf[off] to cbuf[off+len-1]. Each entity string goes to the
      // wrapped writer as soon as it is produced, so a failure partway leaves the earlier
      // characters already written. The loop throws ArrayIndexOutOfBoundsException when it reaches
      // an index outside the array.
      public void write(char[] cbuf, int off, int len)
              throws IOException {
        for (int i = off; i < off + len; i++) {
          this.out.write(getEntity(cbuf[i]));
        }
      }

      // Passes straight to the wrapped writer. The wrapper keeps no pending characters of its own,
      // so there is nothing to write out before closing.
      public void close() throws IOException {
        this.out.close();
      }

      // Likewise delegated; every encoded string was already handed to out when it was written.
      public void flush() throws IOException {
        this.out.flush();
      }

      // Single-character form. The int is narrowed to a char, keeping its low 16 bits, then
      // encoded like any other char.
      public void write(int i) throws IOException {
        this.out.write(getEntity((char) i));
      }

      // Converts the whole string to a char array, so off and len keep their meaning as offsets
      // into str. For example, "abc" with off 1 and len 1 writes only the encoded 'b'. Null str
      // throws at toCharArray.
      public void write(String str, int off, int len)
              throws IOException {
        write(str.toCharArray(), off, len);
      }

    };
  }

  /**
   * Turns the five basic XML entities back into characters and turns &nbsp; into a newline,
   * reversing the mapping in XMLtoFlash. Null input throws at the StringBuffer constructor.
   */
  public static String flashXMLCleaner(String texte) {
    StringBuffer buf = new StringBuffer(texte);
    try {
      // Any exception from these calls is swallowed, and the buffer is returned as it stands after
      // the earlier calls.
      // The ampersand is decoded last, so "&amp;lt;" gives back "&lt;" and not "<".
      StringTools.personalize("&quot;", "\"", buf);
      StringTools.personalize("&apos;", "\'", buf);
      StringTools.personalize("&lt;", "<", buf);
      StringTools.personalize("&gt;", ">", buf);
      StringTools.personalize("&nbsp;", "\n", buf);
      StringTools.personalize("&amp;", "&", buf);
    } catch (Exception e) {
    }
    return buf.toString();
  }

  /**
   * Escapes the five XML-significant characters and turns each newline into &nbsp;. Null input
   * throws at the StringBuffer constructor.
   */
  public static String XMLtoFlash(String texte) {
    StringBuffer buf = new StringBuffer(texte);
    try {
      // The ampersand must be escaped first. If this ran after the other calls, it would escape
      // again the '&' that starts &quot;, &apos;, &lt;, &gt; and &nbsp;.
      StringTools.personalize("&", "&amp;", buf);
      StringTools.personalize("\"", "&quot;", buf);
      StringTools.personalize("\'", "&apos;", buf);
      StringTools.personalize("<", "&lt;", buf);
      StringTools.personalize(">", "&gt;", buf);
      StringTools.personalize("\n", "&nbsp;", buf);
    } catch (Exception e) {
    }
    return buf.toString();
  }

  /**
   * Produces plain text from HTML in three steps on one buffer. First, line-break and
   * paragraph-end tags become newlines; then every remaining '<'...'>' span is deleted; then a
   * fixed list of entities is decoded. For example, "<p>a<br>b</p>" becomes "<p>a\nb\n" and then
   * "a\nb\n". Null or empty input gives "" rather than null, unlike the search cleaners, which
   * return null for null.
   */
  public static String html2txt(String html) {
    if (html == null || html.length() == 0) return "";
    StringBuffer ret = new StringBuffer(html);
    try {
      // The break tags are matched exactly as spelled, so only these case variants become
      // newlines. They must be replaced before the tag stripping below, which would otherwise
      // delete them and leave no line break.
      StringTools.personalize("<br>", "\n", ret);
      StringTools.personalize("<br/>", "\n", ret);
      StringTools.personalize("<BR>", "\n", ret);
      StringTools.personalize("<BR/>", "\n", ret);
      StringTools.personalize("<Br>", "\n", ret);
      StringTools.personalize("<bR>", "\n", ret);
      StringTools.personalize("</P>", "\n", ret);
      StringTools.personalize("</p>", "\n", ret);
    } catch (Exception e) {
    };
    // Tag stripping finds the first '<' and the first '>' at or after it, deletes both with
    // everything between, then searches again. For example, "a<b>c" becomes "ac". A stray '<' that
    // is later followed by any '>' is deleted together with all the text between them.
    int posb = ret.toString().indexOf('<');
    int pose = -1;
    while (posb > -1) {
      pose = ret.toString().indexOf('>', posb);
      // A '<' with no '>' after it ends the loop, and it stays in the output along with the text
      // that follows. Breaking here avoids calling delete with an end index before its start,
      // which would throw.
      if (pose == -1) {
        break;
      };
      // The end index is pose + 1 because delete's end is exclusive; without the +1 the '>' would
      // stay behind.
      ret.delete(posb, pose + 1);
      // Searches again from index 0, not from posb. Nothing before posb can hold a '<', since posb
      // was the first one, so the result is the same and only the search covers more text.
      posb = ret.toString().indexOf('<');
    }
    try {
      // Entities are decoded only after the tags are gone, so a decoded "&lt;" cannot be mistaken
      // for the start of a tag and deleted. &nbsp; becomes an ordinary space here. The ampersand
      // is decoded last, so "&amp;lt;" gives "&lt;" and not "<".
      StringTools.personalize("&quot;", "\"", ret);
      StringTools.personalize("&apos;", "\'", ret);
      StringTools.personalize("&lt;", "<", ret);
      StringTools.personalize("&gt;", ">", ret);
      StringTools.personalize("&eacute;", "\u00e9", ret);
      StringTools.personalize("&egrave;", "\u00e8", ret);
      StringTools.personalize("&agrave;", "\u00e0", ret);
      StringTools.personalize("&ccedil;", "\u00e7", ret);
      StringTools.personalize("&nbsp;", " ", ret);
      StringTools.personalize("&amp;", "&", ret);
    } catch (Exception e) {
    }
    return ret.toString();
  }

  /**
   * Builds indexing text. luceneCleaner turns the listed punctuation into spaces, the result is
   * split on spaces, and each kept word is appended with a trailing space. A word with an
   * apostrophe after its first character is written twice: once as the part after that apostrophe,
   * and once with the apostrophe removed. For example, "l'avion" gives "avion lavion ". Only the
   * first apostrophe is used, so "a'b'c" gives "b'c ab'c ". Null returns null; empty or
   * all-punctuation text gives "".
   */
  public static String luceneTextCleaner(String texte) {
    if (texte == null) return null;
    StringBuffer buf = new StringBuffer();
    try {
      // StringTokenizer treats runs of spaces as one gap, so the blanks luceneCleaner leaves never
      // yield empty tokens. Tabs and newlines are not delimiters here and stay inside words.
      StringTokenizer st = new StringTokenizer(luceneCleaner(texte), " ");
      String s = null;
      while (st.hasMoreTokens()) {
        s = st.nextToken();
        // Drops tokens of one or two characters that begin with an apostrophe, such as a lone "'"
        // or "'s". A longer one such as "'abc" has its apostrophe at index 0, so it fails the test
        // below and is appended unchanged.
        if (s.startsWith("'") && s.length() <= 2) continue;
        if (s.indexOf("'") > 0) {
          // The concatenation makes the suffix and its separating space one appended piece. The
          // two appends after it rebuild the word without its first apostrophe.
          buf.append(s.substring(s.indexOf("'") + 1) + " ");
          buf.append(s.substring(0, s.indexOf("'")));
          buf.append(s.substring(s.indexOf("'") + 1));
        } else buf.append(s);
        buf.append(" ");
      }
    } catch (Exception e) {
    }
    // Any exception ends tokenizing and returns the words gathered so far. The output ends with a
    // space whenever at least one word was kept.
    return buf.toString();
  }

  /**
   * Search-side form with no minimum word length; the overload below treats a minimum of 0 as no
   * filter.
   */
  public static String luceneSearchCleaner(String texte) {
    return luceneSearchCleaner(texte, 0);
  }

  /**
   * Prepares query text the same way luceneTextCleaner prepares indexed text, except that a word
   * with an inner apostrophe is written only once, with that apostrophe removed. For example,
   * "l'avion" gives "lavion ". When minLengthForWords is not 0, tokens shorter than it are
   * dropped. A negative value drops nothing, since no length is below it.
   */
  public static String luceneSearchCleaner(String texte, int minLengthForWords) {
    if (texte == null) return null;
    StringBuffer buf = new StringBuffer();
    try {
      StringTokenizer st = new StringTokenizer(luceneCleaner(texte), " ");
      String s = null;
      while (st.hasMoreTokens()) {
        s = st.nextToken();
        // && binds tighter than ||, so a token is skipped either when it is a short apostrophe
        // token or when it is too short. Length is measured before the apostrophe is removed: with
        // a minimum of 3, "l'a" is kept and comes out as the two-letter "la".
        if (s.startsWith("'") && s.length() <= 2 ||
                (minLengthForWords != 0 && s.length() < minLengthForWords)
           ) continue;
        if (s.indexOf("'") > 0) {
          buf.append(s.substring(0, s.indexOf("'")));
          buf.append(s.substring(s.indexOf("'") + 1));
        } else buf.append(s);
        buf.append(" ");
      }
    } catch (Exception e) {
    }
    return buf.toString();
  }

  /**
   * Returns a single space for eighteen listed codes, all below 128, and the char itself
   * otherwise. Every result is one character long, so luceneCleaner keeps the input's length and
   * character positions. The apostrophe is not in the list, so it reaches the word splitting in
   * both cleaners intact.
   */
  public static String getLuceneCharEntity(char c) {
    switch (c) {
      case 34: {
        return " ";
      }
      case 38: {
        return " ";
      }
      case 40: {
        return " ";
      }
      case 41: {
        return " ";
      }
      case 42: {
        return " ";
      }
      case 43: {
        return " ";
      }
      case 33: {
        return " ";
      }
      case 45: {
        return " ";
      }
      case 91: {
        return " ";
      }
      case 92: {
        return " ";
      }
      case 93: {
        return " ";
      }
      case 94: {
        return " ";
      }
      case 123: {
        return " ";
      }
      case 124: {
        return " ";
      }
      case 125: {
        return " ";
      }
      case 126: {
        return " ";
      }
      case 58: {
        return " ";
      }
      case 63: {
        return " ";
      }
    }
    return String.valueOf(c);
  }

  /**
   * Runs every char through getLuceneCharEntity, so the output has the same length as s, with the
   * listed punctuation blanked. Null s throws at toCharArray, which is why both callers test for
   * null first.
   */
  public static String luceneCleaner(String s) {
    StringBuffer sb = new StringBuffer();
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      sb.append(getLuceneCharEntity(chars[i]));
    }
    return sb.toString();
  }

  /**
   * Lowercases the text using the default locale, then replaces ten accented lowercase letters
   * with plain letters; for example, "Élève" becomes "eleve". Each replacement runs only when
   * indexOf finds its letter, so text without those letters comes back lowercased and otherwise
   * unchanged. Null returns null.
   */
  public static String replaceAccentChar(String txt) {
    if (txt == null) return null;
    // Lowering first lets the lowercase targets below also catch their uppercase forms. An
    // accented letter that is not listed passes through in lowercase.
    String tmp = txt.toLowerCase();
    if (tmp.indexOf('\u00e0') != -1)
      tmp = StringTools.replace("\u00e0", "a", tmp);
    if (tmp.indexOf('\u00e9') != -1)
      tmp = StringTools.replace("\u00e9", "e", tmp);
    if (tmp.indexOf('\u00e8') != -1)
      tmp = StringTools.replace("\u00e8", "e", tmp);
    if (tmp.indexOf('\u00e7') != -1)
      tmp = StringTools.replace("\u00e7", "c", tmp);
    if (tmp.indexOf('\u00f9') != -1)
      tmp = StringTools.replace("\u00f9", "u", tmp);
    if (tmp.indexOf('\u00e4') != -1)
      tmp = StringTools.replace("\u00e4", "a", tmp);
    if (tmp.indexOf('\u00eb') != -1)
      tmp = StringTools.replace("\u00eb", "e", tmp);
    if (tmp.indexOf('\u00ef') != -1)
      tmp = StringTools.replace("\u00ef", "i", tmp);
    if (tmp.indexOf('\u00f6') != -1)
      tmp = StringTools.replace("\u00f6", "o", tmp);
    if (tmp.indexOf('\u00fc') != -1)
      tmp = StringTools.replace("\u00fc", "u", tmp);
    return tmp;
  }

  /**
   * Extracts the visible text of a page for indexing. It optionally narrows the page to a
   * SEARCHZONE section, deletes script, head, noscript and style blocks with their content, strips
   * the remaining tags, turns tabs and line ends into spaces, and collapses space runs to one.
   * Only then does it decode entities. Null or empty input gives "". The block markers are matched
   * case-sensitively, and head and noscript only without attributes. A block whose opening marker
   * does not match loses only its tags in the general stripping, and its content stays.
   */
  public static String html2content(String html) {
    if (html == null || html.length() == 0) return "";
    StringBuffer ret = new StringBuffer(html);
    // For example, "x<SEARCHZONE>body</SEARCHZONE>y" becomes "body". When either marker is
    // missing, the whole page is kept.
    int start = ret.toString().indexOf("<SEARCHZONE>");
    if (start > -1) {
      int end = ret.toString().indexOf("</SEARCHZONE>");
      if (end != -1) {
        // The tail is deleted first, so that start, measured in the prefix that this delete leaves
        // untouched, is still valid for the second delete.
        ret.delete(end, ret.length());
        ret.delete(0, start + "<SEARCHZONE>".length());
      }
    }
    // Each pass removes from the first "<script" to the end of the first "</script>" in the
    // buffer, then searches again. The prefix match also catches script tags with attributes. When
    // no closing tag remains, the loop stops and the opening tag is left for the general tag
    // stripping.
    start = ret.toString().indexOf("<script");
    while (start > -1) {
      int end = ret.toString().indexOf("</script>");
      if (end == -1) {
        break;
      }
      // Moves end past the closing tag, so that delete, whose end is exclusive, removes the whole
      // tag.
      end += "</script>".length();

      ret.delete(start, end);
      start = ret.toString().indexOf("<script");
    }
    // Same removal loop for "<head>" blocks, which drops the title and everything else in the head
    // from the text.
    start = ret.toString().indexOf("<head>");
    while (start > -1) {
      int end = ret.toString().indexOf("</head>");
      if (end == -1) {
        break;
      }
      end += "</head>".length();
      ret.delete(start, end);
      start = ret.toString().indexOf("<head>");
    }
    // Same removal loop for noscript blocks, keyed on the exact opening tag.
    start = ret.toString().indexOf("<noscript>");
    while (start > -1) {
      int end = ret.toString().indexOf("</noscript>");
      if (end == -1) {
        break;
      }
      end += "</noscript>".length();
      ret.delete(start, end);
      start = ret.toString().indexOf("<noscript>");
    }

    // Same removal loop for style blocks. The "<style" prefix also matches opening tags with
    // attributes, as in the sample page in main.
    start = ret.toString().indexOf("<style");
    while (start > -1) {
      int end = ret.toString().indexOf("</style>");
      if (end == -1) {
        break;
      }
      end += "</style>".length();
      ret.delete(start, end);
      start = ret.toString().indexOf("<style");
    }

    // Same tag stripping as in html2txt. No break tags are turned into newlines first, since all
    // line ends become spaces next.
    int posb = ret.toString().indexOf('<');
    int pose = -1;
    while (posb > -1) {
      pose = ret.toString().indexOf('>', posb);
      if (pose == -1) {
        break;
      }
      ret.delete(posb, pose + 1);
      posb = ret.toString().indexOf('<');
    }

    // Tabs, carriage returns and newlines become spaces, so the collapse below sees a single kind
    // of whitespace. Other whitespace characters are left as they are.
    for (int i = 0; i < ret.length(); i++) {
      char c = ret.charAt(i);
      if (c == '\t' || c == '\r' || c == '\n') {
        ret.setCharAt(i, ' ');
      }
    }
    // Collapses each run of spaces to a single space. When positions i and i+1 are both spaces,
    // the one at i is deleted and i stays put to compare the next pair; otherwise i moves on. For
    // example, "a   b" becomes "a b". A leading or trailing space survives as one space. The bound
    // is re-read on each pass because deletions shorten the buffer; for an empty buffer it is -1
    // and the loop does not run.
    int i = 0;
    while (i < ret.length()-1) {
      char c1 = ret.charAt(i);
      char c2 = ret.charAt(i +1);
      if(c1 == ' ' && c2 == ' ' ) {
          ret.deleteCharAt(i);
      } else {
           i++;
      }
    }

    // Decoding runs after the collapse, so the spaces that &nbsp; turns into are not merged with
    // their neighbours. Exceptions are swallowed and the buffer is returned as it stands.
    try {
      // Here &amp; is decoded first, unlike in html2txt, so "&amp;lt;" ends up as "<" in this
      // method. The &oelig; entry yields two letters, and &rsquo; becomes a plain apostrophe.
      StringTools.personalize("&amp;", "&", ret);
      StringTools.personalize("&quot;", "\"", ret);
      StringTools.personalize("&apos;", "\'", ret);
      StringTools.personalize("&lt;", "<", ret);
      StringTools.personalize("&gt;", ">", ret);
      StringTools.personalize("&eacute;", "\u00e9", ret);
      StringTools.personalize("&egrave;", "\u00e8", ret);
      StringTools.personalize("&agrave;", "\u00e0", ret);
      StringTools.personalize("&ccedil;", "\u00e7", ret);
      StringTools.personalize("&nbsp;", " ", ret);
      StringTools.personalize("&euro;", "\u20ac", ret);
      StringTools.personalize("&oelig;", "oe", ret);
      StringTools.personalize("&rsquo;", "\'", ret);
    } catch (Exception e) {
    }
    return ret.toString();
  }

  /**
   * Runs html2content on a fixed sample page and prints the extracted text to standard output. The
   * arguments are not read.
   */
  public static void main(String[] args) throws Exception {
        String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\" /><title>Cartaplus_____________________________________________</title><style type=\"text/css\">@import url(\"/waop/site/style.css\");</style></head><body><table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">  <tr>    <td width=\"363\" height=\"103\"><a href=\"home.jsp\"><img src=\"/waop/images/logo_cartaplus.jpg\" width=\"363\" height=\"103\" border=\"0\" alt=\"Home Page\" /></a></td>    <td width=\"367\" height=\"103\"><img src=\"/waop/images/visus_header.jpg\" width=\"367\" height=\"103\" /></td>    <td class=\"header_rpt\">&nbsp;</td>  </tr></table><script src=\"/waop/validation/validation.js\" language=\"JavaScript\" type=\"text/javascript\"></script><script language=\"JavaScript\" type=\"text/javascript\">\tpredefine('email','email','E-mail');\tpredefine('cardid','num','Kaartnummer',13,13);\tpredefine('zip','string','postcode',4,5);\tpredefine('zip2','string','postcode',4,5);</script><form name=\"loginform\" method=\"post\" action=\"/waop/UserHandling\"> <fieldset>  <table width=\"100%\"  border=\"0\" cellpadding=\"0\" cellspacing=\"0\">    <tr>      <td height=\"15\" colspan=\"2\"><img src=\"/waop/images/nl/title_acces.gif\" width=\"322\" height=\"15\" /></td>      <td width=\"100%\"></td>    </tr>    <tr>      <td width=\"148\" class=\"login_bg\"><img src=\"/waop/images/nl/login_txt.gif\" width=\"148\" height=\"63\" /></td>      <td class=\"login_bg\" width=\"245\"><table width=\"245\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">          <tr>            <td width=\"188\" height=\"32\" ><input name=\"email\" type=\"text\" class=\"textfieldlogin\" size=\"80\" maxlength=\"80\" tabindex=\"1\"/>            </td>                       <td rowspan=\"3\" width=\"57\" height=\"63\"><input type=\"button\" class=\"submitnl\" value=\"\" alt=\"ok\" onclick=\"formsubmitval('loginform','NL');\" tabindex=\"3\"/></td>          </tr>          <tr>            <td height=\"20\"><input name=\"zip2\" type=\"text\" class=\"textfield\" size=\"18\" maxlength=\"18\" tabindex=\"2\"/>            </td>                    </tr>        </table></td>      <td width=\"100%\" valign=\"bottom\">&nbsp;</td>    </tr>  </table>  <table width=\"100%\"  border=\"0\" cellpadding=\"0\" cellspacing=\"0\">          <tr>            <td width=\"10\"><img src=\"/waop/images/squares_left.gif\" width=\"10\" height=\"42\" /></td>            <td width=\"8\" class=\"menu_bottomline\">&nbsp;</td>            <td class=\"menu_bottomline\">\t\t\t\t\t\t\t\t\t\t\t\t<div class=\"navibar\">\t\t\t\t\t\t\t\t\t\t\t\t<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"navi\" align=\"left\">\t\t\t\t\t\t\t\t\t\t\t\t<tr>\t\t\t\t\t\t\t\t\t\t\t\t\t\t<td class=\"nivstart\">&nbsp;</td><td class=\"niv0\">\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t <table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td class=\"nvleft\">&nbsp;</td><td class=\"nvmid\"><div class=\"nvsel\"><nobr>Home</nobr></div></td><td class=\"nvright\">&nbsp;</td></tr></table>\t\t\t\t\t\t\t\t\t\t\t\t\t\t</td>\t\t\t\t\t\t\t\t\t\t\t\t\t\t<td class=\"niv1\"><a href=\"bons.jsp\" target=\"_self\"><nobr>Bonnen</nobr></a></td>\t\t\t\t\t\t\t\t\t\t\t\t\t\t<td class=\"niv2\"><a href=\"products.jsp\" target=\"_self\"><nobr>De Producten</nobr> </a></td>\t\t\t\t\t\t\t\t\t\t\t\t\t\t<td class=\"niv3\"><a href=\"maglist.jsp\" target=\"_self\"><nobr>Onze supermarkten</nobr></a></td>\t\t\t\t\t\t\t\t\t\t\t\t\t\t<td class=\"niv4\"><a href=\"faq.jsp\"><nobr>Meest gestelde vragen</nobr></a></td>\t\t\t\t\t\t\t\t\t\t\t\t\t\t<td class=\"niv5\"><a href=\"contact.jsp\"><nobr>Contacteer ons</nobr></a></td>\t\t\t\t\t\t\t\t\t\t\t\t\t\t<td class=\"niv6\"><nobr>&nbsp;</nobr></td>\t\t\t\t\t\t\t\t\t\t\t\t\t</tr>\t\t\t\t\t\t\t\t\t\t\t\t\t</table>\t\t\t\t\t\t\t\t\t\t\t\t</div>\t\t\t\t\t\t\t\t\t\t\t\t</td>          </tr>     </table>  </fieldset><input type=\"hidden\" name=\"action\" value=\"login\" /></form><table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">  <tr>    <td width=\"10\" height=\"100%\" class=\"left_line\"><img src=\"/waop/images/blue_square.gif\" width=\"10\" height=\"10\" /></td>    <td ><table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">        <tr>          <td width=\"49\" height=\"61\" ><img src=\"/waop/images/corner_left_up.gif\" width=\"49\" height=\"61\" /></td>          <td valign=\"top\"><img src=\"/waop/images/nl/title_welcome.gif\" width=\"257\" height=\"32\" /></td>          <td width=\"100%\" class=\"welcome_bg\">&nbsp;</td>          <td width=\"100%\" class=\"welcome_bg\">&nbsp;</td>        </tr>        <tr>          <td width=\"49\" height=\"61\" class=\"welcome_bg_v\">&nbsp;</td>          <td colspan=\"3\" valign=\"top\" width=\"650\"><table width=\"660\" border=\"0\" cellspacing=\"0\" >              <tr>                <td colspan=\"2\" ><br />                   Schrijf u meteen in op www.cartaplus.example om iedere maand te kunnen genieten van de talloze voordelen die aan uw Fidelio Kaart verbonden zijn. Inschrijven is heel makkelijk: identificeer uzelf hieronder en vul het formulier in. <br />                <br /></td>                <td><img src=\"/waop/images/visu_card.jpg\" width=\"130\" height=\"84\" align=\"right\" /></td>              </tr>              <tr>                <td ><img src=\"/waop/images/nl/title_signup.gif\" width=\"257\" height=\"44\" /></td>                <td width=\"250\" >&nbsp;</td>                <td width=\"130\">&nbsp;</td>              </tr>              <tr>                <td style=\"padding-right:15px;\"><form name=\"signin\"  method=\"post\" action=\"/waop/UserHandling\" >                    <table width=\"307\" border=\"0\" cellspacing=\"5\">                      <tr>                        <td width=\"115\" valign=\"middle\"><p> Het nummer van uw Fidelio Kaart </p>                        </td>                        <td width=\"168\" align=\"right\" valign=\"top\"><input name=\"cardid\" type=\"text\" class=\"textfield2\" size=\"18\" maxlength=\"15\" /></td>                      </tr>                      <tr>                        <td><p> Uw postcode </p></td>                        <td align=\"right\" valign=\"top\"><input name=\"zip\" type=\"text\" class=\"textfield2\" size=\"18\" maxlength=\"18\" /></td>                      </tr>                      <tr>                        <td valign=\"top\" ></td>                        <td align=\"right\"><br />                          <input name=\"submit2\" type=\"button\" class=\"validatenl\" value=\"\"  alt=\"submit\" onclick=\"formsubmitval('signin','NL');\"/>                        </td>                      </tr>\t\t\t\t\t    <tr>                        <td valign=\"top\" class=\"small\">&nbsp;</td>                        <td align=\"right\"> <div align=\"right\" class=\"small\"><br />                    <a href=\"charte.jsp\">lees het vertrouwelijkheidscharter</a></div>                        </td>                      </tr>                    </table>                  <input type=\"hidden\" name=\"action2\" value=\"formacces\" /></form>                </td>                <td align=\"left\" valign=\"top\" class=\"text_black\">Opgelet: dit aanbod is enkel geldig voor houders van een Fidelio Kaart, die als klantenkaart kan worden gebruikt in een van de Dorado Supermarkten in Belgi\u00eb.<br />                Wil u weten hoe u een Fidelio Kaart kan aanvragen?  <a href=\"faq.jsp\">Klik hier</a></td>                <td valign=\"top\"><img src=\"/waop/images/visu_coupons.jpg\" width=\"130\" height=\"113\" align=\"right\" /></td>              </tr>            </table></td>        </tr>        <tr>          <td width=\"49\" height=\"61\" ><img src=\"/waop/images/corner_left_down.gif\" width=\"49\" height=\"61\" /></td>          <td class=\"signup_bg\">&nbsp;</td>          <td width=\"100%\" class=\"signup_bg\">&nbsp;</td>          <td width=\"100%\" class=\"signup_bg\">&nbsp;</td>        </tr>      </table></td>  </tr></table><table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">  <tr>    <td width=\"10\" class=\"left_line\"></td>    <td width=\"10\">&nbsp;</td>    <td colspan=\"3\" align=\"center\" class=\"links_bottom\" >- <a href=\"home.jsp\">Inschrijving</a> - <a href=\"formm.jsp\">Uw gegevens aanpassen</a> - <a href=\"out.jsp\">Zich uitschrijven van de Newsletter</a> - </td>  </tr>  <tr>    <td width=\"10\" class=\"left_line\"><img src=\"/waop/images/blue_square.gif\" width=\"10\" height=\"10\" /></td>    <td width=\"10\">&nbsp;</td>    <td width=\"560\" class=\"bottom_line\">&nbsp;</td>    <td width=\"129\"><img src=\"/waop/images/logo_dorado.gif\" width=\"129\" height=\"42\" /></td>    <td class=\"bottom_line\">&nbsp;</td>  </tr></table></body></html>";
        // The sample's head with its style block, its script blocks and all tags are removed.
        // Mostly the visible labels and paragraph text remain, separated by single spaces, with
        // each &nbsp; turned into a space.
        System.out.println(html2content(html));
  }
}
