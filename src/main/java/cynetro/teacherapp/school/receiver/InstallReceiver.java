/*
 * Handles the package installer's result broadcast for an app update session and turns it into the
 * stored update state. It first drops broadcasts whose action or session id do not match the
 * stored session. It then either keeps the installer's confirmation screen for later, or records
 * success or a failure message and cancels that held intent. Each accepted broadcast ends by
 * refreshing the update notification.
 */
package cynetro.teacherapp.school.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.service.AppUpdateService;

import unnamed.UpdateStore;

public class InstallReceiver extends BroadcastReceiver
{

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		var updateState = new UpdateStore(context);
		var appContext = updateState.context;
		String expectedAction = context.getPackageName() + ".APP_UPDATE_RESULT";

		// The action carries the package name, so only the result intent that AppUpdateService
		// builds for its own session passes.
		if (!expectedAction.equals(intent.getAction()))
		{
			return;
		}
		// A negative stored id means no session is recorded. A missing extra reads as -1 and is
		// rejected by the equality test.
		if (updateState.getSessionId() < 0 || intent.getIntExtra("update_session", -1) != updateState.getSessionId())
		{
			return;
		}

		int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
		// When the installer needs user confirmation, its intent is wrapped in the install intent.
		// A missing confirmation is treated as an install error.
		if (status == PackageInstaller.STATUS_PENDING_USER_ACTION)
		{
			Intent confirmation = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			if (confirmation != null)
			{
				Intent openInstaller = updateState.installIntent()
						.putExtra("update_confirmation", confirmation)
						.putExtra("update_session", updateState.getSessionId());
				// The returned PendingIntent is not sent here. Creating it under the session id
				// stores the confirmation extras, so later FLAG_NO_CREATE lookups with the same
				// request code can find and cancel it.
				PendingIntent.getActivity(appContext, updateState.getSessionId(), openInstaller,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				updateState.preferences.edit()
						.putString("stage", "READY")
						.putString("message", "")
						.putBoolean("auto_open", true)
						.apply();
			}
			else
			{
				updateState.setState(context.getString(R.string.app_update_install_error), 3);
			}
		}
		else
		{
			// FLAG_NO_CREATE only looks up a confirmation intent held earlier and returns null
			// when there is none, so nothing new is created.
			int dismissFlags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
			PendingIntent pending = PendingIntent.getActivity(appContext, updateState.getSessionId(), updateState.installIntent(), dismissFlags);
			if (pending != null) pending.cancel();

			if (status == PackageInstaller.STATUS_SUCCESS)
			{
				updateState.setState("", 6);
			}
			else
			{
				int messageRes = R.string.app_update_install_error;
				if (status == PackageInstaller.STATUS_FAILURE_ABORTED)
					messageRes = R.string.app_update_not_finished;
				else if (status == PackageInstaller.STATUS_FAILURE_STORAGE)
					messageRes = R.string.app_update_storage_error;
				else if (status == PackageInstaller.STATUS_FAILURE_BLOCKED)
					messageRes = R.string.app_update_permission_hint;
				// For example, STATUS_FAILURE_STORAGE selects the storage message. Any status not
				// listed, including the default STATUS_FAILURE, keeps the generic install error.
				updateState.setState(context.getString(messageRes), 3);
				Log.w("AppUpdate", "Installer status " + status
						+ ": " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
			}
		}

		AppUpdateService.postNotification(context);
	}

}
