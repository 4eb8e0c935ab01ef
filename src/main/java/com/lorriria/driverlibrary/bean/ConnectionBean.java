/*
 * Pairs a request name with its id; keeping id as a raw JsonElement lets a string or numeric id
 * travel back unchanged.
 */
package com.lorriria.driverlibrary.bean;

import com.google.gson.JsonElement;

/**
 * One request from the game: its name and the id its answer goes back with.
 */
public class ConnectionBean {

    public String request;
    public JsonElement id;
}
