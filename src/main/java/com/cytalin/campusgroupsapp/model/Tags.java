/*
 * Public id and name pair, used as the element type of the video placeholder tags list.
 */
package com.cytalin.campusgroupsapp.model;

public class Tags {

    public String id,name;

}
