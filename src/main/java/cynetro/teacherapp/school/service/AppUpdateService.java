/*
 * Downloads an update APK, checks it, and hands it to the package installer while running as a
 * foreground service. onStartCommand starts at most one run on a single worker thread, guarded by
 * the static updateRunning flag. Each phase writes stage, byte counts and message into shared
 * preferences and reposts one notification that is rebuilt from those preferences, so the activity
 * and InstallReceiver read the same state. The run ends by committing an installer session whose
 * result goes to InstallReceiver. Timeout and destroy set cancelled and cancel the HTTP call, and
 * the copy loops check that flag after each read.
 */
package cynetro.teacherapp.school.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.AppUpdateActivity;
import cynetro.teacherapp.school.receiver.InstallReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import unnamed.ErrorReporter;
import unnamed.InstallerCompat;
import unnamed.ProgressMath;
import unnamed.UpdateException;
import unnamed.UpdateFileFilter;
import unnamed.UpdateStages;
import unnamed.UpdateStore;

public class AppUpdateService extends Service
{

	private static final int NOTIFICATION_ID = 4107;
	private static final String CHANNEL_ID = "teacher_app_updates";

	/**
	 * Static, so a second service instance or a repeated start sees a run already in progress. It
	 * is cleared in the run's finally block and in onDestroy.
	 */
	public static volatile boolean updateRunning = false;

	/**
	 * The newest start id. A start that arrives during a run begins no run of its own, so the run
	 * stops the service with this id and not with its own.
	 */
	public volatile int lastStartId;

	public UpdateStore updateState;
	/**
	 * A single thread keeps runs sequential, and shutdownNow in onDestroy interrupts it so the
	 * copy loops stop.
	 */
	public final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Held only while the request is open, so timeout or destroy can abort a blocked read. It is
	 * reset to null in the download's finally block.
	 */
	public volatile Call downloadCall;
	public volatile boolean cancelled = false;

	public static void startUpdateService(AppUpdateActivity context)
	{
		try
		{
			context.startForegroundService(new Intent(context, AppUpdateService.class));
		}
		catch (RuntimeException e)
		{
			// If the platform refuses the foreground start, no service runs, so the failure is
			// written straight into the shared preferences as stage 5 with the interrupted
			// message, and auto_open is turned off.
			Log.e("AppUpdate", "Unable to start update service", e);
			var preferences = context.getSharedPreferences("teacher_app_update", MODE_PRIVATE);
			String message = context.getString(R.string.app_update_interrupted);
			preferences.edit()
					.putString("stage", UpdateStages.nameOf(5))
					.putString("message", message)
					.putBoolean("auto_open", false)
					.apply();
		}
	}

