/*
 * Starts the deferred global-profile upload service when a broadcast arrives while the device is
 * online and the pending-upload flag is set; the service clears that flag only after a successful
 * save.
 */
package com.cydadex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.services.GlobalProfileFutureUpdateService;

public class NetworkChangeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// upload the pending global profile once the network is back
		if(AppUtils.isConnectingToInternet(context) && AppPreferences.getNeedGlobalProfileToSaveInFuture(context))
		{
			Intent intentService = new Intent(context, GlobalProfileFutureUpdateService.class);
			context.startService(intentService);
		}
	}
}
