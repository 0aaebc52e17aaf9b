/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (one-key share): show() records the
 * content as ShareSDK's last share and offers a plain chooser of the platforms; choosing one shares
 * through that platform. No network.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, QZone.NAME, SinaWeibo.NAME };

	private final Platform.ShareParams params = new Platform.ShareParams();

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	/**
	 * This stub ignores setSilent, setTheme, setDialogMode and disableSSOWhenAuthorize. ShareSDK's
	 * OnekeyShare uses them to skip or restyle its share editor and to choose how platforms
	 * authorize.
	 */
	public void setSilent(boolean silent) {
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void show(Context context) {
		ShareSDK.lastShare = params;
		ShareSDK.lastPlatform = null;
		new AlertDialog.Builder(context)
				.setTitle(params.getTitle())
				.setItems(PLATFORMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ShareSDK.getPlatform(PLATFORMS[which]).share(params);
					}
				})
				.show();
	}
}
