/*
 * Orders LrcContent objects by ascending getLrcTime; the casts make any other type throw
 * ClassCastException.
 */
package com.lanvaria.testapp511964.data;

import java.util.Comparator;

/**
 * 对歌词按照时间进行排序
 *
 */
public class SortByTime implements Comparator {
    @Override
    public int compare(Object o1,Object o2){
        LrcContent s1=(LrcContent)o1;
        LrcContent s2=(LrcContent)o2;
        //正序
        return s1.getLrcTime()>s2.getLrcTime()?1:(s1.getLrcTime()<s2.getLrcTime()?-1:0);
    }
}
