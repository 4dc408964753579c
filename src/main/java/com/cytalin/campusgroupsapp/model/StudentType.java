package com.cytalin.campusgroupsapp.model;

/**
 * One entry of a lookup list (an account type or a year of graduation) as the lookup service
 * sends it: {"lookupId":1,"value":"Student","selected":0}; selected is an int flag.
 */
public class StudentType {

    private int lookupId;

    private String value;

    private int selected;

    public int getLookupId() {
        return lookupId;
    }

    public void setLookupId(int lookupId) {
        this.lookupId = lookupId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
