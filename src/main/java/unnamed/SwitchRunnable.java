/*
 * Packs many unrelated small jobs into one Runnable. taskId picks the branch in run, and the three
 * Object slots are cast to whatever that branch expects, so a slot holding the wrong type fails
 * with ClassCastException when run. The jobs range from clearing a login session and releasing
 * audio to dispatching channel messages, loading an emoji font, restoring a photo editor and
 * handing a preview surface request to a SurfaceView. Any taskId outside 0 to 20 falls to the
 * preview branch.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Size;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import cynetro.teacherapp.labbaikenglishschool.R;
import cynetro.teacherapp.school.activity.HomeWorkActivity;
import cynetro.teacherapp.school.activity.HomeworkPhotoEditorActivity;
import cynetro.teacherapp.school.activity.LoginActivity;
import cynetro.teacherapp.school.view.HomeworkPhotoEditorView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public final class SwitchRunnable implements Runnable {
    public final int taskId;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The general constructor. The caller must pass objects in the order and types that the chosen
     * branch casts them to.
     */
    public SwitchRunnable(Object first, Object second, Object third, int task) {
        this.taskId = task;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        int i = this.taskId;
        MediaMetricsSession metricsSession = null;
        Bundle bundle = null;
        switch (i) {
            case 0:
                NetworkTask helper = (NetworkTask) this.first;
                PrefsHolder prefs = (PrefsHolder) this.second;
                MessageSink messageSink = (MessageSink) this.third;
                // Empties the token through the holder, then the teacher id and phone number
                // directly, committing after each write. Only then is the message shown and login
                // opened.
                prefs.setToken("");
                SharedPreferences.Editor tokenStore = prefs.prefs;
                tokenStore.putString("teacher_id", "");
                tokenStore.commit();
                tokenStore.putString("phone_number", "");
                tokenStore.commit();
                messageSink.showMessage("Session expired. Please sign in again.");
                Context helperContext = helper.context;
                Intent intent = new Intent(helperContext, LoginActivity.class);
                // Login opens in a fresh task with no old screens behind it, and NEW_TASK also lets
                // a non-Activity context start it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                helperContext.startActivity(intent);
                return;
            case 1:
                AudioTrack audioTrack = (AudioTrack) this.first;
                Handler handler = (Handler) this.second;
                CompletionCallback completionCallback = (CompletionCallback) this.third;
                try {
                    // Flush and release run first. The finally block still posts completion and
                    // drops the shared executor reference if either of them throws.
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    Thread thread = handler.getLooper().getThread();
                    // Completion is posted only while the handler's looper thread is still alive.
                    if (thread.isAlive()) {
                        handler.post(new CompletionTask(6, completionCallback));
                    }
                    synchronized (SharedExecutor.lock) {
                        // Counts users of the shared executor. The release that takes the count
                        // from 1 to 0 shuts the executor down and clears the static field.
                        int remaining = SharedExecutor.refCount - 1;
                        SharedExecutor.refCount = remaining;
                        if (remaining == 0) {
                            ExecutorService executorService = SharedExecutor.executor;
                            // getClass() here only forces a NullPointerException if the executor
                            // is null.
                            executorService.getClass();
                            executorService.shutdown();
                            SharedExecutor.executor = null;
                        }
                    }
                }
                return;
            case 2:
                ExecutorHub executorHub = (ExecutorHub) this.first;
                Executor executor = (Executor) this.second;
                Listener listener = (Listener) this.third;
                // The listener is added to the list and mapped to its executor; both entries are
                // written together.
                ListenerRegistry listenerRegistry = executorHub.registry;
                listenerRegistry.listeners.add(listener);
                listenerRegistry.executors.put(listener, executor);
                return;
            case 3:
                ViewTransitionHost transitionHost = (ViewTransitionHost) this.first;
                View view = (View) this.second;
                Finishable finishable = (TransitionFinishable) this.third;
                // Ending the transition lets the container detach the view if its removal was
                // deferred; finish runs after that.
                transitionHost.container.endViewTransition(view);
                finishable.finish();
                return;
            case 4:
                ChannelHost channelHost = (ChannelHost) this.first;
                Message message = (Message) this.second;
                ResultCallback resultCallback = (ResultCallback) this.third;
                try {
                    // Success is reported with a null result. A RuntimeException from the
                    // processor goes to onError instead, while Errors propagate out of run.
                    channelHost.processor.process(message);
                    resultCallback.onSuccess(null);
                    return;
                } catch (RuntimeException processError) {
                    resultCallback.onError(processError);
                    return;
                }
            case 5:
                ChannelHost readyHost = (ChannelHost) this.first;
                Runnable readyAction = (Runnable) this.second;
                Runnable fallbackAction = (Runnable) this.third;
                // Runs exactly one of the two actions, depending on the host's ready flag at the
                // moment this branch runs.
                if (readyHost.ready) {
                    readyAction.run();
                    return;
                } else {
                    fallbackAction.run();
                    return;
                }
            case 6:
                ChannelSession channelSession = (ChannelSession) this.first;
                Message sessionMessage = (Message) this.second;
                ResultCallback sessionCallback = (ResultCallback) this.third;
                try {
                    // The same as task 4, but using the session's processor.
                    channelSession.processor.process(sessionMessage);
                    sessionCallback.onSuccess(null);
                    return;
                } catch (RuntimeException sessionError) {
                    sessionCallback.onError(sessionError);
                    return;
                }
            case 7:
                ChannelSession readySession = (ChannelSession) this.first;
                Runnable sessionReadyAction = (Runnable) this.second;
                Runnable sessionFallbackAction = (Runnable) this.third;
                // The same choice as task 5, made from the session's ready flag.
                if (readySession.ready) {
                    sessionReadyAction.run();
                    return;
                } else {
                    sessionFallbackAction.run();
                    return;
                }
            case 8:
                EmojiLoader emojiLoader = (EmojiLoader) this.first;
                LoadCallback loadCallback = (LoadCallback) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    // A missing provider becomes an exception, so the single catch below handles
                    // it like any other failure.
                    ProviderResult providerResult = FontProviderLookup.find(emojiLoader.context);
                    if (providerResult == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    ProviderState state = (ProviderState) providerResult.delegate;
                    // The pool is stored on the provider state, under its lock, before load is
                    // called.
                    synchronized (state.lock) {
                        state.executor = threadPoolExecutor;
                    }
                    providerResult.delegate.load(new ExecutorCallback(loadCallback, threadPoolExecutor));
                    return;
                } catch (Throwable failure) {
                    // On any failure, the callback is told and the pool is shut down here. On
                    // success, this branch leaves the pool running.
                    loadCallback.onFailed(failure);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 9:
                Context context = (Context) this.first;
                PlayerHolder playerHolder = (PlayerHolder) this.second;
                SessionHolder sessionHolder = (SessionHolder) this.third;
                MediaMetricsManager metricsManager = (MediaMetricsManager) context.getSystemService(Context.MEDIA_METRICS_SERVICE);
                // The metrics service may be absent. In that case only a warning is logged and
                // nothing is registered.
                if (metricsManager != null) {
                    metricsSession = new MediaMetricsSession(context, metricsManager.createPlaybackSession());
                }
                if (metricsSession == null) {
                    MediaLog.warn("ExoPlayerImpl", "MediaMetricsService unavailable.");
                    return;
                }
                PlayerComponents components = playerHolder.components;
                components.getClass();
                components.metrics.addListener(metricsSession);
                LogSessionId newSessionId = metricsSession.session.getSessionId();
                synchronized (sessionHolder) {
                    ValueBox sessionBox = sessionHolder.box;
                    sessionBox.getClass();
                    LogSessionId previousSessionId = (LogSessionId) sessionBox.value;
                    // The session id slot must still hold the none value, so a second successful
                    // run fails this state check instead of replacing the id.
                    StateChecks.checkState(LogSessionIds.isNone(previousSessionId));
                    sessionBox.value = newSessionId;
                    return;
                }
            case 10:
                HomeWorkActivity homeWorkActivity = (HomeWorkActivity) this.first;
                List uris = (List) this.second;
                String attachmentKind = (String) this.third;
                try {
                    // Stores the picked URIs as they are, then after the loop replaces them with
                    // the resolved list.
                    homeWorkActivity.setAttachments(attachmentKind, uris);
                    ArrayList resolvedUris = new ArrayList();
                    Iterator iterator = uris.iterator();
                    while (iterator.hasNext()) {
                        Uri uri = (Uri) iterator.next();
                        if ("media".equals(attachmentKind)) {
                            String type = homeWorkActivity.getContentResolver().getType(uri);
                            boolean isVideo = type != null && type.startsWith("video/");
                            if (!isVideo) {
                                uri = UriResolver.resolve(homeWorkActivity, uri);
                            }
                        }
                        resolvedUris.add(uri);
                    }
                    homeWorkActivity.setAttachments(attachmentKind, resolvedUris);
                    // Results and errors are both handed to the UI thread. OutOfMemoryError is
                    // caught alongside exceptions.
                    homeWorkActivity.runOnUiThread(new ShowUriListTask(homeWorkActivity, resolvedUris, attachmentKind, 1));
                    return;
                } catch (Exception | OutOfMemoryError pickError) {
                    homeWorkActivity.runOnUiThread(new ShowErrorTask(homeWorkActivity, pickError, 6));
                    return;
                }
            case 11:
                HomeWorkActivity replaceActivity = (HomeWorkActivity) this.first;
                Uri originalUri = (Uri) this.second;
                String replacementUri = (String) this.third;
                ArrayList pendingUris = replaceActivity.pendingUris;
                // Nothing is changed once the activity is finishing or destroyed.
                if (replaceActivity.isFinishing() || replaceActivity.isDestroyed()) {
                    return;
                }
                // If the original URI is no longer listed, only the processing flag and send state
                // are updated. Otherwise that slot is replaced and just that row is refreshed.
                int uriIndex = pendingUris.indexOf(originalUri);
                if (uriIndex >= 0) {
                    pendingUris.set(uriIndex, Uri.parse(replacementUri));
                    replaceActivity.attachmentAdapter.notifyItemRangeChanged(uriIndex, 1, null);
                }
                replaceActivity.processingAttachments = false;
                replaceActivity.refreshSendState();
                return;
            case 12:
                HomeWorkCallback failureCallback = (HomeWorkCallback) this.first;
                String failedKind = (String) this.second;
                String failureReason = (String) this.third;
                HomeWorkActivity failedActivity = failureCallback.activity;
                // Runs only while the activity is alive. It stops the sending state, hides loading,
                // and shows the empty view when there are no messages.
                if (!failedActivity.isFinishing() && !failedActivity.isDestroyed()) {
                    failedActivity.finishSending();
                    failedActivity.sending = false;
                    failedActivity.views.loadingView.setVisibility(View.GONE);
                    failedActivity.refreshSendState();
                    failedActivity.views.emptyView.setVisibility(failedActivity.messages.isEmpty() ? View.VISIBLE : View.GONE);
                    // A failedKind equal to the fixed literal selects the voice failure text, and
                    // any other kind selects the send failure text. A null reason is formatted as
                    // an empty string.
                    ToastHelper.show(failedActivity, failedActivity.getString("\u09ad\u09af\u09bc\u09c7\u09b8 \u09a8\u09cb\u099f".equals(failedKind) ? R.string.hw_voice_failed : R.string.hw_send_failed, failureReason == null ? "" : failureReason));
                    return;
                }
                return;
            case 13:
                HomeWorkCallback deleteCallback = (HomeWorkCallback) this.first;
                String response = (String) this.second;
                String messageId = (String) this.third;
                HomeWorkActivity deleteActivity = deleteCallback.activity;
                try {
                    JSONObject json = new JSONObject(response);
                    // getBoolean throws if success is missing or not a boolean. That lands in the
                    // catch and is only logged.
                    boolean success = json.getBoolean("success");
                    if (success) {
                        ArrayList<JSONObject> messages = deleteActivity.messages;
                        // A message id not in the list gives a negative index, so nothing is
                        // removed, but the empty view and toast still update.
                        int messageIndex = MessageIndex.find(messageId, messages);
                        if (messageIndex >= 0) {
                            messages.remove(messageIndex);
                            deleteActivity.messageAdapter.notifyItemRangeRemoved(messageIndex, 1);
                        }
                        deleteActivity.views.emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                        Toast.makeText(deleteActivity, "Message deleted", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // On failure the server's message field is shown; optString yields an empty
                    // string when it is absent.
                    Toast.makeText(deleteActivity, json.optString("message"), Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception parseError) {
                    Log.e("School Parent App", "onSuccess: ", parseError);
                    return;
                }
            case 14:
                HomeworkPhotoEditorActivity editorActivity = (HomeworkPhotoEditorActivity) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                Bundle savedState = (Bundle) this.third;
                // Nothing is restored once the activity is finishing or destroyed.
                if (editorActivity.isFinishing() || editorActivity.isDestroyed()) {
                    return;
                }
                HomeworkPhotoEditorView restoreView = editorActivity.views.editor;
                restoreView.setBitmap(bitmap);
                if (savedState != null) {
                    bundle = savedState.getBundle("edits");
                }
                AnnotationTool defaultTool = AnnotationTool.DRAW;
                ArrayList undoList = restoreView.undoHistory;
                ArrayList shapeList = restoreView.shapes;
                // Edits are restored only when a saved bundle exists and the view holds a source
                // bitmap. Existing shapes and undo history are cleared first, so the restored ones
                // replace them.
                if (bundle != null && restoreView.sourceBitmap != null) {
                    restoreView.endGesture();
                    shapeList.clear();
                    undoList.clear();
                    float[] crop = bundle.getFloatArray("crop");
                    // Crop is applied only from exactly four floats; any other length keeps the
                    // current crop rectangle.
                    if (crop != null && crop.length == 4) {
                        restoreView.cropRect.set(crop[0], crop[1], crop[2], crop[3]);
                    }
                    ArrayList<Bundle> markBundles = bundle.getParcelableArrayList("marks");
                    if (markBundles != null) {
                        for (Bundle markBundle : markBundles) {
                            Annotation mark = new Annotation();
                            mark.color = markBundle.getInt("color");
                            mark.strokeWidth = markBundle.getFloat("width");
                            // The tool is resolved in steps. The highlight flag gives HIGHLIGHT or
                            // DRAW, a valid saved tool name overrides that, an unknown name keeps
                            // the earlier choice, and CROP is turned into DRAW.
                            AnnotationTool tool = markBundle.getBoolean("highlight") ? AnnotationTool.HIGHLIGHT : defaultTool;
                            mark.tool = tool;
                            try {
                                tool = AnnotationTool.valueOf(markBundle.getString("tool", tool.name()));
                                mark.tool = tool;
                            } catch (IllegalArgumentException ignored) {
                            }
                            if (tool == AnnotationTool.CROP) {
                                tool = defaultTool;
                            }
                            mark.tool = tool;
                            float[] points = markBundle.getFloatArray("points");
                            if (points != null) {
                                int pointIndex = 0;
                                // Points are read as x,y pairs and an odd trailing value is
                                // dropped. For example, a length of 5 yields pairs starting at 0
                                // and 2 and skips index 4.
                                while (pointIndex + 1 < points.length) {
                                    mark.addPoint(points[pointIndex], points[pointIndex + 1]);
                                    pointIndex += 2;
                                }
                            }
                            shapeList.add(mark);
                        }
                    }
                    ArrayList cropHistoryItems = bundle.getParcelableArrayList("crop_history");
                    if (cropHistoryItems != null) {
                        undoList.addAll(cropHistoryItems);
                    }
                    // Resets matrixReady and requests a redraw with the restored edits.
                    restoreView.matrixReady = false;
                    restoreView.invalidate();
                }
                // The editor is marked ready and the use action enabled whether or not edits were
                // restored.
                editorActivity.ready = true;
                editorActivity.views.loading.setVisibility(View.GONE);
                editorActivity.views.usePhoto.setEnabled(true);
                return;
            case 15:
                ObserverRegistry observerRegistry = (ObserverRegistry) this.first;
                Observer previousObserver = (Observer) this.second;
                Observer newObserver = (Observer) this.third;
                StateHolder holder = observerRegistry.owner;
                // The previous observer, if any, is removed before the new one is attached
                // forever, so at most one of the pair stays registered.
                if (previousObserver != null) {
                    holder.removeObserver(previousObserver);
                }
                holder.observeForever(newObserver);
                return;
            case 16:
                ViewModelHolder viewModelHolder = (ViewModelHolder) this.first;
                ItemSource itemSource = (ItemSource) this.second;
                Item item = (Item) this.third;
                PlayerComponents playlistComponents = viewModelHolder.components;
                ItemList items = itemSource.getItems();
                PlaylistState playlistState = playlistComponents.playlist;
                PlaylistFactory playlistFactory = playlistComponents.factory;
                playlistFactory.getClass();
                // Items are copied into a frozen list. Start and end are set only for a non-empty
                // list: start is the first item and end is the given item, which must be non-null.
                playlistState.items = FrozenList.copyOf(items);
                if (!items.isEmpty()) {
                    playlistState.startItem = items.get(0);
                    item.getClass();
                    playlistState.endItem = item;
                }
                // The media source is built only while it is null, from the current items, start
                // and config. Later runs keep it and only update the window.
                if (playlistState.mediaSource == null) {
                    playlistState.mediaSource = PlaylistState.create(playlistFactory, (FrozenList) playlistState.items, playlistState.startItem, playlistState.config);
                }
                playlistState.update(((PlayerHolder) playlistFactory).getWindow());
                return;
            case 17:
                ((SurfaceRenderer) this.first).attach((SurfaceView) this.second, (SurfaceCallback) this.third);
                return;
            case 18:
                RequestMonitor requestMonitor = (RequestMonitor) this.first;
                RequestListener requestListener = (RequestListener) this.second;
                RequestItem requestItem = (RequestItem) this.third;
                // Logs, then drops the finished request from the monitor's list.
                Log.d("RequestMonitor", "RequestListener " + requestListener + " done " + requestMonitor);
                requestMonitor.requests.remove(requestItem);
                return;
            case 19:
                Pipeline pipeline = (Pipeline) this.first;
                HomeWorkCallback uploadCallback = (HomeWorkCallback) this.second;
                Activity uploadActivity = uploadCallback.activity;
                Loader loader = (Loader) this.third;
                try {
                    // One UI task is posted before the load and another after it. The result then
                    // goes to the pipeline together with the callback.
                    uploadActivity.runOnUiThread(new UiTask(uploadCallback, 1, 1));
                    Result loadResult = loader.load();
                    uploadActivity.runOnUiThread(new UiTask(uploadCallback, 2, 1));
                    pipeline.handleResult(loadResult, uploadCallback);
                    return;
                } catch (Exception uploadError) {
                    // Any exception becomes onFailure with its message, which may be null.
                    uploadCallback.onFailure(uploadError.getMessage());
                    return;
                }
            case 20:
                ((PrefsHolder) this.first).applyEntry((Key) this.second, (Map.Entry) this.third);
                return;
            default:
                PreviewHolder previewHolder = (PreviewHolder) this.first;
                PreviewSurfaceRequest surfaceRequest = (PreviewSurfaceRequest) this.second;
                Callback callback = (Callback) this.third;
                SurfaceViewPreview preview = previewHolder.surfaceImpl;
                // If a release is pending, the flag is reset and the request is cancelled and
                // completed with null instead of being kept.
                preview.prepare();
                if (preview.pendingRelease) {
                    preview.pendingRelease = false;
                    surfaceRequest.cancel();
                    surfaceRequest.completer.complete(null);
                    return;
                }
                // Stores the request, callback and requested size, and marks the surface as not
                // ready for this request.
                preview.request = surfaceRequest;
                preview.callback = callback;
                Size size = surfaceRequest.resolution;
                preview.size = size;
                preview.surfaceReady = false;
                // If a valid surface is already present, nothing more happens here. Otherwise the
                // SurfaceView holder is asked for a surface at the requested width and height, for
                // example 1280 by 720.
                if (preview.isSurfaceValid()) {
                    return;
                }
                PreviewLog.warn("SurfaceViewImpl", "Wait for new Surface creation.");
                preview.surfaceHost.surfaceView.getHolder().setFixedSize(size.getWidth(), size.getHeight());
                return;
        }
    }

    /**
     * Fixes taskId 4, which processes the message through the host.
     */
    public SwitchRunnable(ChannelHost channelHost, Message message, ResultCallback resultCallback) {
        this.taskId = 4;
        this.first = channelHost;
        this.second = message;
        this.third = resultCallback;
    }

    /**
     * Fixes taskId 6, which processes the message through the session.
     */
    public SwitchRunnable(ChannelSession channelSession, Message message, ResultCallback resultCallback) {
        this.taskId = 6;
        this.first = channelSession;
        this.second = message;
        this.third = resultCallback;
    }
}
