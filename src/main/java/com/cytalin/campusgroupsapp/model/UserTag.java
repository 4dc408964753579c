/*
 * Serializable id and name pair, with public fields and no accessors.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;

public class UserTag implements Serializable {

    public String id,name;

}
