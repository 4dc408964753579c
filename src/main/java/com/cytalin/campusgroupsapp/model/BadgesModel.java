/*
 * Serializable holder of a package-private BadgesList list, reachable only from classes in this
 * package.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;
import java.util.List;

public class BadgesModel implements Serializable {

    List<BadgesList> badgesList;
}
