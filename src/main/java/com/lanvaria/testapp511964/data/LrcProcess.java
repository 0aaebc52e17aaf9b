/*
 * Turns LRC lyric text into LrcContent entries of text and millisecond time, kept sorted by time
 * in a list; repeated readLRC calls append to the same list.
 */
package com.lanvaria.testapp511964.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 读取歌词
 *
 */
public class LrcProcess {
    private LrcContent mLrcContent = new LrcContent();
    // 存放歌词列表对象
    private List<LrcContent> lrcList = new ArrayList<LrcContent>();

    public LrcProcess() {
    }

    /**
     * 读取歌词
     */
    public void readLRC(String lrc){
        try{
            // For "[00:01.00][00:05.00]Hi" the pieces are "", "00:01.00]" and "00:05.00]Hi"; the
            // loop starts at 1 to skip the first, and a text piece runs on to the next "["
            // including any line break.
            String[] list=lrc.split("\\[");
            boolean isDouble=false;
            int lastTime=0;
            for(int i=1;i<list.length;i++){
                if(list[i].startsWith("ti:")||(list[i].startsWith("ar:"))){
                    continue;
                }
                String[] tmp=list[i].split("\\]");

                try{
                    // 只有时间没有歌词
                    if(tmp.length==1){
                        // A lone tag is held in lastTime and given the next piece's text, so both
                        // 1000 and 5000 get "Hi"; only the latest lone tag is held.
                        lastTime=str2Time(tmp[0]);
                        isDouble = true ;
                    }
                    else if(tmp.length==2){
                        //处理连续两句时间后才有歌词的情况
                        if(isDouble){
                            lrcList.add(new LrcContent(tmp[1], lastTime));
                            isDouble = false ;
                        }
                        lrcList.add(new LrcContent(tmp[1], str2Time(tmp[0])));
                    }
                }catch(Exception e){
                    // 时间格式不对的一句跳过，其余的照样读入并排序
                }
            }
            //歌词排序
            Collections.sort(lrcList, new SortByTime());
        }catch(Exception e){

        }
    }

    public int str2Time(String timeStr){
        //分:秒.毫秒 -> 分@秒@毫秒
        String[] timeData = timeStr.replace(":", ".").replace(".", "@").split("@");
        int minute = Integer.parseInt(timeData[0]) ;
        int second = Integer.parseInt(timeData[1]) ;
        int millisecond = Integer.parseInt(timeData[2]) ;
        // "01:23.45" becomes 01@23@45, giving (60+23)*1000 + 45*10 = 83450; a tag without three
        // numbers throws, and readLRC skips that piece.
        int currentTime = (minute * 60 + second) * 1000 + millisecond * 10 ;
        return currentTime ;
    }

    public List<LrcContent> getLrcList() {
        return lrcList;
    }

}
