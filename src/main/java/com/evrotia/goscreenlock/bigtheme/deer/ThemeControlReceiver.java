/*
 * Turns the delayed reminder broadcast, scheduled by ApplyGoLockActivity and Classic, into a
 * notification. The "downType" extra decides which package is checked and which ViewPage activity
 * the notification opens. Nothing is posted when that package is already installed or the type is
 * neither "launcher" nor "locker".
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

public class ThemeControlReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Both checks run for every broadcast, before the action is compared.
		boolean isInstalled = PackageInstallChecker.isLauncherExInstalled(context);
		boolean isLockerInstalled = PackageInstallChecker.isGoLockerInstalled(context);
		if ("com.gau.go.launhcerex.action.check_golauncherex_locker_exist".equals(action)) {
			String pkgname = intent.getStringExtra("packageName");
			String type = intent.getStringExtra("downType");
			Log.i("ThemeControl", "downtype=" + type);
			Log.i("ThemeControl", "pkgName=" + pkgname);
			Intent toMsgIntent = null;
			String messageName = null;
			String messageContent = null;
			if ("launcher".equals(type)) {
				if (!isInstalled) {
					toMsgIntent = new Intent(context, ViewPageGoLauncherActivity.class);
					// gotodownload 2 makes ViewPageGoLauncherActivity set openMode 2 and open the
					// store page through openMarket.
					toMsgIntent.putExtra("gotodownload", 2);
					messageName = context.getString(R.string.app_name);
					messageContent = context.getString(R.string.push_go_launcherex);
				}
			} else if ("locker".equals(type)) {
				if (!isLockerInstalled) {
					toMsgIntent = new Intent(context, ViewPageGoLockerActivity.class);
					toMsgIntent.putExtra("gotodownload", 2);
					messageName = context.getString(R.string.app_name);
					messageContent = context.getString(R.string.push_go_locker);
				}
			}
			if (toMsgIntent != null) {
				// FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this target, so a tap
				// carries the new extras.
				PendingIntent pIntent = PendingIntent.getActivity(context, 0, toMsgIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				Notification notification = new Notification(R.drawable.icon, messageName,
						System.currentTimeMillis());
				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.msg_center_noitify_content);
				views.setImageViewResource(R.id.theme_view_image, R.drawable.icon);
				views.setTextViewText(R.id.theme_title, messageName);
				views.setTextViewText(R.id.theme_content, messageContent);
				notification.contentIntent = pIntent;
				notification.contentView = views;
				// Auto-cancel removes the notification once it is tapped.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// A fixed id means a later reminder replaces one that is still shown instead of
				// adding a second.
				manager.notify(10310, notification);
			}
		}

	}

}
