/*
 * Runs the departure reminder as a scheduled job. If reminders are off or not due, it schedules
 * the next check and ends. Otherwise it issues an authenticated HTTP request through NetworkTask
 * and keeps the call by job id. onStopJob cancels that call and asks for a reschedule only while
 * reminders stay enabled. All jobs share one HTTP client with a 20 second call timeout.
 */
package cynetro.teacherapp.school.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;

import cynetro.teacherapp.labbaikenglishschool.R;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import unnamed.DepartureReminders;
import unnamed.NetworkTask;

public class DepartureReminderJobService extends JobService
{

	public static final OkHttpClient CLIENT;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the open call for each job id so onStopJob can cancel it.
	 */
	public final HashMap<Integer, Call> pendingCalls = new HashMap<>();

	static
	{
		var builder = new OkHttpClient.Builder();
		builder.callTimeout(20L, TimeUnit.SECONDS);
		CLIENT = new OkHttpClient(builder);
	}

	@Override
	public final boolean onStartJob(JobParameters params)
	{
		// Returning false tells the scheduler the job is finished, so the next check must be
		// scheduled here.
		if (!DepartureReminders.isEnabled(this) || !DepartureReminders.shouldCheckNow(this))
		{
			DepartureReminders.scheduleNext(this);
			return false;
		}
		String baseUrl = getString(R.string.website_url);
		// A base URL that is not https ends the job without a request and without scheduling
		// another check.
		if (!baseUrl.startsWith("https://")) return false;
		var prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		// An empty token is sent when none is stored.
		String authToken = prefs.getString("token", "");

		var requestBuilder = new Request.Builder();
		requestBuilder.url(baseUrl + "/api/teacher/self-attendance.php?view=reminder");
		requestBuilder.header("Authorization", "Bearer " + authToken);
		var request = requestBuilder.build();
		var call = CLIENT.newCall(request);
		int jobId = params.getJobId();
		pendingCalls.put(jobId, call);

		call.enqueue(new NetworkTask(this, params, authToken, 23));

		// True keeps the job open while the queued call runs on OkHttp's own threads.
		return true;
	}

	@Override
	public final boolean onStopJob(JobParameters params)
	{
		int jobId = params.getJobId();
		var pendingCall = pendingCalls.remove(jobId);
		if (pendingCall != null) pendingCall.cancel();
		// Returning true asks the scheduler to run the job again. That happens only while
		// reminders are enabled.
		return DepartureReminders.isEnabled(this);
	}

}