	public static void postNotification(Context context)
	{
		var manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, buildNotification(context));
	}

	public static Notification buildNotification(Context context)
	{
		var manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		var channel = new NotificationChannel(
				CHANNEL_ID,
				context.getString(R.string.app_update_channel),
				NotificationManager.IMPORTANCE_LOW
		);
		// Creating a channel that already exists has no effect, so calling this on every build is
		// harmless.
		manager.createNotificationChannel(channel);

		var preferences = context.getSharedPreferences("teacher_app_update", MODE_PRIVATE);
		// An unknown stored stage is shown as an error
		int stage = 5;
		try
		{
			stage = UpdateStages.fromName(preferences.getString("stage", "ERROR"));
		}
		catch (IllegalArgumentException ignored)
		{
		}
		// Only stages 1 and 2 count as active: the notification is then ongoing, shows a progress
		// bar and is not auto-cancelled.
		boolean active = stage == 1 || stage == 2;
		int title = R.string.app_update_ready;
		if (stage == 1) title = R.string.app_update_downloading;
		else if (stage == 2) title = R.string.app_update_preparing;
		else if (stage == 5) title = R.string.app_update_error_title;
		else if (stage == 6) title = R.string.app_update_complete;
		var openIntent = new Intent(context, AppUpdateActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and FLAG_UPDATE_CURRENT reuse one PendingIntent for every notification,
		// which reopens the existing activity rather than stacking a new one.
		var pendingIntent = PendingIntent.getActivity(context, 0, openIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		int current = ProgressMath.percent(preferences.getLong("bytes", 0L), preferences.getLong("total", -1L));
		// A negative percent shows the byte count instead, for example when total is -1. Otherwise
		// the figure is capped at 99, so 100 shows as 99 until the install finishes.
		String progress = current < 0
				? Formatter.formatShortFileSize(context, preferences.getLong("bytes", 0L))
				: context.getString(R.string.app_update_percent, Math.min(99, current));
		String text = context.getString(R.string.app_update_return);
		if (active)
			text = progress + " \u00b7 " + text;

		var builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setSmallIcon(R.drawable.update_24);
		builder.setContentTitle(context.getString(title));
		builder.setContentText(text);
		var style = new NotificationCompat.BigTextStyle();
		style.bigText(text);
		builder.setStyle(style);
		builder.setContentIntent(pendingIntent);
		builder.setOnlyAlertOnce(true);
		builder.setOngoing(active);
		builder.setAutoCancel(!active);
		if (active)
		{
			// With current -1 the bar value becomes 0 and is marked indeterminate. With 57 it
			// shows 57 of 100.
			builder.setProgress(100, Math.max(0, Math.min(99, current)), current < 0);
		}
		return builder.build();
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId)
	{
		// Called on every start, since each startForegroundService call must be followed by
		// startForeground.
		startForeground(
				NOTIFICATION_ID,
				buildNotification(this)
		);
		// Recorded before the running check, so a start that arrives during a run still updates
		// the id that the run later stops with.
		lastStartId = startId;
		if (!updateRunning)
		{
			updateRunning = true;
			executor.execute(() ->
			{
				try
				{
					downloadAndInstall();
				}
				catch (UpdateException e)
				{
					// An UpdateException carries its own message resource. Any other IOException
					// is logged and shown as interrupted. Both set stage 5.
					updateState.setState(getString(e.getMessageResId()), 5);
				}
				catch (IOException e)
				{
					Log.e("AppUpdate", "Update failed", e);
					updateState.setState(getString(R.string.app_update_interrupted), 5);
				}
				finally
				{
					updateRunning = false;
					postNotification(this);
					// Starts that came during this run are covered by the newest id. A later start
					// begins its own run, which stops the service in turn.
					stopSelf(lastStartId);
				}
			});
		}
		return START_NOT_STICKY;
	}

	@Override
	public final IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public final void onTimeout(int startId, int fgsType)
	{
		// On a foreground time limit, the state is set first, then the run is flagged and its HTTP
		// call cancelled before stopping.
		updateState.setState(getString(R.string.app_update_interrupted), 5);
		cancelled = true;
		if (downloadCall != null) downloadCall.cancel();
		stopSelf();
	}

	public final void downloadAndInstall() throws IOException
	{
		var apk = updateState.downloadFile();
		// If the directory is missing and cannot be made, the method returns normally, so no error
		// stage is written here.
		if (!apk.getParentFile().isDirectory() && !apk.getParentFile().mkdirs())
		{
			ErrorReporter.report("No update directory");
			return;
		}
		// Clears earlier update files the filter accepts, but keeps the target APK and its partial
		// download.
		var oldFiles = apk.getParentFile().listFiles(new UpdateFileFilter());
		if (oldFiles != null) for (var file : oldFiles)
			if (!file.equals(apk) && !file.getPath().equals(apk.getPath() + ".part"))
				file.delete();
		// A complete APK from an earlier run is reused, and the download is skipped.
		if (!apk.isFile())
		{
			var part = new File(apk.getPath() + ".part");
			publishProgress(
					1,
					0L,
					-1L
			);
			var clientBuilder = new OkHttpClient.Builder();
			clientBuilder.connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS);
			var httpClient = new OkHttpClient(clientBuilder);
			var requestBuilder = new Request.Builder();
			// An empty stored URL fails when the request is built, which throws out of the run.
			requestBuilder.url(updateState.preferences.getString("url", ""));
			var request = requestBuilder.build();
			// Stored before execute so onTimeout and onDestroy can cancel the request from another
			// thread.
			downloadCall = httpClient.newCall(request);
			try (var response = downloadCall.execute())
			{
				var body = response.body();
				if (!response.isSuccessful() || body == null)
				{
					throw new IOException("HTTP " + response.code());
				}
				long bytes = 0;
				long total = body.contentLength();
				publishProgress(
						1,
						0L,
						total
				);
				// Starting at 0 makes the first chunk report at once. After that, reports come at
				// most every 350 ms of elapsed time, to limit preference writes and notification
				// updates.
				long lastReport = 0L;
				try (var input = body.source().inputStream(); var output = new FileOutputStream(part))
				{
					var buffer = new byte[64 * 1024];
					int read;
					while ((read = input.read(buffer)) != -1)
					{
						// The check runs after each read, so a cancel takes effect within one 64
						// KiB chunk. A blocked read is unblocked by cancelling the call.
						if (cancelled || Thread.currentThread().isInterrupted()) throw new IOException("Update interrupted");
						output.write(buffer, 0, read);
						bytes += read;
						long now = SystemClock.elapsedRealtime();
						if (now - lastReport >= 350L)
						{
							publishProgress(
									1,
									bytes,
									total
							);
							lastReport = now;
						}
					}
					// Syncs to disk before the rename, so the final APK is never a file whose
					// contents are not yet written.
					output.getFD().sync();
				}
				// OkHttp reports -1 when the length is unknown, so only a non-empty body is
				// required then. For example, total 1000 with bytes 900 fails.
				if (bytes <= 0 || (total > 0 && bytes != total)) throw new IOException("Incomplete APK");
				if (!part.renameTo(apk)) throw new IOException("Cannot save APK");
				publishProgress(
						2,
						0L,
						-1L
				);
			}
			finally
			{
				downloadCall = null;
				// After a successful rename the partial file no longer exists. On failure this
				// removes the partial data.
				part.delete();
			}
		}

		// A cancel that lands after the download loop ends stops here, before the installer is
		// touched.
		if (cancelled) return;
		publishProgress(
				2,
				0L,
				-1L
		);
		try
		{
			// A rejected APK is deleted so the next run downloads again rather than reusing it.
			verifyApk(apk);
		}
		catch (UpdateException e)
		{
			apk.delete();
			throw e;
		}

		// Without permission to install packages, stage 3 shows the permission hint and no session
		// is created.
		if (!getPackageManager().canRequestPackageInstalls())
		{
			updateState.setState(getString(R.string.app_update_permission_hint), 3);
			return;
		}

		var installer = getPackageManager().getPackageInstaller();
		// Cancels any held confirmation from the previous session and abandons that session, so
		// only the new one can report back. Errors from abandoning are ignored.
		var existingActivity = PendingIntent.getActivity(updateState.context, updateState.getSessionId(), updateState.installIntent(), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (existingActivity != null) existingActivity.cancel();
		if (updateState.getSessionId() != -1)
		{
			try
			{
				installer.abandonSession(updateState.getSessionId());
			}
			catch (RuntimeException ignored)
			{
			}
		}
		var params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
		params.setAppPackageName(getPackageName());
		params.setSize(apk.length());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			InstallerCompat.configureSession(params);
		// The id is stored before committing, because InstallReceiver rejects results whose
		// update_session extra differs from the stored session.
		int sessionId = installer.createSession(params);
		updateState.preferences.edit()
				.putInt("session", sessionId)
				.apply();

		boolean committed = false;
		try (var session = installer.openSession(sessionId))
		{
			try (var input = new FileInputStream(apk); var output = session.openWrite("base.apk", 0, apk.length()))
			{
				var buffer = new byte[64 * 1024];
				int read;
				long bytes = 0;
				long lastReport = 0L;
				while ((read = input.read(buffer)) != -1)
				{
					if (cancelled || Thread.currentThread().isInterrupted()) throw new IOException("Update interrupted");
					output.write(buffer, 0, read);
					bytes += read;
					long now = SystemClock.elapsedRealtime();
					if (now - lastReport >= 350L)
					{
						publishProgress(
								2,
								bytes,
								apk.length()
						);
						lastReport = now;
					}
				}
				// Flushes the written bytes to storage before the session is committed.
				session.fsync(output);
			}
			Intent result = new Intent(this, InstallReceiver.class)
					.setAction(getPackageName() + ".APP_UPDATE_RESULT")
					.putExtra("update_session", sessionId);
			// From Android S a PendingIntent must declare its mutability, and the installer needs
			// a mutable one to add its status extras to the broadcast.
			int resultFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
					? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
					: PendingIntent.FLAG_UPDATE_CURRENT;
			var callback = PendingIntent.getBroadcast(this, sessionId, result, resultFlags);
			// commit returns at once and the outcome arrives later through InstallReceiver, so
			// stage 4 with the waiting message is set first.
			updateState.setState(getString(R.string.app_update_waiting), 4);
			session.commit(callback.getIntentSender());
			committed = true;
		}
		finally
		{
			// Any failure before commit abandons the new session, so an unfinished session is not
			// left open.
			if (!committed)
			{
				try
				{
					installer.abandonSession(sessionId);
				}
				catch (RuntimeException ignored)
				{
				}
			}
		}
	}

	public final void publishProgress(int phase, long bytes, long total)
	{
		// Each report clears message and stores the stage name, so readers see a fresh phase
		// without a stale error.
		updateState.preferences.edit()
				.putString("stage", UpdateStages.nameOf(phase))
				.putLong("bytes", bytes)
				.putLong("total", total)
				.putString("message", "")
				.apply();
		postNotification(this);
	}

	public final void verifyApk(File apk) throws UpdateException
	{
		var packageName = getPackageName();
		// Reads the manifest from the APK file. Null means it could not be parsed.
		PackageInfo downloaded = getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
		if (downloaded == null) throw new UpdateException("Could not read the downloaded APK manifest", R.string.app_update_invalid_apk);
		if (!packageName.equals(downloaded.packageName))
			throw new UpdateException("Expected package " + packageName + ", downloaded " + downloaded.packageName, R.string.app_update_invalid_apk);
		long downloadedVersion = downloaded.getLongVersionCode();
		long advertised = updateState.preferences.getLong("version", 0L);
		long current = updateState.installedVersion();
		// The version must reach the advertised one and exceed the installed one. With advertised
		// 12 and installed 11, 12 passes, and 11 fails both tests.
		if (downloadedVersion < advertised || downloadedVersion <= current)
			throw new UpdateException("Downloaded versionCode " + downloadedVersion + ", advertised " + advertised + ", installed " + current, R.string.app_update_outdated_apk);
	}

	@Override
	public final void onCreate()
	{
		super.onCreate();
		updateState = new UpdateStore(this);
	}

	@Override
	public final void onDestroy()
	{
		cancelled = true;
		if (downloadCall != null) downloadCall.cancel();
		// shutdownNow interrupts the worker thread, which the copy loops check along with
		// cancelled.
		executor.shutdownNow();
		updateRunning = false;
		// A run cut off while downloading or preparing would leave stage 1 or 2 stored, so it is
		// turned into an interrupted error.
		if (updateState.getState() == 1 || updateState.getState() == 2)
		{
			updateState.setState(
					getString(R.string.app_update_interrupted),
					5
			);
			postNotification(this);
		}
		super.onDestroy();
	}

}
