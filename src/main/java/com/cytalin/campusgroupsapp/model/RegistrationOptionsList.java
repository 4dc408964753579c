package com.cytalin.campusgroupsapp.model;

import java.util.ArrayList;

/**
 * An event's registration options, read from the "tickets" array of the ticket list reply.
 */
public class RegistrationOptionsList {

    public ArrayList<RegistrationOptions> tickets;
}
