package com.lanvaria.testapp511964.data;

/**
 * An element of MusicList.data.
 */
public class MusicListBean {

}
