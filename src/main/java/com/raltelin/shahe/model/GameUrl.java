package com.raltelin.shahe.model;

/**
 * The msg part of a search result.
 */
public class GameUrl {
}
