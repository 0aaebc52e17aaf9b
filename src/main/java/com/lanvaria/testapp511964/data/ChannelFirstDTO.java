package com.lanvaria.testapp511964.data;

/**
 * A first-level channel.
 */
public class ChannelFirstDTO {

}
