package com.lanvaria.testapp511964.data;

/**
 * An item of the music switching list.
 */
public class ItemBean {

}
