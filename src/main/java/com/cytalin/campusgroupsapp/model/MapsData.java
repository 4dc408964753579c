/*
 * Serializable wrapper around one list of this package's Map, not java.util.Map.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;
import java.util.List;

public class MapsData implements Serializable{
    public List<Map> mapsList;
}
