package com.lanvaria.testapp511964.bean;

/**
 * An area entry of MainAcitivity's area list.
 */
public class AreaInfo {

}
