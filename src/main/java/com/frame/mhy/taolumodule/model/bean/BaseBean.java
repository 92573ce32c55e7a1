/*
 * Serializable base of the Gson model beans, giving each one a string id.
 */
package com.frame.mhy.taolumodule.model.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
