/*
 * Privacy defaults and the privacy levels to choose from; show_iam_at is an int, and the other
 * defaults are strings declared together on one line.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;
import java.util.List;

public class PrivacyLevelData implements Serializable {
    public int show_iam_at;
    public String default_notification, default_privacy_ids, default_privacy_level, default_privacy_label;
    public List<PrivacyLevels> privacy_levels;
}
