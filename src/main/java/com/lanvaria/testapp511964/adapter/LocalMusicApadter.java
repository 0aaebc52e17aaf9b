/*
 * Lists downloaded songs and lets the user delete one. setList copies the given songs into the
 * adapter's own list and refreshes it. getView shows each song's name and singer, passing null
 * values through StringUtils.nvl, and wires the delete icon to showConfirmDle. On confirm, the
 * file is removed from the local music folder and the folder is rescanned; when the scan ends,
 * onScanned runs and deleteMusic broadcasts the removed song. onScanned must be set before any
 * delete is confirmed, because the scan callback calls it directly.
 */
package com.lanvaria.testapp511964.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.MusicDownloadBean;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.FileUtils;
import com.lanvaria.testapp511964.util.MusicScanner;
import com.lanvaria.testapp511964.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicApadter extends BaseAdapter {
    /**
     * Public, so callers may also change it directly; getView indexes it by row position.
     */
    public List<MusicDownloadBean> musicDownloadBeans = new ArrayList<MusicDownloadBean>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /** Reads the screen's list again once a delete's scan has ended. */
    public Runnable onScanned;

    public LocalMusicApadter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clears first and then copies the references from the given list, so later changes to that
     * list do not reach the adapter.
     */
    public void setList(List<MusicDownloadBean> musicDownloadBeanList) {
        musicDownloadBeans.clear();
        musicDownloadBeans.addAll(musicDownloadBeanList);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return musicDownloadBeans == null ? 0 : musicDownloadBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return musicDownloadBeans.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_local_music_list, viewGroup,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.iv_playMusic = (ImageView) convertView.findViewById(R.id.iv_playMusic);
            viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            viewHolder.tv_musicName = (TextView) convertView.findViewById(R.id.tv_musicName);
            viewHolder.tv_singerName = (TextView) convertView.findViewById(R.id.tv_singerName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Copied to a final local so the click listener can capture this row's index.
        final int mPosition = i;
        final MusicDownloadBean musicDownloadBean = musicDownloadBeans.get(i);
        viewHolder.tv_musicName.setText(StringUtils.nvl(musicDownloadBean.getMusicName()));
        viewHolder.tv_singerName.setText(StringUtils.nvl(musicDownloadBean.getSingerName()));
        // The listener is replaced on every bind, so a recycled row opens the dialog for the song
        // it now shows.
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDle(mPosition);
            }
        });


        return convertView;
    }

    /**
     * Broadcasts the local-music action carrying the list-delete control code and, under
     * "deleteMusic", the removed song; the bean must be Serializable or Parcelable for putExtra to
     * accept it.
     */
    public void deleteMusic(MusicDownloadBean musicDownloadBean) {
        Intent i = new Intent();
        i.setAction(Constants.LocalMusicConstant.RECEIVE_HANDLE_MSG_ACTION);
        i.putExtra("control", Constants.LocalMusicConstant.MUSIC_LIST_DELETE_LOCATION);
        i.putExtra("deleteMusic", musicDownloadBean);
        mContext.sendBroadcast(i);
    }

    class ViewHolder {
        ImageView iv_playMusic;
        ImageView iv_delete;
        TextView tv_musicName;
        TextView tv_singerName;
    }

    /**
     * Ignores the given convertView and inflates a fresh row whose tag holds only the play icon,
     * set to the pause image; the holder's other fields stay unset.
     */
    public View setivPlayMusic(View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        convertView = mLayoutInflater.inflate(R.layout.item_local_music_list, parent, false);
        viewHolder.iv_playMusic = (ImageView) convertView.findViewById(R.id.iv_playMusic);
        viewHolder.iv_playMusic.setImageResource(R.drawable.pause);
        convertView.setTag(viewHolder);
        return convertView;
    }

    public void showConfirmDle(int position) {
        // The song is picked when the dialog opens, so the delete acts on it even if the list
        // changes while the dialog is showing.
        final MusicDownloadBean musicDownloadBean = musicDownloadBeans.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setIcon(R.drawable.del_logo);
        builder.setTitle(musicDownloadBean.getMusicName());
        builder.setMessage("您确定删除此歌曲吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The file is deleted first, then the folder is rescanned so the media library
                // drops it; once the scan has ended the list is read again, then the broadcast goes out.
                FileUtils.delOneFile(FileUtils.getCacheFilePathByTypeFileName(Constants.localMusicSavePath) + musicDownloadBean.getFileName());
                //扫描被删除的歌曲，刷新系统媒体库
                MusicScanner.scanFileAsync(mContext, FileUtils.getCacheFilePathByTypeFileName(Constants.localMusicSavePath), new Runnable() {
                    @Override
                    public void run() {
                        onScanned.run();
                        deleteMusic(musicDownloadBean);
                    }
                });
            }
        });
        // Cancel needs no action, because the dialog closes on its own when a button is pressed.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }
}
