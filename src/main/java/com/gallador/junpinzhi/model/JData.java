package com.gallador.junpinzhi.model;

/**
 * Base of the JSON data models.
 */
public abstract class JData {
}
