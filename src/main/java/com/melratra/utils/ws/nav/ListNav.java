package com.melratra.utils.ws.nav;

import com.melratra.utils.intl.MLS;

import javax.servlet.http.HttpServletRequest;

/**
* ListNav: List Navigator
*
* Utility for navigating through a result set (list).
* Results are retrieved using an offset and a size.
* The class calculate the "bounces" required for navigating forward and backward.
*/
public class ListNav {

    private String uri = null;

    private int listSize = 0;

    private int curPos = 0;
    private int nextPos = 0;
    private int prevPos = 0;
    private int firstPos = 0;
    private int lastPos = 0;
    private int offset = 0;

    // The string this position will be passed in the request.
    private String paramString = "LNpos";

    // Button labels
    private String firstButton = "First";
    private String prevButton = "Previous";
    private String nextButton = "Next";
    private String lastButton = "Last";
    private String pageButton = "Page";

    /**
     * Prints the bounces for position 5, 5 per page and 10 items.
     */
    public static void main(String[] args) {
        ListNav nav = new ListNav("../wamm/listTest?toto=titi", 5, 5, 10);
        System.out.println(nav.curPos);
        System.out.println(nav.firstPos);
        System.out.println(nav.prevPos);
        System.out.println(nav.nextPos);
        System.out.println(nav.lastPos);
        System.out.println(nav.getGoogleNavBar());
    }

    /**
     * Constructor, retrieves the correct curPos from the HttpServletRequest
     * @param uri the uri of the request
     * @param request the requestObject
     * @param offset the elements per page
     * @param listSize the number of elements in the list
     * @param mls the MLS object for labels translation (null otherwise)
     */
    public ListNav(String uri, HttpServletRequest request, int offset, int listSize, MLS mls) {
        // A value that is not a number falls back to position 0.
        if (request.getParameter("LNpos") != null) try { curPos = Integer.parseInt(request.getParameter("LNpos")); } catch (Exception e) {curPos = 0;}
        if (mls != null) {
            firstButton = mls.getStr("first", "First");
            prevButton = mls.getStr("previous", "Previous");
            nextButton = mls.getStr("next", "Next");
            lastButton = mls.getStr("last", "Last");
            pageButton = mls.getStr("page", "Page");
        }
        calcBounces(uri, curPos, offset, listSize);
    }

    /**
     * Constructor, assumes curPos is already given
     * @param uri the uri of the request
     * @param curPos the current position
     * @param offset the elements per page
     * @param listSize the number of elements in the list
     */
    public ListNav(String uri, int curPos, int offset, int listSize) {
        calcBounces(uri, curPos, offset, listSize);
    }

    /**
     * Constructor, assumes curPos is already given
     * @param uri the uri of the request
     * @param curPos the current position
     * @param offset the elements per page
     * @param listSize the number of elements in the list
     * @param mls the MLS object for labels translation (null otherwise)
     */
    public ListNav(String uri, int curPos, int offset, int listSize, MLS mls) {
        calcBounces(uri, curPos, offset, listSize);
        if (mls != null) {
            firstButton = mls.getStr("first", "First");
            prevButton = mls.getStr("previous", "Previous");
            nextButton = mls.getStr("next", "Next");
            lastButton = mls.getStr("last", "Last");
            pageButton = mls.getStr("page", "Page");
        }
    }

    /**
     * Constructor, assumes curPos is already given
     * @param uri the uri of the request
     * @param curPos the current position
     * @param offset the elements per page
     * @param listSize the number of elements in the list
     * @param mls the MLS object for labels translation (null otherwise)
     * @param parameterLNpos the LNpos paramater name
     */
    public ListNav(String uri, int curPos, int offset, int listSize, MLS mls, String parameterLNpos) {
        paramString = parameterLNpos;
        calcBounces(uri, curPos, offset, listSize);
        if (mls != null) {
            firstButton = mls.getStr("first", "First");
            prevButton = mls.getStr("previous", "Previous");
            nextButton = mls.getStr("next", "Next");
            lastButton = mls.getStr("last", "Last");
            pageButton = mls.getStr("page", "Page");
        }
    }

    /**
     * offset is the page size and curPos a zero-based item index. The values derived here are
     * positions of page starts.
     */
    private void calcBounces(String uri, int curPos, int offset, int listSize) {
        this.uri = uri;
        this.listSize = listSize;
        this.curPos = curPos;

        this.offset = offset;

        // An offset of 0 means one page for the whole list. With an empty list, MAX_VALUE keeps
        // the divisions below from dividing by zero.
        if (offset == 0 && listSize == 0) {
            this.offset = Integer.MAX_VALUE;
        }
        else if (offset == 0) {
            this.offset = this.listSize;
        }
        // Check bounds
        if (curPos < 0) this.curPos = 0;
        if (curPos >= this.listSize) this.curPos = this.listSize - 1;
        // Start of the last page: size 23 and offset 10 give 20, while size 20 gives 20 - 10 = 10.
        lastPos = (((this.listSize / this.offset) * this.offset) - (this.listSize % this.offset == 0 ? this.offset : 0));
        // Rounds down to the current page start, then moves one page: curPos 12 and offset 5 give
        // next 15 and prev 5. When offset was 0, the page index is 0, so next is this.offset.
        nextPos = ((this.curPos / this.offset) * offset) + this.offset;
        prevPos = ((this.curPos / this.offset) * offset) - this.offset;
        firstPos = 0;
    }

