package com.melratra.utils.ws.nav;

import java.util.Iterator;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Breadcrumb trail kept in the session under "BC_Stack". Every change writes the whole stack back.
 */
public class BreadcrumbStack {

    private HttpServletRequest request = null;
    private Stack bcStack = new Stack();

    public BreadcrumbStack(HttpServletRequest request) {
        this.request = request;
        loadFromSession();
    }

    /**
     * Loads the BC stack from session
     */
    private void loadFromSession() {
        HttpSession session = request.getSession(true);
        if (session == null) return;
        bcStack = (Stack)session.getAttribute("BC_Stack");
        if (bcStack == null) bcStack = new Stack();
    }

    /**
     * Stores the current stack in session
     */
    private void storeInSession() {
        HttpSession session = request.getSession(true);
        if (session == null) return;
        session.setAttribute("BC_Stack", bcStack);
    }

    /**
     * Clears the stack and creates the top parent Breadcrumb.
     * @param breadcrumb the breadcrumb to add
     */
    public void start(Breadcrumb breadcrumb) {
        bcStack = new Stack();
        bcStack.push(breadcrumb);
        // Replaces the whole trail, so earlier breadcrumbs are dropped.
        storeInSession();
    }

    /**
     * Sets the position of the breadcrumb in the stack.
     * NOTE: Position MUST start with 1.
     * @param breadcrumb the breadcrumb to add
     * @param position the position (top parent is 1) of the breadcrumb in the stack.
     */
    public void setCurBreadcrumb(Breadcrumb breadcrumb, int position){
        // Parameters check
        if (position < 1) return;
        if (breadcrumb == null || breadcrumb.getId() == null) return;
        // Position is 1-based. With size 4 and position 2, index 1 is replaced and indexes 3 and 2
        // are removed, leaving size 2. Any position past the end just pushes, so the breadcrumb
        // lands at size+1.
        if (bcStack.size() >= position){
            // Existing Breadcrumb: reset it at the position passed
            // and remove all bc's past this one.
            bcStack.set(position-1, breadcrumb);
            // Removes from the end downward so the remaining indexes stay valid.
            for (int i=bcStack.size() - 1; i >= position; i--){
                bcStack.remove(i);
            }
        }
        else{
            // New Breadcrumb: add it
            bcStack.push(breadcrumb);
        }
        storeInSession();
    }

    /**
     * Appends the breadcrumb to the bcStack
     * @param breadcrumb the breadcrumb to add
     */
    public void push(Breadcrumb breadcrumb) {
        if (bcStack == null) return;
        bcStack.push(breadcrumb);
        storeInSession();
    }

    /**
     * Pops the last breadcrumb
     * @return the last breadcrumb
     */
    public Breadcrumb pop() {
        if (bcStack == null) return null;
        // Stack.pop throws EmptyStackException on an empty stack.
        Breadcrumb breadcrumb = (Breadcrumb)bcStack.pop();
        storeInSession();
        return breadcrumb;
    }

    /**
     * Returns the bc iterator
     * @return Iterator
     */
    public Iterator iterator() {
        return bcStack.iterator();
    }

    /**
     * Returns the stack size
     * @return int
     */
    public int size() {
        return bcStack.size();
    }

}
