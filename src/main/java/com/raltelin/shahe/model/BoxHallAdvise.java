package com.raltelin.shahe.model;

import java.util.ArrayList;

/**
 * The games the hall recommends.
 */
public class BoxHallAdvise {
    public ArrayList<Game> data;
}