    /**
     * Return the plain first,previous,next,last buttons
     */
    public String getNavBar() {
        String localParamString = "";
        // A '?' after the first character means a query string exists, so the position joins with
        // '&'.
        if (uri.indexOf("?") > 0){
            localParamString = "&"+paramString+"=";
        }
        else{
            localParamString = "?"+paramString+"=";
        }
        String s = "<table cellpadding=\"0\" cellspacing=\"0\"><tr>\n";
        // First and Previous appear only from the second page on.
        if (curPos >= offset)
            s += "<td><a href=\"" + uri + localParamString + firstPos + "\">" + firstButton + "</a>&nbsp;</td>\n";
        else
            s += "<td></td>\n";
        if (curPos >= offset)
            s += "<td><a href=\"" + uri + localParamString + prevPos + "\">" + prevButton + "</a>&nbsp;</td>\n";
        else
            s += "<td></td>\n";
        // Next and Last appear only while curPos is before the start of the last page.
        if (curPos < lastPos)
            s += "<td><a href=\"" + uri + localParamString + nextPos + "\">" + nextButton + "</a>&nbsp;</td>\n";
        else
            s += "<td></td>\n";
        if (curPos < lastPos)
            s += "<td><a href=\"" + uri + localParamString + lastPos + "\">" + lastButton + "</a>&nbsp;</td>\n";
        else
            s += "<td></td>\n";
        s += "</tr></table>\n";
        return s;
    }

    /**
     * Return plain first,previous,next,last buttons PLUS numbers
     */
    public String getExtNavBar() {
        String localParamString = "";
        if (uri.indexOf("?") > 0){
            localParamString = "&"+paramString+"=";
        }
        else{
            localParamString = "?"+paramString+"=";
        }
        String s = "<table cellpadding=\"0\" cellspacing=\"0\"><tr>\n";
        if (curPos >= offset)
            s += "<td><a href=\"" + uri + localParamString + firstPos + "\">" + firstButton + "</a>&nbsp;</td>\n";
        else
            s += "<td></td>\n";
        if (curPos >= offset)
            s += "<td><a href=\"" + uri + localParamString + prevPos + "\">" + prevButton + "</a>&nbsp;</td>\n";
        else
            s += "<td></td>\n";
        // Shows a 1-based range: curPos 5, offset 5 and size 12 give "6-10/12". On the last page,
        // nextPos 15 is capped to 12.
        s += "<td>" + (curPos + 1) + "-"
                + (nextPos > listSize? listSize : nextPos) + "/" + listSize + "&nbsp;</td>\n";
        if (curPos < lastPos)
            s += "<td><a href=\"" + uri + localParamString + nextPos + "\">" + nextButton + "</a>&nbsp;</td>\n";
        else
            s += "<td></td>\n";
        if (curPos < lastPos)
            s += "<td><a href=\"" + uri + localParamString + lastPos + "\">" + lastButton + "</a>&nbsp;</td>\n";
        else
            s += "<td></td>\n";
        s += "</tr></table>\n";
        return s;
    }

    /**
     * Return a GOOGLE like navigator
     */
    public String getGoogleNavBar() {
        String localParamString = "";
        if (uri.indexOf("?") > 0){
            localParamString = "&"+paramString+"=";
        }
        else{
            localParamString = "?"+paramString+"=";
        }
        String s = "<table cellpadding=\"0\" cellspacing=\"0\"><tr>\n";
        s += "";
        if (curPos >= offset)
            s += "<td><a href=\"" + uri + localParamString + prevPos + "\">" + prevButton + "</a>&nbsp;</td>\n";
        else
            s += "<td></td>\n";
        // Page count rounds up: 23 items at 10 per page give 3 pages. Each page link points to
        // (page-1)*offset.
        int pagesTot = (listSize / offset);
        if ((listSize % offset) != 0) pagesTot++;
        int currPage = (curPos / offset) + 1;
        s += "<td>";
        for (int i = 1; i < currPage; i++)
            s += "<a href=\"" + uri + localParamString + ((i-1)*offset) + "\">" + i + "</a> ";
        s += "<b>" + currPage + "</b> ";
        for (int i = currPage + 1; i <= pagesTot; i++)
            s += " <a href=\"" + uri + localParamString + ((i-1)*offset) + "\">" + i + "</a>";
        s += "</td>";
        if (curPos < lastPos)
            s += "<td>&nbsp;<a href=\"" + uri + localParamString + nextPos + "\">" + nextButton + "</a></td>\n";
        else
            s += "<td></td>\n";
        s += "</tr></table>\n";
        return s;
    }

}
