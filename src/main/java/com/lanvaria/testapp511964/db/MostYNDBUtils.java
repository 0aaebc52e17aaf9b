/*
 * Keeps one process-wide instance and one static DbUtils handle to the database mostyn_db, version
 * 1. Through that handle it saves and updates MusicDownloadBean records, lists them by
 * downloadState, looks one up by download URL with the query string ignored, and deletes records
 * whose files are not on disk. getInstance must run before any other method, because every method
 * uses the static db field it fills. Each DbException is printed and turned into false, null or a
 * "not downloaded" answer instead of being thrown.
 */
package com.lanvaria.testapp511964.db;

import android.content.Context;

import com.lanvaria.testapp511964.bean.MusicDownloadBean;
import com.lanvaria.testapp511964.util.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.Vector;

public class MostYNDBUtils {

    private static MostYNDBUtils dbutil = null;
    /**
     * Both the singleton and the DbUtils handle are created on the first call and reused
     * afterwards, so the context passed on later calls is ignored.
     */
    public static MostYNDBUtils getInstance(Context context){
        if(dbutil == null){
            dbutil = new MostYNDBUtils(context);
        }
        if(db == null){
            // The upgrade listener is empty, so a version change keeps existing tables as they
            // are.
            db = DbUtils.create(context,dbName , dbVersion,new DbUtils.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbUtils arg0, int arg1, int arg2) {
                }
            });
            // Transactions and debug mode are switched on once, when the handle is created.
            db.configAllowTransaction(true);
            db.configDebug(true);
        }
        return dbutil;
    }

    private static  String dbName = "mostyn_db";
    private static int dbVersion = 1;
    private static DbUtils db;
    private MostYNDBUtils(Context context) {

    }

    /**db utils**/
    //save music download info to database,return false if fails to save,or true
    public boolean saveMusicDownloadBean(MusicDownloadBean musicDownloadBean){
        boolean saveFlag=true;
        try {
            // Returns true unless save throws; any value the library returns is not checked.
            db.save(musicDownloadBean);
        } catch (DbException e) {
            e.printStackTrace();
            saveFlag=false;
        }
        return saveFlag;
    }

    //update if existing,save if not
    public boolean updateMusicDownloadBean(MusicDownloadBean musicDownloadBean){
        boolean updataFlag = true;
        try {
            // saveOrUpdate inserts the bean when no row has its id and overwrites that row
            // otherwise, so it also covers first-time saves.
            db.saveOrUpdate(musicDownloadBean);
        } catch (DbException e) {
            e.printStackTrace();
            updataFlag=false;
        }
        return updataFlag;
    }

    /**
     * get all music that has download sucess；
     */
    public List<MusicDownloadBean> queryAllMusicHasDownloadSuccess(){
        List<MusicDownloadBean> musicHasDownloadSuccess = null;
        try {
            // In this class a downloadState of 2 marks a finished download. The result is null on
            // a DbException and may be an empty list when nothing matches.
            musicHasDownloadSuccess = db.findAll(Selector.from(MusicDownloadBean.class).where("downloadState","=", "2"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return musicHasDownloadSuccess;
    }

    /**
     * get all music that has no download success；
     */
    public List<MusicDownloadBean> queryAllMusicHasDownloadFail(){
        List<MusicDownloadBean> musicHasDownloadFail = null;
        try {
            // Selects rows whose downloadState differs from 2; in SQLite, IS NOT also matches rows
            // whose state is NULL.
            musicHasDownloadFail = db.findAll(Selector.from(MusicDownloadBean.class).where("downloadState","IS NOT ", "2"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return musicHasDownloadFail;
    }

    /**
     * query music that is downloading now
     */
    public MusicDownloadBean queryMusicDownloading(String downloadUrl){
        try {
            // Loads every record and compares in memory, returning the first match. Only the
            // stored path has its query stripped: a stored "song.mp3?t=1" matches the argument
            // "song.mp3" but not "song.mp3?t=2".
            List<MusicDownloadBean> musicDownloading=db.findAll(Selector.from(MusicDownloadBean.class));
            if(musicDownloading!=null){
                for(int musicItem=0;musicItem<musicDownloading.size();musicItem++){
                    if(getDownloadUrl(musicDownloading.get(musicItem).getFileDownloadPath()).equals(downloadUrl)){
                        return musicDownloading.get(musicItem);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * query that if music has downloaded
     */
    public boolean queryMusicDownloaded(String downloadUrl){
        List<MusicDownloadBean> musicDownload=null;
        // The result is inverted: true means no record matched the URL, including when the query
        // failed. The loop does not stop early, but the answer is the same.
        boolean noDownload=true;
        try {
            musicDownload=db.findAll(Selector.from(MusicDownloadBean.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(musicDownload==null){
            noDownload=true;
        }else{
            for(int musicItem=0;musicItem<musicDownload.size();musicItem++){
                if(getDownloadUrl(musicDownload.get(musicItem).getFileDownloadPath()).equals(downloadUrl)){
                    noDownload=false;
                }
            }
        }

        return noDownload;
    }

    /**
     * strips the query part from a download url
     */
    private String getDownloadUrl(String loadUrl){
        // A null or empty path gives an empty string; otherwise everything from the first "?" on
        // is cut off, so "song.mp3?k=9" becomes "song.mp3".
        String uniqueUrl="";
        if(StringUtils.isNotEmpty(loadUrl)){
            int queryStart=loadUrl.indexOf("?");
            uniqueUrl=queryStart>=0?loadUrl.substring(0,queryStart):loadUrl;
        }
        return uniqueUrl;
    }

    /**
     * query all download music item and local music file
     * @param localMusic
     * @param musicHasDownloadSuccess
     */
    public boolean updateMusicTable(Vector<String> localMusic,List<MusicDownloadBean> musicHasDownloadSuccess){
        boolean isUpdate=true;
        // First pass: every bean whose fileName equals a local file name gets its fileName set to
        // "". This changes the beans in the caller's list in place.
        if(localMusic!=null&&musicHasDownloadSuccess!=null){
            for(int musicItem=0;musicItem<musicHasDownloadSuccess.size();musicItem++){
                for(String localItem:localMusic){
                    if(musicHasDownloadSuccess.get(musicItem).getFileName().equals(localItem)){
                        musicHasDownloadSuccess.get(musicItem).setFileName("");
                    }
                }
            }
        }
        // Second pass: beans not cleared above, meaning those with no matching local file, are
        // deleted by id. If localMusic is null, nothing was cleared, so every bean in the list is
        // deleted.
        if(musicHasDownloadSuccess!=null){
            for(MusicDownloadBean musicItem:musicHasDownloadSuccess){
                try {
                    if(musicItem.getFileName()!=""){
                        db.delete(MusicDownloadBean.class, WhereBuilder.b("id", "=", musicItem.getId()));
                    }
                } catch (DbException e) {
                    // A failed delete makes the result false, but the loop goes on with the
                    // remaining beans.
                    e.printStackTrace();
                    isUpdate=false;
                }
            }
        }
        return isUpdate;
    }

}
