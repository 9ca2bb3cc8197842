package cynetro.teacherapp.school.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;

import cynetro.teacherapp.labbaikenglishschool.R;

import java.util.HashMap;

import unnamed.DepartureReminders;
import unnamed.HttpCall;
import unnamed.HttpClient;
import unnamed.HttpClientBuilder;
import unnamed.HttpRequest;
import unnamed.NetworkTask;
import unnamed.RequestBuilder;
import unnamed.Timeouts;

public class DepartureReminderJobService extends JobService
{

	public static final HttpClient CLIENT;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public final HashMap<Integer, HttpCall> pendingCalls = new HashMap<>();

	/**
	 * One client with a 20-second call timeout is shared by all jobs.
	 */
	static
	{
		var builder = new HttpClientBuilder();
		builder.callTimeoutMillis = Timeouts.secondsToMillis(20L);
		CLIENT = new HttpClient(builder);
	}

	@Override
	public final boolean onStartJob(JobParameters params)
	{
		// When reminders are disabled or not due, the next check is scheduled and the job reports
		// no pending work.
		if (!DepartureReminders.isEnabled(this) || !DepartureReminders.shouldCheckNow(this))
		{
			DepartureReminders.scheduleNext(this);
			return false;
		}
		String baseUrl = getString(R.string.website_url);
		// Only an https base URL is used. Otherwise the job ends without scheduling another check.
		if (!baseUrl.startsWith("https://")) return false;
		getApplicationContext();
		var prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		prefs.edit();
		String authToken = prefs.getString("token", "");

		var requestBuilder = new RequestBuilder();
		requestBuilder.url(baseUrl + "/api/teacher/self-attendance.php?view=reminder");
		requestBuilder.header("Authorization", "Bearer " + authToken);
		var request = new HttpRequest(requestBuilder);
		var call = new HttpCall(CLIENT, request);
		int jobId = params.getJobId();
		// Calls are kept by job id so onStopJob can cancel the one for a stopped job.
		pendingCalls.put(jobId, call);

		call.enqueue(new NetworkTask(this, params, authToken, 23));

		// True keeps the job running until it is finished from the enqueued callback.
		return true;
	}

	@Override
	public final boolean onStopJob(JobParameters params)
	{
		int jobId = params.getJobId();
		var pendingCall = pendingCalls.remove(jobId);
		if (pendingCall != null) pendingCall.cancel();
		// A stopped job asks to be rescheduled only while reminders are enabled.
		return DepartureReminders.isEnabled(this);
	}

}
