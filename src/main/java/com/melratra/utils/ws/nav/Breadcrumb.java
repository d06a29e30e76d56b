package com.melratra.utils.ws.nav;

import java.io.Serializable;

/**
 * One entry of the trail kept by BreadcrumbStack: its id, and the label and url that a page
 * needs to draw the trail.
 */
public class Breadcrumb implements Serializable {

    private String id = null;
    private String label = null;
    private String url = null;

    public Breadcrumb() {
    }

    public Breadcrumb(String id, String label, String url) {
        this.id = id;
        this.label = label;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
